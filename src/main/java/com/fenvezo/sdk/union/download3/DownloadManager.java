/*
 * Declares what a download component offers: starting a task from ad data, controlling it by ads
 * id, installing an apk from a path, reading a task's info and scheduling periodic cleanup of
 * expired entries.
 */
package com.fenvezo.sdk.union.download3;

import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;

public interface DownloadManager {
    // ====================== 下载任务接口 ======================

    void startDownload(DownloadAdData adData);                   // 开始下载
    void pauseDownload(String adsId);                   // 暂停下载
    void resumeDownload(String adsId);                  // 恢复下载
    void cancelDownload(String adsId);                  // 取消下载
    void pendDownload(String adsId);
    void installDownload(String path);                  // 安装apk

    // ====================== 状态查询 ======================
    DownloadTaskInfo getDownloadInfo(String adsId);       // 获取下载信息
    void scheduleExpiredCleanup();                              // 创建定期清理
}
