package com.evtanix.optimize;

/**
 * Another name for {@link NetworkTaskReceiver}.
 */
public interface NetworkDataReceiver extends NetworkTaskReceiver {
}
