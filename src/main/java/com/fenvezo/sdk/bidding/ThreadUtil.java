/*
 * Shared threading helpers: a fixed pool for parallel work, one background HandlerThread that runs
 * tasks in order, and a runner for the main thread.
 */
package com.fenvezo.sdk.bidding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * At least 5 threads: 4 cores gives 5 and 8 cores gives 8. Core and maximum sizes are equal.
     */
    private static final int poolSize = Math.max(cpuCount, 5);
    /**
     * Once every thread is busy and 128 tasks are waiting, execute rejects further tasks, by
     * default with RejectedExecutionException.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128));
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler backgroundHandler;

    static {
        HandlerThread thread = new HandlerThread("fenvezo_std");
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
    }

    public static void postInBackground(Runnable task) {
        if (task != null) {
            backgroundHandler.post(task);
        }
    }

    public static void executeInPool(Runnable task) {
        executor.execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        // Runs the task inline when already on the main thread, so it finishes before this
        // returns; otherwise it is queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
