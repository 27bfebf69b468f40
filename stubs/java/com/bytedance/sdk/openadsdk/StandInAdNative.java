/*
 * Unlike the real SDK, which requests ads over the network, every load here posts an answer
 * decided only by StandInAd.fills for the slot's code id.
 */
package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), which is not on Maven
 * Central: only the members the mediation adapters call. See StandInAd for how ads fill.
 */

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads answer on the main thread: an ad built for the code id, or error 20001 (no fill).
 */
class StandInAdNative implements TTAdNative {
    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    private List<StandInAd> build(AdSlot slot, boolean express) {
        List<StandInAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new StandInAd(context, slot.getCodeId(), i, express));
        }
        return ads;
    }

    @Override
    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (!StandInAd.fills(slot.getCodeId())) {
                    listener.onError(StandInAd.NO_FILL, "no fill");
                    return;
                }
                listener.onFeedAdLoad(new ArrayList<TTFeedAd>(build(slot, false)));
            }
        });
    }

    @Override
    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (!StandInAd.fills(slot.getCodeId())) {
                    listener.onError(StandInAd.NO_FILL, "no fill");
                    return;
                }
                listener.onNativeExpressAdLoad(new ArrayList<TTNativeExpressAd>(build(slot, true)));
            }
        });
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        // The real SDK loads banner ads here; this stub serves them as native express ads.
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (!StandInAd.fills(slot.getCodeId())) {
                    listener.onError(StandInAd.NO_FILL, "no fill");
                    return;
                }
                StandInAd ad = new StandInAd(context, slot.getCodeId(), 0, true);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (!StandInAd.fills(slot.getCodeId())) {
                    listener.onError(StandInAd.NO_FILL, "no fill");
                    return;
                }
                StandInAd ad = new StandInAd(context, slot.getCodeId(), 0, true);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    /**
     * The timeout argument is ignored here, unlike the real SDK, which uses it to bound the load.
     */
    @Override
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (!StandInAd.fills(slot.getCodeId())) {
                    listener.onSplashLoadFail(new CSJAdError(StandInAd.NO_FILL, "no fill"));
                    return;
                }
                StandInAd ad = new StandInAd(context, slot.getCodeId(), 0, true);
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            }
        });
    }
}
