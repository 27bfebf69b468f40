/*
 * One callback per download state of an ad's app, from idle through started, progress, paused or
 * failed, to finished and installed. Only the failure and install callbacks carry text, and it may
 * be null.
 */
package com.obtezo.market.ad.base.listener;

import org.jetbrains.annotations.Nullable;

/**
 * Download progress of an ad's app, as the SDK reports it to the market's rows.
 */
public interface MarketAppDownloadListener {
   void onIdle();

   void onDownloadStarted();

   void onDownloadProgress(int progress);

   void onDownloadPaused();

   void onDownloadFailed(@Nullable String errorMsg);

   void onDownloadFinished();

   void onInstalled(@Nullable String appName);
}
