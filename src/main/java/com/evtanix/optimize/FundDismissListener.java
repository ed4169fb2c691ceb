/*
 * Dismiss callback that posts a RefreshEvent with argument 1 every time the dialog closes,
 * whatever the fund's state.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.MicroLoanFund;

public class FundDismissListener implements DialogInterface.OnDismissListener {
    final MicroLoanFund fund;

    public FundDismissListener(MicroLoanFund fund) {
        this.fund = fund;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        RequestCenter.postEvent(new RefreshEvent(1));
    }
}
