/*
 * Dismiss listener for a JhlcCashProductRegister dialog. Its onDismiss has an empty body, so
 * closing the dialog runs no code here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductRegister;

public class JhlcCashProductRegisterDismissListener implements DialogInterface.OnDismissListener {
    final JhlcCashProductRegister register;

    public JhlcCashProductRegisterDismissListener(JhlcCashProductRegister register) {
        this.register = register;
    }

    public void onDismiss(DialogInterface dialog) {
    }
}
