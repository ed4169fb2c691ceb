/*
 * Runnable that shows a one-button alert with the given message over a JhlcCashProductObligate. It
 * wires JhlcCashProductObligateAlertClick to the confirm button and a dismiss listener to the
 * dialog, and both hold this task so they can read closeOnConfirm and the obligate.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.app.Dialog;

import com.evtanix.android.component.jhlc.JhlcCashProductObligate;

public class JhlcCashProductObligateAlertTask implements Runnable {
    final String message;
    final JhlcCashProductObligate obligate;
    final boolean closeOnConfirm;

    public JhlcCashProductObligateAlertTask(JhlcCashProductObligate obligate, String message, boolean closeOnConfirm) {
        this.obligate = obligate;
        this.message = message;
        this.closeOnConfirm = closeOnConfirm;
    }

    public void run() {
        // A null or empty message shows no dialog at all.
        if (this.message != null && !"".equals(this.message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.obligate.getContext());
            builder.setTitle("提示！").setMessage(this.message).setPositiveButton("确定", new JhlcCashProductObligateAlertClick(this));
            Dialog dialog = builder.create();
            dialog.setOnDismissListener(new JhlcCashProductObligateAlertDismissListener(this));
            dialog.show();
        }
    }
}
