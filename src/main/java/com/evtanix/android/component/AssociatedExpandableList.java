package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.plat.android.R;

import java.util.Vector;

/**
 * The choices of the fund flow table's order, a group each: the market (R.array.market_order_markets,
 * ids R.array.market_order_market_ids) and the column it is sorted by (R.array.market_order_sorts,
 * ids R.array.market_order_sort_ids), each a single-choice {@link OrderList} that starts on the
 * choice kept. {@link #saveSelect()} keeps the choices for the table: the market id, the column
 * id and the request line of the order (high to low).
 */
public class AssociatedExpandableList extends ExpandableListView {
    static final String PREFS = "_sp_hexin_table";
    static final String KEY_MARKET = "zjlx_gg_market_id";
    static final String KEY_SORT = "zjlx_gg_order_by_id";
    static final String KEY_ORDER = "zjlxGgOrder";
    /** The rows' height, for the lists inside the groups. */
    static final int ROW_DP = 44;

    private final OrderList[] lists = new OrderList[2];
    private final int[][] ids = new int[2][];
    private final String[] titles;

    public AssociatedExpandableList(Context context, AttributeSet attrs) {
        super(context, attrs);
        titles = getResources().getStringArray(R.array.market_order_groups);
        int[] names = {R.array.market_order_markets, R.array.market_order_sorts};
        ids[0] = getResources().getIntArray(R.array.market_order_market_ids);
        ids[1] = getResources().getIntArray(R.array.market_order_sort_ids);
        int[] kept = {PreferenceUtil.getInt(context, PREFS, KEY_MARKET, ids[0][0]),
                PreferenceUtil.getInt(context, PREFS, KEY_SORT, ids[1][0])};
        float density = getResources().getDisplayMetrics().density;
        for (int g = 0; g < 2; g++) {
            String[] texts = getResources().getStringArray(names[g]);
            Vector<OrderList.OrderItem> items = new Vector<OrderList.OrderItem>();
            for (String text : texts) {
                OrderList.OrderItem item = new OrderList.OrderItem();
                item.setText(text);
                items.add(item);
            }
            lists[g] = new OrderList(context);
            lists[g].setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (texts.length * ROW_DP * density)));
            for (int i = 0; i < ids[g].length; i++) {
                if (ids[g][i] == kept[g]) {
                    lists[g].setCurrentSelected(i);
                }
            }
            lists[g].setData(items);
        }
        setGroupIndicator(null);
        setAdapter(new GroupAdapter());
        expandGroup(0);
        expandGroup(1);
    }

    /** The list of a group: 0 the markets, 1 the columns. */
    public OrderList getOrderList(int group) {
        return lists[group];
    }

    /** Keeps the market and the column chosen, and the order's request line, for the fund flow table. */
    public void saveSelect() {
        int market = ids[0][lists[0].getCurrentSelect()];
        int sort = ids[1][lists[1].getCurrentSelect()];
        PreferenceUtil.putInt(getContext(), PREFS, KEY_MARKET, market);
        PreferenceUtil.putInt(getContext(), PREFS, KEY_SORT, sort);
        PreferenceUtil.putString(getContext(), PREFS, KEY_ORDER, "sortid=" + sort + "&sortorder=0");
    }

    private class GroupAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return lists.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titles[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return lists[groupPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView title = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.view_list_item_separator, parent, false));
            title.setText(titles[groupPosition]);
            return title;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            return lists[groupPosition];
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
