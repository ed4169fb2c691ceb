/*
 * Builds the home page as a pull-to-refresh vertical list of node views and keeps them supplied
 * with data. After inflation, initViews puts a content LinearLayout inside the
 * FirstpageVerticalScroller, clears old nodes, builds one view per valid entry from
 * NodeConfigManager, and submits one NodeRequestTask per node to the shared ThreadPool. The nodes
 * set is the shared state: buildNodeViews fills it, removeNodeViews detaches and empties it, and
 * fetchNodeData reads it. When node configuration arrives, a FirstpageRefreshTask is posted to the
 * UI thread. The static helpers let other classes clear, rebuild and refetch.
 */
package com.evtanix.android.component.caitong.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evtanix.android.component.AdsContainer;
import com.evtanix.android.component.ad.HxBannerAdManagerQs;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.optimize.NodeConfigListener;
import com.evtanix.optimize.NodeConfigManager;
import com.evtanix.optimize.NodeHeightComparator;
import com.evtanix.optimize.NodeRequestTask;
import com.evtanix.optimize.FirstpageRefreshTask;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.SortableNode;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class FirstpageNodeCreatorCT extends PullToRefreshScrollView implements NodeConfigListener {

	/**
	 * Node type keys are compared with SortableNode.nodeType. Only the keys given a layout in the
	 * static block (1, 2, 90, 5 and 7) become views. Nodes of any other type, such as 3, 6, 8 or
	 * 12, are dropped by filterNodeEntries.
	 */
	public static final int KEY_ENTRY_LIST =1;
	
	/**
	 * 广告列表
	 */
	public static final int KEY_ADS_LIST =2;
	/**
	 * 股吧
	 */
	public static final int KEY_STOCK_FORUM =3;
	/**
	 * 首页--新闻模块
	 */
	public static final int KEY_NEWS =90;
	public static final int KEY_CHARGE_PLACE =5;
	public static final int KEY_I_WENCAI =6;
	
    /**
     * 垂直广告
     */
    public static final int KEY_I_VARTICALADS =7;
    public static final int KEY_I_ADS =8;
    public static final int KEY_I_BK = 12;
	/**
	 * 描述：定义数据类型与view关系
	 */
	private static final HashMap<Integer,Integer> layoutIdMap = new HashMap<Integer,Integer>();

	/**
	 * 描述：定义界面节点的控制器
	 */
	private NodeConfigManager nodeConfigManager;
	
	/**
	 * 描述：该返回的的节点列表
	 */
	private Collection<AbsFirstpageNodeQs> nodes;
	
	/**
	 * Created in initViews. Each node layout is inflated with no parent and then attached with
	 * explicit LinearLayout parameters.
	 */
	private LayoutInflater inflater = null;
	
	/**
	 * The scroller's single vertical child. The header divider and every node view are added here,
	 * and removeNodeViews empties it.
	 */
	private LinearLayout contentLayout = null;
	
	/**
	 * Inflated at most once, on the first build that meets the ad layout. Later rebuilds reuse the
	 * same instance.
	 */
	private AdsContainer adsContainer;
	
	static {
		// These keys are also the test that filterNodeEntries applies, so buildNodeViews can unbox
		// layoutIdMap.get without a null check.
		layoutIdMap.put(KEY_ENTRY_LIST,
				R.layout.firstpage_node_entrylist_ct);
		
		layoutIdMap.put(KEY_ADS_LIST,
				R.layout.firstpage_node_ads_ct);
		
		layoutIdMap.put(KEY_NEWS,
		        R.layout.firstpage_node_yuying_large_ct);
		
		layoutIdMap.put(KEY_CHARGE_PLACE,
		        R.layout.firstpage_node_yuying_qs_ct);
		
		layoutIdMap.put(KEY_I_VARTICALADS,
				R.layout.firstpage_node_datacenter);

	}
	
	/**
	 * 描述：定义界面节点的比较器
	 */
	private Comparator<SortableNode> nodeComparator = new NodeHeightComparator(this);
	
	/**
	 * A one-pixel line added at the top of contentLayout on each build. changeBackground recolors
	 * it.
	 */
	private View headerDivider;
	/**
	 * Created only when the first laid-out view is an AbsFirstpageNodeQs. Otherwise it stays null
	 * or keeps the view from an earlier build.
	 */
	private View firstItemDivider;
	
	public FirstpageNodeCreatorCT(Context context) {
		super(context);
	}
	
	public FirstpageNodeCreatorCT(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The nodes scroll in the home page's own scroller. */
	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new FirstpageVerticalScroller(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The content is built here rather than in the constructors. onFinishInflate runs only
		// when the view comes from XML, so a view made with the constructors alone never runs
		// initViews.
		super.onFinishInflate();
		
		initViews();
	}
	
	private void initViews(){
		contentLayout = new LinearLayout(getContext());
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		int bgColor = ThemeUtils.getColor(getContext(), R.color.global_bg);
		contentLayout.setBackgroundColor(bgColor);
		((FirstpageVerticalScroller)getRefreshableView()).addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		((FirstpageVerticalScroller)getRefreshableView()).setTag("1");
		// nodes must exist before removeNodeViews, or that call leaves contentLayout alone.
		// nodeConfigManager must be set before buildNodeViews reads entries. Running remove, then
		// build, then fetch means requests go only to the nodes just added.
		nodes=new HashSet<AbsFirstpageNodeQs>();
		inflater = LayoutInflater.from(getContext());
		
		nodeConfigManager = NodeConfigManager.getInstance();
		
		removeNodeViews();
		buildNodeViews();
		fetchNodeData(true);
	}
	
	/**
	 * 该方法为了修改背景颜色
	 */
	public void changeBackground() {
		// Re-reads theme colors for the content background and both dividers. The node views
		// themselves are not recolored here.
		int bgColor = ThemeUtils.getColor(getContext(), R.color.global_bg);
		contentLayout.setBackgroundColor(bgColor);
		if(headerDivider != null) {
			headerDivider.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.list_divide_color));
		}
		if(firstItemDivider != null) {
			firstItemDivider.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.list_divide_color));
		}
	}
	
	/**
	 * 描述：从容器控件中移除所有全部的节点
	 */
	private void removeNodeViews() {
		// Each node gets onBackground and then onRemove before the set is cleared. If nodes is
		// null, contentLayout is left as it is.
		if (nodes != null) {
			contentLayout.removeAllViews();
			for(AbsFirstpageNodeQs node:nodes){
				node.onBackground();
				node.onRemove();
			}
		}
		if(nodes!=null){
			nodes.clear();
		}
	}

	/**
	 * 描述：重新构建所有的节点
	 */
	private void buildNodeViews() {
		// 首先将有效的节点转化为View并加入ViewGroup
		headerDivider = new View(getContext());
		// This method only appends and never removes, so callers must run removeNodeViews first,
		// as initViews does. Otherwise a second header divider and the new node views end up after
		// the old ones.
		headerDivider.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.list_divide_color));
		contentLayout.addView(headerDivider,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		
		Collection<SortableNode> nodeEntries = nodeConfigManager.getNodeEntries();
		ArrayList<SortableNode> validNodes=filterNodeEntries(nodeEntries);
		// A null result, which comes from no entries, becomes an empty list. The sort and loop
		// then add nothing beyond the header divider.
		if (null == validNodes) {
			validNodes = new ArrayList<SortableNode>();
		}
		if (null != validNodes && 0 == validNodes.size())
		{
			
		}
		
		//对界面节点进行排序
		Collections.sort(validNodes, nodeComparator);
		
		AbsFirstpageNodeQs firstpageNode;
		// i counts entries that had a layout, whether or not the inflated view was a node. It is
		// used only to detect the first one for firstItemDivider.
		int i=0;
		for (SortableNode node : validNodes) {
			int key =node.nodeType;
			int resourceId = layoutIdMap.get(key);
			if (resourceId > 0) {
				
				View newView=null;
				// 广告容器只创建一次，之后重复使用
				if(resourceId==R.layout.firstpage_ad)
				{
					// The ad layout is inflated once and given the id ads_adview, so later builds
					// can find it inside contentLayout.
					if(adsContainer==null)
					{
						adsContainer = (AdsContainer)inflater.inflate(resourceId, null);
						adsContainer.setId(R.id.ads_adview);
					}
					newView=adsContainer;
				}
				else
				{
					newView = inflater.inflate(resourceId, null);					
				}				
				
				// A layout whose root is not an AbsFirstpageNodeQs is inflated but never added or
				// tracked.
				if(newView instanceof AbsFirstpageNodeQs){
					firstpageNode=(AbsFirstpageNodeQs)newView;
					firstpageNode.setEnity(node);
					// 同一个View（这里指Ad），不要重复加入到nodes中。
					if(newView==adsContainer)
					{	
						// If the reused ad view is already in contentLayout, it still receives the
						// new entity but is not added again. Adding a view that already has a
						// parent throws IllegalStateException.
						if(contentLayout.findViewById(R.id.ads_adview)==null)
						{							
							nodes.add(firstpageNode);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			                contentLayout.addView(firstpageNode, layoutParams);
						}
					}
					else
					{
						nodes.add(firstpageNode);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		                contentLayout.addView(firstpageNode, layoutParams);
					}
					
					if(i==0){
						firstItemDivider = new View(getContext());
						firstItemDivider.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.list_divide_color));
					}
				}
				
				i++;
			}
		}
		
		if(headerDivider != null){
			// After all nodes are added, the header divider is made focusable and given focus, in
			// touch mode as well.
			headerDivider.setFocusable(true);
			headerDivider.requestFocus();
			headerDivider.requestFocusFromTouch();
		}		
		
	}
	
	/**
	 * 描述：过滤出有效的节点<br/>
	 * 说明：无效指：节点无数据或无配置
	 */
	private ArrayList<SortableNode> filterNodeEntries(Collection<SortableNode> allEntries) {
		// Returns null for null or empty input. Otherwise it keeps only nodes whose type has a
		// layout and that carry data or config. Example: a type 5 node with config but no data is
		// kept, while a type 3 node is dropped whatever it holds.
		ArrayList<SortableNode> resultArrayList = null;
		if (allEntries != null && allEntries.size() != 0) {
			resultArrayList = new ArrayList<SortableNode>();
			for (SortableNode node : allEntries) {
				int key = node.nodeType;
				if (layoutIdMap.containsKey(key)
						&& (node.data != null || node.config != null)) {
					resultArrayList.add(node);
				}
			}
		}

		return resultArrayList;
	}
	
	/**
	 * 
	 * 描述： 开启数据请求任务
	 */
	private void fetchNodeData(boolean clear) {
		// Each node gets its own task, and the clear flag is passed to each unchanged.
		// onRefreshComplete runs right after submitting, without waiting for any task, so the
		// pull-to-refresh state ends at once.
		Collection<AbsFirstpageNodeQs> nodes=getAbsFirstpageNode();
		
		for(AbsFirstpageNodeQs node:nodes)
		{
			ThreadPool.getInstance().execute(new NodeRequestTask(this,node, clear));
		}
		onRefreshComplete();
		this.invalidate();
	}

	/**
	 * Returns the live set, creating an empty one if needed. Callers therefore see, and can
	 * change, the same collection that buildNodeViews fills.
	 */
	public Collection<AbsFirstpageNodeQs> getAbsFirstpageNode() {
		if (nodes == null) {
			nodes = new HashSet<AbsFirstpageNodeQs>();
		}
		return nodes;
	}
	
	public Iterator<AbsFirstpageNodeQs> getIteratorAbsFirstpageNode() {
		if (nodes == null) {
			nodes = new HashSet<AbsFirstpageNodeQs>();
		}
		return nodes.iterator();
	}

	/**
	 * Replaces only the tracked set contents; no views are added to or removed from contentLayout.
	 * The argument must not be null.
	 */
	public void setAbsFirstpageNode(Collection<AbsFirstpageNodeQs> nodes) {
		removeAllAbsFirstpageNode();
		for(AbsFirstpageNodeQs node:nodes){
			addAbsFirstpageNode(node);
		}
	}
	
	/**
	 * Null nodes and nodes already present are ignored.
	 */
	public void addAbsFirstpageNode(AbsFirstpageNodeQs node) {
		if (null == node) {
			return;
		}
		if (nodes == null) {
			nodes = new HashSet<AbsFirstpageNodeQs>();
		}
		if(!nodes.contains(node)){
			nodes.add(node);			
		}
	}
	
	public void removeAbsFirstpageNode(AbsFirstpageNodeQs node) {
		if (null == node) {
			return;
		}
		if (nodes != null&&nodes.contains(node)) {
			nodes.remove(node);
		}
	}
	
	public void removeAllAbsFirstpageNode() {
		if (nodes != null) {
			nodes.clear();
		}
	}
	
	public void refreshAdQs() {
		// A banner ad is shown only when RequestSender has an instance and a current activity.
		if (RequestSender.getInstance() != null && RequestSender.getCurrentActivity() != null) {
			// 刷新Ad
			HxBannerAdManagerQs.getInstance(RequestSender.getCurrentActivity()).showAdFromCreater();
		}
	}
	
	/**
	 * These static helpers expose private steps to other classes. rebuildNodeViews keeps
	 * buildNodeViews' ordering rule, so clearNodeViews must run first.
	 */
	public static void clearNodeViews(FirstpageNodeCreatorCT creator) {
		creator.removeNodeViews();
	}

	public static void refreshNodeData(FirstpageNodeCreatorCT creator, boolean clear) {
		creator.fetchNodeData(clear);
	}

	/**
	 * Returns null until a build has inflated the ad layout.
	 */
	public static AdsContainer getAdsContainer(FirstpageNodeCreatorCT creator)
	{
		return creator.adsContainer;
	}

	public static void rebuildNodeViews(FirstpageNodeCreatorCT creator) {
		creator.buildNodeViews();
	}

	@Override
	public void notifyNodeConfigDataArrive(boolean isDataUpdated) {
		// View.post runs the refresh task on the UI thread whichever thread delivers this
		// callback. isDataUpdated is handed to the task unchanged.
		this.post(new FirstpageRefreshTask(this, isDataUpdated));
	}
	
}
