/*
 * Holds the compliance details of an advertised app and exposes them through IComplianceInfo. The
 * constructor stores each argument as given, with no copying or validation. Its parameter order
 * differs from the field order: developer and icpNumber come after permissionsMap, and labels
 * comes last, so callers must match the constructor signature, not the field list.
 */
package com.fenvezo.sdk.union.ad;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.api.IComplianceInfo;

import java.util.List;
import java.util.Map;

public class AppComplianceInfo implements IComplianceInfo {

    public String appName;
    public long apkSize;
    public String versionName;
    public String developer;
    public String privacyUrl;
    public String permissionUrl;
    public String icpNumber;
    /**
     * The only final field: the list reference cannot be replaced after construction, unlike the
     * other public fields.
     */
    public final List<String> labels;
    public Map<String, String> permissionsMap;

    public AppComplianceInfo(String appName, long apkSize, String versionName, String privacyUrl, String permissionUrl, Map<String, String> permissionsMap, String developer, String icpNumber, List<String> labels) {
        this.appName = appName;
        this.apkSize = apkSize;
        this.versionName = versionName;
        this.privacyUrl = privacyUrl;
        this.permissionUrl = permissionUrl;
        this.permissionsMap = permissionsMap;
        this.developer = developer;
        this.icpNumber = icpNumber;
        this.labels = labels;
    }

    @Override
    public long getApkSize() {
        return apkSize;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getDeveloper() {
        return developer;
    }

    @Override
    public String getIcpNumber() {
        return icpNumber;
    }

    /**
     * Returns the list passed to the constructor, which may be null.
     */
    @Nullable
    @Override
    public List<String> getLabels() {
        return labels;
    }

    @Override
    public String getPermissionUrl() {
        return permissionUrl;
    }

    /**
     * Returns the map reference stored at construction or later assigned to the public field, so
     * it may be null.
     */
    @Nullable
    @Override
    public Map<String, String> getPermissionsMap() {
        return permissionsMap;
    }

    @Override
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }
}
