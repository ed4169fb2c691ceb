package com.evtanix.optimize;

/**
 * One answer of the server, to the request of a frame, page and instance id.
 */
public abstract class DataMessage {
    private int frameId;
    private int pageId;
    private int instanceId;

    void setSource(int frameId, int pageId, int instanceId) {
        this.frameId = frameId;
        this.pageId = pageId;
        this.instanceId = instanceId;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getInstanceId() {
        return instanceId;
    }
}
