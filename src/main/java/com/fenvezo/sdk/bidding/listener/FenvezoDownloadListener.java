/*
 * One callback per download stage, from idle through progress, pause or failure, to finished and
 * installed.
 */
package com.fenvezo.sdk.bidding.listener;

/**
 * Download state of a download ad's app.
 */
public interface FenvezoDownloadListener {
    void onIdle();

    void onProgressUpdate(int progress);

    void onDownloadPaused();

    void onDownloadFailed();

    void onDownloadFinished();

    void onInstalled();
}
