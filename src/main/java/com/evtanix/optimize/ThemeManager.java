package com.evtanix.optimize;

/**
 * The app's themed resources ({@link ThemeUtils}) under the name the buy and sell pages use.
 */
public class ThemeManager extends ThemeUtils {
}
