package com.evtanix.optimize;

/**
 * A worker thread that runs until it is asked to stop.
 */
public class ControllableThread extends Thread {
    private volatile boolean running;
    private volatile boolean stopRequested;

    public ControllableThread(String name) {
        super(name);
        setDaemon(true);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isStopped() {
        return stopRequested;
    }

    public void requestStop(boolean stop) {
        stopRequested = stop;
    }
}
