/*
 * Confirms an edit dialog for a MicroLoanAddPledge: the view and the typed EditText go to the
 * screen's applyEditInput first, and only then is the dialog closed.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledge;

public class AddPledgeConfirmListener implements View.OnClickListener {
    final MicroLoanAddPledge pledge;
    final View view;
    final EditText text;
    final Dialog dialog;

    public AddPledgeConfirmListener(final MicroLoanAddPledge pledge,
                                    final View view, final EditText text, final Dialog dialog) {
        this.pledge = pledge;
        this.view = view;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Runs even when dialog is null, so the input is passed on whether or not there is a
        // dialog to close.
        MicroLoanAddPledge.applyEditInput(pledge, view, text);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
