package com.evtanix.optimize;

import android.util.Log;

/**
 * The app's log: android.util.Log under the given tag. The frame, page and instance ids of the
 * five-argument forms lead the message; the forms with a boolean add the caller's stack trace
 * when it is true.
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

    public static void log(String tag, String msg, boolean withStackTrace) {
        if (withStackTrace) {
            Log.v(tag, String.valueOf(msg), new Throwable());
        } else {
            log(tag, msg);
        }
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

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, boolean withStackTrace) {
        if (withStackTrace) {
            Log.e(tag, String.valueOf(msg), new Throwable());
        } else {
            error(tag, msg);
        }
    }
}
