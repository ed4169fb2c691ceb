package com.evtanix.optimize;

/**
 * Tells the trade frame which of its pages to show: the frame and its page last shown; the two
 * texts are the page's title and address when it is a web page ("" for none).
 */
public class WeiTuoFrameParam {
    private final String title;
    private final String url;
    private int frameId;
    private int pageFrameId;

    public WeiTuoFrameParam(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public void setFrameIds(int frameId, int pageFrameId) {
        this.frameId = frameId;
        this.pageFrameId = pageFrameId;
    }
}
