package com.evtanix.optimize;

/**
 * Creates {@link CryptoHelper}s, the builders of a page's request text. A created builder is a
 * CryptoFactory, so callers may hold it under either name.
 */
public class CryptoFactory extends CryptoHelper {

    private CryptoFactory(int[] ids, String[] values) {
        super(ids, values);
    }

    /** A builder with no ctrls yet; {@link #put} adds them. */
    public static CryptoFactory create() {
        return new CryptoFactory(new int[0], new String[0]);
    }

    /** A builder for these ids; {@link #setValues} gives their values. */
    public static CryptoFactory create(int[] ids) {
        return new CryptoFactory(ids, new String[ids.length]);
    }

    /** A builder for the ids and the values paired with them by position. */
    public static CryptoFactory create(int[] ids, String[] values) {
        return new CryptoFactory(ids, values);
    }

    /** As {@link #create(int[], String[])}, with the header line "type=value" first. */
    public static CryptoFactory create(RequestCtrlType type, String value, int[] ids, String[] values) {
        CryptoFactory factory = new CryptoFactory(ids, values);
        factory.setHeader(type, value);
        return factory;
    }
}
