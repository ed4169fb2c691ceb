package com.evtanix.optimize;

/** Another name for {@link Logger}, some pages' log. */
public class HexinLog {
    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
