package com.evtanix.optimize;

import java.util.concurrent.Executor;

/** Another name for the app's worker threads ({@link ThreadPool}). */
public class ThreadPoolManager {
    public static Executor getExecutor() {
        return ThreadPool.getInstance();
    }
}
