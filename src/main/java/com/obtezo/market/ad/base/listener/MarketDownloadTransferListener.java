/*
 * Reports a transfer flag together with a nullable handle for controlling the download.
 */
package com.obtezo.market.ad.base.listener;

import com.obtezo.market.ad.base.api.IMarketDownloadHandle;

import org.jetbrains.annotations.Nullable;

public interface MarketDownloadTransferListener {
   void onTransfer(boolean isTransfer, @Nullable IMarketDownloadHandle downloadHandle);
}
