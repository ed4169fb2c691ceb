package com.evtanix.optimize;

import android.content.Context;
import android.database.Cursor;

/**
 * The suggestions of a trade page's stock code input ({@link ActivityHost}) under the name the new
 * third board page uses.
 */
public class StockSearchAdapter extends ActivityHost {
    public StockSearchAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }
}
