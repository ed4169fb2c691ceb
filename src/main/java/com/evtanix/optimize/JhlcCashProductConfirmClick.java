/*
 * Dialog click handler that acts only for a JhlcCashProductModification whose function id is 3026.
 * It sends a request built from that id, the id that getFunctionIdFor returns for the control
 * prefix, and the extra param, then dismisses the dialog.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductConfirmClick implements DialogInterface.OnClickListener {
    final JhlcCashProductModification modification;

    public JhlcCashProductConfirmClick(JhlcCashProductModification modification) {
        this.modification = modification;
    }

    public void onClick(DialogInterface dialog, int which) {
        // With any other function id, the click neither sends a request nor dismisses the dialog.
        if (JhlcCashProductModification.getFunctionId(this.modification) == 3026) {
            RequestSender.sendRequest(JhlcCashProductModification.getFunctionId(this.modification), JhlcCashProductModification.getFunctionIdFor(this.modification, JhlcCashProductModification.getCtrlPrefix()), JhlcCashProductModification.getExtraParam(this.modification), "");
            dialog.dismiss();
        }
    }
}
