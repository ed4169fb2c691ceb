package com.evtanix.plat.android;

import android.app.Application;

/**
 * The app's process-wide state.
 */
public class HexinApplication extends Application {
    private static HexinApplication instance;
    /** When a screen of the app last came to the front, in milliseconds since 1970. */
    private long lastActiveTime;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static HexinApplication getInstance() {
        return instance;
    }

    /** Called by each screen as it comes to the front. */
    public void onActivityResume() {
        lastActiveTime = System.currentTimeMillis();
    }
}
