/*
 * Builds a menu from three parallel resource arrays (titles, action ids and URLs), shows it
 * through an inner adapter, and turns row taps into requests sent with RequestSender. An action id
 * of 0 marks a disabled header row. An id of -1 marks an item that only shows a coming-soon toast.
 * Ids 3802 to 3804 and 3811 map to request messages, and 3811 also carries the row's URL. initView
 * runs from onPageFinishInflate and must run before any click, because it creates the adapter and
 * the items array. While in the foreground the page registers itself as the title bar's back
 * listener, and onBackAction picks the next page from login and account state.
 */
package com.evtanix.android.weituo.component.fjjj;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.TitleBar;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class FJJJFirstPage extends LinearLayout implements AdapterView.OnItemClickListener, TitleBar.BackListener, ComponentLifecycle, ComponentContainerListener{
    
    private ListView listView;
    
    private MenuAdapter adapter;
    
    /**
     * Parallel arrays read from resources in initView. Index i of titles, ids and urls describes
     * the same menu row.
     */
    private String[] titles;

    private int[] ids;

    private String[] urls;
    
    /**
     * Row models built from the parallel arrays. Each index matches the adapter position, which
     * onItemClick relies on when it reads the URL for action 3811.
     */
    private MenuItemData[] items;
    
    public FJJJFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FJJJFirstPage(Context context) {
        super(context);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds the same objects in the same order as items, so itemData and
        // items[position] are the same row.
        MenuItemData itemData = (MenuItemData) adapter.getItem(position);
        int actionId = itemData.actionId;
        // -1 marks a row that is not yet available. It only gets a toast and sends no request.
        if (actionId == -1) {
            showComingSoonToast();
        } else {
            RequestMessage msg = null;
            // 3802 to 3804 send a type-0 request keyed by the id alone. 3811 uses type 1 and
            // attaches the row's URL as parameter type 19, the same type
            // FJJJWebHangqing.parseRuntimeParam reads its URL from.
            switch (actionId) {
            case 3802:
            case 3803:
            case 3804:
                msg = new RequestMessage(0, actionId);
                break;
            case 3811:
                msg = new RequestMessage(1, actionId);
                msg.setParam(new RequestParam(19, items[position].url));
                break;
            }
            if (actionId != 0) {
                RequestSender.send(msg);
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
        // Runs once the layout is inflated, so findViewById in initView can find the list.
        initView();
    }

    public int OnNotifyProcess(String data) {
        return 0;
    }
    
    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Both the UI manager and its title bar are null-checked before this page registers as the
        // back listener. The registration is undone in onComponentContainerBackground and
        // onComponentContainerRemove.
        if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
            RequestSender.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * Toast with a duration of 2000, built by ToastUtil.makeText and shown.
     */
    private void showComingSoonToast() {
        ToastUtil.makeText(
                getContext(),
                "即将上线，敬请期待！",
                2000,
                1).show();
    }

    private void initView() {
        // The list id must exist in the inflated layout. Otherwise listView is null and the next
        // line throws.
        listView = (ListView) findViewById(R.id.fjjj_firstpage_lv);
        listView.setOnItemClickListener(this);
        
        Resources resources = getContext().getResources();
        
        titles = resources.getStringArray(R.array.fjjj_fp_title);
        ids = resources.getIntArray(R.array.fjjj_fp_id);
        urls = resources.getStringArray(R.array.fjjj_fp_url);
        
        // The row count comes from titles alone, so ids and urls need at least as many entries.
        // For example, 8 titles with 7 ids throws ArrayIndexOutOfBoundsException at i = 7.
        int length = titles.length;
        items = new MenuItemData[length];
        for (int i = 0; i < length; i++) {
            items[i] = new MenuItemData(titles[i], ids[i], urls[i]);
        }
        
        // A fresh adapter is made on each call, and setItems copies the array into the adapter's
        // own list.
        adapter = new MenuAdapter();
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
        // Removes the back listener registered in onForeground, so the title bar stops calling
        // this page while its container is hidden.
        if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
            RequestSender.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onComponentContainerRemove() {
        if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
            RequestSender.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }
    
    /**
     * Always returns true and sends one type-0 request whose page id and root frame depend on
     * state. A logged-in credit account goes to page 2647 with a runtime parameter. Any other
     * logged-in account clears the graded-fund flag and goes to page 2607 with parameter (34, 4),
     * while the root frame is set to 2605. When not logged in, both the page and the root frame
     * are 2602.
     */
    @Override
    public boolean onBackAction() {
        DataManager dataManager = RequestSender.getDataManager();
        RequestMessage msg = new RequestMessage(0, 0);
        PageContainer pageContainer = RequestSender.getUiManager().getPageContainer();
        if (dataManager.isLoggedIn()) {
            if (dataManager.isCreditAccount()) {
                msg.setPageId(2647);
                pageContainer.setRootFrame(3,2647);
                msg.setParam(new RuntimeParam(0, "xyyyb"));
            } else {
                // Clears the flag that FJJJWebHangqing.JsBridge.goToGGPrice sets to true before it
                // opens a stock page.
                dataManager.setGradedFundEntry(false);
                msg.setPageId(2607);
                msg.setParam(new RequestParam(34, 4));
                pageContainer.setRootFrame(3,2605);
            }
        } else {
            msg.setPageId(2602);
            pageContainer.setRootFrame(3,2602);
        }
        RequestSender.send(msg);
        return true;
    }
    
    /**
     * 基金交易菜单列表数据
     */
    public class MenuItemData {
        /**
         * One menu row. actionId 0 is a header, -1 is a coming-soon item, and any other value is a
         * request id handled in onItemClick.
         */
        public String title;
        public int actionId;
        public String url;
        public MenuItemData(String title, int actionId, String url) {
            this.title = title;
            this.actionId = actionId;
            this.url = url;
        }
    }
    
    /**
     * 分级基金交易菜单列表适配器
     */
    class MenuAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount returns 0 until setItems is called.
         */
        private ArrayList<MenuItemData> items = new ArrayList<MenuItemData>();
        
        /**
         * A null array is ignored and the current rows stay. Otherwise the array is copied into a
         * new list that replaces the old one before observers are notified.
         */
        public void setItems(MenuItemData[] arr) {
            if (arr != null) {
                ArrayList<MenuItemData> items = new ArrayList<MenuItemData>();
                for (int i = 0; i < arr.length; i++) {
                    items.add(arr[i]);
                }
                this.items = items;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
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
        public boolean isEnabled(int position) {
            // Header rows (actionId 0) are disabled, so the ListView dispatches no clicks for
            // them. Rows with -1 stay enabled so they can show the toast.
            return items.get(position).actionId != 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused. Each call inflates a new row, using the header layout for
            // actionId 0 and the item layout otherwise.
            MenuItemData model = items.get(position);
            LinearLayout view = null;
            if (model.actionId == 0) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = (LinearLayout) inflater.inflate(R.layout.view_teji_title_label, null);
                TextView label = (TextView) view.findViewById(R.id.teji_title_label);
                label.setText(model.title);
                label.setTextColor(Color.rgb(142, 142, 142));
                view.setPadding(0, 10, 0, 10);
                view.setTag("" + position);
                view.setBackgroundColor(Color.rgb(240, 240, 240));
            } else {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = (LinearLayout) inflater.inflate(R.layout.view_kfsjj_firstpage_list_item, null);
                TextView tv = (TextView) view.findViewById(R.id.kfsjj_menu_name);
                tv.setPadding(40, 0, 0, 0);
                tv.setText(model.title);
                // Coming-soon rows get lighter grey text (192) than active rows (142).
                if (model.actionId == -1) {
                    tv.setTextColor(Color.rgb(192, 192, 192));
                } else {
                    tv.setTextColor(Color.rgb(142, 142, 142));
                }
            }
            return view;
        }
    }
}
