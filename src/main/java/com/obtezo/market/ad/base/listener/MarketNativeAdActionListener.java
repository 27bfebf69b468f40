/*
 * Native ad callbacks for show, click, close with an optional dislike reason, and errors. The
 * three render callbacks report a rendered view with its width and height, a render failure, or a
 * timeout.
 */
package com.obtezo.market.ad.base.listener;

import android.view.View;

import org.jetbrains.annotations.Nullable;

/**
 * Events of a native ad, express (template) rendering included.
 */
public interface MarketNativeAdActionListener {
   void onAdShow();

   void onAdClick();

   void onAdClose(@Nullable String dislikeReason);

   void onError(@Nullable String errorMsg);

   void onExpressRenderSuccess(@Nullable View view, float width, float height);

   void onExpressRenderFail(@Nullable String errorMsg);

   void onExpressRenderTimeout();
}
