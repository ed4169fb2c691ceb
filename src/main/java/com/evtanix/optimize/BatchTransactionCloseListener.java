/*
 * Click handler that dismisses the Dialog given at construction, if any. The held
 * BatchOrderTransaction is not touched, so no button state is restored here.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;

//关闭对话框
public class BatchTransactionCloseListener implements View.OnClickListener {
    final BatchOrderTransaction transaction;
    final Dialog dialog;

    public BatchTransactionCloseListener(BatchOrderTransaction transaction, Dialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
