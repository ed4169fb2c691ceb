/*
 * Closes a MicroLoanAddPledgeNew dialog on click, behaving the same as the cancel and dismiss
 * listeners for that screen.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNew;

public class AddPledgeNewCloseListener implements View.OnClickListener {
    final MicroLoanAddPledgeNew pledge;
    final Dialog dialog;

    public AddPledgeNewCloseListener(final MicroLoanAddPledgeNew pledge,
                                     final Dialog dialog) {
        this.pledge = pledge;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the listener was built with a null dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
