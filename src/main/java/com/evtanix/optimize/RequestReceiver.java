package com.evtanix.optimize;

/**
 * Another name for {@link BaseRequester}.
 */
public abstract class RequestReceiver extends BaseRequester {
}
