/*
 * Confirms an input dialog on the MicroLoanAddPledgeNewer screen: the view and EditText go to that
 * screen's applyEditInput before the dialog is dismissed.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNewer;

public class AddPledgeNewerConfirmListener implements View.OnClickListener {
    final MicroLoanAddPledgeNewer newer;
    final View view;
    final EditText text;
    final Dialog dialog;

    public AddPledgeNewerConfirmListener(final MicroLoanAddPledgeNewer newer,
                                         final View view, final EditText text, final Dialog dialog) {
        this.newer = newer;
        this.view = view;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Runs whatever the dialog is; a null dialog only skips the dismissal below, so the input
        // is still passed on.
        MicroLoanAddPledgeNewer.applyEditInput(newer, view, text);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
