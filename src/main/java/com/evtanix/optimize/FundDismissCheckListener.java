/*
 * Dismiss callback that posts a RefreshEvent with argument 1 only while the fund's
 * permission-checked flag is still false. Closing after the permission confirm listener has set
 * the flag posts nothing.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.MicroLoanFund;

public class FundDismissCheckListener implements DialogInterface.OnDismissListener {
    final MicroLoanFund fund;

    public FundDismissCheckListener(MicroLoanFund fund) {
        this.fund = fund;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!MicroLoanFund.isPermissionChecked(this.fund)) {
            RequestCenter.postEvent(new RefreshEvent(1));
        }
    }
}
