package com.evtanix.optimize;

/**
 * A request that can't be made, e.g. a receiver that can't be registered.
 */
public class RequestException extends ManagerException {
    public RequestException(String message) {
        super(message);
    }
}
