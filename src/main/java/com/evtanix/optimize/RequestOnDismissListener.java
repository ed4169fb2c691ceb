/*
 * When the dialog closes, sends request 2682 with argument 2 through the shared RequestCenter
 * instance; the stored transaction is never read.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class RequestOnDismissListener implements
        DialogInterface.OnDismissListener {
    final GuoJinRzrqTransaction transaction;

    public RequestOnDismissListener(GuoJinRzrqTransaction guoJinRzrqTransaction) {
        this.transaction = guoJinRzrqTransaction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestCenter.getInstance().send(2682,
                2);
    }

}
