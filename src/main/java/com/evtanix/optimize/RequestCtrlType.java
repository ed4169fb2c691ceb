package com.evtanix.optimize;

/**
 * The header line that a {@link CryptoHelper} can put before its ctrl lines, by its key.
 */
public enum RequestCtrlType {
    /** "reqctrl=value": the request's control code. */
    Reqctrl("reqctrl");

    private final String key;

    RequestCtrlType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
