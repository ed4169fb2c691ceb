package com.evtanix.optimize;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests an address for its effect only (a statistics address): on a worker thread, or on the
 * calling one when asked to wait; a null address is not requested. An address that starts with
 * "/" is a path of the app's HTTP service.
 */
public class HttpUtil {

    public static void requestUrl(final String url, boolean wait) {
        if (url == null) {
            return;
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                String full = UrlHelper.toServerUrl(RequestSender.getAppContext(), url);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(full).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    Logger.debug("HttpUtil", full + " -> " + conn.getResponseCode());
                } catch (Exception e) {
                    Logger.error("HttpUtil", full + ": " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        };
        if (wait) {
            request.run();
        } else {
            ThreadPool.getInstance().execute(request);
        }
    }
}
