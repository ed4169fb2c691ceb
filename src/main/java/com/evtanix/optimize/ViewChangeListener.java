package com.evtanix.optimize;

/** Told which page of a {@link com.evtanix.android.view.ViewScroller} shows, and when a swipe holds it. */
public interface ViewChangeListener {
    void onViewChange(int index);

    /** True while the user drags the pages, false once the drag ends. */
    void onViewLocked(boolean isLocked);
}
