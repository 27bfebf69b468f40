/*
 * Gives three places to run work: a fixed thread pool, the main thread through a Handler, and one
 * background HandlerThread named "fenvezo_std". The pool and both handlers are created when the
 * class loads, so the dispatcher thread starts on first use of the class and is never quit. Work
 * on the dispatcher thread runs one task at a time in post order, while the pool runs tasks in
 * parallel.
 */
package com.fenvezo.sdk.union.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadDispatcher {

    public static final String DISPATCHER_NAME = "fenvezo_union";

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool size is the core count with a floor of 5. For example, 8 cores give 8 threads and 2
     * cores give 5.
     */
    public static final int POOL_SIZE = Math.max(CPU_COUNT, 5);

    /**
     * Core and maximum sizes are equal, so the pool never grows and the 30-second keep-alive has
     * no effect on core threads. Once all threads are busy and 128 tasks are queued, execute
     * throws RejectedExecutionException.
     */
    public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            POOL_SIZE,
            POOL_SIZE,
            30,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(128));

    public static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static Handler mDispatchHandler;

    static {
        HandlerThread mDispatchThread = new HandlerThread("fenvezo_std");
        mDispatchThread.start();
        mDispatchHandler = new Handler(mDispatchThread.getLooper());
    }

    /**
     * Passes through a pool thread before posting to the main thread. The runnable still runs on
     * the main thread, only later than with a direct post.
     */
    public static void runOnUIThreadByThreadPool(Runnable runnable) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(runnable);
            }
        });
    }

    /**
     * Runs inline when already on the main thread, so the runnable may finish before this method
     * returns.
     */
    public static void runOnUIThread(Runnable runnable) {
        boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isMainThread) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public static void runOnThreadPool(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public static <T> Future<T> runOnThreadPool(Callable<T> callable) {
        return threadPool.submit(callable);
    }

    public static void runOnDispatcherThread(Runnable runnable) {
        if (runnable != null) {
            mDispatchHandler.post(runnable);
        }
    }

    public static void runOnDispatcherThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            mDispatchHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * using message what int param equal Runnable hashcode, avoid invoke repeat runnable
     */
    public static void runOnDispatcherThreadIfNotExist(Runnable runnable, long delayMillis) {
        // The pending check is keyed by hashCode, stored as the message's what. A repeat of the
        // same instance is skipped while one is queued, and different runnables with equal hash
        // codes block each other as well.
        if (runnable != null && !mDispatchHandler.hasMessages(runnable.hashCode())) {
            Message message = Message.obtain(mDispatchHandler, runnable);
            message.what = runnable.hashCode();
            mDispatchHandler.sendMessageDelayed(message, delayMillis);
        }
    }

}
