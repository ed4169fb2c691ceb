package com.evtanix.optimize;

/**
 * Bytes carried as text: an answer's Base64 data (with android.util.Base64 flags) back to bytes.
 */
public class ByteUtil {

    public static byte[] decode(String text, int flags) {
        return Base64Util.decode(text, flags);
    }
}
