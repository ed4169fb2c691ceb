/*
 * Runnable that sends a request with fixed codes through RequestSender, using the instance id of
 * the given PledgeQueryBuilder and an empty request text.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledge;

public class AddPledgeQueryTask implements Runnable {
    final MicroLoanAddPledge.PledgeQueryBuilder info;

    public AddPledgeQueryTask(final MicroLoanAddPledge.PledgeQueryBuilder info) {
        this.info = info;
    }

    @Override
    public void run() {
        RequestSender.sendRequest(2601, 21511, MicroLoanAddPledge.PledgeQueryBuilder.instanceIdOf(info), "");
    }
}
