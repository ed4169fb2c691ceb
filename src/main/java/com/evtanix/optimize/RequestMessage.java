package com.evtanix.optimize;

/**
 * A request to the page framework: types 0 and 1 go to the page of a frame id, handing it the
 * param. A page id ({@link #setPageId(int)}) names the page to show in that frame (with frame 0,
 * the page alone names where to go). A message may turn off the transition shown as its page opens
 * ({@link #setAnimated(boolean)}), as pages do when they send the user to sign in first.
 */
public class RequestMessage extends RequestBase {
    private int pageId;
    private boolean animated = true;

    public RequestMessage(int type, int frameId) {
        super(type, frameId);
    }

    public RequestMessage(int type, int frameId, boolean animated) {
        super(type, frameId);
        this.animated = animated;
    }

    public void setTargetFrameId(int frameId) {
        setFrameId(frameId);
    }

    /** The page to show in the frame; 0 (the default) when the frame's own page is meant. */
    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setGotoPageId(int pageId) {
        setPageId(pageId);
    }

    public void setTargetId(int pageId) {
        setPageId(pageId);
    }

    public void setRedirectPageId(int pageId) {
        setPageId(pageId);
    }

    public void setFunctionId(int pageId) {
        setPageId(pageId);
    }

    /** Whether the container shows a transition as the page opens (the default). */
    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setShowAnimation(boolean animated) {
        setAnimated(animated);
    }

    public void setAddToStack(boolean animated) {
        setAnimated(animated);
    }

    public void setFlag(boolean animated) {
        setAnimated(animated);
    }

    public void setRecordHistory(boolean animated) {
        setAnimated(animated);
    }

    public void setNeedCallback(boolean animated) {
        setAnimated(animated);
    }

    public void setCancelable(boolean animated) {
        setAnimated(animated);
    }

    public void setRequireLogin(boolean animated) {
        setAnimated(animated);
    }

    public void setWaitingEnabled(boolean animated) {
        setAnimated(animated);
    }
}
