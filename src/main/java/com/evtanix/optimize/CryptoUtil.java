package com.evtanix.optimize;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the Base64 text by which the app's web pages hand values to it (account data, share
 * params): {@link #decode} gives the UTF-8 text it holds.
 */
public class CryptoUtil {

    /** The UTF-8 text that the Base64 text holds; "" for null. */
    public static String decode(String base64) {
        if (base64 == null) {
            return "";
        }
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
