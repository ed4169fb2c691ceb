package com.evtanix.optimize;

/**
 * A request that the app's managers can't make; {@link RequestException} is its kind that callers
 * of the request path see.
 */
public class ManagerException extends Exception {
    public ManagerException(String message) {
        super(message);
    }
}
