/*
 * Lists the threads that download work is dispatched on. Connection and slice work goes to worker
 * pools, while state, progress and store updates are posted to one ordered dispatch thread.
 */
package com.fenvezo.sdk.union.download3;

/**
 * Where download work runs: connections and slices on worker threads, state and store updates in
 * order on one dispatch thread.
 */
public interface TaskExecutor {

    void connect(Runnable r);

    void execute(Runnable r);

    void post(Runnable r);

    void postProgress(Runnable r);

    void postDb(Runnable r);

    void postStatus(Runnable r);

    /**
     * delay is in milliseconds.
     */
    void postDelayed(Runnable r, long delay);
}
