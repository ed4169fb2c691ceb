package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel in the loan-amount dialog: closes it, leaving the row's amount and tick unchanged.
 */
class DialogDismissListener implements View.OnClickListener {
    final LoanAmountClickListener parent;
    final Dialog dialog;

    DialogDismissListener(final LoanAmountClickListener parent,
                          final Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
