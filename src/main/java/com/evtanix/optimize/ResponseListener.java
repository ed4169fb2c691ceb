package com.evtanix.optimize;

/**
 * Gets the answers that a {@link RequestReceiver} passes on, with the receiver they came from.
 */
public interface ResponseListener {
    void receiveData(DataMessage message, RequestReceiver source);
}
