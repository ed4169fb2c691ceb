package com.evtanix.android.view;

/**
 * The sort bar of a market table. A table that its sort bar asks for rows in another order
 * implements {@link ClassicRequestListener}.
 */
public class TitleByOnClickList {
    /** Asks a table for its rows sorted by the column id in the market. */
    public interface ClassicRequestListener {
        void requestClassic(int sortId, int marketId);
    }
}
