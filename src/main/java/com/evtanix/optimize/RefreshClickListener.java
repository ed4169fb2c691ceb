package com.evtanix.optimize;

import android.os.Message;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class RefreshClickListener implements View.OnClickListener {
    final StockOptionTransaction transaction;

    public RefreshClickListener(StockOptionTransaction tx) {
        this.transaction = tx;
    }

    @Override
    public void onClick(View v) {
        if (StockOptionTransaction.getStockInfoOf(this.transaction) != null) {
            // Both flags are set before posting, so the next buy and sell fill callbacks clear
            // them once instead of overwriting the volume.
            StockOptionTransaction.setIsPendingRefresh(this.transaction, true);
            StockOptionTransaction.setIsReloadPending(this.transaction, true);
            Message msg = new Message();
            msg.obj = "refresh";
            msg.what = 3;
            StockOptionTransaction.getHandlerOf(this.transaction).sendMessage(msg);
        }
        // The list refreshes even when no stock is selected.
        StockOptionTransaction.refreshCurrentListOf(this.transaction);
    }
}
