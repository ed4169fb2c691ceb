/*
 * Timer task that, on the timer's background thread, notifies RequestSender of event 3 with -1 and
 * then cancels the login view's login timer.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;

import java.util.TimerTask;

/**
 * 定时执行的任务
 */
public class RefreshTimerTask extends TimerTask {
    final WeituoLogin login;

    public RefreshTimerTask(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        RequestSender.notifyEvent(3, -1);
        login.cancelLoginTimer();
    }
}
