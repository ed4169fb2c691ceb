package com.evtanix.optimize;

import android.content.Context;

/**
 * Builds web addresses: an address from a base and a path, and the full address of a page of the
 * app's own HTTP service. The service is {@code http_server} in appconfig.properties; an address
 * that starts with "/" (as the app's page addresses in its strings do) is a page of it.
 */
public class UrlHelper {
    private static final String CONFIG_FILE = "appconfig.properties";
    private static final String HTTP_SERVER = "http_server";

    /** The base and the path joined by one "/"; the base alone when the path is empty. */
    public static String buildUrl(String base, String path) {
        if (path == null || path.length() == 0) {
            return base;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    /** The app's HTTP service (e.g. "http://127.0.0.1:18602"), or null when none is set. */
    public static String getServerUrl(Context context) {
        String server = ConfigProperties.load(context, CONFIG_FILE).get(HTTP_SERVER);
        if (server != null && server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /**
     * The full address: a path ("/web/feedback") goes on the app's HTTP service; any other address
     * (or a path while no service is set) stays as it is.
     */
    public static String toServerUrl(Context context, String url) {
        if (url == null || !url.startsWith("/")) {
            return url;
        }
        String server = getServerUrl(context);
        return server == null ? url : server + url;
    }
}
