package com.evtanix.optimize;

/**
 * A request to the page framework: types 0 and 1 go to the page of a frame id, handing it the
 * param.
 */
public class RequestMessage extends RequestBase {
    public RequestMessage(int type, int frameId) {
        super(type, frameId);
    }
}
