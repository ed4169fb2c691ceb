package com.evtanix.optimize;

import android.app.AlertDialog;
import android.view.View;

import com.evtanix.android.weituo.component.WeituoAppointmenStockToBank;

/**
 * The user does not agree to the transfer agreement: the dialog closes and nothing is sent.
 */
public class AgreementCancelListener implements View.OnClickListener {
    final WeituoAppointmenStockToBank page;
    final AlertDialog dialog;

    public AgreementCancelListener(WeituoAppointmenStockToBank page, AlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
