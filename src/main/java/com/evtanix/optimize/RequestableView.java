package com.evtanix.optimize;

/**
 * A view that asks the server for its data, by default or for a given frame and page.
 */
public interface RequestableView {
    void request();

    void request0(int frameId, int pageId, String request);
}
