package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;

/**
 * Shows the transfers that came in on the transfer page's list.
 */
public class ResultFillTask implements Runnable {
    final WeituoAppointmenStockToBank page;

    public ResultFillTask(WeituoAppointmenStockToBank page) {
        this.page = page;
    }

    @Override
    public void run() {
        WeituoAppointmenStockToBank.setResultData(page, WeituoAppointmenStockToBank.getResults(page));
    }
}
