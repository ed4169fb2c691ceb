/*
 * Dismiss callback tied to one error message. When its code is 3008, closing the dialog posts a
 * RefreshEvent with argument 1; any other code does nothing.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.MicroLoanFund;

public class FundDialogDismissListener implements DialogInterface.OnDismissListener {
    final MicroLoanFund fund;
    final ErrorMessage request;

    public FundDialogDismissListener(MicroLoanFund fund, ErrorMessage request) {
        this.fund = fund;
        this.request = request;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.request.getCode() == 3008) {
            RequestCenter.postEvent(new RefreshEvent(1));
        }
    }
}
