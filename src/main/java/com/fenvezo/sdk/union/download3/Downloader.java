/*
 * Defines the commands a manager gives one app download (start, pause, pend, cancel) and the
 * listener that hears its state changes. Each listener callback receives a DownloadTransferModel2
 * snapshot, so an observer can read progress without querying the downloader.
 */
package com.fenvezo.sdk.union.download3;

import com.fenvezo.sdk.union.download4.DownloadTransferModel2;

/**
 * One app download as the manager drives it.
 */
public interface Downloader {

    /**
     * Begins or resumes the download; the listener then hears the states that follow, such as
     * onStart, onConnecting and onProgress.
     */
    void start();

    void pause();

    void pend();

    void cancel();

    /**
     * A download's state changes, each with a snapshot of its progress.
     */
    interface DownloaderListener {
        void onWaiting(DownloadTransferModel2 model);

        void onStart(DownloadTransferModel2 model);

        void onConnecting(DownloadTransferModel2 model);

        void onConnected(DownloadTransferModel2 model);

        void onProgress(DownloadTransferModel2 model);

        void onPaused(DownloadTransferModel2 model);

        void onPend(DownloadTransferModel2 model);

        void onCanceled(DownloadTransferModel2 model);

        void onFailed(DownloadTransferModel2 model);

        void onCompleted(DownloadTransferModel2 model);
    }
}
