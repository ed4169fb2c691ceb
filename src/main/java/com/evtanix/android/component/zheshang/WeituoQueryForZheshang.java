/*
 * Shows a list of menu entries built from two resource arrays paired by index, titles and ids, and
 * turns a tap on an entry into a request carrying that entry's id. onPageFinishInflate wires the
 * ListView, builds PageItem objects and hands them to PageAdapter, while onItemClick reads the
 * tapped item back from the adapter and sends a RequestMessage through RequestSender. Items whose
 * id is 0 render as non-clickable group headings. The other lifecycle callbacks do nothing.
 */
package com.evtanix.android.component.zheshang;

import android.content.Context;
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
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class WeituoQueryForZheshang extends LinearLayout implements AdapterView.OnItemClickListener, ComponentLifecycle {

    private ListView listView;
    private PageAdapter adapter;
    
    /**
     * Parallel arrays from resources: pageTitles[i] is the text shown and pageIds[i] the id sent
     * on click; they stay null until onPageFinishInflate fills them.
     */
    private String[] pageTitles;
    private int[] pageIds;

    public WeituoQueryForZheshang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoQueryForZheshang(Context context) {
        super(context);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
        // Everything here needs the inflated children, so this must run before the list can show
        // or take clicks; until then listView and adapter are null.
        listView = (ListView) findViewById(R.id.weituo_query_lv);
        listView.setOnItemClickListener(this);

        adapter = new PageAdapter();
        pageTitles = getContext().getResources().getStringArray(R.array.weituo_query_page);
        pageIds = getContext().getResources().getIntArray(R.array.weituo_query_pageid);
        
        // Length comes from the titles, so pageIds must hold at least as many entries or the loop
        // throws ArrayIndexOutOfBoundsException; extra ids are ignored.
        int length = pageTitles.length;
        PageItem[] items = new PageItem[length];
        for(int i=0; i<length; i++){
            items[i] = new PageItem(pageTitles[i], pageIds[i]);
        }
        
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    public int OnNotifyProcess(String cmd) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemId returns the position and the list has no header, so position indexes the
        // adapter directly; type 0 rows are disabled, so the id sent here is nonzero.
        PageItem item = (PageItem) adapter.getItem(position);
        int weituoId = item.type;
        
        // 发送带页面id的请求
        RequestMessage message = new RequestMessage(0, weituoId);
        RequestSender.send(message);
    }
    
    /**
     * Page的数据项
     */
    class PageItem {

        public String title;
        /**
         * Serves both as the id to send and as the row kind: 0 means a group heading, anything
         * else a menu entry.
         */
        public int type;

        public PageItem(String title, int type) {
            this.title = title;
            this.type = type;
        }
    }
    
    class PageAdapter extends BaseAdapter {

        private ArrayList<PageItem> items;

        private PageAdapter() {
            items = new ArrayList<PageItem>();
        }

        /**
         * 设置列表数据,为null时保持原数据
         */
        public void setItems(PageItem[] arr) {
            // A null array keeps the current list and an empty one clears it; the array is copied
            // into a new list and notifyDataSetChanged makes the ListView redraw.
            if (arr != null) {
                ArrayList<PageItem> rel = new ArrayList<PageItem>();
                for (int i = 0; i < arr.length; i++) {
                    rel.add(arr[i]);
                }
                items = rel;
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
            return items.get(position).type != 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Inflates a new row on every call without reusing convertView; headings use the
            // title-label layout and are tagged with their position as a string, menu entries use
            // the list-item layout.
            PageItem pi = items.get(position);
            LinearLayout ll = null;
            if (pi.type == 0) {// 分组标题
                ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label, null);
                TextView titleLabel = (TextView) ll.findViewById(R.id.teji_title_label);
                titleLabel.setText(pi.title);
                ll.setTag("" + position);
            } else {// 菜单项
                ll = (LinearLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.view_kfsjj_firstpage_list_item, null);
                TextView tx = (TextView) ll.findViewById(R.id.kfsjj_menu_name);
                tx.setText(pi.title);
            }
            return ll;
        }

    }

}
