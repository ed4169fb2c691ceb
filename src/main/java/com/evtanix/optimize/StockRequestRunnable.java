/*
 * Sends the same stock request as StockRequestAltRunnable: 2604, the transaction's stock account,
 * the count task's code, the given code, then true and false.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class StockRequestRunnable implements Runnable {
    final GuoJinRzrqTransaction.CountTask owner;
    final String code;

    public StockRequestRunnable(GuoJinRzrqTransaction.CountTask owner, String code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        RequestCenter.request(2604, GuoJinRzrqTransaction.getStockAccount(owner.transaction),
                owner.code, code, true, false);
    }

}
