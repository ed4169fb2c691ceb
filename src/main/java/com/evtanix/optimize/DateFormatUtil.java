package com.evtanix.optimize;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The times of the wealth services' articles, as the lists show them. */
public class DateFormatUtil {
    /** How the services send a time. */
    static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** How the lists show it. */
    static final String DISPLAY_FORMAT = "MM-dd HH:mm";

    /** A time the service sent, as "MM-dd HH:mm"; a text that is no such time stays as it is. */
    public static String format(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : new SimpleDateFormat(DISPLAY_FORMAT).format(date);
    }

    /** Now, in the services' form. */
    public static String getCurrentTime() {
        return new SimpleDateFormat(SERVER_FORMAT).format(new Date());
    }

    /** Whether the text is a time in the services' form. */
    public static boolean isValid(String time) {
        return parse(time) != null;
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT);
        format.setLenient(false);
        try {
            return format.parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
