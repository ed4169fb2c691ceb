package com.evtanix.optimize;

/**
 * Gets the answers of a page's side request ({@link NetworkClientTask}), told which request it
 * was.
 */
public interface NetworkTaskReceiver {
    void receiveData(DataMessage message, NetworkClientTask task);
}
