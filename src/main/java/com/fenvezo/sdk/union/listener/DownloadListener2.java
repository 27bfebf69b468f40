/*
 * Callbacks for an app download's progress, from idle through waiting, downloading, pause, failure
 * and finish, then installation.
 */
package com.fenvezo.sdk.union.listener;

public interface DownloadListener2 {
    // 下载具体过程
    void onIdle();
    void onWaiting(int status);
    void onDownloading(int progress);
    void onDownloadPaused(int progress);
    void onDownloadFailed(int progress);
    void onDownloadFinished();

    // 安装过程
    void onInstalled();
}
