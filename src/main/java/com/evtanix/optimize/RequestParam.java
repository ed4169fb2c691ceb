package com.evtanix.optimize;

/**
 * Another name for {@link RuntimeParam}.
 */
public class RequestParam extends RuntimeParam {
    public RequestParam(int type, Object value) {
        super(type, value);
    }
}
