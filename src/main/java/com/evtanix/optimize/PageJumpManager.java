package com.evtanix.optimize;

/**
 * Page jumps of the main screen, as views that follow them (such as an ad bar that shows the
 * ad of the page in front) hear of them.
 */
public class PageJumpManager {

    /** Hears of each jump to a page. */
    public interface OnPageJumpListener {
        /** The page with this id (its frame id) came to the front. */
        void onPageJump(int sid);
    }
}
