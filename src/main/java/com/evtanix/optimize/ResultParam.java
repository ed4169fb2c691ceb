package com.evtanix.optimize;

/** The result a page hands back to the page that asked: the id of the request it answers. */
public class ResultParam {
    private final int requestId;

    public ResultParam(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
