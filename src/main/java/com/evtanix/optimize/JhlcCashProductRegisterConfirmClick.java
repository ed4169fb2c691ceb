/*
 * Dialog click handler that sends one request for a JhlcCashProductRegister and then dismisses the
 * dialog. The request uses the register's function id, the id that getFunctionIdFor returns for
 * the control prefix, and its param, with empty text.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductRegister;

public class JhlcCashProductRegisterConfirmClick implements DialogInterface.OnClickListener {
    final JhlcCashProductRegister register;

    public JhlcCashProductRegisterConfirmClick(JhlcCashProductRegister register) {
        this.register = register;
    }

    public void onClick(DialogInterface dialog, int which) {
        RequestSender.sendRequest(JhlcCashProductRegister.getFunctionId(this.register), JhlcCashProductRegister.getFunctionIdFor(this.register, JhlcCashProductRegister.getCtrlPrefix()), JhlcCashProductRegister.getParam(this.register), "");
        dialog.dismiss();
    }
}
