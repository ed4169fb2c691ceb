package com.evtanix.optimize;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The curve requests' defaults: how many candles a K-line asks for, the indicator that a merged
 * main chart asks for, and the session ids that tie a batch of requests to its answers.
 */
public class CurveDefaults {
    /** The candles asked for when a request names no count ("klinecount=-150"). */
    public static final int KLINE_COUNT = 150;

    private static final AtomicInteger session = new AtomicInteger();
    private static volatile int defaultTechId;

    public static int getKlineCount() {
        return KLINE_COUNT;
    }

    /** A new session id, never the same twice in a run and never -1 (a realtime push). */
    public static int getSessionId() {
        return session.incrementAndGet() & 0x7fffffff;
    }

    /** The indicator a merged main-unit request asks for; 0 (none) until set. */
    public static int getDefaultTechId() {
        return defaultTechId;
    }

    public static void setDefaultTechId(int techId) {
        defaultTechId = techId;
    }
}
