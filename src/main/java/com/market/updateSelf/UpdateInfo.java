package com.market.updateSelf;


import java.io.File;

/**
 * The market's own update as the server announced it (and UpdateCacheStore keeps it): version,
 * APK address and MD5, texts, and the policy (1 forced, 2 optional); the APK is downloaded to
 * the UpdateSelf folder as "<versionCode>.apk".
 */
public class UpdateInfo {
    private long versionCode;
    private String downloadUrl;
    private String md5;
    private String title;
    private String content;
    private int policy;
    private long totalSize;
    private int state;
    private boolean ready;

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    /** The report's self-update type: the policy. */
    public int getUpdateType() {
        return policy;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The cached record is complete (address and MD5 present). */
    public void markReady() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public File getFile() {
        return new File(DownloadStorage.getFolderPath(), versionCode + ".apk");
    }

    public String getFilePath() {
        return getFile().getAbsolutePath();
    }

    /** Bytes already on disk, where the download resumes. */
    public long getDownloadedSize() {
        File file = getFile();
        return file.exists() ? file.length() : 0;
    }
}
