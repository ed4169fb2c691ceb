package com.evtanix.optimize;

/**
 * Flags the curve data shares between charts: whether the last K-line answer carried the linked
 * data (field 33541) that charts 7003 and 7005 draw.
 */
public class CurveFlags {
    public static volatile boolean hasLinkedData;
}
