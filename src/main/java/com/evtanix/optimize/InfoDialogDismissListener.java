package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * The appointment order page's input error closed, however: its submit button takes taps again.
 */
public class InfoDialogDismissListener implements DialogInterface.OnDismissListener {
    final OrderTransaction transaction;

    public InfoDialogDismissListener(OrderTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        transaction.submitButton.setClickable(true);
    }
}
