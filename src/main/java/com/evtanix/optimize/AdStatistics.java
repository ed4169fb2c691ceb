/*
 * Sends one HTTP request per report on the shared thread pool, so the caller never waits on the
 * network; a click adds click=1 to the address. The outcome is only logged, and any opened
 * connection is closed.
 */
package com.evtanix.optimize;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports an ad's display (or click) to its statistics address, on a worker thread.
 */
public class AdStatistics {

    public static void report(final String url, final boolean isClick) {
        // A null or empty address reports nothing and queues no task.
        if (url == null || url.length() == 0) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // "&" joins when the address already has a query, else "?": a click on /s?a=1
                    // reports /s?a=1&click=1, and on /s it reports /s?click=1.
                    String target = isClick ? url + (url.indexOf('?') < 0 ? "?" : "&") + "click=1" : url;
                    conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    Logger.debug("AdStatistics", "report " + target + " -> " + conn.getResponseCode());
                } catch (Exception e) {
                    Logger.error("AdStatistics", "report failed: " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
