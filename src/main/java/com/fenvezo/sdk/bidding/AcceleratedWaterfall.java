/*
 * Loads ad placements in parallel on background threads and settles on the first one that returns
 * ads. startLoading posts a task that takes candidates from getCandidates(nextIndex, batchSize)
 * and gives each one its own PlacementLoader, with an AcceleratedLoadListener routing the result
 * back here. While the base class is still waiting, a response finishes the waterfall and is
 * reported as a success; any other response is passed on as complete. Each failure lowers pending
 * and, while waiting, asks for one further candidate. When none is left and nothing is pending, it
 * finishes with a no-ad error.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class AcceleratedWaterfall extends WaterfallBase {

  /**
   * Default bid timeout in milliseconds; the constructor replaces it with bidTimeoutMs, and it is
   * passed to every loader.
   */
  private long timeout = 3000L;
  private int nextIndex = 0;
  /**
   * Number of candidates requested in the first round; taken from searchContext.parallelNum.
   */
  private int batchSize = 3;
  /**
   * Requests started but not yet failed; raised in requestPlacement and lowered only in
   * onPlacementFailed.
   */
  private int pending = 0;

  AcceleratedWaterfall(Context context, FenvezoBiddingInitConfig initConfig, FenvezoAdRequest adRequest,
                       SearchContext searchContext, long bidTimeoutMs, long timeoutMs,
                       List<BiddingAd> candidates, AdRequestTracker adRequestTracker,
                       AdLoadListener4<AdItem> adLoadListener) {
    super(context, initConfig, adRequest, searchContext, timeoutMs, candidates,
        adRequestTracker, adLoadListener);
    batchSize = searchContext.parallelNum;
    timeout = bidTimeoutMs;
  }

  @Override
  void startLoading(WeakReference<Context> weak) {
    scheduleRequests(weak);
  }

  private void scheduleRequests(final WeakReference<Context> weak) {
    ThreadUtil.postInBackground(new Runnable() {
      @Override
      public void run() {
        // nextIndex advances by one here even though up to batchSize candidates may come back.
        List<BiddingAd> candidates = getCandidates(nextIndex++, batchSize);
        for (BiddingAd candidate : candidates) {
          FenvezoLog.info(new StringBuilder().append("[").append(searchContext.searchId).append("]")
              .append("Waterfall(acc) placement request start: gIndex=")
              .append(candidate.getState().requestIndex).append(", channel=")
              .append(candidate.adId).append(", placeId=").append(candidate.slotId).toString());
          requestPlacement(weak, candidate);
        }
      }
    });
  }

  void onPlacementResponse(List<AdItem> items, BiddingAd candidate) {
    FenvezoLog.info(new StringBuilder().append("[").append(searchContext.searchId).append("]")
        .append(isWaiting() ? "Waterfall(acc) placement response success: " : "Waterfall(acc) placement ad recycle: ")
        .append("gIndex=").append(candidate.getState().requestIndex).append(", placeId=")
        .append(candidate.slotId).toString());
    List<AdItem> allItems = new ArrayList<>();
    allItems.addAll(items);
    if (isWaiting()) {
      // The first response seen while waiting ends the waterfall before the listener hears of the
      // success.
      finish();

      if (adLoadListener != null) {
        adLoadListener.onAdLoadSuccess(allItems);
      }
    } else {
      // 广告已回收
      if (adLoadListener != null) {
        // A response that arrives when not waiting is still handed on as complete rather than
        // dropped.
        adLoadListener.onAdLoadComplete(allItems);
      }
    }
  }

  private void requestPlacement(WeakReference<Context> weak, BiddingAd candidate) {
    // Once finished, a candidate is not loaded and pending is left unchanged.
    if (isFinished()) {
      return;
    }
    PlacementLoader loader = new PlacementLoader(context, initConfig, adRequest, candidate, adRequestTracker,
        new AcceleratedLoadListener(this, candidate, weak));
    pending++;
    loader.load(weak, timeout);
  }

  final void onPlacementFailed(WeakReference<Context> weak, FenvezoError error, BiddingAd candidate) {
    FenvezoLog.info("[" + searchContext.searchId + "]Waterfall(acc) placement response failed: gIndex=" + candidate.getState().requestIndex + ", placeId=" + candidate.slotId + ", error=" + error.toString());
    pending--;
    if (isWaiting()) {
      // A failed request is replaced by exactly one more candidate, keeping the number in flight
      // steady.
      List<BiddingAd> candidates = getCandidates(nextIndex++, 1);
      if (candidates == null || candidates.isEmpty()) {
        if (pending > 0) {
          // other requests of the batch are still out and may fill
          return;
        }
        // Example: three requests out, all fail and no candidates remain; pending goes 3, 2, 1, 0,
        // and only the third failure reaches this point.
        finish();

        if (adLoadListener != null) {
          adLoadListener.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_AD_NO_AD_RESPONSE, "Accelerator no ad response"));
        }
      } else {
        requestPlacement(weak, candidates.get(0));
      }
    }
  }

}
