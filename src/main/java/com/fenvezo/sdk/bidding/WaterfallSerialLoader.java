/*
 * The serial waterfall. startLoading asks one candidate at a time through a PlacementLoader with
 * the per-entry time-out, and each failure posts the next request to a background thread. The
 * first ads delivered end the group through onAdLoadSuccess; ads that arrive after the group has
 * ended go through onAdLoadComplete instead. When the candidates run out, the group ends with a
 * no-ad failure.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Waterfall one entry at a time: the next entry is asked only after the one before failed or ran
 * out of its own time.
 */
class WaterfallSerialLoader extends WaterfallBase {
    private final long singleTimeout;
    private int batch = 0;

    WaterfallSerialLoader(Context context, FenvezoBiddingInitConfig initConfig, FenvezoAdRequest adRequest,
                          SearchContext searchContext, long singleTimeout, long totalTimeout,
                          List<BiddingAd> candidates, AdRequestTracker adRequestTracker,
                          AdLoadListener4<AdItem> adLoadListener) {
        super(context, initConfig, adRequest, searchContext, totalTimeout, candidates, adRequestTracker, adLoadListener);
        this.singleTimeout = singleTimeout;
    }

    @Override
    void startLoading(WeakReference<Context> weak) {
        requestNext(weak);
    }

    private void requestNext(final WeakReference<Context> weak) {
        // Stops the chain once the group is finished, so a late failure from an earlier entry
        // cannot start another request.
        if (isFinished()) {
            return;
        }
        // batch only counts the calls; a size of 1 yields the next entry in the sorted order.
        List<BiddingAd> next = getCandidates(batch++, 1);
        if (next.isEmpty()) {
            // finish comes before the failure callback, so the group is already finished when the
            // listener runs.
            finish();
            if (adLoadListener != null) {
                adLoadListener.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_AD_NO_AD_RESPONSE, "Waterfall no ad response"));
            }
            return;
        }
        final BiddingAd candidate = next.get(0);
        FenvezoLog.info("[" + searchContext.searchId + "]Waterfall(serial) placement request start: placeId=" + candidate.slotId);
        PlacementLoader loader = new PlacementLoader(context, initConfig, adRequest, candidate, adRequestTracker,
                new AdLoadListener4<AdItem>() {
                    @Override
                    public void onAdLoadSuccess(List<AdItem> ads) {
                        deliver(ads);
                    }

                    @Override
                    public void onAdLoadComplete(List<AdItem> ads) {
                        deliver(ads);
                    }

                    @Override
                    public void onAdLoadFailed(FenvezoError error) {
                        // Posting the next request, instead of calling it directly, keeps it off
                        // the failed loader's callback thread and stops the stack growing with
                        // each failed entry.
                        ThreadUtil.postInBackground(new Runnable() {
                            @Override
                            public void run() {
                                requestNext(weak);
                            }
                        });
                    }
                });
        // singleTimeout bounds this entry alone, while the totalTimeout scheduled in the base
        // bounds the whole chain.
        loader.load(weak, singleTimeout);
    }

    private void deliver(List<AdItem> ads) {
        // Only a delivery made while the group is still waiting counts as the success; later
        // deliveries are passed on as onAdLoadComplete.
        if (isWaiting()) {
            finish();
            if (adLoadListener != null) {
                adLoadListener.onAdLoadSuccess(ads);
            }
        } else if (adLoadListener != null) {
            adLoadListener.onAdLoadComplete(ads);
        }
    }
}
