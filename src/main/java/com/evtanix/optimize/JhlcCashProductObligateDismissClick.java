/*
 * Dialog button listener that dismisses its dialog on any button, with no other effect on the
 * JhlcCashProductObligate it was built for.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductObligate;

public class JhlcCashProductObligateDismissClick implements DialogInterface.OnClickListener {
    final JhlcCashProductObligate obligate;

    public JhlcCashProductObligateDismissClick(JhlcCashProductObligate obligate) {
        this.obligate = obligate;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
