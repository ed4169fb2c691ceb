package com.evtanix.optimize;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The app's shared scheduler ({@link ThreadPool}) under the name the trade pages use: work to run
 * later, and cancelling it.
 */
public class CurveThreadPool {
    public static ScheduledExecutorService getScheduler() {
        return ThreadPool.getScheduler();
    }

    public static ScheduledExecutorService getExecutor() {
        return getScheduler();
    }

    /** Cancels the task unless it is null (nothing scheduled yet). */
    public static void cancel(Future<?> future, boolean mayInterrupt) {
        ThreadPool.cancel(future, mayInterrupt);
    }
}
