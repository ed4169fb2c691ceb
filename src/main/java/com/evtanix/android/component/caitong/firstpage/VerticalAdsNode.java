/*
 * Shows a grid of entry cells parsed from the node entity's JSON content. Each cell has a title,
 * an optional coloured subtitle and a downloaded icon. onFinishInflate must run first, because it
 * creates the inflater, grid, container and adapter that later calls use. loadNodeData parses
 * entity.content with parseItems and hands the list to the delegate. onDataLoaded keeps that list
 * in items, shares the same reference with the adapter, hides the node when there are fewer than
 * two entries, and starts fetching any icons that are not cached. The static accessors let outside
 * listener and task objects read this node's private fields and call postRefresh.
 */
package com.evtanix.android.component.caitong.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.EntryItem;
import com.evtanix.optimize.EntryNavigator;
import com.evtanix.optimize.ImageDownloader;
import com.evtanix.optimize.NodeDataDelegate;
import com.evtanix.optimize.SortableNode;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.VerticalAdsClickListener;
import com.evtanix.optimize.VerticalAdsImageCallback;
import com.evtanix.optimize.VerticalAdsImageTask;
import com.evtanix.optimize.VerticalAdsLoadCallback;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一种方格模式的节点
 */
public class VerticalAdsNode extends AbsFirstpageNodeQs implements AdapterView.OnItemClickListener {

    /** 显示的项数 */
    private int columnCount = 2;

    /** 适配器 */
    private GridAdapter adapter = null;
    

    /**
     * Read by loadBackgroundImage and getBgImageUrl; a download is requested only when isValidUrl
     * accepts it, so null, empty or the text "null" skips loading.
     */
    private String bgImageUrl = null;

    /**
     * The list last delivered to onDataLoaded. After setItems the adapter holds this same
     * reference, and onItemClick, preloadItemImages and isAllImagesCached all read it with their
     * own null and bounds checks.
     */
    private ArrayList<EntryItem> items = null;

    /**
     * Created in onFinishInflate; getView needs it set before the grid asks for its first cell.
     */
    private LayoutInflater inflater = null;

    private GridView gridView = null;

    
    private View placeholderView = null;
    
    /**
     * Container whose height setEnity fixes at 60 dp; the cast there assumes its layout params are
     * LinearLayout params.
     */
    private LinearLayout datacenterLayout = null;

    public VerticalAdsNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalAdsNode(Context context) {
        super(context);
    }
    
    /**
     * Kept as the tag of each inflated cell, so a recycled convertView reuses its three child
     * views without another findViewById lookup.
     */
    class ViewHolder {
        TextView title;
        ImageView icon;
        TextView subtitle;
    }

    /**
     * Draws cells from its own items reference, which setItems points at the node's list.
     */
    public class GridAdapter extends BaseAdapter {
        /** The node this adapter fills, for the listeners it hands out. */
        public final VerticalAdsNode node = VerticalAdsNode.this;
        ArrayList<EntryItem> items = new ArrayList<EntryItem>();

        GridAdapter() {
        }

        /**
         * Stores the reference itself, so later changes to the node's list show up on the next
         * notifyDataSetChanged.
         */
        private void setItems(ArrayList<EntryItem> value) {
            items = value;
        }
        
        @Override
        public int getCount() {
            // The cell count follows columnCount, which setEnity resets to 2, not items.size().
            // With five items, only positions 0 and 1 are drawn.
            return columnCount;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter; onItemClick reads the node's items list
            // by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh cell is inflated with no parent, and its holder is stored as the tag that
            // the else branch reads back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.firstpage_node_datacenter_item,
                        null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.datacentericon);
                holder.title = (TextView) convertView
                        .findViewById(R.id.maintitletext);
                holder.subtitle = (TextView) convertView
                        .findViewById(R.id.subtitletext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding runs only when this position has a non-null item. Otherwise the view is
            // returned with its earlier content, and only its click listener is replaced.
            if (items != null && items.size() > 0 && position < items.size() && items.get(position) != null) {

                final EntryItem item = items.get(position);
                String mainTitle = item.title;
                String subTitle = item.subtitle;

                bindItemText(holder.title, holder.subtitle, mainTitle, subTitle);

                // The icon is set only when loadBitmap returns a live bitmap at once. Icons that
                // are not yet cached are requested separately by preloadItemImages from
                // onDataLoaded.
                Bitmap bitmap = ImageDownloader.getInstance().loadBitmap(HexinApplication.getInstance(), item.imageUrl, null, false);
                if (bitmap!=null && !bitmap.isRecycled()) {
                    bitmap = ThemeUtils.themeBitmap(bitmap);
                    holder.icon.setImageBitmap(bitmap);
                }

                // A cell with no jump URL becomes INVISIBLE rather than GONE, so it keeps its grid
                // slot. A cell that has one is shown with the themed background.
                if(!TextUtils.isEmpty(item.jumpUrl)){
                    convertView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
                }else{
                    convertView.setVisibility(View.INVISIBLE);
                }
            }
            
            // A new listener is built on every bind, so a recycled view always carries its current
            // position.
            convertView.setOnClickListener(new VerticalAdsClickListener(this,position));
            return convertView;
        }
        
    }
    
    @Override
    public void onPageFinishInflate() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();       
        // These lookups and the adapter creation must happen before setEnity or onDataLoaded,
        // which use gridView, datacenterLayout and adapter without null checks.
        inflater = LayoutInflater.from(getContext());
        gridView = (GridView) findViewById(R.id.datacenter_gridview);
        datacenterLayout = (LinearLayout) this.findViewById(R.id.firstpage_datacenter_layout);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        setBackground();
    }
    
    public void setBackground() {
    }
    
    @Override
    public void onForeground() {
        super.onForeground();
    }
    
    /**
     * Ignores positions with no item. Otherwise it navigates to the item's jump URL, then reports
     * the click with the item title stored under EntryNavigator.REPORT_KEY.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 点击gridview的item
        if (items == null || items.size() <= 0 || position >= items.size() || items.get(position) == null) {
            return;
        }

        EntryItem item = items.get(position);
        EntryNavigator.jump(getContext(), item.jumpUrl, item.title, 3754);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put(EntryNavigator.REPORT_KEY, item.title);
        ClickReporter.getInstance(getContext()).report("", "", "", null, getContext(), params, EntryNavigator.REPORT_KEY);
    }

    @Override
    public void setEnity(SortableNode entity) {
        super.setEnity(entity);
        if (entity == null) {
            return;
        }
        // Fixes the container height at 60 dp and then tries the background image. A null entity
        // returns before any of this happens.
        columnCount = 2;
        // Converts 60 dp to pixels, rounded to the nearest pixel: at density 2.75, 2.75*60+0.5 =
        // 165.5, which truncates to 165.
        int density = (int) (getResources().getDisplayMetrics().density * 60 + 0.5f);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)datacenterLayout.getLayoutParams();
        lp.height = density;
        datacenterLayout.setLayoutParams(lp);
        loadBackgroundImage();
    }
    
    @Override
    protected void loadNodeData(SortableNode entity, NodeDataDelegate delegate) {
        // Empty content, a failed parse or an empty list hands nothing to the delegate. A null
        // delegate also drops the data.
        if(entity != null && !TextUtils.isEmpty(entity.content)){
            ArrayList<EntryItem> items = parseItems(entity.content);
            if (items == null || items.size() == 0) {
                return;
            }
            if (delegate != null) {
                delegate.notifyNodeDataArrive(items);
            }
        }
    }

    /**
     * The node has no second source of data.
     */
    @Override
    protected void loadNodeDataFallback(SortableNode entity, NodeDataDelegate delegate) {
        // do nothing
    }
    
    
    @Override
    protected void onDataLoaded(Object data) {
        // Any result that is not a list hides the whole node.
        if (!(data instanceof ArrayList)) {
            setVisibility(View.GONE);
        } else {
            ArrayList<EntryItem> items = (ArrayList<EntryItem>) data;
            this.items = items;
            // The list is stored before this check. With one item the node is hidden and the
            // adapter keeps its older list.
            if(items.size()<2) {
                setVisibility(View.GONE);
                return;
            } else {
                adapter.setItems(items);
                // Downloads start only if at least one non-empty image URL is missing from the
                // cache. The grid is redrawn right after, so cells bind whatever is cached now.
                if(!isAllImagesCached()) {
                    preloadItemImages();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void notifyThemeChanged() {
        // Redraws the cells so the themed colours, bitmaps and backgrounds are applied again, then
        // requests the background image again.
        refreshAll();
    }
    private void loadBackgroundImage() {
            // The download is handed a VerticalAdsImageCallback built from this node; true is
            // passed as the fourth argument, which the icon load in getView passes as false.
            if (isValidUrl(bgImageUrl)) {
                Bitmap bitmap = ImageDownloader.getInstance().loadBitmap(HexinApplication.getInstance(),
                        bgImageUrl, new VerticalAdsImageCallback(this), true);
                if (bitmap!=null && !bitmap.isRecycled()) {

                }
            }

    }
    
    private void postRefresh() {
        // View.post queues the task on the UI thread's message queue, so it runs after the current
        // call returns.
        post(new VerticalAdsImageTask(this));
    }

    private boolean isValidUrl(String url) {
        // Rejects null, empty, and the literal text "null".
        return !TextUtils.isEmpty(url) && !"null".equals(url);
    }

    // 解析Json串获得初始化数据
    public static ArrayList<EntryItem> parseItems(String jsonStr) {
        // Returns null for empty input or on any exception. The partly built list is dropped,
        // because items is assigned only after the loop finishes. Otherwise it returns one
        // EntryItem per array element, and keys that are absent leave that field unset. Example:
        // [{"title":"A","jumpurl":"x"}] gives one item with title A and jumpUrl x. An array
        // element that is not an object throws, and the whole result is null.
        ArrayList<EntryItem> items = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            ArrayList<EntryItem> parsed = new ArrayList<EntryItem>();
            try {
                JSONArray jsonarray = new JSONArray(jsonStr);
                JSONObject itemNode = new JSONObject();
                int size = jsonarray.length();
                for (int i = 0; i < size; i++) {
                    // 一项节点内的信息
                    EntryItem info = new EntryItem();
                    itemNode = jsonarray.getJSONObject(i);
                    if (itemNode.has("title")) {
                        info.title = itemNode.optString("title");
                    }

                    if (itemNode.has("secondtitle")) {
                        info.subtitle = itemNode.optString("secondtitle");
                    }

                    if (itemNode.has("imgurl")) {
                        info.imageUrl = itemNode.optString("imgurl");
                    }
                    if (itemNode.has("jumpurl")) {
                        info.jumpUrl = itemNode.optString("jumpurl");
                    }

                    if (itemNode.has("tjid")) {
                        info.tjId = itemNode.optString("tjid");
                    }
                    parsed.add(info);
                }
                items = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return items;
    }

    /**
     * Runs the same steps whether or not nodeEntity is set.
     */
    private void refreshAll() {
        if (this.nodeEntity != null) {

        }
        setBackground();
        adapter.notifyDataSetChanged();
        loadBackgroundImage();
    }
    
    /**
     * Every non-null item is checked on its own; only URLs missing from the cache lead to a
     * request.
     */
    private void preloadItemImages() {
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i) != null) {
                    preloadImage(items.get(i).imageUrl);
                }
            }
        }
    }
    private void preloadImage(String url) {
        if (!isImageCached(url)) {
            // Uncached images are fetched with a VerticalAdsLoadCallback built from this node,
            // passing true where getView passes false.
            ImageDownloader.getInstance().loadBitmap(HexinApplication.getInstance(), url,
                    new VerticalAdsLoadCallback(this), true);
        }
    }
    private boolean isImageCached(String url) {
        return ImageDownloader.getInstance().isCached(HexinApplication.getInstance(), url);
    }

    /**
     * Items with no image URL are skipped. A null or empty list counts as all cached, so
     * onDataLoaded then starts no downloads.
     */
    private boolean isAllImagesCached() {
        if (items != null && items.size() > 0) {
            for (EntryItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.imageUrl)) {
                    if (!ImageDownloader.getInstance().isCached(HexinApplication.getInstance(), item.imageUrl)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Static accessors that give the node's listeners and tasks its private state and methods.
     */
    public static ArrayList<EntryItem> getItems(VerticalAdsNode node) {
        return node.items;
    }

    public static GridAdapter getAdapter(VerticalAdsNode node) {
        return node.adapter;
    }

    public static String getBgImageUrl(VerticalAdsNode node) {
        return node.bgImageUrl;
    }

    public static boolean isNodeUrlValid(VerticalAdsNode node, String url) {
        return node.isValidUrl(url);
    }

    public static boolean checkAllImagesCached(VerticalAdsNode node) {
        return node.isAllImagesCached();
    }

    public static void triggerPostRefresh(VerticalAdsNode node) {
        // Lets outside callers queue the same VerticalAdsImageTask that postRefresh posts.
        node.postRefresh();
    }

    /**
     * When the title is empty or "null", neither view is touched. With a subtitle, the title is
     * fixed at 30 dp high and the subtitle is shown. Without one, the title fills the height and
     * the subtitle is GONE.
     */
    private void bindItemText(TextView title, TextView subtitle,
            String titleText, String subtitleText) {
        if (!TextUtils.isEmpty(titleText) && !"null".equals(titleText)) {
            // getDimensionPixelOffset already returns pixels, so setTextSize uses COMPLEX_UNIT_PX
            // below to keep them from being scaled again.
            float titleSize = getResources().getDimensionPixelOffset(R.dimen.weituo_font_size_largest);
            int titleColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);

            if (!TextUtils.isEmpty(subtitleText) && !"null".equals(subtitleText)) {
                // Converts 30 dp to pixels the same way: at density 2.0, 2.0*30+0.5 = 60.5, which
                // truncates to 60.
                int density = (int) (getResources().getDisplayMetrics().density * 30 + 0.5f);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)title.getLayoutParams();
                lp.height = density;
                title.setLayoutParams(lp);
                subtitle.setVisibility(View.VISIBLE);

                float subtitleSize = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_textsize_little);

                int subtitleColor = getResources().getColor(R.color.label_more_color);
                // Expects "color=RRGGBB##text". For "color=ff0000##Up", splitting on "##" gives
                // "color=ff0000" and "Up". Splitting the first part on "=" gives "ff0000", so the
                // colour becomes #ff0000 and the shown text is "Up".
                if (subtitleText.contains("color=")) {
                    String[] colors = subtitleText.split("##");
                    subtitleText = colors[1];
                    colors = colors[0].split("=");
                    subtitleColor = Color.parseColor("#"+colors[1]);
                }
                subtitle.setText(subtitleText);
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                subtitle.setTextColor(subtitleColor);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)title.getLayoutParams();
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                title.setLayoutParams(lp);
                subtitle.setVisibility(View.GONE);
            }

            title.setText(titleText);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            title.setTextColor(titleColor);
        }
    }

}
