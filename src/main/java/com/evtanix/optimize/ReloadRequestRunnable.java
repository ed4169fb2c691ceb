package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * Asks the server for the sign-in's lists again (reqctrl 2021, a reload), as the sign-in does when
 * it was told to reload.
 */
public class ReloadRequestRunnable implements Runnable {
    final WeituoLogin login;
    final boolean flag;
    final String message;

    public ReloadRequestRunnable(WeituoLogin login, boolean flag, String message) {
        this.login = login;
        this.flag = flag;
        this.message = message;
    }

    @Override
    public void run() {
        login.sendMobileCtrlRequest(flag, 2616, 1803, 2021, message, RequestSender.getLoginExtra());
    }
}
