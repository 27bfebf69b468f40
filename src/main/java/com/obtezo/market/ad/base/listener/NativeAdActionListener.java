/*
 * Logs each native ad event under one tag and does nothing else. Show, click, close and render
 * success are logged at info level. Errors, render failures and render timeouts are logged at
 * error level.
 */
package com.obtezo.market.ad.base.listener;

import android.view.View;

import com.obtezo.common.util.MarketLog;

import org.jetbrains.annotations.Nullable;

/**
 * The action listener a row sets when it only needs the events logged.
 */
public class NativeAdActionListener implements MarketNativeAdActionListener {
   private static final String TAG = "NativeAdActionListener";

   @Override
   public void onAdShow() {
      MarketLog.infoWithTag(TAG, "onAdShow");
   }

   @Override
   public void onAdClick() {
      MarketLog.infoWithTag(TAG, "onAdClick");
   }

   @Override
   public void onAdClose(@Nullable String dislikeReason) {
      // A null reason is still logged, as "onAdClose null", because string concatenation turns
      // null into that text.
      MarketLog.infoWithTag(TAG, "onAdClose " + dislikeReason);
   }

   @Override
   public void onError(@Nullable String errorMsg) {
      MarketLog.errorWithTag(TAG, "onError " + errorMsg);
   }

   @Override
   public void onExpressRenderSuccess(@Nullable View view, float width, float height) {
      // Only the reported width and height are logged, for example "onExpressRenderSuccess
      // 360.0x120.0"; the view is not used.
      MarketLog.infoWithTag(TAG, "onExpressRenderSuccess " + width + "x" + height);
   }

   @Override
   public void onExpressRenderFail(@Nullable String errorMsg) {
      MarketLog.errorWithTag(TAG, "onExpressRenderFail " + errorMsg);
   }

   @Override
   public void onExpressRenderTimeout() {
      MarketLog.errorWithTag(TAG, "onExpressRenderTimeout");
   }
}
