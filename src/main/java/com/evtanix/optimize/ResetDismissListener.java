/*
 * When the dialog closes, sends request 2604 with argument 0 through the shared RequestCenter
 * instance, however the dialog was dismissed.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class ResetDismissListener implements DialogInterface.OnDismissListener {
    final GuoJinRzrqTransaction transaction;

    public ResetDismissListener(GuoJinRzrqTransaction guoJinRzrqTransaction) {
        this.transaction = guoJinRzrqTransaction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestCenter.getInstance().send(2604, 0);
    }

}
