/*
 * Cancel-button handler for the confirm dialog: it dismisses the dialog when one was passed in and
 * does nothing else, so no order is submitted.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class ConfirmCancelClickListener implements View.OnClickListener {
    final ConfirmDialogTask host;
    final Dialog dialog;

    ConfirmCancelClickListener(ConfirmDialogTask task, Dialog dlg) {
        this.host = task;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
