/*
 * Tells the app how an advertised app's download is going, through each state from idle to
 * installed.
 */
package com.fenvezo.sdk.union.listener;

/**
 * The app's view of an advertised app's download, from idle to installed.
 */
public interface FenvezoUnionDownloadListener {

    void onIdle();

    /**
     * A queued download reports its progress so far.
     */
    void onWaiting(int progress);

    void onProgressUpdate(int progress);

    void onDownloadPaused(int progress);

    void onDownloadFailed(int progress);

    void onDownloadFinished();

    void onInstalled();
}
