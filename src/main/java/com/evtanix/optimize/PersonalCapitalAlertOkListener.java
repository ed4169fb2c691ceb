/*
 * Button listener for the alert that its parent task shows; it only closes the dialog, whichever
 * button was pressed.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

class PersonalCapitalAlertOkListener implements DialogInterface.OnClickListener {
    final PersonalCapitalAlertTask parentTask;

    PersonalCapitalAlertOkListener(PersonalCapitalAlertTask task) {
        parentTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
