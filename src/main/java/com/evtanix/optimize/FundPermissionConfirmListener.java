/*
 * Confirm handler of the fund permission dialog. It first sets the fund's permission-checked flag,
 * so FundDismissCheckListener will not post its refresh. It then either sends a request or opens
 * the permission page, and finally dismisses the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanFund;

public class FundPermissionConfirmListener implements View.OnClickListener {
    final MicroLoanFund fund;
    final Dialog dialog;

    public FundPermissionConfirmListener(MicroLoanFund fund, Dialog dialog) {
        this.fund = fund;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MicroLoanFund.setPermissionChecked(this.fund, true);

        // A stored setting of 10000 selects the request path; the default of 0 and any other value
        // open the page instead.
        if (RequestCenter.getSettings().getInt("microloan_permission_open_need_check", 0) == 10000) {
            RequestCenter.sendRequest(3105, 21538, MicroLoanFund.getAccountCode(this.fund), "");
        } else {
            MicroLoanFund.openPermissionPage(this.fund);
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
