/*
 * Runnable that shows the MicroLoanAddPledgeNewer screen's message dialog reporting a wrongly
 * entered quantity, with null as the second argument.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoanAddPledgeNewer;

public class AddPledgeNewerErrorTask implements Runnable {
    final MicroLoanAddPledgeNewer newer;

    public AddPledgeNewerErrorTask(final MicroLoanAddPledgeNewer newer) {
        this.newer = newer;
    }

    @Override
    public void run() {
        newer.showRetMsgDialog("您输入的数量有误", null);
    }
}
