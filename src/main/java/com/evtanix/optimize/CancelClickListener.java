/*
 * Dismisses the dialog whose button it serves. The handler it keeps is never read here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

class CancelClickListener implements
        android.content.DialogInterface.OnClickListener {

    final PushListHandler handler;

    CancelClickListener(PushListHandler handler) {
        this.handler= handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
