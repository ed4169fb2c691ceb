package com.evtanix.optimize;

/**
 * Another name for {@link Base64Util}.
 */
public class Base64Codec {
    public static byte[] decode(String str, int flags) {
        return Base64Util.decode(str, flags);
    }
}
