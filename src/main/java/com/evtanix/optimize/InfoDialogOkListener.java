package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * OK of the appointment order page's input error: closes it and gives the focus back to the input
 * in error (0 the code, 1 the price, 2 the volume).
 */
public class InfoDialogOkListener implements View.OnClickListener {
    final OrderTransaction transaction;
    final int errorType;
    final Dialog dialog;

    public InfoDialogOkListener(OrderTransaction transaction, int errorType, Dialog dialog) {
        this.transaction = transaction;
        this.errorType = errorType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        View input = errorType == 0 ? transaction.stockCodeInput : errorType == 1 ? transaction.priceInput
                : errorType == 2 ? transaction.volumeInput : null;
        if (input != null) {
            input.requestFocus();
        }
    }
}
