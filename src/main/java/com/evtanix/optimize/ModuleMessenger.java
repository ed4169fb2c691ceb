package com.evtanix.optimize;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts the user's actions on the app's modules: an event (such as "login.login", "module.item"),
 * how many times it happened and when (milliseconds since 1970, {@link #getEventTime()}). Each goes
 * to the statistics of the app's HTTP service through {@link ClickReporter}, with the count and
 * the time as its params. An event without a name is not counted.
 */
public class ModuleMessenger {
    private final Context context;

    public ModuleMessenger(Context context) {
        this.context = context;
    }

    public void report(String event, int count, long time) {
        if (event == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("count", String.valueOf(count));
        params.put("time", String.valueOf(time));
        ClickReporter.getInstance(context).report("", "", "", null, context, params, event);
    }

    /**
     * Counts an event on a page: as {@link #report(String, int, long)} at this time, with the
     * page's id as its source. The two last values, which callers give as 100, are not sent.
     */
    public void report(String event, int count, int pageId, int unused1, int unused2) {
        if (event == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("count", String.valueOf(count));
        params.put("time", String.valueOf(getEventTime()));
        ClickReporter.getInstance(context).report("", String.valueOf(pageId), "", null, context, params, event);
    }

    public void logEvent(String event, int count, int pageId, int unused1, int unused2) {
        report(event, count, pageId, unused1, unused2);
    }

    /** The frame id of the page the main screen shows, or -1 while it shows none. */
    public static int getCurrentPageId() {
        UiManager ui = RequestSender.getUiManager();
        PageFrame frame = ui == null ? null : ui.getCurrentFrame();
        return frame == null ? -1 : frame.getPageId();
    }

    public void sendEvent(String event, int count, long time) {
        report(event, count, time);
    }

    public void send(String event, int count, long time) {
        report(event, count, time);
    }

    public void sendMessage(String event, int count, long time) {
        report(event, count, time);
    }

    /** The time of an event that happens now. */
    public static long getEventTime() {
        return System.currentTimeMillis();
    }

    public static long getTime() {
        return getEventTime();
    }

    public static long getDefaultChannel() {
        return getEventTime();
    }

    public static long getDefaultParam() {
        return getEventTime();
    }

    public static long createEventExtra() {
        return getEventTime();
    }

    public static long defaultExtra() {
        return getEventTime();
    }

    public static long getCurrentState() {
        return getEventTime();
    }
}
