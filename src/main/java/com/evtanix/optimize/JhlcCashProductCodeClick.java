/*
 * Dialog click handler for a JhlcCashProductModification whose action is picked by the code given
 * at construction. Code 3004 sends request 20227 and then empties both edit fields, code 3006
 * sends request 20231, and any other code does nothing.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductCodeClick implements DialogInterface.OnClickListener {
    final JhlcCashProductModification modification;
    final int code;

    public JhlcCashProductCodeClick(JhlcCashProductModification modification, int code) {
        this.modification = modification;
        this.code = code;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.code == 3004) {
            // Both requests use the modification's function id and getParam, with an empty
            // trailing text.
            RequestSender.sendRequest(JhlcCashProductModification.getFunctionId(this.modification), 20227, JhlcCashProductModification.getParam(this.modification), "");
            JhlcCashProductModification.getFirstEdit(this.modification).setText("");
            JhlcCashProductModification.getSecondEdit(this.modification).setText("");
        } else if (this.code == 3006) {
            RequestSender.sendRequest(JhlcCashProductModification.getFunctionId(this.modification), 20231, JhlcCashProductModification.getParam(this.modification), "");
        }
    }
}
