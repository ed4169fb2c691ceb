/*
 * Dismiss listener for a JhlcContractSign dialog whose onDismiss body is empty, so closing the
 * dialog runs no code here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcContractSign;

public class JhlcContractSignIdleDismissListener implements DialogInterface.OnDismissListener {
    final JhlcContractSign sign;

    public JhlcContractSignIdleDismissListener(JhlcContractSign sign) {
        this.sign = sign;
    }

    public void onDismiss(DialogInterface dialog) {
    }
}
