/*
 * Joins a CustomMediationSplashLoader adapter to the SDK's ad lifecycle. The constructor registers
 * this object as the adapter's ActionCallback, so the adapter reports show, click, close and error
 * back here. Each event is reported through AdEventReporter and then passed on to the host's
 * AdEventListener, if one is set. loadAd marks the ad loaded on either success callback, and
 * showAd runs the before-show hook and the show-result hook around the adapter's showAd.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.mediation.custom.splash.CustomMediationSplashLoader;
import com.fenvezo.sdk.bidding.api.ISplashAd;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

/**
 * A loaded splash ad: shown in the host's container by the network's splash adapter.
 */
public class SplashAd extends AdItem<CustomMediationSplashLoader> implements ISplashAd, ActionCallback {
    private AdEventListener listener;

    public SplashAd(int adType, FenvezoAdRequest request, BiddingAd bidding, CustomMediationSplashLoader loader, AdSlotInfo slotCallback) {
        super(adType, request, bidding, loader, slotCallback);
        loader.setActionCallback(this);
    }

    public void loadAd(Context context, ICustomMediationAdConfig config, final ResultListener resultListener) {
        loader.loadInner(context, request, config, new LoadCallback() {
            @Override
            public void onLoadSuccess() {
                markLoaded();
                resultListener.onSuccess();
            }

            @Override
            public void onLoadSuccess(int price) {
                markLoaded();
                if (isBidding()) {
                    // The priced success stores the price only for bidding entries; the unpriced
                    // success leaves bidPrice as it was.
                    bidPrice = price;
                }
                resultListener.onSuccess();
            }

            @Override
            public void onLoadFailed(int code, String message) {
                resultListener.onError(code, message);
            }
        });
    }

    @Override
    public void setInteractionListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd(ViewGroup container) {
        beforeShow();
        // The adapter returns a non-empty text on error, and null or empty otherwise; a missing
        // loader is treated as the error "ad is null".
        String error = loader != null ? loader.showAd(container) : "ad is null";
        // onShowResult always gets the outcome, even when no listener is set. The host hears -2012
        // only for a non-empty error.
        onShowResult(error);
        if (error != null && error.length() > 0 && listener != null) {
            listener.onAdError(-2012, error);
        }
    }

    @Override
    public void callAdShow() {
        // The view and the cache hit are reported and afterShown runs before the host's onAdShow
        // is called.
        AdEventReporter.reportView(this, slotInfo, request, bidding);
        AdEventReporter.reportCacheHit(this, request, bidding);
        afterShown();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void callAdClick() {
        AdEventReporter.reportClick(this, slotInfo, request, bidding);
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void callAdClose() {
        AdEventReporter.reportClose(this, request, bidding);
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void callAdError(int code, String msg) {
        // The SDK reports a DSP_AD_SHOW_ERROR with the adapter's code and message attached as its
        // extra error, while the host gets the adapter's raw code and message.
        FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_SHOW_ERROR, "Dsp ad show error!");
        error.setExtraError(code, msg);
        AdEventReporter.reportError(this, slotInfo, request, bidding, error);
        if (listener != null) {
            listener.onAdError(code, msg);
        }
    }
}
