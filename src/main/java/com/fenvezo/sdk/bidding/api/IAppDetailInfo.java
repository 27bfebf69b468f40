/*
 * A read-only view of a download ad's app details: names, version, links, permission list,
 * licensing fields, suitable age, package size and update time.
 */
package com.fenvezo.sdk.bidding.api;

import java.util.List;

/**
 * Details of a download ad's app, fetched on request through IDownloadHandle.
 */
public interface IAppDetailInfo {
    String getAppName();

    String getDeveloper();

    String getVerName();

    String getIconUrl();

    String getPrivacyUrl();

    String getPermissionUrl();

    List<String> getPermissionList();

    String getFunctionUrl();

    String getIcpNumber();

    String getIcpEntity();

    String getSuitableAge();

    long getApkSize();

    long getUpdateTime();
}
