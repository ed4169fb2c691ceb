/*
 * Runnable that shows the pledge screen's message dialog reporting a wrongly entered amount, with
 * null as its second argument.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledge;

public class AddPledgeErrorTask implements Runnable {
    final MicroLoanAddPledge pledge;

    public AddPledgeErrorTask(final MicroLoanAddPledge pledge) {
        this.pledge = pledge;
    }

    @Override
    public void run() {
        pledge.showRetMsgDialog("您输入的金额有误", null);
    }
}
