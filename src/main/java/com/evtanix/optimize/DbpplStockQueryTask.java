/*
 * Runnable that sends request 2604 for one stock code, using the transaction's account and the
 * holder's account id; both booleans pass to RequestSender unchanged.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;
import com.evtanix.android.weituo.component.rzrq.DbpplTransaction.DbpplTransactionHolder;

public class DbpplStockQueryTask implements Runnable{
    final DbpplTransactionHolder holder;
    final String stockCode;

    public DbpplStockQueryTask(DbpplTransactionHolder holder, String stockCode) {
        this.holder = holder;
        this.stockCode = stockCode;
    }

    @Override
    public void run() {
        // The account is read when run executes, not at construction.
        RequestSender.sendRequest(2604, DbpplTransaction.getAccount(holder.transaction), holder.accountId, stockCode, true, false);
    }
}
