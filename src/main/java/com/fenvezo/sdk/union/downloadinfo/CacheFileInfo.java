/*
 * Holds the persisted state of one download: its identity, expected size and checksum, bytes done,
 * and the directory its files live in. The partial file is taskId.apk.tmp and the finished one
 * taskId.apk in that directory, and both paths are rebuilt on each call. Size, bytes done and
 * modify time are changed in place, and expiry is delegated to CacheExpiryChecker.
 */
package com.fenvezo.sdk.union.downloadinfo;

import java.io.File;

public class CacheFileInfo {
    public String taskId;
    public String packageName;
    public long versionCode;
    public long fileSize;
    public String fileMd5;
    public long finishSize;
    public File fileDir;
    public long modifyTime;

    public CacheFileInfo(String taskId, String packageName, long versionCode, long fileSize, String fileMd5, long finishSize, String downloadDir, long modifyTime) {
        this.taskId = taskId;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.finishSize = finishSize;
        // Only the path string is wrapped in a File; nothing is created on disk.
        this.fileDir = new File(downloadDir);
        this.modifyTime = modifyTime;
    }

    public File getFileDir() {
        return fileDir;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public File getFinalFile() {
        return new File(fileDir, taskId + ".apk");
    }

    public long getFinishSize() {
        return finishSize;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTaskId() {
        return taskId;
    }

    public File getTempFile() {
        return new File(fileDir, taskId + ".apk.tmp");
    }

    public long getVersionCode() {
        return versionCode;
    }

    public boolean isCacheFileExpired() {
        return CacheExpiryChecker.isInfoExpired(this);
    }

    public int getDownloadProgress() {
        if (finishSize > 0) {
            // Integer percent, truncated: 512 of 2048 bytes gives 51200 / 2048 = 25.
            return (int) ((finishSize * 100) / fileSize);
        } else {
            return 0;
        }
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFinishSize(long finishSize) {
        this.finishSize = finishSize;
    }

    /**
     * Setting the time to now restarts the seven-day expiry window.
     */
    public void refreshModifyTime() {
        this.modifyTime = System.currentTimeMillis();
    }
}
