/*
 * Dismiss-only click handler for a MicroLoanAddPledge dialog; no input is read and the pledge
 * screen is left untouched.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledge;

public class AddPledgeDismissListener implements View.OnClickListener {
    final MicroLoanAddPledge pledge;
    final Dialog dialog;

    public AddPledgeDismissListener(final MicroLoanAddPledge pledge,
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
