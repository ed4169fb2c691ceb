package com.evtanix.optimize;

import android.content.Context;

import java.util.List;

/**
 * Another name for {@link CommonListAdapter}, whose subclasses bind an item to its row in
 * {@link #bindView}.
 */
public abstract class ListAdapter<T> extends CommonListAdapter<T> {

    public ListAdapter(Context context, int itemLayoutRes, List<T> items) {
        super(context, itemLayoutRes, items);
    }

    protected abstract void bindView(ViewHolder holder, T item, int position);
}
