/*
 * Holds one download task's transfer state, copied from a DownloadTaskInfo at construction and
 * then updated through setters and addFinished. getProgress derives an integer percentage from the
 * finished and length fields.
 */
package com.fenvezo.sdk.union.download4;

import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.util.FenvezoError;

public class DownloadTransferModel2 {

    public String taskId;

    /**
     * Both start at -1, but the constructor always overwrites them from the task info.
     */
    public long length = -1;
    public long finished = -1;
    public int status;

    /**
     * Stays -1 until setSpeed is called.
     */
    public float speed = -1;
    public FenvezoError error;

    public String filePath;
    public DownloadTaskInfo downloadInfo;

    /**
     * Adds a byte count to the running total rather than replacing it.
     */
    public void addFinished(long finished) {
        this.finished += finished;
    }

    public DownloadTaskInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Takes a one-time copy of the task's values, and keeps the same task object for
     * getDownloadInfo.
     */
    public DownloadTransferModel2(DownloadTaskInfo downloadInfo, int status) {
        this.taskId = downloadInfo.getTaskId();
        this.length = downloadInfo.getFileSize();
        this.finished = downloadInfo.getFinished();
        this.filePath = downloadInfo.getFinalFile().getAbsolutePath();
        this.status = status;

        this.downloadInfo = downloadInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setError(FenvezoError error) {
        this.error = error;
    }

    public FenvezoError getError() {
        return error;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getLength() {
        return length;
    }

    public long getFinished() {
        return finished;
    }

    public String getFilePath() {
        return filePath;
    }

    public float getSpeed() {

        return speed;
    }

    public int getProgress() {

        // A length of zero or -1 yields 0.
        if (length > 0) {
            // Multiplying before dividing keeps precision: 250 of 1000 bytes gives 25000 / 1000 =
            // 25.
            long f = finished * 100;
            return (int) (f / length);
        }

        return 0;
    }


    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        // Leaves out filePath and error.
        return "DownloadTransferModel{" +
                "taskId=" + taskId +
                ", length=" + length +
                ", finished=" + finished +
                ", status=" + status +
                ", speed=" + speed +
                '}';
    }
}
