/*
 * List adapter for GoPageBar items: each row shows the item's label in text1 and its subCode in
 * icon. The raw options list must hold BarItem entries.
 */
package com.evtanix.optimize;

import android.content.Context;

import com.evtanix.android.weituo.component.otc.view.GoPageBar;

import java.util.List;

public class GoPageBarAdapter extends ListAdapter<GoPageBar.BarItem> {
    final GoPageBar goPageBar;
    
    public GoPageBarAdapter(GoPageBar bar, Context context, int itemResId, List options) {
        super(context, itemResId, options);
        goPageBar = bar;
    }
    
    @Override
    protected void bindView(ViewHolder viewHolder, GoPageBar.BarItem item, int position) {
        viewHolder.bind(android.R.id.text1, item.label);
        viewHolder.bind(android.R.id.icon, item.subCode);
    }
}
