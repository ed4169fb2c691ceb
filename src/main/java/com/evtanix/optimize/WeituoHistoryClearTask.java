package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

/**
 * Shows the earlier deals as they now are (emptied after a message).
 */
public class WeituoHistoryClearTask implements Runnable {
    final WeituoHistoryQuery page;

    public WeituoHistoryClearTask(WeituoHistoryQuery page) {
        this.page = page;
    }

    @Override
    public void run() {
        WeituoHistoryQuery.getAdapter(page).notifyDataSetChanged();
    }
}
