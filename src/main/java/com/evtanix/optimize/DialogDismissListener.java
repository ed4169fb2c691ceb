package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog's button that only closes it, leaving what the dialog's host shows unchanged: the
 * cancel of the loan-amount dialog, the OK of the agreements list's notice.
 */
public class DialogDismissListener implements View.OnClickListener {
    final View.OnClickListener parent;
    final Dialog dialog;

    /** The host is the click handler that opened the dialog. */
    public DialogDismissListener(final View.OnClickListener parent,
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
