/*
 * Refreshes the query on a tap only if WeituoHistoryQuery.checkDateRange returns true. Otherwise
 * the tap does nothing here.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

public class QueryRefreshClickListener implements View.OnClickListener {
    final WeituoHistoryQuery query;

    public QueryRefreshClickListener(WeituoHistoryQuery query) {
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        if (WeituoHistoryQuery.checkDateRange(query)) {
            query.requestRefresh();
        }
    }
}
