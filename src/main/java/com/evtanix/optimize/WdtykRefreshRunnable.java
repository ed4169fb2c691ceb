package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZWdtykXiNan;

/**
 * Shows the signed-in trial card's data again on the trial card page.
 */
public class WdtykRefreshRunnable implements Runnable {
    final JDZWdtykXiNan page;

    public WdtykRefreshRunnable(JDZWdtykXiNan page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.refreshData();
    }
}
