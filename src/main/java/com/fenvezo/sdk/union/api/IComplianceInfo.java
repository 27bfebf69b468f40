package com.fenvezo.sdk.union.api;

import java.util.List;
import java.util.Map;

/**
 * Compliance details of an advertised app, shown before it is downloaded.
 */
public interface IComplianceInfo {

    String getAppName();

    long getApkSize();

    String getVersionName();

    String getDeveloper();

    String getIcpNumber();

    List<String> getLabels();

    String getPrivacyUrl();

    String getPermissionUrl();

    Map<String, String> getPermissionsMap();
}
