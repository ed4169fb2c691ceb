package com.evtanix.optimize;

/**
 * Another name for {@link BrowserBackEvent}.
 */
public class BackAction extends BrowserBackEvent {
    public BackAction(int steps) {
        super(steps);
    }
}
