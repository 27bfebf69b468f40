/*
 * A mutable holder for one transfer. Save directory, name and expected md5 are fixed at
 * construction; url, total size and range support are set afterwards by whatever drives the
 * transfer. Only the downloaded counter is synchronized, so several threads can add to it; the
 * other fields have plain accessors without locking.
 */
package info;

import java.io.File;

/**
 * What one running download knows about its file: the URL (which a host rule may rewrite), where
 * it is saved, its total length once connected, and the bytes written so far.
 */
public class DownloadInfo {
    /**
     * The one identity field that setUrl may replace after construction.
     */
    private String url;
    private final String saveDir;
    private final String name;
    private final String md5;
    private long totalSize;
    private long downloaded;
    private boolean supportRange;
    private String eTag;

    public DownloadInfo(String url, String saveDir, String name, String md5) {
        this.url = url;
        this.saveDir = saveDir;
        this.name = name;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }

    /** The file's path without extension; the transfer writes to this path plus ".apk.tmp". */
    public String getFilePath() {
        // Joined with the platform separator, so a saveDir that already ends in one yields a
        // doubled separator.
        return saveDir + File.separator + name;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /** The length to assume when the server sends none. */
    public long getLength() {
        return totalSize;
    }

    public synchronized void addDownloaded(long bytes) {
        // Takes deltas: each call passes the bytes of one write, not a running total.
        downloaded += bytes;
    }

    public synchronized long getDownloaded() {
        return downloaded;
    }

    public boolean isSupportRange() {
        return supportRange;
    }

    public void setSupportRange(boolean supportRange) {
        this.supportRange = supportRange;
    }

    public String getETag() {
        return eTag;
    }
}
