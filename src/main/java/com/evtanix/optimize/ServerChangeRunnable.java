package com.evtanix.optimize;

import com.evtanix.android.component.v14.SystemConfig;

/**
 * Shows anew, in the settings, the server chosen (after the user's server changed).
 */
public class ServerChangeRunnable implements Runnable {
    final SystemConfig page;

    public ServerChangeRunnable(SystemConfig page) {
        this.page = page;
    }

    @Override
    public void run() {
        SystemConfig.refreshServerText(page);
    }
}
