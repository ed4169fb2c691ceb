/*
 * Cancel-button handler for a fund page dialog. It dismisses the dialog if one was supplied and
 * does not check whether it is already showing.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanFund;

public class FundDialogCancelListener implements View.OnClickListener {
    final MicroLoanFund fund;
    final Dialog dialog;

    public FundDialogCancelListener(MicroLoanFund fund, Dialog dialog) {
        this.fund = fund;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
