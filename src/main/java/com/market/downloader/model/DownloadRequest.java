/*
 * Immutable Parcelable value passed to DownloaderService through its binder's enqueue.
 * writeToParcel and the Parcel constructor must handle the eight fields in the same order and with
 * the same types, or every later field is misread on the other side. The service keys its maps by
 * taskId, so that id names the task in every later call.
 */
package com.market.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download command for DownloaderService: where to fetch, where to save, and the MD5 the
 * finished file must have. networkType 1 means Wi-Fi only.
 */
public class DownloadRequest implements Parcelable {
    private final int taskId;
    private final String url;
    private final String saveDir;
    private final String packageName;
    private final String fileName;
    private final String md5;
    private final boolean noRedirect;
    private final int networkType;

    public DownloadRequest(int taskId, String url, String saveDir, String packageName, String fileName,
                           String md5, boolean noRedirect, int networkType) {
        this.taskId = taskId;
        this.url = url;
        this.saveDir = saveDir;
        this.packageName = packageName;
        this.fileName = fileName;
        this.md5 = md5;
        this.noRedirect = noRedirect;
        this.networkType = networkType;
    }

    protected DownloadRequest(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the write order: taskId,
        // then five strings, then the two ints.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readInt() == 1, in.readInt());
    }

    public int getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    /** True for the download type that must not follow redirects. */
    public boolean isNoRedirect() {
        return noRedirect;
    }

    public int getNetworkType() {
        return networkType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(url);
        dest.writeString(saveDir);
        dest.writeString(packageName);
        dest.writeString(fileName);
        dest.writeString(md5);
        // Written as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(noRedirect ? 1 : 0);
        dest.writeInt(networkType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object on the receiving
     * side.
     */
    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            return new DownloadRequest(in);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };
}
