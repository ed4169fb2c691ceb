package com.evtanix.optimize;

/**
 * Takes the data of a home-page node once it has been read or fetched (from any thread): the
 * node shows it on the main thread.
 */
public interface TabComponent {
    void notifyNodeDataArrive(Object data);
}
