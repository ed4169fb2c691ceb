/*
 * Dialog button handler that ignores which button was pressed and calls request() on the requester
 * obtained from the MicroLoanAddPledge screen.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledge;

public class AddPledgeRequestListener implements DialogInterface.OnClickListener {
    final MicroLoanAddPledge pledge;

    public AddPledgeRequestListener(final MicroLoanAddPledge pledge) {
        this.pledge = pledge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MicroLoanAddPledge.getRequester(pledge).request();
    }
}
