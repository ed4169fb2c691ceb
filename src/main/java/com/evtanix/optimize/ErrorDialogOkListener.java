package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * OK of the appointment order page's answer dialog: closes it; the page may send another order.
 */
public class ErrorDialogOkListener implements View.OnClickListener {
    final OrderTransaction transaction;
    final Dialog dialog;

    public ErrorDialogOkListener(OrderTransaction transaction, Dialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        transaction.submitButton.setClickable(true);
    }
}
