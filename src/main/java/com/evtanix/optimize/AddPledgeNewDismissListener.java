/*
 * Dismiss-only click handler for a MicroLoanAddPledgeNew dialog; no input is read and no request
 * is sent.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNew;

public class AddPledgeNewDismissListener implements View.OnClickListener {
    final MicroLoanAddPledgeNew pledge;
    final Dialog dialog;

    public AddPledgeNewDismissListener(final MicroLoanAddPledgeNew pledge,
                                       final Dialog dialog) {
        this.pledge = pledge;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The null check lets a listener built without a dialog be clicked without throwing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
