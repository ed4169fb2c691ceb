package com.evtanix.optimize;

/**
 * An {@link ActionParam} under another name.
 */
public class EventParam extends ActionParam {
    public EventParam(int eventId) {
        super(eventId);
    }

    public int getEventId() {
        return getActionId();
    }
}
