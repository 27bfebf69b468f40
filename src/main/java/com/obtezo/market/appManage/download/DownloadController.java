/*
 * Declares what the download manager's rows ask their host screen to do: continue, pause, delete
 * one task or delete several. Tasks are named by package name and version code. App name, ad type
 * and size travel along with starts and single deletes.
 */
package com.obtezo.market.appManage.download;

import java.util.List;

/**
 * What the download manager's rows ask their screen to do.
 */
public interface DownloadController {
    /** Continues the task; fromType 1 keeps it for Wi-Fi. */
    void downloadStart(String appName, String pkgName, int adType, String totalSize, long versionCode, int fromType);

    /** false when there is no such task. */
    boolean downloadPause(String pkgName, long versionCode);

    /** Cancels the task and deletes its file. */
    void downloadDeleteItem(String appName, String pkgName, int adType, String totalSize, long versionCode, boolean fileExist);

    /**
     * Removes several tasks in one call, each named by a package name and a version code taken
     * from the two lists.
     */
    void downloadDeleteAll(List<String> pkgNames, List<Long> versionCodes, boolean fileExist);
}
