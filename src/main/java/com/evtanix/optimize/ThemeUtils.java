package com.evtanix.optimize;

import android.content.Context;

/**
 * Looks up the app's themed resources.
 */
public class ThemeUtils {

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }
}
