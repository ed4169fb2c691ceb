package com.evtanix.optimize;

/**
 * Turns hex digits (two a byte, as the server writes a token) into the bytes they stand for.
 */
public class ByteConverter {
    public static byte[] convert(byte[] hexDigits) {
        byte[] bytes = new byte[hexDigits.length / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Character.digit(hexDigits[2 * i], 16) << 4 | Character.digit(hexDigits[2 * i + 1], 16));
        }
        return bytes;
    }
}
