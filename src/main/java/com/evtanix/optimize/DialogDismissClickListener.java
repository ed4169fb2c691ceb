/*
 * Closes the dialog that ShowInfoDialogTask built when its OK button is tapped. That dismiss then
 * fires the dialog's own dismiss listener.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final ShowInfoDialogTask parentTask;

    DialogDismissClickListener(ShowInfoDialogTask task, Dialog dialog) {
        this.parentTask = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
