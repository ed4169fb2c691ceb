package com.evtanix.optimize;

/**
 * Hears data together with the source it came from.
 */
public interface DataListener {
    void receiveData(DataMessage data, DataSource source);
}
