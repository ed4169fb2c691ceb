/*
 * Dialog button listener with an empty onClick, so pressing its button runs no code here. Whether
 * the dialog closes is left to the dialog itself.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductNoopClick implements DialogInterface.OnClickListener {
    final JhlcCashProductModification modification;

    public JhlcCashProductNoopClick(JhlcCashProductModification modification) {
        this.modification = modification;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
