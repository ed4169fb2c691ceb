/*
 * Holds one dialog, fixed when the listener is built. Each click dismisses that dialog, whichever
 * view was clicked, and leaves the order page as it is.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Cancel of the appointment order page's message dialog: closes it.
 */
public class MessageDialogCancelListener implements View.OnClickListener {
    final OrderTransaction transaction;
    final Dialog dialog;

    public MessageDialogCancelListener(OrderTransaction transaction, Dialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog comes from the constructor, not from the view clicked.
        dialog.dismiss();
    }
}
