/*
 * A loaded interstitial ad, passed to MarketInterstitialAdListener.onAdLoaded; it is shown on an
 * Activity, then destroyed.
 */
package com.obtezo.market.ad.base.api;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface IInterstitialAd {
   boolean isAdOk();

   void showAd(@NotNull Activity activity);

   void destroy();
}
