package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;

/**
 * Has the transfer page of the poller, while it is the page on top, ask for its banks
 * ({@link WeituoAppointmenStockToBank#requestRefresh()}).
 */
public class StatusPollTask implements Runnable {
    final WeituoAppointmenStockToBank.PollingRequester poller;

    public StatusPollTask(WeituoAppointmenStockToBank.PollingRequester poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        UiManager manager = RequestSender.getUiManager();
        View top = manager == null ? null : manager.getPageContainer().getCurrentPage();
        if (top instanceof WeituoAppointmenStockToBank
                && WeituoAppointmenStockToBank.getPoller((WeituoAppointmenStockToBank) top) == poller) {
            ((WeituoAppointmenStockToBank) top).requestRefresh();
        }
    }
}
