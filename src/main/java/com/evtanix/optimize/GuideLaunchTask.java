package com.evtanix.optimize;

import android.content.Intent;

import com.evtanix.plat.android.AndroidLogoActivity;
import com.evtanix.plat.android.Hexin;

/**
 * Ends the first-run guide: opens the main screen and closes the launch screen.
 */
public class GuideLaunchTask implements Runnable {
    private final AndroidLogoActivity activity;

    public GuideLaunchTask(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, Hexin.class));
        activity.finish();
    }
}
