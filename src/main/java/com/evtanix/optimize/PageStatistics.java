package com.evtanix.optimize;

import com.evtanix.plat.android.HexinApplication;

/** Counts the views of the app's screens: each is reported, by the screen's event id, as a click is ({@link ClickReporter}). */
public class PageStatistics {

    public static void record(String eventId) {
        ClickReporter.getInstance(HexinApplication.getInstance()).report("", "", "", null, null, null, eventId);
    }
}
