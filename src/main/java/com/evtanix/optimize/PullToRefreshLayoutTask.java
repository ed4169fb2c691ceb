/*
 * Runnable that asks a PullToRefreshBase view to lay itself out again, so a caller can schedule
 * the relayout for later by posting it.
 */
package com.evtanix.optimize;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshLayoutTask implements Runnable {
    final PullToRefreshBase refreshBase;

    public PullToRefreshLayoutTask(PullToRefreshBase pullToRefreshListView) {
        this.refreshBase = pullToRefreshListView;
    }

    @Override
    public void run() {
        refreshBase.requestLayout();
    }
}
