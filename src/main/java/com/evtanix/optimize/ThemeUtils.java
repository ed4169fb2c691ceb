package com.evtanix.optimize;

import android.content.Context;

/**
 * Looks up the app's themed resources.
 */
public class ThemeUtils {

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /** The drawable of the app's theme for the resource (the app has the day theme only). */
    public static int getDrawableRes(Context context, int drawableRes) {
        return drawableRes;
    }
}
