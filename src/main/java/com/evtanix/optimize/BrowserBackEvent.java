package com.evtanix.optimize;

/**
 * A request to the page framework to go back, as the back key does.
 */
public class BrowserBackEvent extends RequestBase {
    /** The type of a back event. */
    public static final int TYPE_BACK = 2;

    private final int steps;

    public BrowserBackEvent(int steps) {
        super(TYPE_BACK, 0);
        this.steps = steps;
    }

    /** How many times to go back. */
    public int getSteps() {
        return steps;
    }
}
