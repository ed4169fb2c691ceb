package com.evtanix.optimize;

/**
 * A page that gets the server's answers ({@link DataReceiver}) under the name the trading sign-in
 * uses.
 */
public interface NetworkClient extends DataReceiver {
}
