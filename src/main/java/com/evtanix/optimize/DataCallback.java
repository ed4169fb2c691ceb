package com.evtanix.optimize;

/**
 * Gets the answers that a {@link DataWorker} passes on, with the worker they came from.
 */
public interface DataCallback {
    void receiveData(DataMessage message, DataWorker source);
}
