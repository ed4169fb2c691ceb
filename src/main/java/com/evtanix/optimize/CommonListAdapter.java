/*
 * Fills rows inflated from one layout with items from a list. getView inflates a new row or reuses
 * a recycled one through its ViewHolder, then hands the holder, item and position to the
 * subclass's bindView.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of items, each shown in a row of one layout; a subclass binds an item to its row.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final int itemLayoutRes;
    private List<T> items;

    public CommonListAdapter(Context context, int itemLayoutRes, List<T> items) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.items = items;
    }

    /** Shows these items instead. */
    public void setItems(List<T> items) {
        // Observers are not notified here, so call notifyDataSetChanged afterwards for the list to
        // redraw.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row's holder is read back from its tag. Inflating with the parent but false
        // sizes the row without attaching it.
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false))
                : (ViewHolder) convertView.getTag();
        bindView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void bindView(ViewHolder holder, T item, int position);
}
