package com.evtanix.optimize;

import java.net.HttpURLConnection;
import java.net.URL;

/** Counts ad views and clicks with the ad service's statistics address. */
public class StatisticsUtils {

    /** The statistics address for the ad: the base, the ad's id and what happened (2 a click). */
    public static String buildUrl(String base, String statId, int action) {
        return base + "id=" + (statId == null ? "" : statId) + "&action=" + action;
    }

    /**
     * Sends the count (a path of the app's HTTP service or an address) on a worker thread; with
     * retry a failed send is tried once more.
     */
    public static void sendStat(final String url, final boolean retry) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < (retry ? 2 : 1); i++) {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(
                                UrlHelper.toServerUrl(RequestSender.getAppContext(), url)).openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        int status = conn.getResponseCode();
                        Logger.debug("StatisticsUtils", url + " -> " + status);
                        return;
                    } catch (Exception e) {
                        Logger.error("StatisticsUtils", url + ": " + e.getMessage());
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        });
    }
}
