package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * OK of the new third board page's input error: closes it and gives the focus back to the input
 * in error (0 the code, 1 the price, 2 the volume).
 */
public class ErrorOkListener implements View.OnClickListener {
    final XinSBTransaction transaction;
    final int type;
    final Dialog dialog;

    public ErrorOkListener(XinSBTransaction transaction, int type, Dialog dialog) {
        this.transaction = transaction;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        final View input = type == 0 ? XinSBTransaction.getStockCodeView(transaction)
                : type == 1 ? XinSBTransaction.getPriceEdit(transaction)
                : type == 2 ? XinSBTransaction.getVolumeEdit(transaction) : null;
        if (input != null) {
            // after the dialog's dismissal has run
            input.post(new ShowInputFocusTask(transaction, input));
        }
    }
}
