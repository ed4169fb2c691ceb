package com.evtanix.optimize;

import com.evtanix.android.component.qs.guojin.GJSmsRegister;

/**
 * Shows the SMS registration's numbers once the service has named them.
 */
public class SmsInfoRunnable implements Runnable {
    final GJSmsRegister page;

    public SmsInfoRunnable(GJSmsRegister page) {
        this.page = page;
    }

    @Override
    public void run() {
        GJSmsRegister.refresh(page);
    }
}
