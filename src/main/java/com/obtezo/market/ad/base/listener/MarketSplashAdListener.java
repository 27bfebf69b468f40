/*
 * Splash ad callbacks. A load success hands over the ISplashAd, whose only method is destroy. A
 * load failure carries a message that may be null, and a show failure carries none.
 */
package com.obtezo.market.ad.base.listener;

import com.obtezo.market.ad.base.api.ISplashAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MarketSplashAdListener {
   void onAdLoaded(@NotNull ISplashAd splashAd);

   void onAdLoadFail(@Nullable String errorMsg);

   void onAdShow();

   void onAdShowFail();

   void onAdClick();

   void onAdClose();
}
