package com.evtanix.optimize;

import android.content.Context;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Counts what the user taps: each event goes, on a worker thread, to the statistics path of the
 * app's HTTP service (http_server): /stat/click?id=EVENT, with the object, source and target ids
 * that are not empty (obj, from, to), the extra value (extra) and the event's params.
 */
public class ClickReporter {
    static final String PATH = "/stat/click";
    private static ClickReporter instance;

    private final Context context;

    private ClickReporter(Context context) {
        this.context = context;
    }

    public static synchronized ClickReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ClickReporter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reports the event (the caller's context is not needed: the app's is kept). The params are
     * copied at once, so callers may clear their map right after. Nothing is sent while no HTTP
     * service is set.
     */
    public void report(String objectId, String sourceId, String targetId, Object extra, Context caller,
            Map<String, String> params, String eventId) {
        String server = UrlHelper.getServerUrl(context);
        if (server == null) {
            return;
        }
        Uri.Builder uri = Uri.parse(server + PATH).buildUpon().appendQueryParameter("id", eventId);
        append(uri, "obj", objectId);
        append(uri, "from", sourceId);
        append(uri, "to", targetId);
        if (extra != null) {
            uri.appendQueryParameter("extra", extra.toString());
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                uri.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        final String url = uri.build().toString();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    Logger.debug("ClickReporter", url + " -> " + conn.getResponseCode());
                } catch (Exception e) {
                    Logger.error("ClickReporter", "report failed: " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void append(Uri.Builder uri, String key, String value) {
        if (value != null && value.length() > 0) {
            uri.appendQueryParameter(key, value);
        }
    }

    public void reportClick(String objectId, String sourceId, String targetId, Object extra, Context caller,
            Map<String, String> params, String eventId) {
        report(objectId, sourceId, targetId, extra, caller, params, eventId);
    }

    public void record(String objectId, String sourceId, String targetId, Object extra, Context caller,
            Map<String, String> params, String eventId) {
        report(objectId, sourceId, targetId, extra, caller, params, eventId);
    }

    /** Counts a search: the chosen object (a stock code) and where it was searched from. */
    public void record(String objectId, String sourceId) {
        report(objectId, sourceId, null, null, null, null, "search");
    }

    public void addRecord(String objectId, String sourceId) {
        record(objectId, sourceId);
    }

    public void reportEvent(String objectId, String sourceId, String targetId, Object extra, Context caller,
            Map<String, String> params, String eventId) {
        report(objectId, sourceId, targetId, extra, caller, params, eventId);
    }
}
