/*
 * Runnable that sends a request with fixed codes through RequestSender, addressed with the
 * instance id taken from the given PledgeNewQueryBuilder and carrying an empty request text.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNew;

public class AddPledgeNewQueryTask implements Runnable {
    final MicroLoanAddPledgeNew.PledgeNewQueryBuilder info;

    public AddPledgeNewQueryTask(final MicroLoanAddPledgeNew.PledgeNewQueryBuilder info) {
        this.info = info;
    }

    @Override
    public void run() {
        RequestSender.sendRequest(2601, 21511, MicroLoanAddPledgeNew.PledgeNewQueryBuilder.instanceIdOf(info), "");
    }
}
