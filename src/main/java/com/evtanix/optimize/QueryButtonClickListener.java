package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoHistoryWeituoQuery;

public class QueryButtonClickListener implements View.OnClickListener {
    final WeituoHistoryWeituoQuery query;

    public QueryButtonClickListener(WeituoHistoryWeituoQuery query) {
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        // Same gate as the refresh button: no request unless the date range check passes.
        if (WeituoHistoryWeituoQuery.checkDateRange(query)) {
            query.requestRefresh();
        }
    }
}
