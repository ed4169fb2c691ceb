/*
 * Click handler that dismisses a MicroLoanAddPledge dialog and does nothing more, the same as the
 * cancel and dismiss listeners for that screen.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledge;

public class AddPledgeCloseListener implements View.OnClickListener {
    final MicroLoanAddPledge pledge;
    final Dialog dialog;

    public AddPledgeCloseListener(final MicroLoanAddPledge pledge,
                                  final Dialog dialog) {
        this.pledge = pledge;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When the listener was built with no dialog, the click does nothing at all.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
