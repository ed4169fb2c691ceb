package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * Cancel of the appointment order page's risk warning: the stock is given up (the form cleared).
 */
public class WarningDialogCancelListener implements View.OnClickListener {
    final OrderTransaction transaction;
    final Dialog dialog;

    public WarningDialogCancelListener(OrderTransaction transaction, Dialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        transaction.clear(true);
    }
}
