package com.evtanix.optimize;

/**
 * Told when a web view that it hosts has finished loading a page, with the page's title when the
 * view gives one.
 */
public interface ComponentHost {
    void onLoadFinished(String title);
}
