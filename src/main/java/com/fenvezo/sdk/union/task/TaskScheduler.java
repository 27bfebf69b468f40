/*
 * Contract for scheduling a task request with the SDK version name and code, or cancelling it.
 */
package com.fenvezo.sdk.union.task;

public interface TaskScheduler {
    boolean DEBUG = false;

    boolean cancel();

    /**
     * 调度任务
     * @param req 请求
     */
    boolean schedule(TaskRequest req, String sdkVersionName, String sdkVersionCode);
}
