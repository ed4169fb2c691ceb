/*
 * Positive-button handler for the alert built by JhlcCashProductObligateAlertTask. When that
 * task's closeOnConfirm is set, it empties the obligate's balance field; otherwise the click does
 * nothing here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductObligate;

class JhlcCashProductObligateAlertClick implements DialogInterface.OnClickListener {
    final JhlcCashProductObligateAlertTask task;

    JhlcCashProductObligateAlertClick(JhlcCashProductObligateAlertTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.task.closeOnConfirm) {
            JhlcCashProductObligate.getBalanceEdit(this.task.obligate).setText("");
        }
    }
}
