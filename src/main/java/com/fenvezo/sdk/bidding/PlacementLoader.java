/*
 * Loads a single waterfall candidate through MediationAdLoader.loadWithConfig while a time-out is
 * scheduled. Success and failure call cancel() and then forward to the caller's listener. When the
 * time-out runs, execute() reports a BIDDING_AD_REQUEST_TIMEOUT failure to the same listener.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;

/**
 * Requests one network entry of a waterfall with its own time-out. An answer after the time-out
 * is handed on as a late (recycled) result.
 */
class PlacementLoader extends MediationAdLoader {
    private final BiddingAd candidate;
    private final AdLoadListener4<AdItem> listener;

    PlacementLoader(Context context, FenvezoBiddingInitConfig initConfig, FenvezoAdRequest request, BiddingAd candidate,
                    AdRequestTracker tracker, AdLoadListener4<AdItem> listener) {
        super(context, initConfig, request, tracker);
        this.candidate = candidate;
        this.listener = listener;
    }

    void load(WeakReference<Context> weak, long timeout) {
        // Scheduled before the load starts, so time spent starting the network's request counts
        // toward the time-out.
        schedule(timeout);
        loadWithConfig(weak, request, candidate, new AdLoadListener4<AdItem>() {
            @Override
            public void onAdLoadSuccess(java.util.List<AdItem> ads) {
                cancel();
                listener.onAdLoadSuccess(ads);
            }

            @Override
            public void onAdLoadComplete(java.util.List<AdItem> ads) {
                // Forwarded without calling cancel(), unlike success and failure.
                listener.onAdLoadComplete(ads);
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                cancel();
                listener.onAdLoadFailed(error);
            }
        });
    }

    @Override
    void execute() {
        FenvezoLog.info("Placement request timeout: placeId=" + candidate.slotId);
        // With a null listener, a time-out is only logged.
        if (listener != null) {
            listener.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_AD_REQUEST_TIMEOUT, "Placement request timeout"));
        }
    }
}
