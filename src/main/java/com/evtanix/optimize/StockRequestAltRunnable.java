/*
 * Sends a stock request under 2604 for the transaction's stock account, with the count task's
 * code, the code given at construction, and the flags true and false.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class StockRequestAltRunnable implements Runnable {
    final GuoJinRzrqTransaction.CountTask owner;
    final String code;

    public StockRequestAltRunnable(GuoJinRzrqTransaction.CountTask owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        RequestCenter.request(2604, GuoJinRzrqTransaction.getStockAccount(this.owner.transaction),
                this.owner.code, this.code, true, false);
    }

}
