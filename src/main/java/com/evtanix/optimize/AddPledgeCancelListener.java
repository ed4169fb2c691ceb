/*
 * Click handler that closes a dialog shown for a MicroLoanAddPledge; the click only dismisses the
 * dialog and changes nothing else on the screen.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledge;

public class AddPledgeCancelListener implements View.OnClickListener {
    final MicroLoanAddPledge pledge;
    final Dialog dialog;

    public AddPledgeCancelListener(final MicroLoanAddPledge pledge,
                                   final Dialog dialog) {
        this.pledge = pledge;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null dialog makes the click a no-op.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
