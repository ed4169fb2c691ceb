/*
 * Dialog button handler that, whichever button index it receives, asks the MicroLoanAddPledgeNew
 * screen for its requester and calls request() on it.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNew;

public class AddPledgeNewRequestListener implements DialogInterface.OnClickListener {
    final MicroLoanAddPledgeNew pledge;

    public AddPledgeNewRequestListener(final MicroLoanAddPledgeNew pledge) {
        this.pledge = pledge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MicroLoanAddPledgeNew.getRequester(pledge).request();
    }
}
