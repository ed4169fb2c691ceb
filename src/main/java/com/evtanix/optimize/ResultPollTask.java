package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;

/**
 * Asks for the transfers booked today (frame 2621, page 1829), for the transfer page's list.
 */
public class ResultPollTask implements Runnable {
    public static final int FRAME_ID = 2621;
    public static final int PAGE_ID = 1829;
    final WeituoAppointmenStockToBank.PollingRequester poller;

    public ResultPollTask(WeituoAppointmenStockToBank.PollingRequester poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        RequestSender.request(FRAME_ID, PAGE_ID, WeituoAppointmenStockToBank.getPollerInstanceId(poller), null);
    }
}
