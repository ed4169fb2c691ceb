package com.evtanix.optimize;

/** Another name for {@link Base64Util}: an answer's Base64 data back to bytes. */
public class ByteCodec {
    public static byte[] decode(String text, int flags) {
        return Base64Util.decode(text, flags);
    }
}
