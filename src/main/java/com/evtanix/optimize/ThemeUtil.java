package com.evtanix.optimize;

import android.view.View;

/**
 * The app's themed resources ({@link ThemeUtils}) under the name the trading sign-in uses, and the
 * views that are told of a theme change while they show.
 */
public class ThemeUtil extends ThemeUtils {

    /** Registers the view, when it redraws itself on a theme change ({@link ThemeListener}). */
    public static void addThemeView(View view) {
        if (view instanceof ThemeListener) {
            addThemeListener((ThemeListener) view);
        }
    }

    public static void removeThemeView(View view) {
        if (view instanceof ThemeListener) {
            removeThemeChangeListener((ThemeListener) view);
        }
    }
}
