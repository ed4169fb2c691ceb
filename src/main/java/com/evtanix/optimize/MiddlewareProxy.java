package com.evtanix.optimize;

/**
 * Another name for {@link RequestSender}.
 */
public class MiddlewareProxy extends RequestSender {
    /** The app's cache of kept answers ({@link CacheCenter}). */
    public static CacheCenter getCacheCenter() {
        return CacheCenter.getInstance(getAppContext());
    }
}
