/*
 * Task that calls the login view's sendMobileCtrlRequest with the stored flag and message, the
 * fixed ids 2680, 1817 and 2021, and an empty extra string.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 发送控制请求
 */
public class SendLoginRequestRunnable implements Runnable {
    final WeituoLogin login;
    final boolean flag;
    final String message;

    public SendLoginRequestRunnable(WeituoLogin login, boolean flag, String message) {
        this.login = login;
        this.flag = flag;
        this.message = message;
    }

    @Override
    public void run() {
        login.sendMobileCtrlRequest(flag, 2680,
                1817, 2021, message, "");
    }
}
