/*
 * Shows first-page entries as a swipeable grid of icons. parseNodeData turns the node's JSON array
 * into EntryItem objects and hands them to the listener. applyNodeData sorts them, splits them
 * into pages of eight in four columns, and builds one GridView per page in gridViews, which
 * EntryPagerAdapter serves to the ViewPager. A PageIndex is drawn over the bottom of the view to
 * show the pages. A tap on a cell reads the EntryItem from the cell's ViewHolder tag and either
 * sends a request message or reports the click and opens the jump URL.
 */
package com.evtanix.android.component.caitong.firstpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.view.PageIndex;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.EntryAutoScrollTask;
import com.evtanix.optimize.EntryNavigator;
import com.evtanix.optimize.EntryPageChangeListener;
import com.evtanix.optimize.EntryPositionComparator;
import com.evtanix.optimize.ImageCache;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.NodeDataListener;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TradeNavigator;
import com.evtanix.optimize.UrlChecker;
import com.evtanix.optimize.WeiTuoFrameParam;
import com.evtanix.optimize.SortableNode;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntryListQsCT extends AbsFirstpageNodeQs implements View.OnClickListener {
    /**
     * One parsed entry. Fields whose key is missing from the JSON keep Java defaults (null or 0),
     * except tjid, which optString always sets to a non-null value.
     */
    public static class EntryItem {
        String title;
         public String imgUrl;
        public String picUrl;

         String jumpUrl;
        public int position;
         int version;
         int sversion;
         int eversion;
         String tjid;
    }

    private ViewPager viewPager = null;
    private PageIndex pageIndex = null;
    private LayoutInflater inflater = null;

    /**
     * Sorted list shared by every EntryGridAdapter; each page reads its slice starting at index
     * page * 8.
     */
    private ArrayList<EntryItem> entries = null;
    /**
     * One GridView per page, where the list index equals the pager position; EntryPagerAdapter
     * reads this list directly, so it must be complete before the adapter is set again.
     */
    private ArrayList<GridView> gridViews = null;
    private EntryPagerAdapter pagerAdapter = null;
    private UrlChecker urlOpener = null;
    private ViewGroup.LayoutParams pageLayoutParams = null;
    /**
     * Square cell size: the same dimension is used for width and height, and this one object is
     * shared by every inflated cell.
     */
    private AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.firstpage_gridview_item_ct_height), getResources().getDimensionPixelSize(R.dimen.firstpage_gridview_item_ct_height));

    private Comparator<EntryItem> entryComparator = new EntryPositionComparator(this);

    /**
     * Static accessors let code outside the class reach the private index and pager.
     */
    public static PageIndex getPageIndex(EntryListQsCT entryList) {
        return entryList.pageIndex;
    }

    public static ViewPager getViewPager(EntryListQsCT entryList) {
        return entryList.viewPager;
    }

    public EntryListQsCT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain R.id.viewpager, or the setAdapter call below fails on a null
        // pager.
        this.inflater = LayoutInflater.from(getContext());
        this.viewPager = ((ViewPager) findViewById(R.id.viewpager));
        this.pageIndex = new PageIndex(getContext());
        this.pageIndex.setPosition(1);
        this.pageIndex.setType(2);
        this.pageIndex.setCurrentColor(getResources().getColor(R.color.first_black));
        this.pageIndex.setDefaultColor(getResources().getColor(R.color.gray));
        this.pagerAdapter = new EntryPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new EntryPageChangeListener(this));
        this.urlOpener = new UrlChecker();
        // Each page fills the pager.
        this.pageLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawPageIndex(canvas);
    }

    /**
     * Runs after the children are drawn, so the index sits on top of the pages. The offset adds
     * getScrollX so the index stays in place while the view scrolls, and it sits at 95% of the
     * height (a height of 200 puts it at y = 190). Translating back restores the canvas for any
     * later drawing.
     */
    private void drawPageIndex(Canvas canvas) {
        if (this.pageIndex == null) {
            this.pageIndex = new PageIndex(getContext());
        }
        int i = getScrollX();
        int j = (int) (getHeight() * 0.95D);
        canvas.translate(i, j);
        this.pageIndex.draw(canvas);
        canvas.translate(-i, -j);

    }

    @Override
    protected void parseNodeData(SortableNode node, NodeDataListener listener) {
        // The listener gets nothing on a null node, null content, a parse failure or an empty
        // array.
        if ((node == null) || (node.content == null))
            return;
        ArrayList items = parseAndFilterItems(node.content);
        if ((items == null) || (items.size() == 0))
            return;
        listener.notifyNodeDataArrive(items);
    }

    /**
     * Every array element becomes one item, in array order; nothing is filtered out. Null or empty
     * input returns null, and any JSONException (including an element that is not an object)
     * discards the partial list and also returns null.
     */
    public static ArrayList<EntryItem> parseAndFilterItems(String json) {
        ArrayList items = new ArrayList();
        if ((json == null) || ("".equals(json)))
            return null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.getJSONObject(i);
                EntryItem item = new EntryItem();
                if (itemJson.has("title"))
                    item.title = itemJson.getString("title");
                if (itemJson.has("imgurl"))
                    item.imgUrl = itemJson.getString("imgurl");
                if (itemJson.has("pic"))
                    item.picUrl = itemJson.getString("pic");
                if (itemJson.has("jumpurl"))
                    item.jumpUrl = itemJson.getString("jumpurl");
                if (itemJson.has("position"))
                    item.position = itemJson.optInt("position");
                if (itemJson.has("version"))
                    item.version = itemJson.optInt("version");
                if (itemJson.has("sversion"))
                    item.sversion = itemJson.optInt("sversion");
                if (itemJson.has("eversion"))
                    item.eversion = itemJson.optInt("eversion");
                item.tjid = itemJson.optString("tjid");
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            items = null;

        }
        return items;
    }

    @Override
    protected void loadNodeData(SortableNode node, NodeDataListener listener) {

    }

    @Override
    protected void applyNodeData(Object data) {
        // Data that is not a list hides the whole component.
        if (!(data instanceof ArrayList)) {
            setVisibility(View.GONE);
            return;
        }
        if (this.gridViews == null) {
            this.gridViews = new ArrayList();
        } else {
            // Detaching the adapter before clearing the pages keeps the pager from asking for
            // GridViews that no longer exist.
            this.viewPager.setAdapter(null);
            this.gridViews.clear();
        }
        ArrayList items = (ArrayList) data;

        this.entries = new ArrayList();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            EntryItem item = (EntryItem) iterator.next();
            this.entries.add(item);
        }
        // Items are copied into a new list before sorting, so the caller's list keeps its order.
        Collections.sort(this.entries, this.entryComparator);
        // 8 entries per page
        int i = this.entries.size() / 8;
        if (this.entries.size() % 8 != 0)
            i++;
        for (int j = 0; j < i; j++) {
            GridView gridView = new GridView(getContext());
            // Four columns give two rows on a full page of eight.
            gridView.setNumColumns(4);
            gridView.setAdapter(new EntryGridAdapter(this.entries, j));
            gridView.setClipChildren(false);
            gridView.setClickable(true);
            gridView.setFocusable(true);
            gridView.setSelector(R.color.transparent);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 1 is CENTER_HORIZONTAL.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.gravity = 1;
            layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.firstpage_gridview_item_ct_margintop), 0, 0);
            gridView.setLayoutParams(layoutParams);
            gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.firstpage_gridview_item_ct_margintop));
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            this.gridViews.add(gridView);
        }
        this.pageIndex.setCount(i);
        // Setting the adapter again makes the pager read the new page count and rebuild its pages.
        this.viewPager.setAdapter(this.pagerAdapter);

        // The auto scroll runs only when there is more than one page and the stored flag is still
        // false. It jumps to item 2 and posts EntryAutoScrollTask five seconds later.
        boolean bool = PreferenceUtil.getBoolean(getContext(), "sp_firstpage", "sp_key_firstpage_entrylist_autoscroll", false);
        if ((i > 1) && (!bool)) {
            this.viewPager.setCurrentItem(2);
            postDelayed(new EntryAutoScrollTask(this), 5000L);
        }

    }

    /**
     * Stores the same file and key that applyNodeData reads, so later data loads no longer start
     * the auto scroll.
     */
    public void setAutoScrollComplete() {
        PreferenceUtil.putBoolean(getContext(), "sp_firstpage", "sp_key_firstpage_entrylist_autoscroll", true);
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    /**
     * Entries with no jumpUrl do nothing. A client URL whose page id is 2602 always sends a
     * request message and returns, skipping the click report and URL opening. That message is 2647
     * with the "xyyyb" parameter for a credit account, 2607 for a logged-in user, and otherwise
     * the initial 2602 message of type 1. Page id 2203 only stores market defaults and then falls
     * through to the normal open.
     */
    private void handleEntryClick(EntryItem entry) {
        if (entry != null) {
            String url = entry.jumpUrl;
            if (url == null) {
                return;
            }
            if (UrlChecker.isClientUrl(url)) {

                String pageId = TradeNavigator.getPageId(url);
                if (TextUtils.equals(pageId, "2602")) {
                    RequestMessage requestMessage = new RequestMessage(1, 2602);
                    DataManager dataManager = RequestSender.getDataManager();
                    if (dataManager != null && dataManager.isCreditAccount()) {
                        requestMessage = new RequestMessage(0, 2647);
                        requestMessage.setParam(new RequestParam(0, "xyyyb"));
                    } else if (dataManager != null && dataManager.isLoggedIn()) {

                        // When no frame is current, lastPosition is reset and 2607 is sent
                        // plainly. Otherwise the current frame id is passed along in a
                        // WeiTuoFrameParam.
                        if (com.evtanix.android.weituo.component.WeiTuoActionbarFrame.curFrameid == 0) {
                            com.evtanix.android.weituo.component.WeiTuoActionbarFrame.lastPosition = 0;
                            requestMessage = new RequestMessage(0, 2607);
                        } else {
                            requestMessage = new RequestMessage(0, 2607);
                            WeiTuoFrameParam weituoParam = new WeiTuoFrameParam("", "");
                            weituoParam.setFrameIds(2607, com.evtanix.android.weituo.component.WeiTuoActionbarFrame.curFrameid);
                            requestMessage.setParam(new RequestParam(21, weituoParam));
                        }
                    }
                    // The statistics key embeds the entry's tjid.
                    RequestSender.getStatReporter().report("2790.1.1.1." + entry.tjid + ".weituo", 1, ModuleMessenger.getCurrentPageId(), 100, 100);
                    RequestSender.send(requestMessage);
                    return;
                } else if (TextUtils.equals(pageId, "2203")) {
                    applyMarketDefaults();
                }
            }
            HashMap<String, String> eventMapStock = new HashMap<String, String>();
            eventMapStock.put(EntryNavigator.EVENT_TITLE_KEY, entry.title);
            ClickReporter.getInstance(getContext()).report("", "", "", null, getContext(), eventMapStock, EntryNavigator.EVENT_TITLE_KEY);

            if (url.startsWith("http://") || url.contains("client.html")) {
                EntryNavigator.openWebPage(getContext(), url, entry.title, 3754);
            } else {
                // The cast needs the view to have been inflated with an Activity context;
                // otherwise it throws ClassCastException.
                urlOpener.open(null, url, null, null, (Activity) getContext(), null, true, entry.title + "");
            }

        }
    }

    /**
     * Notifies the pager and then each page's grid adapter, so every visible cell rebinds and
     * picks up the current theme colors.
     */
    private void refreshAdapters() {
        this.pagerAdapter.notifyDataSetChanged();

        if (this.gridViews != null)
            for (int i = 0; i < this.gridViews.size(); i++) {
                GridView gridView = gridViews.get(i);
                ((EntryGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
    }

    /**
     * Resets the stored market selection in "_sp_hexin_table" to id 0, sort order 0 and the
     * matching name.
     */
    private void applyMarketDefaults() {
        int marketId = 0;
        String marketName = "沪深A";
        int marketOrder = 0;
        PreferenceUtil.putInt(getContext(), "_sp_hexin_table", "gg_market_id", marketId);
        PreferenceUtil.putString(getContext(), "_sp_hexin_table", "market_name", marketName);
        PreferenceUtil.putInt(getContext(), "_sp_hexin_table", "market_sort_order_id", marketOrder);
    }

    @Override
    public void notifyThemeChanged() {
        refreshAdapters();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onClick(View v) {
        // Every cell's tag is the ViewHolder set in getView, and holder.entry is rewritten on each
        // bind, so a recycled cell always reports its current entry.
        ViewHolder holder = (ViewHolder) v.getTag();
        EntryItem entry = holder.entry;
        if (entry != null) {
            handleEntryClick(entry);
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        EntryListQsCT.EntryItem entry;
    }

    /**
     * Shows one page's slice of the shared list: grid position p maps to list index p + page * 8.
     */
    class EntryGridAdapter extends BaseAdapter {
        private ArrayList<EntryListQsCT.EntryItem> entries = null;
        private int page = 0;

        public EntryGridAdapter(ArrayList<EntryListQsCT.EntryItem> entries, int page) {
            this.entries = entries;
            this.page = page;
        }

        @Override
        public int getCount() {
            int cnt = 0;
            if (this.entries == null)
                return 0;
            if (this.page < 0)
                return 0;
            if (this.page * 8 > this.entries.size()) {
                return 0;
            }
            if (this.entries.size() - this.page * 8 >= 8) {
                cnt = 8;
            } else if ((this.entries.size() - this.page * 8 < 8) && (this.entries.size() - this.page * 8 > 0)) {
                cnt = this.entries.size() - this.page * 8;
            }
            return cnt;
        }

        @Override
        public Object getItem(int position) {
            return this.entries.get(position + this.page * 8);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            EntryListQsCT.ViewHolder holder = null;
            // A new cell is inflated and its holder cached in the tag; a recycled view reuses that
            // holder.
            if (view == null) {
                view = EntryListQsCT.this.inflater.inflate(R.layout.picture_item_caitong, null);
                holder = new ViewHolder();
                holder.icon = ((ImageView) view.findViewById(R.id.imageView));
                holder.title = ((TextView) view.findViewById(R.id.textView));
                view.setLayoutParams(EntryListQsCT.this.itemLayoutParams);
                view.setTag(holder);
            } else {
                holder = (EntryListQsCT.ViewHolder) view.getTag();
            }
            EntryListQsCT.EntryItem entry = this.entries.get(position + this.page * 8);
            // Uses the cached icon for imgUrl if there is one, otherwise the bundled default
            // image; the result is themed through ThemeUtils before it is set as the background.
            Bitmap bitmap = ImageCache.getInstance().loadBitmap(HexinApplication.getHxApplication(), entry.imgUrl, null, false);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(), R.drawable.df_entry_ct);
            }
            if (bitmap != null) {
                BitmapDrawable iconDrawable = new BitmapDrawable(ThemeUtils.transformBitmap(bitmap));
                holder.icon.setBackgroundDrawable(iconDrawable);
            }
            ImageCache.getInstance().loadBitmap(HexinApplication.getHxApplication(), entry.picUrl, null, false);
            holder.title.setText(entry.title);
            holder.title.setTextColor(ThemeUtils.getColor(EntryListQsCT.this.getContext(), R.color.text_dark_color));
            holder.entry = entry;
            // The outer view handles every cell's click.
            view.setOnClickListener(EntryListQsCT.this);
            return view;
        }
    }

    /**
     * The pages are the prebuilt GridViews themselves, so isViewFromObject is a plain identity
     * check.
     */
    class EntryPagerAdapter extends PagerAdapter {
        EntryPagerAdapter() {
        }

        @Override
        public int getCount() {
            return EntryListQsCT.this.gridViews == null ? 0 : EntryListQsCT.this.gridViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The GridView is only detached from the container and stays in gridViews, so the same
            // page can be added again later.
            container.removeView((View) EntryListQsCT.this.gridViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = EntryListQsCT.this.gridViews.get(position);
            // Pages are added with match-parent params, and the grid adapter is notified so the
            // cells rebind when a page is re-added.
            container.addView(gridView, EntryListQsCT.this.pageLayoutParams);
            ((EntryListQsCT.EntryGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
            return gridView;
        }
    }
}
