/*
 * Dialog button listener for a JhlcContractSign whose onClick is empty, so pressing the button
 * runs no code here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcContractSign;

public class JhlcContractSignClickListener implements DialogInterface.OnClickListener {
    final JhlcContractSign sign;

    public JhlcContractSignClickListener(JhlcContractSign sign) {
        this.sign = sign;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
