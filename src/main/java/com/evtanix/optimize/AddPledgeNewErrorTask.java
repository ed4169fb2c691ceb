/*
 * Runnable that shows the MicroLoanAddPledgeNew screen's message dialog reporting a wrongly
 * entered quantity, passing null as the second argument.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNew;

public class AddPledgeNewErrorTask implements Runnable {
    final MicroLoanAddPledgeNew pledge;

    public AddPledgeNewErrorTask(final MicroLoanAddPledgeNew pledge) {
        this.pledge = pledge;
    }

    @Override
    public void run() {
        pledge.showRetMsgDialog("您输入的数量有误", null);
    }
}
