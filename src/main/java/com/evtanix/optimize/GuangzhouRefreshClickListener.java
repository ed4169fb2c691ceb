/*
 * Refreshes the query on a tap, but only once WeituoHistoryQuery.checkDateRange accepts its dates.
 * A failed check sends nothing from here.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

public class GuangzhouRefreshClickListener implements View.OnClickListener {
    final WeituoHistoryQuery query;

    public GuangzhouRefreshClickListener(WeituoHistoryQuery query) {
        this.query = query;
    }

    @Override
    public void onClick(View view) {
        if (WeituoHistoryQuery.checkDateRange(query)) {
            query.requestRefresh();
        }
    }
}
