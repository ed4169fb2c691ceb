/*
 * Click handler that forwards the MicroLoanAddPledge screen and the dialog to onDialogSubmit;
 * unlike the cancel and confirm listeners, it does not dismiss the dialog itself.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledge;

public class AddPledgeSubmitListener implements View.OnClickListener {
    final MicroLoanAddPledge pledge;
    final Dialog dialog;

    public AddPledgeSubmitListener(final MicroLoanAddPledge pledge,
                                   final Dialog dialog) {
        this.pledge = pledge;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MicroLoanAddPledge.onDialogSubmit(pledge, dialog);
    }
}
