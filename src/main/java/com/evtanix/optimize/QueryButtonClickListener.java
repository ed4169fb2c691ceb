/*
 * A tap asks the query to refresh only when checkDateRange accepts its dates. Unlike
 * GuangzhouQueryClickListener, it leaves the soft keyboard alone.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

public class QueryButtonClickListener implements View.OnClickListener {
    final WeituoHistoryQuery query;

    public QueryButtonClickListener(WeituoHistoryQuery query) {
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        if (WeituoHistoryQuery.checkDateRange(query)) {
            query.requestRefresh();
        }
    }
}
