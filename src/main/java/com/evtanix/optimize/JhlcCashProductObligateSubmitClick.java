/*
 * Dialog click handler that sends one request for a JhlcCashProductObligate, made of its function
 * id, request code and param value plus the text, then dismisses the dialog.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductObligate;

public class JhlcCashProductObligateSubmitClick implements DialogInterface.OnClickListener {
    final JhlcCashProductObligate obligate;
    final String text;

    public JhlcCashProductObligateSubmitClick(JhlcCashProductObligate obligate, String text) {
        this.obligate = obligate;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        RequestSender.sendRequest(JhlcCashProductObligate.getFunctionId(this.obligate), JhlcCashProductObligate.getRequestCode(this.obligate), JhlcCashProductObligate.getParamValue(this.obligate), this.text);
        // The text is fixed when the listener is built; it is not read again at click time.
        dialog.dismiss();
    }
}
