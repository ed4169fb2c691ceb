package com.evtanix.optimize;

import java.util.regex.Pattern;

/**
 * Checks of the text of numbers, as the trade pages read them.
 */
public class StringChecker {
    private static final Pattern INTEGER = Pattern.compile("[+-]?\\d+");

    /** A decimal number with an optional sign: "12", "-0.5" (the same as StringUtils.isNumerical). */
    public static boolean isDecimal(String text) {
        return StringUtils.isNumerical(text);
    }

    /** Digits with an optional sign only: "12", "-3"; "1.0" is not one. */
    public static boolean isInteger(String text) {
        return text != null && INTEGER.matcher(text).matches();
    }
}
