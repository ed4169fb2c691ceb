package com.evtanix.optimize;

import com.evtanix.plat.android.AndroidLogoActivity;

/**
 * The end of the launch screen's connection init: success starts the communication service and
 * the next step; failure offers the network dialog.
 */
public class InitResultListener {
    private final AndroidLogoActivity activity;

    public InitResultListener(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    public void onInitSuccess() {
        AndroidLogoActivity.callStartCommService(activity);
    }

    public void onInitFailed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    AndroidLogoActivity.callShowNetworkErrorDialog(activity);
                }
            }
        });
    }
}
