/*
 * Picks and drives a mediation network loader for one bidding slot and reports the outcome.
 * loadWithConfig registers the slot and asks DebugSwitch whether loading may go on; on approval,
 * dispatchLoader chooses a loader kind from slot.getTimeout() and hands it to a format-specific
 * load method. Each load method builds its config through buildAdConfig, then sends success to
 * notifyResults and failure to notifyError. Both post their work through
 * ThreadUtil.postInBackground and update the slot before calling the listener. The listener is a
 * ResultCallbackWrapper, and every wrapped ad carries a retry hook that calls requestPostCache
 * with a per-format code.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.banner.CustomMediationBannerLoader;
import com.fenvezo.sdk.bidding.mediation.custom.interstitial.CustomMediationInterstitialLoader;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeLoader;
import com.fenvezo.sdk.bidding.mediation.custom.reward.CustomMediationRewardVideoLoader;
import com.fenvezo.sdk.bidding.mediation.custom.splash.CustomMediationSplashLoader;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses get isPending() from DelayedTask; ResultCallbackWrapper checks it to decide whether
 * and how the caller's listener still hears results.
 */
public abstract class MediationAdLoader extends DelayedTask {

    /**
     * Obtained from DebugSwitch.getInstance() at construction; its loadAd call gates every load
     * started by loadWithConfig, and only its onSuccess continues to dispatchLoader.
     */
    protected DebugSwitch loaderManager;
    /**
     * Fallback used when the weak context passed to loadWithConfig has been cleared; it is also
     * handed to each PostCacheLoader built by requestPostCache.
     */
    private Context context;
    private FenvezoBiddingInitConfig config;
    /**
     * The request this loader was built for; buildAdConfig, prepareSlot and bid-result reporting
     * read it, while the load methods use the request passed in by their caller.
     */
    FenvezoAdRequest request;
    /**
     * Supplies the ad type stamped on every wrapped ad and records each slot in prepareSlot.
     */
    protected AdRequestTracker reporter;

    MediationAdLoader(Context context, FenvezoBiddingInitConfig config, FenvezoAdRequest request, AdRequestTracker reporter) {
        this.context = context;
        this.config = config;
        this.request = request;
        this.reporter = reporter;
        this.loaderManager = DebugSwitch.getInstance();
    }

    /**
     * Maps slot.getTimeout() to a loader. Code 6 builds an SdkAdnLoader and code 8 a
     * NativeInterstitialLoader, both from the path in getBidPrice(); code 7 yields no loader, and
     * any other code creates one by class path through AdSourceIconMapper. Build failures go
     * straight to the listener on the calling thread, without notifyError.
     */
    private void dispatchLoader(WeakReference<Context> reference, FenvezoAdRequest request, BiddingAd slot, AdLoadListener4<AdItem> listener) {
        Object obj;
        if (slot.getTimeout() == 6) {
            String path = slot.getBidPrice();
            obj = new SdkAdnLoader(reporter.getAdType(), path, slot);
        } else if (slot.getTimeout() == 7) {
            obj = null;
        } else if (slot.getTimeout() == 8) {
            String path = slot.getBidPrice();
            obj = new NativeInterstitialLoader(reporter.getAdType(), path, slot);
        } else {
            String path = slot.getBidPrice();
            // A path that StringUtils reports as blank fails the request with
            // INVALID_ADN_LOADER_CLASS_PATH before any loader is created.
            if (StringUtils.isNotBlank(path)) {
                obj = AdSourceIconMapper.createLoader(path);
            } else {
                FenvezoError error = new FenvezoError(FenvezoError.INVALID_ADN_LOADER_CLASS_PATH, "Empty adn loader class path!");
                listener.onAdLoadFailed(error);
                return;
            }
        }
        // Reached for code 7 and whenever createLoader returns null.
        if (obj == null) {
            FenvezoError error = new FenvezoError(FenvezoError.INVALID_ADN_LOADER_CLASS_PATH, "Build adn loader failed!");
            listener.onAdLoadFailed(error);
            return;
        }
        // The caller's context is held weakly and may have been collected, in which case the
        // loader's own context stands in.
        Context temp = reference.get() == null ? context : reference.get();
        // The two built-in loader types are checked before the custom mediation interfaces, and an
        // object matching several goes to the first matching branch; one matching none fails as
        // unsupported.
        if (obj instanceof SdkAdnLoader) {
            SdkAdnLoader loader = (SdkAdnLoader) obj;
            loadSdkAdn(temp, loader, request, slot, listener);
        } else if (obj instanceof NativeInterstitialLoader) {
            NativeInterstitialLoader loader = (NativeInterstitialLoader) obj;
            loadTypedAdn(temp, loader, request, slot, listener);
        } else if (obj instanceof CustomMediationSplashLoader) {
            CustomMediationSplashLoader loader = (CustomMediationSplashLoader) obj;
            loadSplash(temp, loader, request, slot, listener);
        } else if (obj instanceof CustomMediationBannerLoader) {
            CustomMediationBannerLoader loader = (CustomMediationBannerLoader) obj;
            loadBanner(temp, loader, request, slot, listener);
        } else if (obj instanceof CustomMediationInterstitialLoader) {
            CustomMediationInterstitialLoader loader = (CustomMediationInterstitialLoader) obj;
            loadInterstitial(temp, loader, request, slot, listener);
        } else if (obj instanceof CustomMediationNativeLoader) {
            CustomMediationNativeLoader loader = (CustomMediationNativeLoader) obj;
            loadNative(temp, loader, request, slot, listener);
        } else if (obj instanceof CustomMediationRewardVideoLoader) {
            CustomMediationRewardVideoLoader loader = (CustomMediationRewardVideoLoader) obj;
            loadRewardVideo(temp, loader, request, slot, listener);
        } else {
            FenvezoError error = new FenvezoError(FenvezoError.INVALID_ADN_LOADER_CLASS_PATH, "Adn loader not supported!");
            listener.onAdLoadFailed(error);
        }
    }

    /**
     * Only the first ad's price is checked against the slot floor, and only when isMultiple() is
     * true, so the list must not be empty. Example: with floor 100, a first ad priced 80 and
     * isMultiple true, the slot gets ERROR_LOW_BIDDING_PRICE_THAN_FLOOR, every ad gets
     * adjustPrice(100, 1), and the listener sees a failure. With isMultiple false the same ads
     * succeed. The slot is updated before the listener runs.
     */
    void notifyResults(BiddingAd slot, List<AdItem> ads, AdLoadListener4 listener) {
        ThreadUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                AdItem ad = ads.get(0);
                if (slot.isMultiple() && ad.getPrice() < slot.getMinPrice()) {
                    if (FenvezoLog.isLoggable()) {
                        FenvezoLog.info("ad price is lower than bidfloor price, req failed");
                    }
                    slot.onError(FenvezoError.ERROR_LOW_BIDDING_PRICE_THAN_FLOOR);
                    for (AdItem item : ads) {
                        item.adjustPrice(slot.getMinPrice(), 1);
                    }
                    if (listener != null) {
                        listener.onAdLoadFailed(FenvezoError.ERROR_LOW_BIDDING_PRICE_THAN_FLOOR);
                    }
                } else {
                    slot.onLoaded(ads);
                    if (listener != null) {
                        listener.onAdLoadSuccess(ads);
                    }
                }
            }
        });
    }

    /**
     * Posted to the background so that the slot records the error before the listener hears of it;
     * with a null listener only the slot is updated.
     */
    void notifyError(BiddingAd slot, FenvezoError error, AdLoadListener4 listener) {
        ThreadUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                slot.onError(error);
                if (listener != null) {
                    listener.onAdLoadFailed(error);
                }
            }
        });
    }

    /**
     * Entry point for one slot. prepareSlot runs first, so the tracker knows the slot and its
     * request is started and reported before any result can arrive. If DebugSwitch refuses, the
     * slot records the error and the wrapper reports it without any loader being built.
     */
    protected void loadWithConfig(WeakReference<Context> reference, FenvezoAdRequest request, BiddingAd slot, AdLoadListener4<AdItem> listener) {
        prepareSlot(slot);
        ResultCallbackWrapper wrapper = new ResultCallbackWrapper(slot, listener);
        loaderManager.loadAd(slot.adId, slot.posId, slot.getBidSource(), new LoaderStateCallback() {
            @Override
            public void onSuccess() {
                dispatchLoader(reference, request, slot, wrapper);
            }

            @Override
            public void onError(FenvezoError error) {
                slot.onError(error);
                wrapper.onAdLoadFailed(error);
            }
        });
    }

    /**
     * Builds the per-load config from the slot and this loader's own request. The extras are
     * copied into a new HashMap so that removing or adding keys leaves the request's map alone; a
     * null map gives an empty one. Example: with extras holding key_extra_param_pkgnames and foo,
     * isBidding() false and timeout code 9, adStyle becomes 1 and the result holds foo plus
     * key_extra_param_dspinfo.
     */
    private ICustomMediationAdConfig buildAdConfig(BiddingAd slot) {
        Map<String, Object> extraParam;
        if (request.getExtraParam() == null) {
            extraParam = new HashMap<>();
        } else {
            extraParam = new HashMap<>(request.getExtraParam());
        }
        int adStyle = slot.getType();
        // Codes 6 through 9 force adStyle 1 whatever slot.getType() returns; every other code
        // keeps the slot type.
        if (slot.getTimeout() == 6 || slot.getTimeout() == 7 || slot.getTimeout() == 8 || slot.getTimeout() == 9) {
            adStyle = 1;
        }

        //未开启包名定向时移除包名参数
        boolean orgPkg = extraParam.containsKey("key_extra_param_pkgnames");
        if (orgPkg && !slot.isBidding()) {
            extraParam.remove("key_extra_param_pkgnames");
        }
        if (FenvezoLog.isLoggable()) {
            FenvezoLog.info("[" + slot.getConfig().getSlotId() + "]Handle pkg target: slotId=" + request.getSlotId() + ", codeId=" + slot.slotId + ", enable=" + slot.isBidding() + ", origin=" + orgPkg + ", result=" + extraParam.containsKey("key_extra_param_pkgnames"));
        }

        // Put after the pkgnames handling, so it replaces any key_extra_param_dspinfo that came
        // with the request.
        extraParam.put("key_extra_param_dspinfo", slot.getExtras());
        // Follows the constructor's argument order: slot.mode becomes the bidding type and the
        // slot's minimum price becomes the floor.
        return new MediationAdConfig(slot.slotId, adStyle, slot.mode, slot.getMinPrice(),
                slot.getAdCount(), extraParam);
    }

    /**
     * Wraps the splash loader in a SplashAd whose retry hook asks for a post-cache load with code
     * 1; a successful load delivers that single ad as a one-element list.
     */
    private void loadSplash(Context context, CustomMediationSplashLoader loader,
                            FenvezoAdRequest request, BiddingAd slot, AdLoadListener4 listener) {
        SplashAd ad = new SplashAd(reporter.getAdType(), request, slot, loader, new AdSlotInfo() {
            @Override
            public void onRetry() {
                requestPostCache(1, request);
            }
        });
        ad.loadAd(context, buildAdConfig(slot), new ResultListener() {
            @Override
            public void onSuccess() {
                List<AdItem> list = new ArrayList<>();
                list.add(ad);
                notifyResults(slot, list, listener);
            }

            @Override
            public void onError(int code, String message) {
                // The network's code and message appear in the text and are also stored through
                // setExtraError; every load method builds its failure the same way.
                FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_LOAD_FAIL,
                        "Mediation load failed[" + code + ", " + message + "]");
                error.setExtraError(code, message);
                notifyError(slot, error, listener);
            }
        });
    }

    /**
     * Same flow as loadSplash, with an AdStats wrapper and retry code 2.
     */
    private void loadBanner(Context context, @NonNull CustomMediationBannerLoader loader,
                            FenvezoAdRequest request, BiddingAd slot, AdLoadListener4 listener) {
        AdStats ad = new AdStats(reporter.getAdType(), request, slot, loader, new AdSlotInfo() {
            @Override
            public void onRetry() {
                requestPostCache(2, request);
            }
        });
        ad.loadAd(context, buildAdConfig(slot), new ResultListener() {
            @Override
            public void onSuccess() {
                List<AdItem> list = new ArrayList<>();
                list.add(ad);
                notifyResults(slot, list, listener);
            }

            @Override
            public void onError(int code, String message) {
                FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_LOAD_FAIL,
                        "Mediation load failed[" + code + ", " + message + "]");
                error.setExtraError(code, message);
                notifyError(slot, error, listener);
            }
        });
    }

    /**
     * Registers the slot with the tracker, starts its request for getAdCount() ads and reports the
     * bid win, in that order, before any loader is chosen.
     */
    private void prepareSlot(BiddingAd slot) {
        reporter.addAd(slot);
        slot.startRequest(slot.getAdCount());
        AdEventReporter.reportBidWin(request, slot);
    }

    /**
     * Retry code 3; success goes through notifySingleResult, which adds one background hop before
     * notifyResults posts again.
     */
    private void loadInterstitial(Context context, CustomMediationInterstitialLoader loader,
                                  FenvezoAdRequest request, BiddingAd slot, AdLoadListener4<AdItem> listener) {
        MediationInterstitialAd ad = new MediationInterstitialAd(reporter.getAdType(), request, slot, loader, new AdSlotInfo() {
            @Override
            public void onRetry() {
                requestPostCache(3, request);
            }
        });
        ad.loadAd(context, buildAdConfig(slot), new ResultListener() {
            @Override
            public void onSuccess() {
                notifySingleResult(slot, ad, listener);
            }

            @Override
            public void onError(int code, String message) {
                FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_LOAD_FAIL,
                        "Mediation load failed[" + code + ", " + message + "]");
                error.setExtraError(code, message);
                notifyError(slot, error, listener);
            }
        });
    }

    /**
     * Builds no AdItem wrapper here; NativeLoadListener wraps each returned ad itself, and timeout
     * code 9 tells it to keep only render ads.
     */
    private void loadNative(Context context, CustomMediationNativeLoader loader,
                            FenvezoAdRequest request, BiddingAd slot, AdLoadListener4<AdItem> listener) {
        boolean renderAd = slot.getTimeout() == 9;
        loader.loadInner(context, request, buildAdConfig(slot), new NativeLoadListener(this, renderAd, request, slot, listener));
    }

    /**
     * Retry code 5, delivered through notifySingleResult like interstitials.
     */
    private void loadRewardVideo(Context context, CustomMediationRewardVideoLoader loader,
                                 FenvezoAdRequest request, BiddingAd slot, AdLoadListener4<AdItem> listener) {
        RewardVideoAdImpl ad = new RewardVideoAdImpl(reporter.getAdType(), request, slot, loader,
                new AdSlotInfo() {
                    @Override
                    public void onRetry() {
                        requestPostCache(5, request);
                    }
                });
        ad.loadAd(context, buildAdConfig(slot), new ResultListener() {
            @Override
            public void onSuccess() {
                notifySingleResult(slot, ad, listener);
            }

            @Override
            public void onError(int code, String message) {
                FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_LOAD_FAIL,
                        "Mediation load failed[" + code + ", " + message + "]");
                error.setExtraError(code, message);
                notifyError(slot, error, listener);
            }
        });
    }

    /**
     * Used for timeout code 6; wraps the SdkAdnLoader in an SdkAd with retry code 6.
     */
    private void loadSdkAdn(Context context, SdkAdnLoader loader, FenvezoAdRequest request,
                            BiddingAd slot, AdLoadListener4 listener) {
        SdkAd ad = new SdkAd(reporter.getAdType(), request, slot, loader, new AdSlotInfo() {
            @Override
            public void onRetry() {
                requestPostCache(6, request);
            }
        });
        ad.loadAd(context, buildAdConfig(slot), new ResultListener() {
            @Override
            public void onSuccess() {
                List<AdItem> list = new ArrayList<>();
                list.add(ad);
                notifyResults(slot, list, listener);
            }

            @Override
            public void onError(int code, String message) {
                FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_LOAD_FAIL,
                        "Mediation load failed[" + code + ", " + message + "]");
                error.setExtraError(code, message);
                notifyError(slot, error, listener);
            }
        });
    }

    /**
     * Used for timeout code 8; the NativeInterstitialLoader is wrapped in a
     * MediationInterstitialAd with retry code 8 and, unlike loadInterstitial, delivered through
     * notifyResults directly.
     */
    private void loadTypedAdn(Context context, NativeInterstitialLoader loader, FenvezoAdRequest request,
                              BiddingAd slot, AdLoadListener4 listener) {
        MediationInterstitialAd ad = new MediationInterstitialAd(reporter.getAdType(), request, slot, loader, new AdSlotInfo() {
            @Override
            public void onRetry() {
                requestPostCache(8, request);
            }
        });
        ad.loadAd(context, buildAdConfig(slot), new ResultListener() {
            @Override
            public void onSuccess() {
                List<AdItem> list = new ArrayList<>();
                list.add(ad);
                notifyResults(slot, list, listener);
            }

            @Override
            public void onError(int code, String message) {
                FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_LOAD_FAIL,
                        "Mediation load failed[" + code + ", " + message + "]");
                error.setExtraError(code, message);
                notifyError(slot, error, listener);
            }
        });
    }

    /**
     * Builds the one-element list inside a posted task; notifyResults then posts again, so the
     * result reaches the listener after two queued hops.
     */
    private void notifySingleResult(BiddingAd slot, AdItem ad, AdLoadListener4 listener) {
        ThreadUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                List<AdItem> list = new ArrayList<>();
                list.add(ad);
                notifyResults(slot, list, listener);
            }
        });
    }

    /**
     * Sits between the load methods and the caller's listener. Each callback first reports the bid
     * result for the slot, with a null error on success, and then forwards according to
     * isPending().
     */
    private class ResultCallbackWrapper implements AdLoadListener4<AdItem> {

        private final BiddingAd slot;
        private final AdLoadListener4<AdItem> listener;

        ResultCallbackWrapper(BiddingAd slot, AdLoadListener4<AdItem> listener) {
            this.slot = slot;
            this.listener = listener;
        }

        @Override
        public void onAdLoadComplete(@NonNull List<AdItem> list) {
            AdEventReporter.reportBidResult(request, slot, null);
            if (listener != null) {
                listener.onAdLoadComplete(list);
            }
        }

        @Override
        public void onAdLoadFailed(FenvezoError error) {
            AdEventReporter.reportBidResult(request, slot, error);
            if (listener != null) {
                // Once isPending() is false, failures are still reported but no longer forwarded.
                if (isPending()) {
                    listener.onAdLoadFailed(error);
                }
            }
        }

        @Override
        public void onAdLoadSuccess(List<AdItem> list) {
            AdEventReporter.reportBidResult(request, slot, null);
            if (listener == null) {
                return;
            }
            // A success that arrives while pending is passed on as a success; a later one is still
            // handed over, but as onAdLoadComplete.
            if (isPending()) {
                listener.onAdLoadSuccess(list);
            } else {
                listener.onAdLoadComplete(list);
            }
        }
    }

    /**
     * Called from the ads' retry hooks with a per-format code: 1 splash, 2 banner, 3 interstitial,
     * 4 native, 5 reward video, and 6 and 8 for the two built-in loaders. It does nothing unless
     * AdConfigManager reports the request's slot as cached. Each call builds a fresh
     * PostCacheLoader from this loader's context and init config.
     */
    void requestPostCache(final int adType, final FenvezoAdRequest request) {
        if (AdConfigManager.getInstance().isSlotCached(request.getSlotId())) {
            PostCacheLoader loader = new PostCacheLoader(context, config, request);
            loader.load(adType);
        }
    }
}
