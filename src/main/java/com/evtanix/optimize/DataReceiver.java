package com.evtanix.optimize;

/**
 * Gets the server's answers to the requests it sent under its instance id
 * ({@link InstanceRegistry}). receive is called on the connection's thread.
 */
public interface DataReceiver {
    void receive(DataMessage message);

    void request();
}
