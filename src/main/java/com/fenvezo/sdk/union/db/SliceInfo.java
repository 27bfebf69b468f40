/*
 * Holds one byte range of a download and tracks how much of it is done. When head and tail are
 * both set, the slice is a range within the file. When either is -1, it stands for the whole file
 * and is measured against fileSize.
 */
package com.fenvezo.sdk.union.db;

public class SliceInfo {
    public int partId;
    public String taskId;
    public long headIndex;
    public long tailIndex;
    /**
     * Bytes written so far inside this slice, counted from headIndex.
     */
    public long finished;
    public String filePath;
    public String fileUrl;
    public long fileSize;

    public SliceInfo(int partId, String taskId, long headIndex, long tailIndex, long finished) {
        this.partId = partId;
        this.taskId = taskId;
        this.headIndex = headIndex;
        this.tailIndex = tailIndex;
        this.finished = finished;
    }

    public int getPartId() {
        return partId;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getHeadIndex() {
        return headIndex;
    }

    public long getTailIndex() {
        return tailIndex;
    }

    public long getFinished() {
        return finished;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void addFinished(long bytes) {
        this.finished += bytes;
    }

    public void resetFinished() {
        this.finished = 0L;
    }

    public long getCurrentDownloadOffset() {
        if (supportMulti()) {
            // For example, head 1000 and finished 300 give an offset of 1300. A whole-file slice
            // always restarts from 0, whatever finished holds.
            return headIndex + finished;
        }
        return 0L;
    }

    public boolean isComplete() {
        if (supportMulti()) {
            // With head 1000 and tail 2000, the slice is complete after 1000 bytes, since the
            // length counted is tail minus head.
            return finished >= tailIndex - headIndex;
        } else {
            // fileSize stays 0 until setFileSize is called, so until then a whole-file slice
            // reports itself complete at once.
            return finished >= fileSize;
        }
    }

    public boolean supportMulti() {
        return this.headIndex != -1 && this.tailIndex != -1;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }
}
