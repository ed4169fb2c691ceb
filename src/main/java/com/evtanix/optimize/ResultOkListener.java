package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;

/**
 * OK of a buy-to-repay order's input error: closes it and puts the focus on the input in error
 * (0 the code, 1 the price, 2 the volume).
 */
public class ResultOkListener implements DialogInterface.OnClickListener {
    final RzrqZxMqhq page;
    final int errorType;

    public ResultOkListener(RzrqZxMqhq page, int errorType) {
        this.page = page;
        this.errorType = errorType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (errorType == 0) {
            RzrqZxMqhq.getStockCodeInput(page).requestFocus();
        } else if (errorType == 1) {
            RzrqZxMqhq.getPriceInput(page).requestFocus();
        } else if (errorType == 2) {
            RzrqZxMqhq.getVolumeInput(page).requestFocus();
        }
    }
}
