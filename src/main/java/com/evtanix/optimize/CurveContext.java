package com.evtanix.optimize;

/**
 * What the curves of a {@link CurveDataManager} are drawn for, shared by their chart configs:
 * mode 0 a time-share, 1 a strategy's stocks, 2 the indicator 7135.
 */
public class CurveContext {
    public static final int MODE_FENSHI = 0;
    public static final int MODE_STRATEGY = 1;
    public static final int MODE_TECH = 2;

    private volatile int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
