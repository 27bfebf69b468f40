/*
 * Loads a banner through FenvezoUnion for the custom mediation layer and shows it in a container
 * supplied by the caller. load forwards the key_extra_param_dspinfo extra and the requested size
 * converted from dp to pixels. When the ad arrives, load keeps it and attaches a listener that
 * maps clicks, shows, closes and render results onto the base class's call methods. Rendering
 * starts only in showAd, so load success or failure for a rendered banner is reported only after
 * showAd has been called. Win and loss prices go to the stored ad, and onDestroy releases it.
 */
package com.fenvezo.sdk.bidding.mediation.adroiad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.banner.CustomMediationBannerLoader;
import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;
import com.fenvezo.sdk.union.FenvezoUnion;
import com.fenvezo.sdk.union.api.IBannerAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.listener.BannerInteractionListener;
import com.fenvezo.sdk.union.util.FenvezoError;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts an FenvezoUnion banner ad to the custom mediation loader. Load success is reported only
 * from onRenderSuccess, not when the ad object arrives.
 */
public class AdroidAdBannerAdLoader extends CustomMediationBannerLoader {

    /**
     * Set in onAdLoadSuccess and cleared in onDestroy. winBidding and lostBidding dereference it
     * directly, so they need a banner to have arrived first.
     */
    private IBannerAd bannerAd;

    /**
     * Set in showAd just before render is called, so it is already in place when onRenderSuccess
     * adds the view.
     */
    private ViewGroup bannerContainer;

    @Override
    public void load(Context context, FenvezoAdRequest fenvezoAdRequest, ICustomMediationAdConfig customMediationAdConfig) {

        // Only the key_extra_param_dspinfo entry is forwarded, and only when it is non-null; every
        // other extra stays out of the request.
        Map<String, Object> params = new HashMap<>();
        if(customMediationAdConfig.getExtraParam() != null && customMediationAdConfig.getExtraParam().get("key_extra_param_dspinfo") != null){
            params.put("key_extra_param_dspinfo", customMediationAdConfig.getExtraParam().get("key_extra_param_dspinfo"));
        }

        // Count and slot come from the mediation config, while width and height come from the
        // app's request. For example, 320 dp becomes dp2px(320) pixels, and an unset -1 still goes
        // through dp2px.
        FenvezoUnionRequest request = new FenvezoUnionRequest.Builder(customMediationAdConfig.getSlotId())
                .setCount(customMediationAdConfig.getAdCount())
                .setWidthPx(UIUtils.dp2px(fenvezoAdRequest.getAdWidthInDp()))
                .setHeightPx(UIUtils.dp2px(fenvezoAdRequest.getAdHeightInDp()))
                .withExtraParams(params)
                .build();
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Start loading banner ad: sId = " + fenvezoAdRequest.getSlotId() + ", cId=" + customMediationAdConfig.getSlotId());
        }
        FenvezoUnion.getBannerAd(request, new AdLoadListener<IBannerAd>() {
            @Override
            public void onAdLoadSuccess(IBannerAd ad) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo", "Banner ad onAdLoadSuccess");
                }
                // Stored before the listener is attached so that onRenderSuccess and the bidding
                // methods can read it; no success is reported at this point.
                bannerAd = ad;
                bannerAd.setInteractionListener(new BannerInteractionListener() {
                    @Override
                    public void onAdClick() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Banner ad onAdClick");
                        }
                        callAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Banner ad onAdClose.");
                        }
                        callAdClose();
                    }

                    @Override
                    public void onAdShow() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Banner ad onAdShow");
                        }
                        callAdShow();
                    }

                    @Override
                    public void onRenderFail(FenvezoError error) {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Banner ad onRenderFail: code=" + (error == null ? -1 : error.getCode()) + ", msg=" + (error == null ? "unknown" : error.getMessage()));
                        }
                        // A render failure is reported as a load failure, using -1 and "unknown"
                        // when the error is null.
                        callLoadFailed(error == null ? -1 : error.getCode(), error == null ? "unknown" : error.getMessage());
                    }

                    @Override
                    public void onRenderSuccess(View ad, float width, float height) {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Banner ad onRenderSuccess: width=" + width + ", height=" + height);
                        }
                        // The view is added only when both the container and the view exist, but
                        // success is reported either way.
                        if (bannerContainer != null && ad != null) {
                            bannerContainer.addView(ad);
                        }
                        // With client bidding, success carries the ad's price cast to int;
                        // otherwise success is reported without a price.
                        boolean isClientBidding = isClientBidding();
                        if (isClientBidding) {
                            callLoadSuccess((int) bannerAd.getPrice());
                        } else {
                            callLoadSuccess();
                        }
                    }
                });
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo", "Banner ad onAdLoadFailed: code=" + (error == null ? -1 : error.getCode()) + ", msg=" + (error == null ? "unknown" : error.getMessage()));
                }
                callLoadFailed(error == null ? -1 : error.getCode(), error == null ? "unknown" : error.getMessage());
            }
        });
    }

    @Override
    public void lostBidding(long price, int reason) {
        // Passes the auction price and reason through unchanged.
        bannerAd.sendLossNotification(price, reason);
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Banner ad onDestroy.");
        }
        // The null check makes a second call do nothing, and clearing the field drops the
        // reference once the ad is released.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public String showAd(ViewGroup adContainer) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Call banner ad show: " +
                    ", container=" + (adContainer != null) +
                    ", notNull=" + (bannerAd != null));
        }
        // Returns an error message for the caller, or null when rendering was started; the ad is
        // checked before the container.
        if (bannerAd == null) {
            return "ad is null";
        }
        if (adContainer == null) {
            return "adContainer is null";
        }
        bannerContainer = adContainer;
        // Whether rendering succeeded is reported through the listener set in load, not through
        // this return value.
        bannerAd.render();
        return null;
    }

    @Override
    public void winBidding(long winPrice, long secPrice) {
        bannerAd.sendWinNotification(winPrice);
    }
}
