package com.evtanix.optimize;

/**
 * A view that redraws itself in the app's theme when the theme changes; registered with
 * {@link ThemeUtils#addThemeListener}.
 */
public interface ThemeListener {
    void notifyThemeChanged();
}
