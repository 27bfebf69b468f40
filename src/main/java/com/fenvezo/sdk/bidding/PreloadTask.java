/*
 * Runs several independent mediation rounds for one slot at once and counts how many of them leave
 * an ad in the cache. Each Round fetches the slot config through AdConfigManager, either cached or
 * online, and then calls requestAds on a background thread. Its callback either puts the best ad
 * into AdCache or records the error. All callbacks of one preload call share three values: the
 * rounds still open, the ads cached and the last error. So the result is reported by whichever
 * round ends last.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.listener.PreloadListener;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Preloads a slot: runs {@code count} full mediation rounds and keeps the best ad of each in the
 * ad cache, where later requests of the slot find it. The listener hears once, on the main thread:
 * SUCCESS when at least one ad was cached, else the last error.
 */
class PreloadTask {
    private final Context context;
    private final FenvezoBiddingInitConfig config;
    private final FenvezoAdRequest request;

    PreloadTask(Context context, FenvezoBiddingInitConfig config, FenvezoAdRequest request) {
        this.context = context;
        this.config = config;
        this.request = request;
    }

    void preload(Context activityContext, int count, final PreloadListener listener) {
        // A count of 0 or below still runs one round; for example, count -3 gives rounds = 1.
        final int rounds = Math.max(1, count);
        final AtomicInteger left = new AtomicInteger(rounds);
        final AtomicInteger cached = new AtomicInteger(0);
        // Kept in a one-slot array so the anonymous callbacks can overwrite it. The default error
        // is reported only when no round failed and none of the rounds cached an ad.
        final FenvezoError[] lastError = {new FenvezoError(FenvezoError.BIDDING_AD_NO_AD_RESPONSE, "No ad preloaded")};
        // All rounds share one weak reference, preferring the caller's activity over the stored
        // context, so this reference alone does not keep the activity alive.
        final WeakReference<Context> reference = new WeakReference<>(activityContext != null ? activityContext : context);
        for (int i = 0; i < rounds; i++) {
            // Each iteration builds its own Round, and the loop does not wait for any of them, so
            // the rounds run side by side.
            new Round(context, config, request).start(reference, new AdLoadCallback<AdItem>() {
                @Override
                public void onAdLoadSuccess(@NonNull List<AdItem> ads, int price) {
                    // Only the first ad of the list is looked at. The cached counter grows only
                    // for a valid ad that reports isCached() after the put; any other ad ends the
                    // round without changing the result.
                    AdItem ad = ads.get(0);
                    if (ad.isValid()) {
                        AdCache.getInstance().put(ad);
                        if (ad.isCached()) {
                            cached.incrementAndGet();
                        }
                    }
                    done();
                }

                @Override
                public void onAdLoadFailed(@NonNull FenvezoError error) {
                    lastError[0] = error;
                    done();
                }

                private void done() {
                    // decrementAndGet lets exactly one callback see zero. With 3 rounds the calls
                    // see 2, 1 and 0, and only the third one reports. With no listener, the rounds
                    // still fill the cache.
                    if (left.decrementAndGet() > 0 || listener == null) {
                        return;
                    }
                    final FenvezoError result = cached.get() > 0 ? FenvezoError.SUCCESS : lastError[0];
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPreloadResult(result);
                        }
                    });
                }
            });
        }
    }

    /**
     * One preload round: the slot's config, then bidding and waterfall.
     */
    private static class Round extends PolyAdLoader<AdItem> {
        Round(Context context, FenvezoBiddingInitConfig config, FenvezoAdRequest adRequest) {
            super(context, config, adRequest);
        }

        @Override
        protected boolean isTimeoutIgnored() {
            return false;
        }

        void start(final WeakReference<Context> reference, final AdLoadCallback<AdItem> callback) {
            session.markRequest();
            session.markStart();
            AdConfigManager.getInstance().loadCachedOrOnline(false, instanceId, adRequest, FenvezoAdRequest.AD_TYPE_UNKNOWN,
                    new AdLoadCallback2() {
                        @Override
                        public void onConfigLoaded(final SearchContext searchContext, int source) {
                            // requestAds is posted to a background thread rather than run inside
                            // the config callback, so the callback returns at once.
                            ThreadUtil.postInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    requestAds(reference, searchContext, callback);
                                }
                            });
                        }

                        @Override
                        public void onConfigFailed(FenvezoError error, int source) {
                            // A config failure ends the round through the same callback, so it
                            // still counts down the preload's open rounds.
                            callback.onAdLoadFailed(error);
                        }
                    });
        }
    }
}
