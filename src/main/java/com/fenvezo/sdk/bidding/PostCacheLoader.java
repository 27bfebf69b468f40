/*
 * Runs a follow-up load that refills the ad cache for a slot after an ad's retry hook fires. load
 * moves the work to a pool thread, marks the session as a post-cache request and calls
 * requestCachedAds. That method starts the session clock and asks AdConfigManager for cached or
 * online config through a PostCacheConfigListener. The listener posts a ConfigDispatchTask, whose
 * ForwardingAdCallback hands results back to the callback built in load, and a success stores the
 * first ad in AdCache.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.List;

class PostCacheLoader<AD extends AdItem> extends PolyAdLoader<AD> {

    PostCacheLoader(Context context, FenvezoBiddingInitConfig initConfig, FenvezoAdRequest adRequest) {
        super(context, initConfig, adRequest);
    }

    @Override
    protected boolean isTimeoutIgnored() {
        return false;
    }

    public void load(final int adType) {
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                FenvezoLog.info("[" + instanceId + "]Prepare post cache request: slotId=" +
                        adRequest.getSlotId() + ", adType=" + adType);
                session.setAdType(AdRequestTracker.REQUEST_TYPE_POST_CACHE);
                requestCachedAds(adType, new AdLoadCallback<AD>() {
                    @Override
                    public void onAdLoadSuccess(@NonNull List<AD> list, int searchTime) {
                        AD ad = list.get(0);
                        FenvezoLog.info("[" + instanceId + "]Post cache response success, adType=" + adType);
                        // Only cacheable ads have their price re-stamped, and searchTime is
                        // clamped at zero: -1 gives adjustPrice(price, 0) and 350 gives
                        // adjustPrice(price, 350).
                        if (ad.isCacheable()) {
                            ad.adjustPrice(ad.getPrice(), (long) (searchTime < 0 ? 0 : searchTime));
                        }
                        session.dispatchAds(null);
                        AdCache.getInstance().put(ad);
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull FenvezoError error) {
                        // A failure is only logged; nothing is cached and no caller is told.
                        FenvezoLog.info("[" + instanceId + "]Post cache response failed, adType=" + adType);
                    }
                });
            }
        });
    }

    private void requestCachedAds(int adType, AdLoadCallback<AD> callback) {
        session.markRequest();
        session.markStart();
        // The SDK-wide context is preferred, with the constructor's context as fallback; it is
        // held weakly for the config listener.
        Context tempContext = SdkContextHolder.getInstance().getContext();
        if (tempContext == null) {
            tempContext = context;
        }
        WeakReference<Context> reference = new WeakReference<>(tempContext);
        AdConfigManager.getInstance().loadCachedOrOnline(true, instanceId, adRequest,
                adType, new PostCacheConfigListener(this, reference, callback));
    }
}
