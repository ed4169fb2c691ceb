package com.evtanix.optimize;

import android.content.Context;

/**
 * Keeps, by kind, the index of the page that a strip of pages showed when the user left it (such
 * as the headline ads, kind 4, when an ad sends the user to another app), in the app's preferences.
 */
public class PageIndexManager {
    private static final String FILE = "_sp_page_index";

    private final Context context;

    public PageIndexManager(Context context) {
        this.context = context;
    }

    public void saveIndex(int kind, int index) {
        PrefsUtil.putInt(context, FILE, String.valueOf(kind), index);
    }
}
