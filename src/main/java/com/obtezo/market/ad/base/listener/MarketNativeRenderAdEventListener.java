/*
 * Show, click, close and error callbacks; unlike MarketNativeAdActionListener, close carries no
 * reason and there are no render callbacks.
 */
package com.obtezo.market.ad.base.listener;

import org.jetbrains.annotations.Nullable;

/**
 * Events of a self-rendered native ad once its views are registered.
 */
public interface MarketNativeRenderAdEventListener {
   void onAdShow();

   void onAdClick();

   void onAdClose();

   void onAdError(@Nullable String errorMsg);
}
