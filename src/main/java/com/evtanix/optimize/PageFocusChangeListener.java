package com.evtanix.optimize;

/**
 * A page of a page queue (pages side by side under a tool bar), told when the queue shows another
 * of its pages: the queue's id, the index of the page left and of the page shown.
 */
public interface PageFocusChangeListener {
    void pageQueueFocusPageChange(int queueId, int fromIndex, int toIndex);
}
