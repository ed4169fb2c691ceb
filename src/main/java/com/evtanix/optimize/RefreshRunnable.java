package com.evtanix.optimize;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * Sends, for the new third board page's refresh task, the question of how much the account may
 * buy of the code at the price; the answer goes to the task.
 */
public class RefreshRunnable implements Runnable {
    final XinSBTransaction.RefreshTask task;
    final String code;
    final String price;

    public RefreshRunnable(XinSBTransaction.RefreshTask task, String code, String price) {
        this.task = task;
        this.code = code;
        this.price = price;
    }

    @Override
    public void run() {
        XinSBTransaction.doRequestCouldBuy(task.getTransaction(), code, price, task.instanceId);
    }
}
