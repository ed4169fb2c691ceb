package com.evtanix.optimize;

/**
 * Reads the arrays that build the trading pages' menus from the app's resources: the names, the
 * names of the icons' drawables, and the page ids.
 */
public class DataRequestManager {
    private static final DataRequestManager INSTANCE = new DataRequestManager();

    public static DataRequestManager getInstance() {
        return INSTANCE;
    }

    public String[] getStringArray(int arrayRes) {
        return RequestSender.getAppContext().getResources().getStringArray(arrayRes);
    }

    /** The names of drawables (to look up by name), one an entry. */
    public String[] getDrawableNames(int arrayRes) {
        return getStringArray(arrayRes);
    }

    public int[] getIntArray(int arrayRes) {
        return RequestSender.getAppContext().getResources().getIntArray(arrayRes);
    }
}
