package com.evtanix.optimize;

/**
 * The session's shared state ({@link DataManager}) under the name the trade pages use; the
 * session holds one, which {@link SessionManager#getRuntimeDataManager()} hands out.
 */
public class RuntimeDataManager extends DataManager {
}
