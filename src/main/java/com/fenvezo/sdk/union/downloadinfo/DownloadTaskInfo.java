/*
 * Pairs the ad-side data of a download with its CacheFileInfo and an int status. Task id, package,
 * version, URL, icon and MD5 are read from the DownloadAdData. Sizes, bytes done, directory and
 * file paths are read from the CacheFileInfo. Status is a plain field with no synchronization.
 */
package com.fenvezo.sdk.union.downloadinfo;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.base.data.DownloadAdData;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTaskInfo {
    public AtomicBoolean firstDownload;
    public CacheFileInfo cacheFileInfo;
    public DownloadAdData downloadAdData;
    public int status = 0;// 0 未开始或等待中 ，1 下载进行中 ，2 任务挂起,3 任务暂停,4 任务出错, 5 已经完成

    public DownloadTaskInfo(@NonNull DownloadAdData downloadAdData, @NonNull CacheFileInfo cacheFileInfo) {
        firstDownload = new AtomicBoolean(true);
        this.downloadAdData = downloadAdData;
        this.cacheFileInfo = cacheFileInfo;
    }

    /**
     * 假定是第一次下载
     */
    public boolean assumeFirstDownload() {
        // Returns true only to the first caller, because the flag flips to false atomically, so
        // concurrent callers see true at most once.
        return firstDownload.compareAndSet(true, false);
    }

    /**
     * Deletes the partial file, then the finished one. Delete results are ignored, so a file that
     * cannot be removed stays without notice.
     */
    public void clearAllFile() {
        File tempFile = getTempFile();
        if (tempFile.exists()) {
            tempFile.delete();
        }

        File finalFile = getFinalFile();
        if (finalFile.exists()) {
            finalFile.delete();
        }
    }

    public String getAppName() {
        return downloadAdData.getAppName();
    }

    public CacheFileInfo getCacheFileInfo() {
        return cacheFileInfo;
    }

    public DownloadAdData getDownloadAdData() {
        return downloadAdData;
    }

    public File getDownloadDir() {
        return cacheFileInfo.getFileDir();
    }

    public int getDownloadProgress() {
        return cacheFileInfo.getDownloadProgress();
    }

    public String getFileMD5() {
        return downloadAdData.getFileMd5();
    }

    public long getFileSize() {
        return cacheFileInfo.getFileSize();
    }

    public String getFileUrl() {
        return downloadAdData.getFileUrl();
    }

    public File getFinalFile() {
        return cacheFileInfo.getFinalFile();
    }

    public long getFinished() {
        return cacheFileInfo.getFinishSize();
    }

    public String getIconUrl()
    {
        return downloadAdData.getIconUrl();
    }

    public long getModifyTime() {
        return cacheFileInfo.getModifyTime();
    }

    public String getPackageName() {
        return downloadAdData.getPkgName();
    }

    public String getSessionId() {
        return downloadAdData.getSessionId();
    }

    public int getStatus()
    {
        return status;
    }

    public String getTaskId() {
        return downloadAdData.getTaskId();
    }

    public File getTempFile() {
        return cacheFileInfo.getTempFile();
    }

    public long getVersionCode() {
        return downloadAdData.getVerCode();
    }

    /**
     * Both existence checks hit the file system on each call.
     */
    public boolean isFinalFileExist() {
        return getFinalFile().exists();
    }

    public boolean isTempFileExist() {
        return getTempFile().exists();
    }

    /**
     * Overwrites the expected total that progress divides by; nothing is written to the database
     * here.
     */
    public void resetFileSize(long fileSize) {
        cacheFileInfo.setFileSize(fileSize);
    }

    /**
     * Only the in-memory CacheFileInfo changes; persisting is done by whoever calls this.
     */
    public void setFinished(long finished) {
        cacheFileInfo.setFinishSize(finished);
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
