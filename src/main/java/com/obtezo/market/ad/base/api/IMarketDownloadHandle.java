/*
 * Handle for one ad app's download: callers refresh, pause, resume or destroy it, attach a
 * download listener, and request app details whose result comes back through
 * IMarketOnAppDetailGetListener.
 */
package com.obtezo.market.ad.base.api;

import com.obtezo.market.ad.base.listener.IMarketOnAppDetailGetListener;
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener;

import org.jetbrains.annotations.Nullable;

public interface IMarketDownloadHandle {
   void updateStatus();

   void pauseDownload();

   void resumeDownload();

   void destroy();

   @Nullable
   String getPackageName();

   void setDownloadListener(@Nullable MarketAppDownloadListener downloadListener);

   void reqAppDetailInfo(@Nullable IMarketOnAppDetailGetListener appDetailGetListener);
}
