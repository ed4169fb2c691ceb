package com.evtanix.optimize;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared worker threads: the pool itself (a thread per waiting task, idle threads end
 * after a minute) for work to run now, and a scheduler for work to run later.
 */
public class ThreadPool extends ThreadPoolExecutor {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(4);

    private ThreadPool() {
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public static ScheduledExecutorService getScheduler() {
        return SCHEDULER;
    }

    public static ScheduledExecutorService getExecutor() {
        return getScheduler();
    }

    /** Cancels the task unless it is null (nothing scheduled yet). */
    public static void cancel(Future<?> future, boolean mayInterrupt) {
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }
}
