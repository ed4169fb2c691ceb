package com.evtanix.optimize;

/**
 * A request to the page framework: type 0 goes to the page of a frame id.
 */
public class RequestMessage {
    private final int type;
    private final int frameId;

    public RequestMessage(int type, int frameId) {
        this.type = type;
        this.frameId = frameId;
    }

    public int getType() {
        return type;
    }

    public int getFrameId() {
        return frameId;
    }
}
