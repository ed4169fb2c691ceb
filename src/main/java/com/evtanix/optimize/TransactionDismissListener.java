/*
 * Dialog dismiss callback that refreshes the transaction's current list whenever the dialog
 * closes, whether by a button, back, or code.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.ggqq.StockOptionTransaction;

public class TransactionDismissListener implements DialogInterface.OnDismissListener {
    final StockOptionTransaction transaction;

    public TransactionDismissListener(StockOptionTransaction tx) {
        this.transaction = tx;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        StockOptionTransaction.refreshCurrentListOf(this.transaction);
    }
}
