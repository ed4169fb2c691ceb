package com.evtanix.optimize;

/**
 * A page that asks the server for its data when it is shown.
 */
public interface CurveRequestCallback {
    void request();
}
