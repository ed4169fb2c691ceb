/*
 * Dismiss listener for a JhlcCashProductModification dialog. Its onDismiss body is empty, so
 * closing the dialog triggers nothing extra here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcCashProductModification;

public class JhlcCashProductDismissListener implements DialogInterface.OnDismissListener {
    final JhlcCashProductModification modification;

    public JhlcCashProductDismissListener(JhlcCashProductModification modification) {
        this.modification = modification;
    }

    public void onDismiss(DialogInterface dialog) {
    }
}
