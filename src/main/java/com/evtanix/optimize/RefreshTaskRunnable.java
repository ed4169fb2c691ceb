/*
 * Asks the transaction's refresher to send its refresh request, wrapped as a Runnable so it can be
 * scheduled or posted.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class RefreshTaskRunnable implements Runnable {
    final GuoJinRzrqTransaction transaction;

    public RefreshTaskRunnable(GuoJinRzrqTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void run() {
        GuoJinRzrqTransaction.getRefresher(transaction).sendRefreshRequest();
    }

}
