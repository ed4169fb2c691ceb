/*
 * When the dialog closes, this re-enables the transaction's submit button if there is one, then
 * sends request 2604 with argument 1 through the shared RequestCenter instance.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class ClickableResetDismissListener implements DialogInterface.OnDismissListener {
    final GuoJinRzrqTransaction transaction;

    public ClickableResetDismissListener(GuoJinRzrqTransaction guoJinRzrqTransaction) {
        this.transaction = guoJinRzrqTransaction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The button may be null; setClickable is skipped then, but the send below still happens.
        if (GuoJinRzrqTransaction.getSubmitButton(this.transaction) != null) {
            GuoJinRzrqTransaction.getSubmitButton(this.transaction).setClickable(true);
        }
        RequestCenter.getInstance().send(2604, 1);
    }

}
