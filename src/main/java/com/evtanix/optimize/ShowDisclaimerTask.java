package com.evtanix.optimize;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * Shows the launch screen's disclaimer, posted to its UI thread.
 */
public class ShowDisclaimerTask implements Runnable {
    private final AndroidLogoActivity activity;

    public ShowDisclaimerTask(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AndroidLogoActivity.callShowDisclaimerDialog(activity);
    }
}
