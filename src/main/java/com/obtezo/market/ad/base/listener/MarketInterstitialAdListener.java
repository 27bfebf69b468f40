/*
 * Interstitial lifecycle callbacks. A load success hands over the IInterstitialAd to show, and a
 * load failure gives a reason. Show, show-failure, click, close and error events follow, and any
 * message may be null.
 */
package com.obtezo.market.ad.base.listener;

import com.obtezo.market.ad.base.api.IInterstitialAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MarketInterstitialAdListener {
   void onAdLoaded(@NotNull IInterstitialAd ad);

   void onAdLoadFail(@Nullable String errorMsg);

   void onAdShow();

   void onAdShowFail(@Nullable String errorMsg);

   void onAdClose(@Nullable String errorMsg);

   void onAdClick();

   void onAdError(@Nullable String errorMsg);
}
