package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoHistoryWeituoQueryguangzhou;

public class GuangzhouRefreshClickListener implements View.OnClickListener {
    final WeituoHistoryWeituoQueryguangzhou query;

    public GuangzhouRefreshClickListener(WeituoHistoryWeituoQueryguangzhou query) {
        this.query = query;
    }

    @Override
    public void onClick(View view) {
        // Same range gate as the query button, but the keyboard is left as it is.
        if (WeituoHistoryWeituoQueryguangzhou.checkDateRange(query)) {
            query.requestRefresh();
        }
    }
}
