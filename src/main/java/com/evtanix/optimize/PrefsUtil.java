package com.evtanix.optimize;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value of a named preference file.
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).commit();
    }
}
