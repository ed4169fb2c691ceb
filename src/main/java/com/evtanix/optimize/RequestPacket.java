package com.evtanix.optimize;

/**
 * Another name for {@link RequestMessage}.
 */
public class RequestPacket extends RequestMessage {
    public RequestPacket(int type, int frameId) {
        super(type, frameId);
    }

    public void setShowTransition(boolean animated) {
        setAnimated(animated);
    }

    public void setNeedCheck(boolean animated) {
        setAnimated(animated);
    }

    public void setNeedLogin(boolean animated) {
        setAnimated(animated);
    }

    public void setPushToStack(boolean animated) {
        setAnimated(animated);
    }

    /** The kind of transition shown as the page opens; 0 for none. */
    public void setTransition(int transition) {
        setAnimated(transition != 0);
    }
}
