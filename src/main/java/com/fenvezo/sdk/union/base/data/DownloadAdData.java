/*
 * Carries an advertised app download between components as a Parcelable: app identity, version,
 * file url, checksum and size, ad slot and session identifiers, and one list of tracking requests
 * for each download and install stage. An instance is filled either from an AdInfo, whose app
 * detail data supplies the app, file and tracking fields, or from a Parcel written by
 * writeToParcel. Those two Parcel paths must keep exactly the same field order and types, or every
 * field after a mismatch is read wrongly.
 */
package com.fenvezo.sdk.union.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.ad.RawAppDetailData;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdData implements Parcelable {
    public String
            taskId, pkgName, appName, iconUrl, verName, fileUrl, fileMd5, slotId, codeId, searchId, sessionId;
    public long verCode, fileSize;
    /**
     * The AdInfo constructor does not set ecpm, so it stays 0 unless it is assigned directly or
     * restored from a Parcel.
     */
    public int ecpm, sourceId;

    /**
     * Both constructors replace these empty initial lists. The AdInfo constructor stores the
     * references returned by the raw app detail data, and the Parcel constructor stores freshly
     * created lists.
     */
    public List<AdTrackData> downloadStartTrackUrls = new ArrayList<>();
    public List<AdTrackData> downloadPauseTrackUrls = new ArrayList<>();
    public List<AdTrackData> downloadResumeTrackUrls = new ArrayList<>();
    public List<AdTrackData> downloadCancelTrackUrls = new ArrayList<>();
    public List<AdTrackData> downloadFinishTrackUrls = new ArrayList<>();
    public List<AdTrackData> installStartTrackUrls = new ArrayList<>();
    public List<AdTrackData> installFinishTrackUrls = new ArrayList<>();

    /**
     * The app detail data and the bound ad request are dereferenced directly, so both must be
     * non-null or this throws a NullPointerException.
     */
    public DownloadAdData(@NonNull AdInfo adInfo) {
        RawAppDetailData rawAppDetailData = adInfo.getAppDetailData();
        this.taskId = rawAppDetailData.getTaskId();
        this.pkgName = rawAppDetailData.getPackageName();
        this.appName = rawAppDetailData.getAppName();
        this.iconUrl = rawAppDetailData.getIconUrl();
        this.fileSize = rawAppDetailData.getFileSize();
        this.verCode = rawAppDetailData.getVersionCode();
        this.verName = rawAppDetailData.getVersionName();
        this.fileUrl = rawAppDetailData.getFileUrl();
        this.fileMd5 = rawAppDetailData.getFileMD5();
        // Unlike the other identifiers, the slot id comes from the request the ad is bound to, not
        // from the ad itself.
        this.slotId = adInfo.getBindedAdRequest().getSlotId();
        this.codeId = adInfo.getCodeId();
        this.sourceId = adInfo.getAdSource();
        this.searchId = adInfo.getSearchId();
        this.sessionId = adInfo.getSessionId();

        // Each tracking list is taken as the same reference the raw data returns, so changes made
        // through either side are visible to both.
        this.downloadStartTrackUrls = rawAppDetailData.getDownloadStartTrackUrls();
        this.downloadPauseTrackUrls = rawAppDetailData.getDownloadPauseTrackUrls();
        this.downloadResumeTrackUrls = rawAppDetailData.getDownloadResumeTrackUrls();
        this.downloadCancelTrackUrls = rawAppDetailData.getDownloadCancelTrackUrls();
        this.downloadFinishTrackUrls = rawAppDetailData.getDownloadFinishTrackUrls();
        this.installStartTrackUrls = rawAppDetailData.getInstallStartTrackUrls();
        this.installFinishTrackUrls = rawAppDetailData.getInstallFinishTrackUrls();
    }

    public String getAppName() {
        return appName;
    }

    public String getCodeId() {
        return codeId;
    }

    public List<AdTrackData> getDownloadCancelTrackUrls() {
        return downloadCancelTrackUrls;
    }

    public List<AdTrackData> getDownloadFinishTrackUrls() {
        return downloadFinishTrackUrls;
    }

    public List<AdTrackData> getDownloadPauseTrackUrls() {
        return downloadPauseTrackUrls;
    }

    public List<AdTrackData> getDownloadResumeTrackUrls() {
        return downloadResumeTrackUrls;
    }

    public List<AdTrackData> getDownloadStartTrackUrls() {
        return downloadStartTrackUrls;
    }

    public int getEcpm() {
        return ecpm;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<AdTrackData> getInstallFinishTrackUrls() {
        return installFinishTrackUrls;
    }

    public List<AdTrackData> getInstallStartTrackUrls() {
        return installStartTrackUrls;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSearchId() {
        return searchId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This order is a wire format shared with the Parcel constructor: strings, then fileSize
        // and verCode as longs, more strings, sourceId, two strings, ecpm, and finally the seven
        // tracking lists.
        dest.writeString(this.taskId);
        dest.writeString(this.pkgName);
        dest.writeString(this.appName);
        dest.writeString(this.iconUrl);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.verCode);
        dest.writeString(this.verName);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileMd5);
        dest.writeString(this.slotId);
        dest.writeString(this.codeId);
        dest.writeInt(this.sourceId);
        dest.writeString(this.searchId);
        dest.writeString(this.sessionId);
        dest.writeInt(this.ecpm);
        // writeTypedList writes each element through AdTrackData.writeToParcel; a null list is
        // written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.downloadStartTrackUrls);
        dest.writeTypedList(this.downloadPauseTrackUrls);
        dest.writeTypedList(this.downloadResumeTrackUrls);
        dest.writeTypedList(this.downloadCancelTrackUrls);
        dest.writeTypedList(this.downloadFinishTrackUrls);
        dest.writeTypedList(this.installStartTrackUrls);
        dest.writeTypedList(this.installFinishTrackUrls);
    }

    /**
     * Mirrors writeToParcel step for step. Reading a long where an int was written, or swapping
     * two strings, would shift every later field.
     */
    public DownloadAdData(Parcel in) {
        this.taskId = in.readString();
        this.pkgName = in.readString();
        this.appName = in.readString();
        this.iconUrl = in.readString();
        this.fileSize = in.readLong();
        this.verCode = in.readLong();
        this.verName = in.readString();
        this.fileUrl = in.readString();
        this.fileMd5 = in.readString();
        this.slotId = in.readString();
        this.codeId = in.readString();
        this.sourceId = in.readInt();
        this.searchId = in.readString();
        this.sessionId = in.readString();
        this.ecpm = in.readInt();
        // Each list is rebuilt as a new ArrayList of AdTrackData through its CREATOR, in the same
        // stage order as written.
        this.downloadStartTrackUrls = in.createTypedArrayList(AdTrackData.CREATOR);
        this.downloadPauseTrackUrls = in.createTypedArrayList(AdTrackData.CREATOR);
        this.downloadResumeTrackUrls = in.createTypedArrayList(AdTrackData.CREATOR);
        this.downloadCancelTrackUrls = in.createTypedArrayList(AdTrackData.CREATOR);
        this.downloadFinishTrackUrls = in.createTypedArrayList(AdTrackData.CREATOR);
        this.installStartTrackUrls = in.createTypedArrayList(AdTrackData.CREATOR);
        this.installFinishTrackUrls = in.createTypedArrayList(AdTrackData.CREATOR);
    }

    public static final Creator<DownloadAdData> CREATOR = new Creator<DownloadAdData>() {
        @Override
        public DownloadAdData createFromParcel(Parcel source) {
            return new DownloadAdData(source);
        }

        @Override
        public DownloadAdData[] newArray(int size) {
            return new DownloadAdData[size];
        }
    };
}
