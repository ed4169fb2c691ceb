/*
 * Click handler for a MicroLoanAddPledgeNew dialog that only dismisses the dialog, leaving the
 * screen's state as it was.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNew;

public class AddPledgeNewCancelListener implements View.OnClickListener {
    final MicroLoanAddPledgeNew pledge;
    final Dialog dialog;

    public AddPledgeNewCancelListener(final MicroLoanAddPledgeNew pledge,
                                      final Dialog dialog) {
        this.pledge = pledge;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null dialog turns the click into a no-op.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
