package com.evtanix.optimize;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared worker threads.
 */
public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }
}
