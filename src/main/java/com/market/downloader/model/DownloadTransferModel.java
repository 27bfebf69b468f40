/*
 * Mutable state of one task. DownloaderService creates it with a status, the running task updates
 * it, and it is then published to observers. Only taskId is fixed; the sizes, speed and error stay
 * 0 or null until they are set.
 */
package com.market.downloader.model;

/**
 * The state of one task as DownloaderService publishes it. Status: 101 created, 102 queued,
 * 103 connecting, 104 connected, 105 downloading, 106 paused, 107 cancelled, 108 completed,
 * 109 failed, 201 waiting.
 */
public class DownloadTransferModel {
    private final int taskId;
    private int status;
    private long totalLength;
    private long currentSize;
    private float speed;
    private int errorCode;
    private String errorMessage;

    public DownloadTransferModel(int taskId, int status) {
        this.taskId = taskId;
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Adds a byte count to the running total instead of replacing it.
     */
    public void addCurrentSize(long size) {
        this.currentSize += size;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Percent done, 0 while the length is unknown. */
    public int getProgress() {
        // Multiplies before dividing so small fractions are not lost: 512 of 2048 bytes gives
        // 51200 / 2048 = 25. The division truncates, so 2047 of 2048 gives 99.
        return totalLength > 0 ? (int) (currentSize * 100 / totalLength) : 0;
    }

    @Override
    public String toString() {
        // Leaves out the speed and the error message.
        return "DownloadTransferModel{taskId=" + taskId + ", status=" + status + ", total=" + totalLength
                + ", current=" + currentSize + ", error=" + errorCode + '}';
    }
}
