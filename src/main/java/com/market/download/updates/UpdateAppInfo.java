/*
 * Snapshot of one AppInfoBto taken when the update list is built. The constructor copies each
 * server field once, so later changes to the bto do not reach it. Only teenagerChecked and
 * expanded can change afterwards: the first is seeded from the bto, and the second starts false.
 */
package com.market.download.updates;

import com.market.net.data.AppInfoBto;

/**
 * One row of the update list (API 101134): an installed app for which the server offers a newer
 * version, with what the update screens show and what a download of it needs.
 */
public class UpdateAppInfo {
    private final String packageName;
    private final String appName;
    /**
     * Stored as a long; refresh() compares it with the installed version, and isApkDownloaded puts
     * it in the APK file name.
     */
    private final long versionCode;
    private final String versionName;
    private final String iconUrl;
    /**
     * Copied from the bto's file size; getFileSize and getTotalSize both return it.
     */
    private final long fileSize;
    private final String downloadUrl;
    private final String fileMd5;
    private final String updateContent;
    /**
     * Taken from the bto's refId.
     */
    private final int apkId;
    private final int appId;
    private final int adType;
    /**
     * Public as well as final, so callers read it directly without a getter.
     */
    public final int hot;
    /**
     * Filled from the bto's businessType.
     */
    private final int sourceChannel;
    /**
     * The bto's dl_calback value; getCallbackUrl and getDlCallback return the same string.
     */
    private final String callbackUrl;
    private final String trackUrl;
    /**
     * One value behind getTrackData, getReportInfo and getDetailParams.
     */
    private final String trackData;
    private final String traceId;
    /**
     * Not final: it starts from the bto's teenager flag and setTeenagerChecked can change it
     * later.
     */
    private boolean teenagerChecked;
    /**
     * Starts false; only setExpanded changes it.
     */
    private boolean expanded;

    public UpdateAppInfo(AppInfoBto bto) {
        packageName = bto.getPackageName();
        appName = bto.getName();
        versionCode = bto.getVersionCode();
        versionName = bto.getVersionName();
        iconUrl = bto.getImgUrl();
        fileSize = bto.getFileSize();
        downloadUrl = bto.getDownUrl();
        fileMd5 = bto.getMd5();
        updateContent = bto.getVerUptDes();
        apkId = bto.getRefId();
        appId = bto.getAppId();
        adType = bto.getAdType();
        hot = bto.getHot();
        sourceChannel = bto.getBusinessType();
        callbackUrl = bto.getDl_calback();
        trackUrl = bto.getTrackUrl();
        trackData = bto.getTrackData();
        traceId = bto.getTraceId();
        teenagerChecked = bto.isTeenagerCheck();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Same value as getFileSize; no separate total is kept.
     */
    public long getTotalSize() {
        return fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public int getApkId() {
        return apkId;
    }

    public int getAppId() {
        return appId;
    }

    public int getAdType() {
        return adType;
    }

    /** Where the update comes from (1005 and 1008 are the partner stores); the same code as adType. */
    public int getSourceType() {
        return adType;
    }

    public int getSourceChannel() {
        return sourceChannel;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Same string as getCallbackUrl.
     */
    public String getDlCallback() {
        return callbackUrl;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public String getTrackData() {
        return trackData;
    }

    /** The report payload of the row: the server's track data. */
    public String getReportInfo() {
        return trackData;
    }

    /** The detail page's extra parameters: the server's track data as well. */
    public String getDetailParams() {
        return trackData;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isTeenagerChecked() {
        return teenagerChecked;
    }

    /** Set once the teenager password was entered for this row's download. */
    public void setTeenagerChecked(boolean teenagerChecked) {
        this.teenagerChecked = teenagerChecked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
