package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoHistoryQuery;

/**
 * Shows the earlier deals as they now are (just come in).
 */
public class WeituoHistoryDataLoadedTask implements Runnable {
    final WeituoHistoryQuery page;

    public WeituoHistoryDataLoadedTask(WeituoHistoryQuery page) {
        this.page = page;
    }

    @Override
    public void run() {
        WeituoHistoryQuery.getAdapter(page).notifyDataSetChanged();
    }
}
