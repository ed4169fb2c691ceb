/*
 * Hides the host's remember checkbox with GONE, so it takes no layout space, yet leaves it
 * checked. Whatever reads its state still sees it ticked.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoHideCheckTask implements Runnable {
    final WeituoHost host;

    public WeituoHideCheckTask(WeituoHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        WeituoHost.getRememberCheckBox(this.host).setVisibility(View.GONE);
        WeituoHost.getRememberCheckBox(this.host).setChecked(true);
    }
}
