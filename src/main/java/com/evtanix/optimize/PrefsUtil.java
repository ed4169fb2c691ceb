/*
 * Every method opens the named file in private mode and makes one read or one write; nothing is
 * cached here, so writer and reader must use the same file and key. Writes go through commit,
 * which saves before returning. The save and getPreference forms just forward to the put and get
 * methods.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value of a named preference file. A missing string reads as null, a
 * missing long as 0; the other types take the caller's default.
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).commit();
    }

    public static void saveBoolean(Context context, String file, String key, boolean value) {
        putBoolean(context, file, key, value);
    }

    /**
     * A key saved with another type makes this read throw ClassCastException.
     */
    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    /**
     * For example, getPreference(context, "f", "k", 3) gives 3 while "k" is unset.
     */
    public static int getPreference(Context context, String file, String key, int defValue) {
        return getInt(context, file, key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).commit();
    }

    /**
     * A stored 0 and a missing key read the same.
     */
    public static long getLong(Context context, String file, String key) {
        return prefs(context, file).getLong(key, 0L);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).commit();
    }

    /**
     * PhoneVerifyManager turns this null into "".
     */
    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).commit();
    }

    public static void saveString(Context context, String file, String key, String value) {
        putString(context, file, key, value);
    }

    public static void save(Context context, String file, String key, String value) {
        putString(context, file, key, value);
    }

    /**
     * Removing a missing key changes nothing; afterwards getString reads null and getLong reads 0.
     */
    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).commit();
    }
}
