/*
 * Click handler for a MicroLoanAddPledgeNewer dialog that dismisses it and nothing else; no input
 * is read.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNewer;

public class AddPledgeNewerDismissListener implements View.OnClickListener {
    final MicroLoanAddPledgeNewer newer;
    final Dialog dialog;

    public AddPledgeNewerDismissListener(final MicroLoanAddPledgeNewer newer,
                                         final Dialog dialog) {
        this.newer = newer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The guard lets a listener made with a null dialog be clicked without throwing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
