/*
 * Dialog click handler that sends a request for a JhlcCashProductModification and then dismisses
 * the dialog. The request carries the id that getFunctionIdFor returns for the modification's own
 * function id, its extra param and the given text.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductSubmitClick implements DialogInterface.OnClickListener {
    final JhlcCashProductModification modification;
    final String text;

    public JhlcCashProductSubmitClick(JhlcCashProductModification modification, String text) {
        this.modification = modification;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        RequestSender.sendRequest(JhlcCashProductModification.getFunctionId(this.modification), JhlcCashProductModification.getFunctionIdFor(this.modification, JhlcCashProductModification.getFunctionId(this.modification)), JhlcCashProductModification.getExtraParam(this.modification), this.text);
        // With function id 3024 the input field keeps its text after sending; every other id
        // empties it.
        if (JhlcCashProductModification.getFunctionId(this.modification) != 3024) {
            JhlcCashProductModification.getInputEdit(this.modification).setText("");
        }
        dialog.dismiss();
    }
}
