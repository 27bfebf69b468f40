/*
 * Loads one group of placement requests, either bidding or waterfall, in parallel and merges their
 * ads into one result for the caller's listener. The constructor sets pendingRequests to the
 * number of requests. loadAds calls schedule(timeout) and then starts every request through
 * loadWithConfig. Each request's failure or success decrements the counter in onRequestDone. When
 * the counter reaches zero, cancel() is called and the caller gets either the merged loadedAds or
 * a no-ad-response error. execute reports the same merged list, or a timeout error, without
 * waiting for the counter.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BiddingAdLoader extends MediationAdLoader {
    /**
     * Count of requests that have not yet finished. It starts at requests.size(), so three
     * requests need three calls to onRequestDone to reach zero.
     */
    private volatile int pendingRequests = 0;
    private AdLoadListener4<AdItem> callback;
    /**
     * Ads from every successful request, appended in completion order and handed to the caller as
     * one list.
     */
    private List<AdItem> loadedAds = new ArrayList<>();
    /**
     * Taken from the first request's config. Only its searchId is used, as the log prefix.
     */
    private SearchContext placementInfo;
    private List<BiddingAd> requests;
    private FenvezoAdRequest adRequest;

    BiddingAdLoader(Context context, @NonNull FenvezoBiddingInitConfig initConfig, @NonNull FenvezoAdRequest adRequest, List<BiddingAd> requests, @NonNull AdRequestTracker biddingResult, @NonNull AdLoadListener4<AdItem> callback) {
        super(context, initConfig, adRequest, biddingResult);
        this.adRequest = adRequest;
        this.requests = requests;
        this.callback = callback;
        pendingRequests = requests == null ? 0 : requests.size();
        if (this.requests != null && !this.requests.isEmpty()) {
            // placementInfo stays null when requests is null or empty, and loadAds returns early
            // in that case before any log line reads it.
            this.placementInfo = this.requests.get(0).getConfig();
        }
    }

    /**
     * Synchronized so that completions arriving together decrement the counter one at a time. At
     * zero it reports success if at least one request returned ads: one success with two ads plus
     * two failures gives onAdLoadSuccess with those two ads.
     */
    private synchronized void onRequestDone() {
        pendingRequests--;
        if (pendingRequests <= 0) {
            cancel();
            if (callback != null) {
                if (!loadedAds.isEmpty()) {
                    callback.onAdLoadSuccess(this.loadedAds);
                } else {
                    callback.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_AD_NO_AD_RESPONSE, "No ad response"));
                }
            }
        }
    }

    public void loadAds(final WeakReference<Context> contextRef, long timeout) {
        // With nothing to load, the failure is posted to a background thread rather than delivered
        // inline, and no timeout is scheduled.
        if (this.requests == null || this.requests.isEmpty()) {
            if (callback != null) {
                ThreadUtil.postInBackground(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_AD_DSP_CONFIG_EMPTY, "Dsp config is empty"));
                    }
                });
            }
            return;
        }

        // The timeout is armed before any request starts, and onRequestDone calls cancel() once
        // every request has reported.
        schedule(timeout);

        for (final BiddingAd request : requests) {
            FenvezoLog.info("[" + placementInfo.searchId + "]" + (request.isMultiple() ? "Start bidding placement request: " : "Start waterfall placement request: ")
                    + "gIndex=" + request.getState().requestIndex + ", placeId=" + request.slotId);
            loadWithConfig(contextRef, adRequest, request, new AdLoadListener4<AdItem>() {
                @Override
                public void onAdLoadComplete(@NonNull List<AdItem> ads) {
                    if (callback != null) {
                        // Complete notifications are passed straight to the caller and do not
                        // count toward pendingRequests. Only failure and success do.
                        callback.onAdLoadComplete(ads);
                    }
                    FenvezoLog.info("[" + placementInfo.searchId + "]" + (request.isMultiple() ? "Bidding placement recycle: " : "Waterfall placement recycle: ")
                            + "gIndex=" + request.getState().requestIndex + ", placeId=" + request.slotId);
                }

                @Override
                public void onAdLoadFailed(FenvezoError error) {
                    FenvezoLog.info("[" + placementInfo.searchId + "]" + (request.isMultiple() ? "Bidding placement request failed: " : "Waterfall placement request failed: ")
                            + "gIndex=" + request.getState().requestIndex + ", placeId=" + request.slotId + ", error=" + error.toString());
                    onRequestDone();
                }

                @Override
                public void onAdLoadSuccess(List<AdItem> ads) {
                    // Ads are added before onRequestDone, so a final callback fired by this
                    // request already includes them.
                    loadedAds.addAll(ads);
                    onRequestDone();
                    FenvezoLog.info("[" + placementInfo.searchId + "]" + (request.isMultiple() ? "Bidding placement req success: " : "Waterfall placement req success: ")
                            + "gIndex=" + request.getState().requestIndex + ", placeId=" + request.slotId);
                }
            });
        }

    }

    @Override
    void execute() {
        // Uses the first request's isMultiple flag to label the whole group in the log.
        FenvezoLog.info("[" + placementInfo.searchId + "]" + (requests.get(0).isMultiple() ? "Bidding group request timeout: " : "Waterfall group request timeout: ")
                + "result=" + (loadedAds.isEmpty() ? "no ad response" : "some ad response, count=" + loadedAds.size()));
        if (callback != null) {
            // Partial results still count as success: two ads loaded out of five requests gives
            // onAdLoadSuccess with those two ads.
            if (loadedAds.isEmpty()) {
                callback.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_AD_REQUEST_TIMEOUT, "Group ad request timeout"));
            } else {
                callback.onAdLoadSuccess(loadedAds);
            }
        }
    }
}
