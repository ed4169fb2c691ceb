/*
 * Runs when a transaction dialog is dismissed. It makes the dialog button clickable again if the
 * order dialog still exists, then reports the dismissal to RequestSender's UI manager with fixed
 * arguments.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;

//对话框消失事件
public class BatchTransactionDialogDismissListener implements DialogInterface.OnDismissListener {
    final BatchOrderTransaction transaction;

    public BatchTransactionDialogDismissListener(BatchOrderTransaction batchTransaction) {
        transaction = batchTransaction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (BatchOrderTransaction.getOrderDialog(transaction) != null) {
            BatchOrderTransaction.getDialogButton(transaction).setClickable(true);
        }
        RequestSender.getUiManager().onDialogDismiss(2604, 1);
    }
}
