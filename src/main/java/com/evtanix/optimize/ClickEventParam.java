package com.evtanix.optimize;

/**
 * An {@link ActionParam} under another name: a click that a page is handed, such as 6031.
 */
public class ClickEventParam extends RuntimeInnerValue {
    public ClickEventParam(int id) {
        super(id);
    }

    public int getId() {
        return getActionId();
    }
}
