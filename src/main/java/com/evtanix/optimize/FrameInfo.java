package com.evtanix.optimize;

/**
 * A frame and which of its pages to show (the value of a type-21 param), e.g. the page the trading
 * sign-in opens once signed in.
 */
public class FrameInfo {
    private final int frameId;
    private int pageIndex;

    public FrameInfo(int frameId) {
        this.frameId = frameId;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
