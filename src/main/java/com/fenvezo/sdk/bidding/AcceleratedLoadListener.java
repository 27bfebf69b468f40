/*
 * Relays the result of one placement load back to the AcceleratedWaterfall that started it. Each
 * callback first hops onto a background thread through ThreadUtil.postInBackground. Completion and
 * success both go to onPlacementResponse. Failure goes to onPlacementFailed, which also gets the
 * stored context reference so the waterfall can request a replacement candidate. Each instance is
 * tied to a single candidate ad.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.List;

class AcceleratedLoadListener implements AdLoadListener4<AdItem> {

  final AcceleratedWaterfall waterfall;
  final BiddingAd ad;
  /**
   * Context reference kept only so a failure can hand it back to the waterfall for the next
   * request.
   */
  final WeakReference reference;

  AcceleratedLoadListener(AcceleratedWaterfall waterfall, BiddingAd ad, WeakReference reference) {
    this.waterfall = waterfall;
    this.ad = ad;
    this.reference = reference;
  }

  @Override
  public void onAdLoadComplete(@NonNull final List<AdItem> models) {
    ThreadUtil.postInBackground(new Runnable() {
      @Override
      public void run() {
        waterfall.onPlacementResponse(models, ad);
      }
    });

  }

  @Override
  public void onAdLoadFailed(final @NonNull FenvezoError error) {
    ThreadUtil.postInBackground(new Runnable() {
      @Override
      public void run() {
        waterfall.onPlacementFailed(reference, error, ad);
      }
    });
  }

  @Override
  public void onAdLoadSuccess(@NonNull final List<AdItem> models) {
    ThreadUtil.postInBackground(new Runnable() {
      @Override
      public void run() {
        waterfall.onPlacementResponse(models, ad);
      }
    });
  }
}
