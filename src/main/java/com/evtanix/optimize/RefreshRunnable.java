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

    /** The Xinan package upgrade page: shows its data again once an upgrade is done. */
    com.evtanix.android.component.xinan.JDZWysjXiNan upgradePage;

    public RefreshRunnable(com.evtanix.android.component.xinan.JDZWysjXiNan page) {
        this.task = null;
        this.code = null;
        this.price = null;
        this.upgradePage = page;
    }

    public RefreshRunnable(XinSBTransaction.RefreshTask task, String code, String price) {
        this.task = task;
        this.code = code;
        this.price = price;
    }

    @Override
    public void run() {
        if (upgradePage != null) {
            upgradePage.refresh();
            return;
        }
        XinSBTransaction.doRequestCouldBuy(task.getTransaction(), code, price, task.instanceId);
    }
}
