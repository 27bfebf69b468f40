/*
 * A loaded splash ad, passed to MarketSplashAdListener.onAdLoaded; it exposes only destroy.
 */
package com.obtezo.market.ad.base.api;

public interface ISplashAd {
   void destroy();
}
