/*
 * Decodes Base64 text through Android's Base64, which throws IllegalArgumentException on invalid
 * input.
 */
package com.evtanix.optimize;

import android.util.Base64;

/**
 * Base64 with android.util.Base64 flags.
 */
public class Base64Util {

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
