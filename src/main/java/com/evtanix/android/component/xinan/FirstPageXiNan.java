/*
 * Builds a home screen from an inflated layout: an ad pager sized to the screen width, and a
 * two-page horizontal pager whose first page is a four-column grid of eight fixed entries and
 * whose second page is a news list. The constructor turns four parallel static arrays into
 * entries, and onFinishInflate wires the views. It also starts a background request;
 * MessageHandler fills the list when it receives code 100. dispatchEntryClick maps an entry's
 * frame id to a RequestMessage for RequestSender. The static prompt helpers open confirm dialogs
 * whose confirm button carries one of the NAV_TO frame ids.
 */
package com.evtanix.android.component.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.FirstPageNaviBarQS;
import com.evtanix.android.component.ad.ADViewPapers;
import com.evtanix.android.view.ViewScrollerWithIndex;
import com.evtanix.optimize.GridItemClickListener;
import com.evtanix.optimize.ListItemClickListener;
import com.evtanix.optimize.MsgDialogCancelListener;
import com.evtanix.optimize.AlertConfirmListener;
import com.evtanix.optimize.AlertCancelListener;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.PushUpdateListener;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.ApiConfig;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.optimize.DateFormatUtil;
import com.evtanix.optimize.ForumItem;
import com.evtanix.optimize.UserInfo2;
import com.evtanix.optimize.HttpRequestTask;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.BundleParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.Logger;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：轮播广告、功能入口与资讯列表
 */
public class FirstPageXiNan extends LinearLayout implements View.OnClickListener, ComponentLifecycle, ComponentContainerListener, PushUpdateListener {
	
	/**
	 * 提示先登录的消息
	 */
	public static final int HANDLER_LOGIN_FIRST = 6;
	
	/**
	 * Entry labels; index i here lines up with index i in RESOURCEIDS, FRAME_IDS and FRAME_URL,
	 * but buildEntries compares the lengths of only the first three arrays.
	 */
	public static String[] SELECT_NAME = 
		{ "立即开户", "金融商城", "业务办理", "快融通", "金点子签约", "实时资讯", "西牛学院", "客户服务" };
	
	/**
	 * Icon drawables per entry; loadBitmaps sizes its array from this length, and that array's
	 * length is the grid's cell count.
	 */
	public static final int[] RESOURCEIDS = new int[] {
		R.drawable.ljkh, R.drawable.jrsc, R.drawable.ywbl, 
		R.drawable.krt, R.drawable.jdzqy, R.drawable.sszx, R.drawable.xnxy, R.drawable.khfw
	};
	
	/**
	 * Frame ids read by dispatchEntryClick: 2269 entries open a web page with an address from
	 * FRAME_URL, while 3061 and 3065 are sent to other frames.
	 */
	public static final int[] FRAME_IDS = new int[] {
		2269,2269,2269,2269,3061,3065,2269,2269
	};
	
	/**
	 * String resource holding the page address for each 2269 entry; the two zeros belong to the
	 * 3061 and 3065 entries, whose branches never resolve a string.
	 */
	public static final int[] FRAME_URL = new int[] {
		R.string.xn_ljkh, R.string.xn_jrsc, R.string.xn_ywbl, R.string.xn_krt, 0, 0, R.string.xn_xnxy, R.string.xn_khfw
	};
	
	private FirstPageNaviBarQS naviBar;
	
	/**
	 * Fixed cell size from dimens, applied both to the grid view and to every inflated grid cell.
	 */
	private AbsListView.LayoutParams itemLayoutParams;

	private ImageView titleImage;

	/**
	 * Filled by loadBitmaps and dropped by onRemove; its length is what EntryGridAdapter reports
	 * as the item count.
	 */
	private Bitmap[] bitmaps = null;
	
	private GridView gridView;
	
	private EntryGridAdapter gridAdapter;
	
	DataManager dataManager;

	private MessageAdapter messageAdapter;

	/**
	 * Created in the constructor, so it binds to the Looper of the thread that builds the view,
	 * and its messages are handled there.
	 */
	private MessageHandler handler;
	
	/**
	 * Null when buildEntries finds the arrays of unequal length.
	 */
	private ArrayList<EntryItem> entries = null;
	
	/**
	 * Static, so it is shared by every instance in the process: only the first onForeground call
	 * in the process skips the ad refresh.
	 */
	private static boolean firstForeground = true;
	
	private ADViewPapers adView = null;
	
	private ViewScrollerWithIndex functionsPager = null;
	
	private EntryPagerAdapter pagerAdapter = null;
	
	/**
	 * The pager's pages in order: the entry grid at index 0 and the news list at index 1.
	 */
	private ArrayList<View> pageViews = null;
	
	private LayoutParams adLayoutParams = null;
	
	/**
	 * Replaced with ApiConfig.SPECIAL_NAMES in onFinishInflate; until then containsName always
	 * returns false.
	 */
	private static String[] specialNames = new String[0];

	public FirstPageXiNan(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new MessageHandler();
		
		// Built before inflation finishes, so entries already exists when EntryGridAdapter is
		// created in onFinishInflate.
		entries = buildEntries();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
        
		itemLayoutParams = new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_width), 
				getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_height));
		
        // Inflated without a parent; it is attached only where getTitleStruct hands it to the
        // container as the middle title view.
        naviBar = (FirstPageNaviBarQS)LayoutInflater.from(this.getContext())
				.inflate(R.layout.component_firstpage_navibar_xinan, null);
        
		specialNames = ApiConfig.SPECIAL_NAMES;
        
        //初始化轮播广告
        WindowManager wm1 = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm1.getDefaultDisplay().getMetrics(outMetrics);
        
        Bitmap adBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ad_default);
        int adOriginalWidth = adBitmap.getWidth();
        int adOriginalHeight = adBitmap.getHeight();
        // Scale that stretches the default ad image to the screen width; the banner height below
        // is the image's original height times this factor.
        double percent = (double)outMetrics.widthPixels/(double)adOriginalWidth;
        
        int adLayoutHeight = LayoutParams.MATCH_PARENT;
        adLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, adLayoutHeight);
        adLayoutParams.height = (int) (adOriginalHeight * percent);
        int adLayoutWidth = outMetrics.widthPixels;
        // The width is derived back from the truncated height, so it lands on or just under the
        // screen width. For a 1080-pixel screen and a 720x300 image, percent is 1.5, the height is
        // 450 and the width is 1080.
        double adpercent = (double)adLayoutParams.height/(double)adOriginalHeight;
        adLayoutWidth = (int) (adpercent * adOriginalWidth);
        
        if(pageViews == null){
        	pageViews = new ArrayList<View>();
        }
        ArrayList<ForumItem> forumItemEntries = new ArrayList<ForumItem>();
        // Created with an empty list before the request is submitted, so a reply that arrives
        // early finds a non-null adapter to fill.
        messageAdapter = new MessageAdapter(forumItemEntries);
        // Runs on the shared ThreadPool; the result comes back through handler rather than as a
        // return value.
        submitRequest("1002,1005", handler);
        adView = (ADViewPapers) findViewById(R.id.adviewpager);
        adView.setLayoutParams(adLayoutParams);
        adView.setDeafaultResId(R.drawable.ad_default);
        // The derived pixel width is passed here because adLayoutParams holds only MATCH_PARENT
        // for its width.
        adView.addADViews("1", adLayoutWidth, adLayoutParams.height);
        adView.setDeafaultImage();
        
        //初始化水平分页的Views
        functionsPager = (ViewScrollerWithIndex)this.findViewById(R.id.functionsviewpager);
        functionsPager.setCurrentColor(0xFF8C8C8C);
        functionsPager.setDefaultColor(0xFFCCCCCC);
        // The adapter keeps this same list object, so the views added to pageViews below become
        // pages once notifyDataSetChanged runs.
        pagerAdapter = new EntryPagerAdapter(pageViews);
        functionsPager.setAdapter(pagerAdapter);
        
		gridView = new GridView(getContext());
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(15);
		gridView.setLayoutParams(itemLayoutParams);
		gridAdapter = new EntryGridAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setClipChildren(false);
		gridView.setSelector(R.color.transparent);
		
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		pageViews.add(gridView);
		
        ListView listView = new ListView(getContext());
        listView.setAdapter(messageAdapter);
        listView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
        listView.setDivider(this.getResources().getDrawable(R.color.xn_xiahuaxian));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new ListItemClickListener(this));
        pageViews.add(listView);
        // Needed because the pager adapter was attached while the page list was still empty.
        this.pagerAdapter.notifyDataSetChanged();
		// Runs after the grid adapter is attached; the grid reads its count from bitmaps, which
		// stays 0 until this call fills the array.
		loadBitmaps();
		
		// Fetched once and kept in the field; this class does not read it anywhere else.
		if (dataManager == null) {
			dataManager = RequestSender.getDataManager();
		}
	}
	
	/**
	 * Handles messages on the handler's thread: code 100 carries the news list for messageAdapter,
	 * HANDLER_LOGIN_FIRST shows a login toast, and code 1 carries a bitmap for titleImage.
	 */
	class MessageHandler extends Handler {
		private MessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 100:
				// Unchecked cast, so any sender of code 100 must put a List of ForumItem in obj.
				List<ForumItem> item = (List<ForumItem>)msg.obj;
				if (messageAdapter != null) {
					messageAdapter.setItems(item);
				}
				
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(
						getContext(),
						getContext().getResources().getString(
								R.string.login_first), 4000, 1).show();
				break;
			case 1:
				Bitmap b = (Bitmap)msg.obj;
				titleImage.setImageBitmap(b);
				break;
			default:
				break;
			}
		}
	}
	
	static class MessageViewHolder {
		TextView titleView;
		TextView sourceView;
	}
	
	/**
	 * Adapter for the news page; the list given to the constructor or to setItems is used
	 * directly, not copied.
	 */
	public class MessageAdapter extends BaseAdapter {
		private List<ForumItem> items = new ArrayList<ForumItem>();
		
		@Override
		public Object getItem(int position) {
			return this.getEntry(position);
		}

		public MessageAdapter(List<ForumItem> items) {
			this.items = items;
		}

		/**
		 * Replaces the list and refreshes the ListView; a null list shows as empty because
		 * getCount then returns 0.
		 */
		public void setItems(List<ForumItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		public ForumItem getEntry(int position) {
			// A position outside the list throws IndexOutOfBoundsException; null is returned only
			// when the list itself is null.
			return items != null ? items.get(position) : null;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder;
			View view = null;
			// Holder pattern: a recycled row reuses the TextViews stored in its tag instead of
			// looking them up in the layout again.
			if (convertView == null) {
				view = View.inflate(getContext(), R.layout.view_message_xinan_item, null);
				holder = new MessageViewHolder();
				holder.titleView = (TextView)view.findViewById(R.id.view_newsgroup_item_title);
				holder.sourceView = (TextView)view.findViewById(R.id.view_newsgroup_item_source);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MessageViewHolder)view.getTag();
			}
			holder.titleView.setText(items.get(position).getTitle());
			// The source view shows the item's time as formatted by DateFormatUtil.
			holder.sourceView.setText(DateFormatUtil.format(items.get(position).getTime()));
			return view;
		}
		
	}
	
	/**
	 * One grid entry built by buildEntries from the parallel arrays; urlResId is read only for
	 * frame 2269.
	 */
	public class EntryItem {
		String name;
		int resource;
		int frameId;
		int urlResId;

		EntryItem() {
		}
		
		@Override
		public String toString() {
			// urlResId is left out of the logged text.
			return "EntryItem [name=" + name + ", resource=" + resource
					+ ", frameid=" + frameId + "]";
		}
	}
	
    /**
     * Serves a fixed list of prebuilt views, and each view is its own page key.
     */
    class EntryPagerAdapter extends PagerAdapter { 
    	
    	private EntryPagerAdapter(ArrayList<View> pageViews) {
			super();
			this.pages = pageViews;
		}

		private ArrayList<View> pages = null;
    	
        @Override 
        public int getCount() { 
            return pages == null ? 0 : pages.size(); 
        } 

        @Override 
        public boolean isViewFromObject(View view, Object object) { 
            return view == object; 
        } 

        @Override 
        public void destroyItem(ViewGroup container, int position, Object object) { 
            // Removes the stored view from the container but keeps it in pages, so instantiateItem
            // can add it again later.
            container.removeView(pages.get(position)); 
        } 

        @Override 
        public Object instantiateItem(ViewGroup container, int position) { 
            View v = pages.get(position); 
            // Inserts the stored view at index 0 and returns the view itself as the key, which
            // isViewFromObject compares by identity.
            container.addView(v, 0);
            return v; 
        } 
    }
	
	/**
	 * First sets RequestParam(5, original id), then picks the target frame by case and sends the
	 * message through RequestSender. For example, the fifth entry (3061) goes to NAV_TO_JDZ, 5027,
	 * and the sixth (3065) goes to 1564.
	 */
	public void dispatchEntryClick(EntryItem item) {

		Logger.d("FirstPageXiNan", item.toString());

		RequestMessage requestM = new RequestMessage(0,
				item.frameId);
		requestM.setParam(new RequestParam(5,
				Integer.valueOf(item.frameId)));
		
		if (item.frameId == 3061) {
			requestM.setFrameId(NAV_TO_JDZ);
		} else if (item.frameId == 2269) {//H5跳转
			requestM.setFrameId(2269);
			Bundle b = new Bundle();
			b.putString("9", item.name);
			// Bundle keys "9" and "19" carry the entry name and its page address; urlResId must be
			// a real string resource here, which holds for every 2269 entry in FRAME_URL.
			b.putString("19", getResources().getString(item.urlResId));
			requestM.setParam(new BundleParam(4, "", b));
		} else if (item.frameId == 3065) {//实时资讯
			requestM.setFrameId(1564);
		} else if (item.frameId == 3066) {
			requestM.setFrameId(1565);
		} else if (item.frameId == 3064) {
			requestM.setFrameId(5033);
		} else if (item.frameId == 3063 || item.frameId == 3067 || item.frameId == 3068) {//即将上线
			showMsgDialog("即将上线，敬请期待！");
		} else {
			requestM.setFrameId(item.frameId);
		}
		RequestSender.send(requestM);
	}
	
	/**
	 * 弹出提示框
	 * 
	 * @param msg
	 */
	public void showMsgDialog(String msg) {
		// Notice dialog titled from R.string.notice, with a single close button handled by
		// MsgDialogCancelListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(msg);
		builder.setNegativeButton("关闭", new MsgDialogCancelListener(this)).create();
		
		builder.show();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {

		return super.onTouchEvent(evt);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// The first call in the process only clears the static flag; every later call refreshes
		// the ad pager.
		if(!firstForeground) {
			if(adView != null){
				adView.sendHttpRequests();
			}
		}
		firstForeground = false;
	}
	
	/**
	 * Returns one EntryItem per index of the static arrays. If SELECT_NAME, RESOURCEIDS and
	 * FRAME_IDS differ in length, it logs and returns null instead. FRAME_URL is read at the same
	 * index without a length check.
	 */
	private ArrayList<EntryItem> buildEntries() {
		ArrayList<EntryItem> data = null;
		int count = FirstPageXiNan.SELECT_NAME.length;
		if (FirstPageXiNan.RESOURCEIDS.length != count
				|| FirstPageXiNan.FRAME_IDS.length != count
				|| FirstPageXiNan.RESOURCEIDS.length != FirstPageXiNan.FRAME_IDS.length) {
			Log.e("FirstPageXiNan", "首页menu读取失败");
		} else {
			
			data = new ArrayList<EntryItem>(count);
			for (int i = 0; i < count; i++) {
				EntryItem item = new EntryItem();
				item.name = FirstPageXiNan.SELECT_NAME[i];
				item.resource = FirstPageXiNan.RESOURCEIDS[i];
				item.frameId = FirstPageXiNan.FRAME_IDS[i];
				item.urlResId = FirstPageXiNan.FRAME_URL[i];
				data.add(item);
			}
		}
		return data;
	}

	@Override
	public void onRemove() {
		
		// Releases only the array; a later loadBitmaps call rebuilds it from resources.
		if (bitmaps != null) {
			for (Bitmap b : bitmaps) {
			}
			bitmaps = null;
		}
	}

	@Override
	public void onActivity() {

	}
	
	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	/**
	 * Fills bitmaps[i] from the drawable at RESOURCEIDS[i] and reuses an existing array. The array
	 * has RESOURCEIDS.length (8) slots, so the check against 12 is true on every call and each
	 * call reloads all slots.
	 */
	private void loadBitmaps() {
		if (bitmaps == null || bitmaps.length < 12) {
			if (bitmaps == null) {
				bitmaps = new Bitmap[RESOURCEIDS.length];
			}
			Resources res = getResources();
			if (res != null) {
				Drawable d0 = null;
				for (int i = 0; i < RESOURCEIDS.length; i++) {
					d0 = res.getDrawable(RESOURCEIDS[i]);
					if (d0 != null) {
						// The cast assumes every entry icon is a bitmap drawable; any other
						// drawable type throws ClassCastException.
						bitmaps[i] = ((BitmapDrawable) d0).getBitmap();
					}
				}
			}

		}
	}
		
	/**
	 * Adapter for the entry page: the item count follows bitmaps, while each cell's label and icon
	 * come from entries and RESOURCEIDS at the same position.
	 */
	class EntryGridAdapter extends BaseAdapter {
		
		/**
		 * Read once, when the adapter is created inside onFinishInflate.
		 */
		final int blackColor = getContext().getResources().getColor(R.color.black);

		@Override
		public int getCount() {

			// Zero until loadBitmaps has run, and zero again after onRemove.
			return bitmaps != null ? bitmaps.length : 0;
		}

		@Override
		public Object getItem(int position) {

			return FirstPageXiNan.this.entries.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder viewItem = null;
			View layout = null;
			if (convertView == null) {
				viewItem = new GridItemHolder();
		        layout = LayoutInflater.from(FirstPageXiNan.this.getContext()).inflate(
		                R.layout.picture_item, parent, false);
		        layout.setLayoutParams(FirstPageXiNan.this.itemLayoutParams);
		        viewItem.icon = (ImageView) layout.findViewById(R.id.imageView);
		        viewItem.label = (TextView) layout.findViewById(R.id.textView);

		        layout.setTag(viewItem);
			} else {
				layout = convertView;
				viewItem = (GridItemHolder) layout.getTag();
			}
			
			// Skips a position that is out of range for either array; a recycled cell then keeps
			// whatever it showed before.
			if (FirstPageXiNan.this.bitmaps.length > position && FirstPageXiNan.this.entries.size() > position) {
				viewItem.label.setText(FirstPageXiNan.this.entries.get(position).name);
				viewItem.label.setTextColor(blackColor);
				// The shared grid-item image is the foreground, and the entry's own icon is set as
				// the view background, so the icon sits behind that image.
				viewItem.icon.setImageResource(R.drawable.firstpage_grideviewitem_bg);
				viewItem.icon.setBackgroundResource(FirstPageXiNan.RESOURCEIDS[position]);
			}
			
	        return layout;
		}
		
	}
	
	static class GridItemHolder {
		ImageView icon;
		TextView label;
	}
	

	public int OnNotifyProcess(String tag) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		
	}

	/**
	 * Gives the container a title in which only the middle slot is visible and holds the
	 * navigation bar; naviBar is null if this is called before onFinishInflate.
	 */
	@Override
	public TitleStruct getTitleStruct() {

		TitleStruct ts = new TitleStruct();
		ts.setMiddleView(naviBar);
		ts.setLeftVisible(false);
		ts.setRightVisible(false);
		ts.setMiddleVisible(true);
		return ts;

	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Runs an HttpRequestTask for the comma-separated request ids on the shared thread pool;
	 * results reach reply, not the caller.
	 */
	private void submitRequest(String requestId,Handler reply) {
		HttpRequestTask t = new HttpRequestTask(requestId,reply);
		ThreadPool.getInstance().execute(t);
	}
	
	/**
	 * Linear scan of the names taken from ApiConfig; returns false for an empty array or when no
	 * name matches exactly.
	 */
	public boolean containsName(String name){
		boolean isContained = false;
		for(String str : specialNames){
			if(str.equals(name)){
				isContained = true;
				break;
			}
		}
		return isContained;
	}
	
	/**
	 * Static wrappers around the private prompt methods; each one needs a non-null instance.
	 */
	public static void openLoginPrompt(FirstPageXiNan firstpage){
		
		firstpage.showLoginPrompt();
	}
	
	public static void openRiskPrompt(FirstPageXiNan firstpage){
		
		firstpage.showRiskPrompt();
	}
	
	public static void openIncompletePrompt(FirstPageXiNan firstpage){
		
		firstpage.showIncompletePrompt();
	}

	private void showLoginPrompt(){
		final Resources res = getResources();
		final String title = res.getString(R.string.notice);
		final String message = res.getString(R.string.xi_wdlts);
		final String positiveTitle = res.getString(R.string.wt_login);
		showAlert(title, message, positiveTitle, NAV_TO_LOGIN);
	}
	
	private void showRiskPrompt(){
		final Resources res = getResources();
		final String title = res.getString(R.string.notice);
		final String message = res.getString(R.string.xi_wsqts);
		final String positiveTitle = res.getString(R.string.jdz_wdjdz_wyjr);
		showAlert(title,message,positiveTitle,NAV_TO_JDZ);
	}
	
	/**
	 * Fills the R.string.xi_sjts template with the account and khqb, in that order, only when a
	 * current user exists and khqb is non-null; otherwise the template is shown unformatted.
	 */
	private void showIncompletePrompt(){
		final Resources res = getResources();
		final UserInfo2 current = UserInfoManager.getInstance().getCurrentUser();
		
		String message = res.getString(R.string.xi_sjts);

		if( current != null ){
			final String  khqb = current.getKhqb();
			final String  accountno = current.getAccount();

			if(khqb != null){
				message = String.format(message, accountno, khqb);
			}
		}
		
		final String positiveTitle = res.getString(R.string.jdz_wdjdz);
		
		showAlert(res.getString(R.string.notice),message,positiveTitle,NAV_TO_JDZ);
	}
	
	/**
	 * Two-button dialog: the confirm button gets an AlertConfirmListener carrying navFrame, and a
	 * null positiveTitle falls back to R.string.button_ok.
	 */
	private void showAlert(String title,String message,String positiveTitle,int navFrame){
		AlertConfirmListener alertButtonListener = new AlertConfirmListener(this, navFrame);
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message);
		String okString = positiveTitle==null ? getResources().getString(R.string.button_ok):positiveTitle;
		builder.setPositiveButton(okString, alertButtonListener);
		builder.setNegativeButton(getResources().getString(R.string.button_cancel), new AlertCancelListener(this));
		builder.show();
	}

	/**
	 * Frame ids that AlertConfirmListener receives for the confirm button. NAV_TO_JDZ is also
	 * the target dispatchEntryClick sets for 3061.
	 */
	private static final int NAV_TO_JDZ = 5027;
	
	private static final int NAV_TO_LOGIN = 2602;

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onComponentContainerForeground() {
		
		// Resets the shared title bar background each time the container comes to the foreground.
		setTitleBGRes();
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
		
	}
	
	public void setTitleBGRes(){
		// Checks both the UI manager and its title bar for null, so a call made before they exist
		// does nothing.
		if(RequestSender.getUiManager()!=null && RequestSender.getUiManager().getTitleBar() != null){
			RequestSender.getUiManager().getTitleBar().setBGBitmapRes(R.drawable.titlebar_normal_bg_img);
		}
	}
	
	
	@Override
	public void notityPushUpdate() {
	}
}
