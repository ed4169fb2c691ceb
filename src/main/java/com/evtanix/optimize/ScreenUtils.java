package com.evtanix.optimize;

import android.content.res.Resources;

/**
 * The screen's measures: its density, by which views turn dp into pixels (2.0 on a 320 dpi
 * screen).
 */
public class ScreenUtils {
    public static float density = Resources.getSystem().getDisplayMetrics().density;
}
