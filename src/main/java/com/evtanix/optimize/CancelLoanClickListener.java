/*
 * Cancel button of the loan confirmation dialog. It dismisses the dialog without a null check, so
 * the dialog passed in must be non-null.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class CancelLoanClickListener implements View.OnClickListener {
    final ConfirmLoanDialogTask parentTask;
    final Dialog dialog;

    CancelLoanClickListener(ConfirmLoanDialogTask parentTask, Dialog dialog) {
        this.parentTask = parentTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
