package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * "Continue" of the appointment order page's risk warning: the warning is taken note of, the
 * dialog closes and the order form stays as it is.
 */
public class WarningDialogContinueListener implements View.OnClickListener {
    final OrderTransaction transaction;
    final Dialog dialog;

    public WarningDialogContinueListener(OrderTransaction transaction, Dialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
