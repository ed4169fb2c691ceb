package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * OK of the new third board page's answer dialog: closes it (its dismiss listener does the rest).
 */
public class OrderDialogOkListener implements View.OnClickListener {
    final XinSBTransaction transaction;
    final Dialog dialog;

    public OrderDialogOkListener(XinSBTransaction transaction, Dialog dialog) {
        this.transaction = transaction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
