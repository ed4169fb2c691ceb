package com.evtanix.optimize;

/**
 * The main screen's events that pages register for: a theme change, told to the pages that redraw
 * themselves in the theme ({@link ThemeListener}).
 */
public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void register(ThemeListener listener) {
        ThemeUtils.addThemeListener(listener);
    }

    public void unregister(ThemeListener listener) {
        ThemeUtils.removeThemeChangeListener(listener);
    }
}
