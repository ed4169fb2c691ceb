package com.evtanix.optimize;

/**
 * A list's row kept while its page is away ({@link com.evtanix.plat.android.HexinApplication#setListPosition}),
 * so that the page scrolls back to it once its rows are there again; -1 for none.
 */
public class ListPosition {
    public int position = -1;

    public ListPosition(int position) {
        this.position = position;
    }
}
