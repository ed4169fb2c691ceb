package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZWyjrDzxysXiNan;

/**
 * Shows the signed-in user's data again on the joining page and fetches the packages' rates.
 */
public class DzxysRefreshRunnable implements Runnable {
    final JDZWyjrDzxysXiNan page;

    public DzxysRefreshRunnable(JDZWyjrDzxysXiNan page) {
        this.page = page;
    }

    @Override
    public void run() {
        JDZWyjrDzxysXiNan.callLoadUserInfo(page);
    }
}
