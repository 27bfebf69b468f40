/*
 * The callbacks DownloadBaseActivity implements and registers with DownloadTaskManager. Each one
 * receives the DownloadEventInfo of its task and covers one stage: progress, network, storage and
 * file errors, or the install result.
 */
package com.obtezo.ui.activity.baseactivity;

import app.download.task.DownloadEventInfo;

/**
 * The download and install events a screen or fragment reacts to (DownloadTaskManager calls them
 * on the main thread).
 */
public interface DownloadEventObserver {
    void onApkDownloading(DownloadEventInfo eventInfo);

    void onDownloadProgressUpdate(DownloadEventInfo eventInfo);

    void onDownloadPaused(DownloadEventInfo eventInfo);

    void onDownloadComplete(DownloadEventInfo eventInfo);

    void onDownloadHttpError(DownloadEventInfo eventInfo);

    void onNoEnoughSpace(DownloadEventInfo eventInfo);

    void onSdcardLost(DownloadEventInfo eventInfo);

    void onFileNotFound(DownloadEventInfo eventInfo);

    void onFileBeDeleted(DownloadEventInfo eventInfo);

    /**
     * DownloadBaseActivity answers this one with a toast by default.
     */
    void onFileNotMatch(DownloadEventInfo eventInfo);

    void onFileNotUsable(DownloadEventInfo eventInfo);

    void onInstalling(DownloadEventInfo eventInfo);

    void onInstallSuccess(DownloadEventInfo eventInfo);

    void onInstallFailed(DownloadEventInfo eventInfo);
}
