/*
 * Holds a download ad's app facts, including its ICP number, in final fields. The constructor
 * fills them once, and the IComplianceInfo getters hand them back with no conversion or checks.
 * Each getter only returns its field.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import com.fenvezo.sdk.bidding.api.IComplianceInfo;

import java.util.Map;

/**
 * The compliance facts of a GDT download ad, as the adapter copies them from the network's ad.
 */
public class GdtComplianceInfo implements IComplianceInfo {
    private final String appName;
    /**
     * Stored exactly as passed; no size unit is assumed or converted here.
     */
    private final long apkSize;
    private final String versionName;
    private final String developer;
    private final String privacyUrl;
    private final String permissionUrl;
    private final Map<String, String> permissionsMap;
    private final String functionDescUrl;
    private final String icpNumber;

    /**
     * Takes all nine facts, ICP number included, so every getter reflects the caller's values. The
     * permissions map is kept by reference rather than copied, so later edits to it appear through
     * getPermissionsMap. Null arguments are stored as they are.
     */
    public GdtComplianceInfo(String appName, long apkSize, String versionName, String developer, String privacyUrl, String permissionUrl, Map<String, String> permissionsMap, String functionDescUrl, String icpNumber) {
        this.appName = appName;
        this.apkSize = apkSize;
        this.versionName = versionName;
        this.developer = developer;
        this.privacyUrl = privacyUrl;
        this.permissionUrl = permissionUrl;
        this.permissionsMap = permissionsMap;
        this.functionDescUrl = functionDescUrl;
        this.icpNumber = icpNumber;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public long getApkSize() {
        return apkSize;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getDeveloper() {
        return developer;
    }

    @Override
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public String getPermissionUrl() {
        return permissionUrl;
    }

    @Override
    public Map<String, String> getPermissionsMap() {
        return permissionsMap;
    }

    @Override
    public String getFunctionDescUrl() {
        return functionDescUrl;
    }

    @Override
    public String getIcpNumber() {
        return icpNumber;
    }
}
