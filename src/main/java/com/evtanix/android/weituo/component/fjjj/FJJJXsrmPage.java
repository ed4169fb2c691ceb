/*
 * Lists local HTML pages bundled under android_asset, with titles and URLs held in static arrays.
 * A tap sends request 3804 carrying the chosen page's URL as parameter type 35, the type
 * FJJJXsrmContentPage.parseRuntimeParam reads. loadItems rebuilds the whole list, adapter
 * included, both after inflation and each time the page returns to the foreground. defaultTitles
 * and defaultUrls are paired by index.
 */
package com.evtanix.android.weituo.component.fjjj;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class FJJJXsrmPage extends LinearLayout implements AdapterView.OnItemClickListener, ComponentLifecycle{

    /**
     * Paired by index with defaultUrls. loadItems sizes the list by this array, so defaultUrls
     * needs at least as many entries.
     */
    private static final String[] defaultTitles;
    
    private static final String[] defaultUrls;
    
    private ListView listView;
    
    private NewsAdapter adapter;
    
    private String[] titles;
    
    private String[] urls;
    
    public FJJJXsrmPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FJJJXsrmPage(Context context) {
        super(context);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RequestMessage msg = new RequestMessage(0, 3804);
        // Reads the item through listView's adapter. Positions follow the order of newsItems built
        // in loadItems.
        NewsItem newsItem = (NewsItem)listView.getAdapter().getItem(position);
        msg.setParam(new RequestParam(35, newsItem.url));
        RequestSender.send(msg);
    }

    @Override
    public void onPageFinishInflate() {
        // The first build of the list, once the layout is inflated and the ListView can be found.
        loadItems();
    }
    
    public int OnNotifyProcess(String data) {
        return 0;
    }
    
    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Rebuilds the list and listener each time the page comes back, from the same static data.
        loadItems();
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

    private void loadItems() {
        listView = (ListView) findViewById(R.id.fjjj_jiaoyi_lv);
        listView.setOnItemClickListener(this);
        
        // titles and urls refer to the shared static arrays, not copies.
        titles = defaultTitles;
        urls = defaultUrls;
        
        int length = titles.length;
        NewsItem[] newsItems = new NewsItem[length];
        for (int i = 0; i < length; i++) {
            newsItems[i] = new NewsItem(titles[i], urls[i]);
        }
        
        adapter = new NewsAdapter();
        adapter.setItems(newsItems);
        listView.setAdapter(adapter);
    }
    
    static {
        // Filled once when the class loads. Entry i of defaultUrls is the page for title i, so
        // index 0 pairs the first title with js.html.
        defaultTitles = new String[]{
            "分级基金介绍",
            "溢价套利介绍(手机端操作说明)",
            "溢价套利介绍(PC端操作说明)",
            "折价套利介绍(手机端操作说明)",
            "折价套利介绍(PC端操作说明)"
        };
        
        defaultUrls = new String[]{
            "file:///android_asset/fjjj_xsrm/js.html",
            "file:///android_asset/fjjj_xsrm/yjtl.html",
            "file:///android_asset/fjjj_xsrm/yjtl_pc.html",
            "file:///android_asset/fjjj_xsrm/zjtl.html",
            "file:///android_asset/fjjj_xsrm/zjtl_pc.html"
        };
    }
    
    class NewsAdapter extends BaseAdapter{
        
        private ArrayList<NewsItem> items = new ArrayList<NewsItem>();
        
        /**
         * A null array is ignored. Otherwise the array is copied into a new list that replaces the
         * old one before observers are notified.
         */
        public void setItems(NewsItem[] arr) {
            if (arr != null) {
                ArrayList<NewsItem> items = new ArrayList<NewsItem>();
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
            // Every row is clickable, because this list has no header rows.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each row inflates a new view.
            NewsItem model = items.get(position);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_listview_for_fjjj, null);
            TextView nameTv = (TextView) view.findViewById(R.id.kfsjj_menu_name);
            nameTv.setText(model.title);
            nameTv.setTextColor(Color.rgb(142, 142, 142));
            return view;
        }
    }
    
    class NewsItem {
        /**
         * Display title plus the URL sent with the click request.
         */
        public String title;
        public String url;
        public NewsItem(String title, String url){
            this.title = title;
            this.url = url;
        }
    }
}
