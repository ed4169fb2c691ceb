package com.evtanix.optimize;

/**
 * Another name for {@link BrowserBackEvent}: goes back the given number of pages.
 */
public class RefreshEvent extends BrowserBackEvent {
    public RefreshEvent(int steps) {
        super(steps);
    }
}
