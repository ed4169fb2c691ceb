package com.evtanix.optimize;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records the app's statistics events ({@link ClickReporter}): an event by its id, with its name
 * and the tag it is counted under as params.
 */
public class StatisticsManager {
    private static StatisticsManager instance;
    private final Context context;

    private StatisticsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager(context);
        }
        return instance;
    }

    public void recordEvent(String eventId, String name, String tag) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("name", name);
        params.put("tag", tag);
        ClickReporter.getInstance(context).report("", "", "", null, context, params, eventId);
    }
}
