/*
 * Shows a node with a clickable title bar above a list of entries parsed from the entity's JSON.
 * Each entry is drawn in one of three layouts, chosen by an itemtype number in its jump URL.
 * onFinishInflate must run first: it looks up the views, creates the adapter and sizes the icon
 * from the title bar's natural height. setEnity sets the title, copies linkUrl and dataJson, and
 * posts a YunYingImageTask. The loadNodeData methods parse entity.content and pass the list to the
 * delegate. onDataLoaded then feeds the adapter and sets the ListView height to the sum of its
 * rows and dividers, which changeBackground recomputes after a theme change.
 */
package com.evtanix.android.component.caitong.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.optimize.EntryNavigator;
import com.evtanix.optimize.ImageCache;
import com.evtanix.optimize.NodeDataDelegate;
import com.evtanix.optimize.SortableNode;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.optimize.YunYingAdapterCallback;
import com.evtanix.optimize.YunYingImageTask;
import com.evtanix.optimize.YunYingItemCallback;
import com.evtanix.optimize.YunYingItemClickListener;
import com.evtanix.optimize.YunYingNodeComparator;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一页运营节点
 */
public class YunYingLargeNodeCT extends AbsFirstpageNodeQs implements View.OnClickListener {

    private TextView titleView = null;
    /**
     * Measured in onFinishInflate to size the icon, and tapping it runs onClick.
     */
    private RelativeLayout titleBar = null;  //广告区域的标题和按钮所在的条带
    /**
     * Its height is set by updateListHeight, not by wrapping content.
     */
    private ListView contentList = null;
    private LayoutInflater inflater = null;
    private ListAdapter adapter = null;
    private LinearLayout layout = null;
    private View divider = null; // 分隔线
    /**
     * The list last delivered to onDataLoaded; the adapter holds the same reference.
     */
    private ArrayList<Item> items = null;
    private ImageView icon = null; // 节点的小icon
    /**
     * Copied from the entity in setEnity and readable through getLinkUrl.
     */
    private String linkUrl = null;
    private String dataJson= null;

    /**
     * Built with this node as its argument.
     */
    private Comparator<Item> itemComparator = new YunYingNodeComparator(this);
    
    public YunYingLargeNodeCT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());

        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleView = (TextView) findViewById(R.id.title);
        contentList = (ListView) findViewById(R.id.content_list);

        adapter = new ListAdapter();
        // The adapter must exist before the first setEnity or onDataLoaded call, because
        // changeBackground and onDataLoaded call it without a null check.
        contentList.setAdapter(adapter);
        icon = (ImageView) findViewById(R.id.icon);
        layout = (LinearLayout) findViewById(R.id.firstpage_tzck_layout);
        divider = findViewById(R.id.divider);
        // ListView.setDivider replaces the divider height with the drawable's intrinsic height, so
        // the height is set to 1 again after it.
        contentList.setDividerHeight(1);
        contentList.setDivider(new ColorDrawable(getResources().getColor(R.color.xn_d6d6d6)));
        contentList.setDividerHeight(1);
        
        icon.setImageResource(R.drawable.df_yuying_ct);
        divider.setBackgroundColor(getResources().getColor(R.color.xn_d6d6d6));
        titleView.setTextColor(getResources().getColor(R.color.tab_bar_divider_color));

        titleBar.setOnClickListener(this);
        // UNSPECIFIED specs let the bar report its natural height before any layout pass has
        // happened.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        titleBar.measure(w, h);
        // Integer division gives a 16:4 icon whose size is a multiple of one ninth of the bar
        // height. For a 50 px bar, 50/9 = 5, so the icon is 20 px high and 80 px wide.
        int height = titleBar.getMeasuredHeight()/9*4;
        int width = titleBar.getMeasuredHeight()/9*16;
        /** 按 16:4 设置icon的高宽,以titleBar的高度为标准 */
        ViewGroup.LayoutParams iconLayoutParams = icon.getLayoutParams();
        iconLayoutParams.height = height;
        iconLayoutParams.width = width;
        icon.setLayoutParams(iconLayoutParams);
    }

    /**
     * 切换背景主题
     */
    public void changeBackground() {
        // The themed bar background is applied only when backgroundConfig holds real text;
        // otherwise the bar keeps its current background.
        if (nodeEntity != null && isNotBlankText(nodeEntity.backgroundConfig)) {
            titleBar.setBackgroundResource(ThemeUtils.getDrawableRes(
                    getContext(), R.drawable.firstpage_listview_bg));
        }
        // The divider height is reset after setDivider here too, for the same reason as in
        // onFinishInflate.
        contentList.setDivider(new ColorDrawable( ThemeUtils.getColor(getContext(), R.color.xn_d6d6d6)));
        contentList.setDividerHeight(1);
        
        icon.setImageResource(R.drawable.df_yuying_ct);
        divider.setBackgroundColor(getResources().getColor(R.color.xn_d6d6d6));
        titleView.setTextColor(getResources().getColor(R.color.tab_bar_divider_color));
        
        adapter.notifyDataSetChanged();
        updateListHeight();
        postRefresh();
    }

    private void updateListHeight() {
        // Each row is built fresh through getView and measured unconstrained. The height is the
        // sum of the rows plus one divider between each pair. Three 40 px rows with 1 px dividers
        // give 120 + 2 = 122 px; zero rows give 0.
        if (adapter != null) {
            int height = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View itemView = adapter.getView(i, null, contentList);
                int widthMS = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int heightMS = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                itemView.measure(widthMS, heightMS);
                height += itemView.getMeasuredHeight();
            }
            ViewGroup.LayoutParams lp = contentList.getLayoutParams();
            lp.height = height
                    + (contentList.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
            contentList.setLayoutParams(lp);
        }
    }

    private boolean isNotBlankText(String text) {
        // True only for non-null text whose trimmed form is neither empty nor "null".
        return text == null || text.trim().length() <= 0
                || text.trim().equals("null") ? false : true;
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * 解析Json串,获得itemlist
     */
    private ArrayList<Item> parseItems(String jsonStr) {
        // Returns null for null or empty input and on any JSONException, so a single bad element
        // discards the whole list. Keys that are missing leave that Item field null.
        if (jsonStr == null || "".equals(jsonStr)) {
            return null;
        }
        ArrayList<Item> list = new ArrayList<YunYingLargeNodeCT.Item>();
        try {
            JSONArray json = new JSONArray(jsonStr);
            for (int i = 0; i < json.length(); i++) {
                Item item = new Item();
                JSONObject itemNode = json.getJSONObject(i);
                if (itemNode.has("tjid")) {
                    item.tjId = itemNode.getString("tjid");
                }
                if (itemNode.has("title")) {
                    item.title = itemNode.getString("title");
                }
                if (itemNode.has("version")) {
                    item.version = itemNode.getString("version");
                }
                if (itemNode.has("pic")) {
                    item.picUrl = itemNode.getString("pic");
                }
                if (itemNode.has("jumpurl")) {
                    item.jumpUrl = itemNode.getString("jumpurl");
                }
                if (itemNode.has("imgurl")) {
                    item.imageUrl = itemNode.getString("imgurl");
                }
                if (itemNode.has("imgurl")) {
                    item.imageUrl = itemNode.getString("imgurl");
                }
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }


    @Override
    protected void loadNodeData(SortableNode entity, NodeDataDelegate delegate) {
        // Empty content hands nothing on. A null result from parseItems is passed through as is.
        if (entity==null || entity.content== null || "".equals(entity.content)) {
            return;
        }
        ArrayList<Item> items = parseItems(entity.content);
        // This call assumes the delegate is non-null.
        delegate.notifyNodeDataArrive(items);
    }

    @Override
    protected void loadNodeDataFallback(SortableNode entity, NodeDataDelegate delegate) {
        // Runs only when the entity has a non-null jumpUrl, but it still parses content exactly as
        // loadNodeData does.
        if (entity==null || entity.jumpUrl== null) {
            return;
        }
        String jsonStr = entity.content;
        if (jsonStr!=null && !"".equals(jsonStr)) {
            ArrayList<Item> items = parseItems(jsonStr);
            delegate.notifyNodeDataArrive(items);
        }
    }

    @Override
    public void setEnity(SortableNode  entity) {
        super.setEnity(entity);
        // A null entity clears the title text and keeps the earlier linkUrl and dataJson.
        titleView.setText(entity == null ? "" : entity.title);
        titleView.setTextColor(getResources().getColor(R.color.tab_bar_divider_color));
        if (entity != null) {
            linkUrl = entity.linkUrl;
            dataJson = entity.content;
        }
        postRefresh();
    }

    private void postRefresh() {
        post(new YunYingImageTask(this));
    }
    
    @Override
    protected void onDataLoaded(Object data) {
        // Anything that is not a list collapses the node to zero height rather than hiding it.
        if (!(data instanceof ArrayList)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
            setLayoutParams(lp);
        } else {
            // The height goes back to wrap content, so a node collapsed earlier shows again.
            items = (ArrayList<Item>) data;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
            adapter.setItems(items);
            
            adapter.notifyDataSetChanged();
            // Must run after notifyDataSetChanged, because it measures rows from the adapter's
            // current items.
            updateListHeight();
        }
    }


    /**
     * 点击标题栏，跳转到节点的跳转地址
     */
    @Override
    public void onClick(View v) {
        // Tapping the bar opens the entity's jumpUrl, not linkUrl. Nothing happens before
        // setEnity.
        if (nodeEntity != null) {
            EntryNavigator.jump(getContext(), nodeEntity.jumpUrl, nodeEntity.title, 3754);
        }
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }
    
    /**
     * Static accessors that give the node's listeners and tasks its private state and methods.
     */
    public static ListAdapter getAdapter(YunYingLargeNodeCT node) {
        return node.adapter;
    }

    public static String getLinkUrl(YunYingLargeNodeCT node) {
        return node.linkUrl;
    }

    public static ImageView getIcon(YunYingLargeNodeCT node) {
        return node.icon;
    }

    /**
     * Lets outside callers queue the same YunYingImageTask that setEnity posts.
     */
    public static void triggerPostRefresh(YunYingLargeNodeCT node) {
        node.postRefresh();
    }

    /**
     * Holds one entry, filled by parseItems from the keys tjid, title, version, pic, jumpurl and
     * imgurl.
     */
    public class Item {
        public String title; //标题
        public String jumpUrl; //单项的跳转地址
        String imageUrl;
        String picUrl;
        String version;
        public String tjId;

        Item() {
        }
    }

    public class ListAdapter extends BaseAdapter {
        /** The node this adapter fills, for the listeners it hands out. */
        public final YunYingLargeNodeCT node = YunYingLargeNodeCT.this;

        private ArrayList<Item> items = null;

        ListAdapter() {
        }

        public void setItems(ArrayList<Item> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView and getItem are not reached for an empty
            // adapter.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so updateListHeight
            // can pass null safely.
            View view = inflater.inflate(R.layout.firstpage_node_large_yuying_item, null);

            
            Item item = (Item) getItem(position);
            int type = 0;
            // 从跳转地址中的 itemtype 参数读取单项的显示类型
            if (UrlChecker.isValid(item.jumpUrl) && item.jumpUrl.contains("itemtype")) {
                int index = item.jumpUrl.indexOf("itemtype");
                index += "itemtype".length()+1;
                int end = index;
                while (end < item.jumpUrl.length() && Character.isDigit(item.jumpUrl.charAt(end))) {
                    end++;
                }
                if (end > index) {
                    type = Integer.parseInt(item.jumpUrl.substring(index, end));
                }
            }
            // Types 0, 1 and 2 each show one of the three sections and hide the others. Any other
            // number takes the default branch and leaves all three sections as inflated.
            switch (type) {
            case 1:
            {
                view.findViewById(R.id.itemtype_0).setVisibility(View.GONE);
                view.findViewById(R.id.itemtype_1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.itemtype_2).setVisibility(View.GONE);
                {
                    ImageView iconImg = (ImageView) view.findViewById(R.id.itemtype_1_icon);
                    // The icon is set only if a bitmap comes back at once; the callback object is
                    // built from this adapter.
                    Bitmap bmp = ImageCache.getInstance().loadBitmap(getContext(), item.imageUrl, new YunYingAdapterCallback(this), true);
                    if (bmp != null) {
                        bmp = ThemeUtils.themeBitmap(bmp);
                        iconImg.setImageBitmap(bmp);
                    } 
                }
            }
                break;
            case 2:
            {
                // 配text和icon的图片
                view.findViewById(R.id.itemtype_0).setVisibility(View.GONE);
                view.findViewById(R.id.itemtype_1).setVisibility(View.GONE);
                view.findViewById(R.id.itemtype_2).setVisibility(View.VISIBLE);

                {
                    ImageView iconImg = (ImageView) view.findViewById(R.id.itemtype_2_icon);
                    TextView titleText = (TextView) view.findViewById(R.id.itemtype_2_title);
                    titleText.setText(item.title);

                    // Same image flow as type 1, but with a YunYingItemCallback and a title shown
                    // next to the icon.
                    Bitmap bmp = ImageCache.getInstance().loadBitmap(getContext(), item.imageUrl, new YunYingItemCallback(this), true);
                    if (bmp != null) {
                        bmp = ThemeUtils.themeBitmap(bmp);
                        iconImg.setImageBitmap(bmp);
                    } 
                }
            }
                break;
            case 0:
            {
                // 只有text的列表
                view.findViewById(R.id.itemtype_0).setVisibility(View.VISIBLE);
                view.findViewById(R.id.itemtype_1).setVisibility(View.GONE);
                view.findViewById(R.id.itemtype_2).setVisibility(View.GONE);

                TextView titleText = (TextView) view.findViewById(R.id.itemtype_0_title);
                titleText.setText(item.title);
            }
                break;
            default:
                break;

            }
            // The listener gets the Item itself, not a position.
            view.setOnClickListener(new YunYingItemClickListener(this,item));
            return view;
        }

        
    }
}
