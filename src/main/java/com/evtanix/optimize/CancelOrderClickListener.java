package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * The appointment order not confirmed: the dialog closes and the order may be sent again.
 */
public class CancelOrderClickListener implements View.OnClickListener {
    final OrderTransaction transaction;
    final Dialog dialog;

    public CancelOrderClickListener(OrderTransaction transaction, Dialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        transaction.submitButton.setClickable(true);
    }
}
