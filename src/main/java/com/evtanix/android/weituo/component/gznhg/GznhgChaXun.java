/*
 * Shows a list of four named rows; a click goes to RepoQueryItemClickListener, which holds this
 * view. The adapter wraps a fixed array of menu items built from NAMES and PAGE_IDS when inflation
 * finishes.
 */
package com.evtanix.android.weituo.component.gznhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.view.ListMenuItem;
import com.evtanix.optimize.RepoQueryItemClickListener;
import com.evtanix.plat.android.R;

/**
 * The treasury reverse repo queries menu (国债逆回购查询) of another version of the app: each row
 * opens its query page for the repo trades. Only what its extracted listeners use.
 */
public class GznhgChaXun extends LinearLayout {
    private static final String[] NAMES = {"当日委托", "当日成交", "历史委托", "历史成交"};
    /**
     * Matched to NAMES by index, so both arrays must keep the same length and order.
     */
    private static final int[] PAGE_IDS = {2683, 2607, 2611, 2612};

    public BaseAdapter adapter;

    public GznhgChaXun(Context context) {
        super(context);
    }

    public GznhgChaXun(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final ListMenuItem.MenuItemData[] items = new ListMenuItem.MenuItemData[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            // Each item holds its name and its page id; the other two arguments are the same for
            // every row.
            items[i] = new ListMenuItem.MenuItemData(NAMES[i], 0, PAGE_IDS[i], false);
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ListMenuItem is reused; otherwise a new row is inflated without being
                // attached to parent, which the list then adds.
                ListMenuItem item = convertView instanceof ListMenuItem ? (ListMenuItem) convertView
                        : (ListMenuItem) LayoutInflater.from(getContext()).inflate(R.layout.view_list_menu_item_new,
                                parent, false);
                item.setValue(items[position]);
                return item;
            }
        };
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        // The listener holds this view and receives the clicked position.
        list.setOnItemClickListener(new RepoQueryItemClickListener(this));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
