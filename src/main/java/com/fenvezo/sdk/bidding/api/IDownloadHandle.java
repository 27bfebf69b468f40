/*
 * Lets a host drive an app download itself: read the package, follow progress through the
 * listener, fetch app details asynchronously, pause or resume, refresh the status and release the
 * handle.
 */
package com.fenvezo.sdk.bidding.api;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener;
import com.fenvezo.sdk.bidding.listener.OnAppDetailGetListener;

/**
 * Controls the download of a download ad's app when the host shows its own detail page.
 */
public interface IDownloadHandle {
    String getPackageName();

    void setDownloadListener(FenvezoDownloadListener listener);

    void reqAppDetailInfo(@Nullable OnAppDetailGetListener listener);

    void pauseDownload();

    void resumeDownload();

    void updateStatus();

    void destroy();
}
