package com.evtanix.optimize;

/**
 * Another name for the {@link RequestCtrlType} header lines.
 */
public final class RequestType {
    public static final RequestCtrlType Reqctrl = RequestCtrlType.Reqctrl;

    private RequestType() {
    }
}
