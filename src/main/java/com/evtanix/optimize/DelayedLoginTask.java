package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;

import java.util.TimerTask;

/**
 * Runs a moment after the trading sign-in: asks the server for the clearing notice of the day,
 * once a day where the config wants it so.
 */
public class DelayedLoginTask extends TimerTask {
    final WeituoLogin login;

    public DelayedLoginTask(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        if (WeituoLogin.callShouldShowClearingTip(login)) {
            WeituoLogin.callSendClearingTip(login);
            WeituoLogin.callSaveClearingTipDate(login);
        }
    }
}
