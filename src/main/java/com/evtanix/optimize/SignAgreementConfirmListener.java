/*
 * Positive-button listener for the agreement dialog that closes the dialog and then posts a
 * follow-up task to the parent task's host.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

class SignAgreementConfirmListener implements DialogInterface.OnClickListener {
    final SignAgreementDialogTask parentTask;

    SignAgreementConfirmListener(SignAgreementDialogTask task) {
        parentTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null dialog neither step runs, so nothing is dispatched.
        if (dialog != null) {
            dialog.dismiss();
            parentTask.host.post(new SignAgreementPostTask(this));
        }
    }
}
