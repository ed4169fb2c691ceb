package com.evtanix.optimize;

/** Told (on a worker thread) that the home page's node config has come, and whether it changed. */
public interface NodeConfigListener {
    void notifyNodeConfigDataArrive(boolean isDataUpdated);
}
