/*
 * Keeps the install channel and the simple class name of the screen in front in static fields,
 * logging each resume and pause at debug level.
 */
package com.evtanix.optimize;

import android.content.Context;

/**
 * Usage statistics: the install channel and which screen is in front.
 */
public class StatAgent {
    private static String channel;
    private static String currentScreen;

    public static void setChannel(String channelId) {
        channel = channelId;
    }

    public static void onResume(Context context) {
        currentScreen = context.getClass().getSimpleName();
        Logger.debug("StatAgent", "resume " + currentScreen + ", channel=" + channel);
    }

    public static void onPause(Context context) {
        Logger.debug("StatAgent", "pause " + context.getClass().getSimpleName());
        // Cleared on any pause, whichever screen pauses.
        currentScreen = null;
    }
}
