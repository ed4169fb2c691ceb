package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.hkstock.HkStockPermissionOpenAgreement;

/**
 * The OK button of a message dialog of the HK connect agreement page: closes it.
 */
public class MessageDialogOkListener implements View.OnClickListener {
    final HkStockPermissionOpenAgreement page;
    final Dialog dialog;

    public MessageDialogOkListener(HkStockPermissionOpenAgreement page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    /** The appointment order page's message: closes it and gives the focus back to the input of
     * the error type (0 the code, 1 the price, 2 the volume). */
    com.evtanix.android.weituo.component.yywt.OrderTransaction order;
    int errorType;

    public MessageDialogOkListener(com.evtanix.android.weituo.component.yywt.OrderTransaction order, int errorType,
            Dialog dialog) {
        this.page = null;
        this.dialog = dialog;
        this.order = order;
        this.errorType = errorType;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (order != null) {
            View input = errorType == 0 ? order.stockCodeInput : errorType == 1 ? order.priceInput
                    : errorType == 2 ? order.volumeInput : null;
            if (input != null) {
                input.requestFocus();
            }
        }
    }
}
