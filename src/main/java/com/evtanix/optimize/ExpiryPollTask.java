package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;

/**
 * Asks for the transfer page's notice (frame 2647, page 22411): the cash that may go out and
 * whether the transfer agreement is signed.
 */
public class ExpiryPollTask implements Runnable {
    public static final int FRAME_ID = 2647;
    public static final int PAGE_ID = 22411;
    final WeituoAppointmenStockToBank.PollingRequester poller;

    public ExpiryPollTask(WeituoAppointmenStockToBank.PollingRequester poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        RequestSender.request(FRAME_ID, PAGE_ID, WeituoAppointmenStockToBank.getPollerInstanceId(poller), null);
    }
}
