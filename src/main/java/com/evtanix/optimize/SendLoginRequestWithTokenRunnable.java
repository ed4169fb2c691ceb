/*
 * Task that calls sendMobileCtrlRequest with the stored flag and message, the ids 2616, 1803 and
 * 1803, and the extra from RequestSender.getLoginExtra, which is fetched when the task runs rather
 * than when it is built.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 发送附带参数的控制请求
 */
public class SendLoginRequestWithTokenRunnable implements Runnable {

    final WeituoLogin login;
    final boolean flag;
    final String message;

    public SendLoginRequestWithTokenRunnable(WeituoLogin login, boolean flag, String message) {
        this.login = login;
        this.flag = flag;
        this.message = message;
    }

    @Override
    public void run() {
        login.sendMobileCtrlRequest(flag, 2616,
                1803,
                1803, message, RequestSender.getLoginExtra());
    }
}
