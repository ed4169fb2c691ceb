/*
 * Dialog button listener that dismisses its dialog whichever button is pressed, and does nothing
 * else to the JhlcCashProductRegister it holds.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductRegister;

public class JhlcCashProductRegisterCancelClick implements DialogInterface.OnClickListener {
    final JhlcCashProductRegister register;

    public JhlcCashProductRegisterCancelClick(JhlcCashProductRegister register) {
        this.register = register;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
