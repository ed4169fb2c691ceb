package com.evtanix.optimize;

/** The keys of the simple F10 pages, by market, as the server's config gives them (f10key_MARKET). */
public class KeyProvider {
    private static final KeyProvider INSTANCE = new KeyProvider();

    public static KeyProvider getInstance() {
        return INSTANCE;
    }

    /** The market's key, or "" when the config has none. */
    public String getKey(String marketId) {
        String key = RequestSender.getConfigValue("f10key_" + marketId);
        return key == null ? "" : key;
    }
}
