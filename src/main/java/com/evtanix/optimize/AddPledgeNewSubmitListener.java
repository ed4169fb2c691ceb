/*
 * Click handler that passes the MicroLoanAddPledgeNew screen and its dialog to onDialogSubmit;
 * unlike the dismiss listeners, it does not close the dialog itself.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNew;

public class AddPledgeNewSubmitListener implements View.OnClickListener {
    final MicroLoanAddPledgeNew pledge;
    final Dialog dialog;

    public AddPledgeNewSubmitListener(final MicroLoanAddPledgeNew pledge,
                                      final Dialog dialog) {
        this.pledge = pledge;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MicroLoanAddPledgeNew.onDialogSubmit(pledge, dialog);
    }
}
