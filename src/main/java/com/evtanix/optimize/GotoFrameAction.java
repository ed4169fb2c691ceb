package com.evtanix.optimize;

/**
 * A message that goes to the page of a frame id ({@link RequestMessage}) under the name the new
 * third board page uses.
 */
public class GotoFrameAction extends RequestMessage {
    public GotoFrameAction(int type, int frameId) {
        super(type, frameId);
    }
}
