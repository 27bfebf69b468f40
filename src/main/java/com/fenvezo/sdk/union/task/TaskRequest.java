package com.fenvezo.sdk.union.task;

/**
 * What a TaskScheduler is asked to schedule. Its schedulers read nothing from it yet.
 */
public final class TaskRequest {
}
