/*
 * Posted on invalid pledge-count input; it shows the page's error dialog and restores the row's
 * pledge-count prompt text.
 */
package com.evtanix.optimize;

class PledgeCountErrorTask implements Runnable {
    final PledgeCountConfirmListener parent;

    PledgeCountErrorTask(PledgeCountConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.clickListener.section.page.showRetMsgDialog("质押股数输入有误", null);
        this.parent.clickListener.row.pledgeCountView.setText("请输入质押股数");
    }
}
