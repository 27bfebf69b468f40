/*
 * Read-only accessors a host uses to show the compliance details of a download ad; SdkAd returns
 * null instead when no ad is loaded.
 */
package com.fenvezo.sdk.bidding.api;

import java.util.Map;

/**
 * The compliance facts of a download ad's app (name, developer, version, permissions, privacy).
 */
public interface IComplianceInfo {
    String getAppName();

    String getDeveloper();

    String getVersionName();

    String getPermissionUrl();

    Map<String, String> getPermissionsMap();

    String getPrivacyUrl();

    String getFunctionDescUrl();

    String getIcpNumber();

    long getApkSize();
}
