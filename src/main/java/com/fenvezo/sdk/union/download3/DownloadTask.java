/*
 * Declares a runnable download task that can be paused, pended or cancelled, plus a listener for
 * connection progress, success and failure.
 */
package com.fenvezo.sdk.union.download3;

import com.fenvezo.sdk.union.downloader.utils.DownloadError;

public interface DownloadTask extends Runnable {
    void pause();
    void pend();
    void cancel();

    // 连接状态回调
    interface ConnectListener {
        void onConnecting();
        void onConnected(long total, boolean isRange);
        void onConnectFailed(DownloadError e);
    }
}
