/*
 * Dismiss listener attached to the JhlcCashProductObligateAlertTask dialog. Its onDismiss body is
 * empty, so closing the alert runs nothing here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

class JhlcCashProductObligateAlertDismissListener implements DialogInterface.OnDismissListener {
    final JhlcCashProductObligateAlertTask task;

    JhlcCashProductObligateAlertDismissListener(JhlcCashProductObligateAlertTask task) {
        this.task = task;
    }

    public void onDismiss(DialogInterface dialog) {
    }
}
