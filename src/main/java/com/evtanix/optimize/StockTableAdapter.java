package com.evtanix.optimize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stocks a sell page offers in its code search: the rows of the user's holdings table, each a
 * map of data id to value, showing the name (2103) over the code (2102).
 */
public class StockTableAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Row> items = new ArrayList<Row>();

    /** One stock: its values by data id. */
    public class Row extends HashMap<Integer, String> {
    }

    public StockTableAdapter(Context context) {
        this.context = context;
    }

    /** The rows, for the page to fill; it tells the adapter when done. */
    public ArrayList<Row> getItems() {
        return items;
    }

    /** The code (2102) of the row. */
    public String getCode(int position) {
        return items.get(position).get(2102);
    }

    public String getStockString(int position) {
        return getCode(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Row row = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(row.get(2103));
        ((TextView) view.findViewById(android.R.id.text2)).setText(row.get(2102));
        return view;
    }
}
