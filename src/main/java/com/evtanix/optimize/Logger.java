package com.evtanix.optimize;

import android.util.Log;

/**
 * The app's log: android.util.Log under the given tag. The frame, page and instance ids of the
 * five-argument forms lead the message.
 */
public class Logger {
    /** Detailed socket logging; off in this build. */
    private static final boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void log(String tag, int frameId, int pageId, int instanceId, String msg) {
        Log.v(tag, "[" + frameId + "," + pageId + "," + instanceId + "] " + msg);
    }

    public static void log(int frameId, int pageId, int instanceId, int level, String msg) {
        Log.println(Math.max(Log.VERBOSE, Math.min(level, Log.ASSERT)), "Hexin",
                "[" + frameId + "," + pageId + "," + instanceId + "] " + msg);
    }

    public static void dataUsage(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
