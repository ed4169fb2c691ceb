/*
 * Dialog button listener whose onClick is empty: pressing its button runs no code here and leaves
 * the JhlcCashProductRegister untouched.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductRegister;

public class JhlcCashProductRegisterCloseClick implements DialogInterface.OnClickListener {
    final JhlcCashProductRegister register;

    public JhlcCashProductRegisterCloseClick(JhlcCashProductRegister register) {
        this.register = register;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
