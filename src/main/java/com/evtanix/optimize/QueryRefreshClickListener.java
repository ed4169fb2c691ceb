package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoHistoryWeituoQuery;

public class QueryRefreshClickListener implements View.OnClickListener {
    final WeituoHistoryWeituoQuery query;

    public QueryRefreshClickListener(WeituoHistoryWeituoQuery query) {
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        // Refreshes only when the start/end range passes the query's check; otherwise the click
        // sends nothing.
        if (WeituoHistoryWeituoQuery.checkDateRange(query)) {
            query.requestRefresh();
        }
    }
}
