/*
 * Declares a single callback that takes a transfer flag and a download handle that may be null.
 */
package com.fenvezo.sdk.bidding.listener;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.api.IDownloadHandle;

public interface DownloadTransferListener {
    /**
     *  文件下载回调
     */
    public void onTransfer(boolean transfer, @Nullable IDownloadHandle downloadHandle);
}
