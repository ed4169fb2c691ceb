package com.evtanix.optimize;

/**
 * Reports a state the code should not reach (such as a sign-in without its branch data) to the
 * app's log, where it is kept as an error.
 */
public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    public static void report(String message) {
        Logger.error(TAG, message, true);
    }
}
