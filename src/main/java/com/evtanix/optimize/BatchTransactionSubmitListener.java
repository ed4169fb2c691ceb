/*
 * Places the batch order on click. It sends the buy or sale request with the matching page id and
 * instance id. It then clears the form through beforeClear, clear(true) and afterClear, drops the
 * stock info and closes the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;

/**
 * 下单
 */
public class BatchTransactionSubmitListener implements View.OnClickListener {
    final BatchOrderTransaction transaction;
    final Dialog dialog;

    public BatchTransactionSubmitListener(BatchOrderTransaction transaction, Dialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        BatchOrderTransaction.getSubmitButton(transaction).setClickable(true);
        if (BatchOrderTransaction.isBuy(transaction)) {
            RequestSender.request(2617, BatchOrderTransaction.BATCH_ORDER_BUY_PAGEID, BatchOrderTransaction.getBuyInstanceId(transaction), null);
        } else {
            RequestSender.request(2618, BatchOrderTransaction.BATCH_ORDER_SALE_PAGEID, BatchOrderTransaction.getSaleInstanceId(transaction), null);
        }
        // The clear sequence runs only after the request call returns, always in this order, and
        // stock info is set to null last.
        BatchOrderTransaction.beforeClear(transaction);
        this.transaction.clear(true);
        BatchOrderTransaction.afterClear(transaction);
        BatchOrderTransaction.setStockInfo(transaction, null);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
