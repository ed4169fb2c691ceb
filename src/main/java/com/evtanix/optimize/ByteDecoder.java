package com.evtanix.optimize;

import android.util.Base64;

/**
 * Decodes the Base64 in which the server sends a token.
 */
public class ByteDecoder {
    public static byte[] decode(byte[] base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
