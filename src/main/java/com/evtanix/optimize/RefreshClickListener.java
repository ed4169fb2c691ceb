/*
 * Refresh tap handler used by two screens. Built with a StockOptionXQ, it only posts
 * CLEAR_AND_REFRESH to that page's UI handler. Built with a transaction, it flags a pending
 * refresh and reload, posts a refresh message, and refreshes the current list.
 */
package com.evtanix.optimize;

import android.os.Message;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;
import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

public class RefreshClickListener implements View.OnClickListener {
    final StockOptionTransaction transaction;

    public RefreshClickListener(StockOptionTransaction tx) {
        this.transaction = tx;
    }

    /** The option exercise page's refresh: it clears its form and asks for the positions again. */
    StockOptionXQ exercise;

    public RefreshClickListener(StockOptionXQ xq) {
        // transaction is null on this path, so onClick must return in the exercise branch before
        // any transaction call.
        this.transaction = null;
        this.exercise = xq;
    }

    @Override
    public void onClick(View v) {
        if (exercise != null) {
            StockOptionXQ.getUiHandler(exercise).sendEmptyMessage(OkClickListener.CLEAR_AND_REFRESH);
            return;
        }
        // The two flags make PriceFillTask and PriceUpdateTask skip their next volume write.
        // Without stock info, no flag or message is set, but the list is still refreshed.
        if (StockOptionTransaction.getStockInfoOf(this.transaction) != null) {
            StockOptionTransaction.setIsPendingRefresh(this.transaction, true);
            StockOptionTransaction.setIsReloadPending(this.transaction, true);
            Message msg = new Message();
            msg.obj = "refresh";
            msg.what = 3;
            StockOptionTransaction.getHandlerOf(this.transaction).sendMessage(msg);
        }
        StockOptionTransaction.refreshCurrentListOf(this.transaction);
    }
}
