package com.evtanix.optimize;

import android.content.Context;

/** Keeps the index of the tab chosen on a tab bar, by the bar's key, in the app's preferences. */
public class TabIndexStore {
    /** The key of the main screen's tab bar. */
    static final String MAIN_TAB_KEY = "main_tab_index";
    private static final String FILE = "_sp_tab_index";

    private final Context context;

    public TabIndexStore(Context context) {
        this.context = context;
    }

    public void saveTabIndex(String key, int index) {
        PrefsUtil.putInt(context, FILE, key, index);
    }
}
