package com.evtanix.optimize;

/** The page the main screen shows, by its frame (page) id. */
public class PageFrame {
    private final int pageId;

    public PageFrame(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
