/*
 * Runnable that sends the same 2604 request as DbpplStockQueryTask for a stock code, with the same
 * arguments.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;
import com.evtanix.android.weituo.component.rzrq.DbpplTransaction.DbpplTransactionHolder;

public class DbpplStockRefreshTask implements Runnable{
    final DbpplTransactionHolder holder;
    final String stockCode;

    public DbpplStockRefreshTask(DbpplTransactionHolder holder, String stockCode) {
        this.holder = holder;
        this.stockCode = stockCode;
    }

    @Override
    public void run() {
        // holder.transaction and holder.accountId are read at run time, so holder changes made
        // before the task executes are picked up.
        RequestSender.sendRequest(2604, DbpplTransaction.getAccount(holder.transaction), holder.accountId, stockCode, true, false);
    }
}
