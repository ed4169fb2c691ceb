package com.evtanix.optimize;

/**
 * The app's log ({@link Logger}) under the name the trade pages use.
 */
public class CurveLog extends Logger {

    /** Logs that a page showed an answer, with the answer's frame, page and instance ids. */
    public static void trace(int frameId, int pageId, int instanceId, int level, String msg) {
        log(frameId, pageId, instanceId, level, msg);
    }
}
