package com.evtanix.optimize;

/**
 * Another name for {@link BaseRequester}.
 */
public abstract class DataWorker extends BaseRequester {
}
