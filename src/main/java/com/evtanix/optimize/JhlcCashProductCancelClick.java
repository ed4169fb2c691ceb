/*
 * Dialog button listener that just dismisses its dialog, whichever button was pressed, with no
 * other effect on the JhlcCashProductModification it keeps.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductCancelClick implements DialogInterface.OnClickListener {
    final JhlcCashProductModification modification;

    public JhlcCashProductCancelClick(JhlcCashProductModification modification) {
        this.modification = modification;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
