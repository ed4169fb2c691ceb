package com.evtanix.optimize;

/**
 * A {@link RequestMessage} for a page of a frame, e.g. the trading pages (frame 4035) the trading
 * home opens: the page id goes where the page table has it ({@link RequestMessage#setPageId}).
 */
public class PageRequestMessage extends RequestMessage {
    public PageRequestMessage(int type, int frameId, int pageId) {
        super(type, frameId);
        setPageId(pageId);
    }
}
