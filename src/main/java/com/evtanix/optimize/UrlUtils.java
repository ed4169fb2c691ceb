package com.evtanix.optimize;

/**
 * Reads what a web page's address asks of the app.
 */
public class UrlUtils {
    /** The page refreshes a part of itself through a script named in its "callback=" param. */
    public static final int LESS_REFRESH_CALLBACK = 1;

    /**
     * How the address refreshes its page: {@link #LESS_REFRESH_CALLBACK} when it names a script to
     * call once loaded ("callback=NAME"), else 0 (the page loads as a whole).
     */
    public static int getLessRefreshType(String url) {
        return url != null && url.indexOf("callback=") >= 0 ? LESS_REFRESH_CALLBACK : 0;
    }
}
