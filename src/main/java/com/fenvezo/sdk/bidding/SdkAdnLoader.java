/*
 * Loads one native ad for an entry: it builds the network's CustomMediationNativeLoader from the
 * configured path through AdSourceIconMapper.createLoader and keeps the first ad that loader
 * returns. SdkAd calls load and then reads getAd. Win, loss and destroy are forwarded to the kept
 * ad and do nothing until one is held.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.BaseMediationNativeAd;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeLoader;

import java.util.List;

/**
 * Entry type 6: a network whose SDK hands out ready native ads. Builds the network's native loader
 * from the class the config names and keeps the first ad it returns.
 */
class SdkAdnLoader extends BiddingAdBase {
    private final int adType;
    private final String path;
    private final BiddingAd slot;
    private BaseMediationNativeAd ad;

    SdkAdnLoader(int adType, String path, BiddingAd slot) {
        this.adType = adType;
        this.path = path;
        this.slot = slot;
    }

    BaseMediationNativeAd getAd() {
        return ad;
    }

    void load(Context context, FenvezoAdRequest request, ICustomMediationAdConfig config, final ResultListener listener) {
        Object adapter = AdSourceIconMapper.createLoader(path);
        // Any other object, null included, fails at once with -1007, and no load starts.
        if (!(adapter instanceof CustomMediationNativeLoader)) {
            listener.onError(-1007, "Build adn loader failed!");
            return;
        }
        ((CustomMediationNativeLoader) adapter).loadInner(context, request, config, new NativeAdLoadCallback<BaseMediationNativeAd>() {
            @Override
            public void onAdLoaded(List<BaseMediationNativeAd> ads) {
                // A null or empty list is reported as error -2007 instead of a success; any ads
                // after the first are dropped.
                if (ads == null || ads.isEmpty()) {
                    listener.onError(-2007, "Empty sdk adn response!");
                    return;
                }
                ad = ads.get(0);
                listener.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    @Override
    public void winBidding(long ecpm, long secEcpm) {
        if (ad != null) {
            ad.winBidding(ecpm, secEcpm);
        }
    }

    @Override
    public void lostBidding(long winEcpm, int reason) {
        if (ad != null) {
            ad.lostBidding(winEcpm, reason);
        }
    }

    @Override
    public void onDestroy() {
        if (ad != null) {
            ad.onDestroy();
            // Cleared after destroy, so later win or loss notices are not sent to a destroyed ad.
            ad = null;
        }
    }
}
