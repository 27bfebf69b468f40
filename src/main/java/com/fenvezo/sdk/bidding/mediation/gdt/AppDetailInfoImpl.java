/*
 * Holds one app's download-detail record in plain package-private fields that the parser in this
 * package assigns directly. The IAppDetailInfo getters hand those values out unchanged, and
 * nothing here validates them.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import com.fenvezo.sdk.bidding.api.IAppDetailInfo;

import java.util.List;

class AppDetailInfoImpl implements IAppDetailInfo {

    String appName;
    String iconUrl;
    /**
     * Set from the response's file size, or -1 when that key is absent.
     */
    long apkSize;
    /**
     * Always milliseconds once parsed, because small values are read as seconds and scaled by 1000
     * first.
     */
    long updateTime;
    String privacyUrl;
    String permissionUrl;
    String functionUrl;
    String icpNumber;
    String icpEntity;
    String developer;
    String versionName;
    String suitableAge;
    /**
     * Stays null when the response has no permissions array; otherwise it holds only the non-empty
     * entries.
     */
    List<String> permissionList;

    @Override
    public long getApkSize() {
        return this.apkSize;
    }

    @Override
    public String getAppName() {
        return this.appName;
    }

    @Override
    public String getDeveloper() {
        return this.developer;
    }

    @Override
    public String getFunctionUrl() {
        return this.functionUrl;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getIcpEntity() {
        return this.icpEntity;
    }

    @Override
    public String getIcpNumber() {
        return this.icpNumber;
    }

    @Override
    public List<String> getPermissionList() {
        // Returns the stored list itself, so a caller that modifies it changes this record.
        return this.permissionList;
    }

    @Override
    public String getPermissionUrl() {
        return this.permissionUrl;
    }

    @Override
    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    @Override
    public String getSuitableAge() {
        return this.suitableAge;
    }

    @Override
    public long getUpdateTime() {
        return this.updateTime;
    }

    @Override
    public String getVerName() {
        return this.versionName;
    }

}
