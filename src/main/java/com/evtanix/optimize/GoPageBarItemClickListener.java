/*
 * On a row click, takes the item at that position from the list's adapter and sends an OTC request
 * for its typeCode. The adapter's items must be BarItem, or the cast fails.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.component.otc.view.GoPageBar;

public class GoPageBarItemClickListener implements AdapterView.OnItemClickListener {
    final GoPageBar goPageBar;
    public GoPageBarItemClickListener(GoPageBar bar) {
        goPageBar = bar;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoPageBar.BarItem item = (GoPageBar.BarItem) parent.getAdapter().getItem(position);
        OtcRequestSender.sendRequest(item.typeCode);
    }
}
