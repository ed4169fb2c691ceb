/*
 * Negative-button listener for the agreement dialog; it only closes the dialog and sends no
 * request.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

class SignAgreementCancelListener implements DialogInterface.OnClickListener {
    final SignAgreementDialogTask parentTask;

    SignAgreementCancelListener(SignAgreementDialogTask task) {
        parentTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
