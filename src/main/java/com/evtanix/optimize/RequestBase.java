package com.evtanix.optimize;

/**
 * A request to the page framework: its type, the frame id it goes to and the param that the
 * page gets.
 */
public class RequestBase {
    private final int type;
    private int frameId;
    private RuntimeParam param;

    public RequestBase(int type, int frameId) {
        this.type = type;
        this.frameId = frameId;
    }

    public int getType() {
        return type;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public RuntimeParam getParam() {
        return param;
    }

    public void setParam(RuntimeParam param) {
        this.param = param;
    }

    public void setRuntimeParam(RuntimeParam param) {
        setParam(param);
    }

    public void addParam(RuntimeParam param) {
        setParam(param);
    }
}
