package com.evtanix.optimize;

/**
 * The text helper by which the loan pages split a text: another name for
 * {@link StringUtils#split}.
 */
public class DateUtil {

    public static String[] split(String text, String separator) {
        return StringUtils.split(text, separator);
    }
}
