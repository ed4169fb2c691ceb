package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

/**
 * Runnable that asks the transaction's refresher to send a refresh request.
 */
public class RefreshRunnable implements Runnable {
    final GuoJinRzrqTransaction transaction;

    @Override
    public void run() {
        GuoJinRzrqTransaction.getRefresher(transaction).sendRefreshRequest();
    }

    public RefreshRunnable(GuoJinRzrqTransaction transaction) {
        this.transaction = transaction;
    }

}
