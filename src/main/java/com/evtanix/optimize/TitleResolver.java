package com.evtanix.optimize;

import android.content.res.Resources;

/**
 * Looks up a page's title by its function id in a pair of arrays of the resources: the ids (an
 * int array) and, at the same place, the titles (a string array).
 */
public class TitleResolver {

    /** The title of the id, or null when the ids hold no such id. */
    public static String getTitle(int id, int titlesRes, int idsRes) {
        Resources res = RequestSender.getAppContext().getResources();
        String[] titles = res.getStringArray(titlesRes);
        int[] ids = res.getIntArray(idsRes);
        for (int i = 0; i < ids.length && i < titles.length; i++) {
            if (ids[i] == id) {
                return titles[i];
            }
        }
        return null;
    }
}
