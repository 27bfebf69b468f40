/*
 * Loads an interstitial through FenvezoUnion for the custom mediation layer and shows it on an
 * activity. load forwards the key_extra_param_dspinfo extra and the requested size converted from
 * dp to pixels. When the ad arrives, load keeps it and attaches an event listener that turns
 * clicks, shows, closes and render results into the base class's call methods. showAd checks the
 * ad and the activity before calling show. winBidding and lostBidding pass prices to the stored
 * ad, and onDestroy releases it and clears the field.
 */
package com.fenvezo.sdk.bidding.mediation.adroiad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.interstitial.CustomMediationInterstitialLoader;
import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;
import com.fenvezo.sdk.union.FenvezoUnion;
import com.fenvezo.sdk.union.api.IInterstitialAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.listener.InterstitialEventListener;
import com.fenvezo.sdk.union.util.FenvezoError;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts an FenvezoUnion interstitial ad to the custom mediation loader. Load success is reported
 * only from onRenderSuccess, not when the ad object arrives.
 */
public class AdroidAdInterstitialAdLoader extends CustomMediationInterstitialLoader {

    /**
     * Assigned in onAdLoadSuccess and cleared in onDestroy. winBidding and lostBidding dereference
     * it directly, so they need a loaded ad.
     */
    private IInterstitialAd interstitialAd;

    @Override
    public void load(Context context, FenvezoAdRequest fenvezoAdRequest, ICustomMediationAdConfig customMediationAdConfig) {

        Map<String, Object> params = new HashMap<>();
        // Only the key_extra_param_dspinfo entry is copied, and only when it is non-null; all
        // other extras are left out.
        if(customMediationAdConfig.getExtraParam() != null && customMediationAdConfig.getExtraParam().get("key_extra_param_dspinfo") != null){
            params.put("key_extra_param_dspinfo", customMediationAdConfig.getExtraParam().get("key_extra_param_dspinfo"));
        }

        // Slot and count come from the mediation config, while the size comes from the app's
        // request. For example, a width of 300 dp is sent as dp2px(300) pixels, and an unset -1
        // still goes through dp2px.
        FenvezoUnionRequest request = new FenvezoUnionRequest.Builder(customMediationAdConfig.getSlotId())
                .setCount(customMediationAdConfig.getAdCount())
                .setWidthPx(UIUtils.dp2px(fenvezoAdRequest.getAdWidthInDp()))
                .setHeightPx(UIUtils.dp2px(fenvezoAdRequest.getAdHeightInDp()))
                .withExtraParams(params)
                .build();
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Start loading interstitial ad: sId = " + fenvezoAdRequest.getSlotId() + ", cId=" + customMediationAdConfig.getSlotId());
        }
        FenvezoUnion.getInterstitialAd(request, new AdLoadListener<IInterstitialAd>() {
            @Override
            public void onAdLoadSuccess(IInterstitialAd iInterstitialAd) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo", "Interstitial ad onAdLoadSuccess.");
                }
                // Stored before the listener is attached so onRenderSuccess can read its price.
                interstitialAd = iInterstitialAd;
                interstitialAd.setInteractionListener(new InterstitialEventListener() {
                    @Override
                    public void onAdClick() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Interstitial ad onAdClick.");
                        }
                        callAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Interstitial ad onAdClose.");
                        }
                        callAdClose();
                    }

                    @Override
                    public void onAdShow() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Interstitial ad onAdShow.");
                        }
                        callAdShow();
                    }

                    @Override
                    public void onRenderFail(FenvezoError error) {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Interstitial ad onRenderFail: code=" + (error == null ? -1 : error.getCode()) + ", msg=" + (error == null ? "unknown" : error.getMessage()));
                        }
                        // A render failure counts as a failed load, using -1 and "unknown" when no
                        // error object is given.
                        callLoadFailed(error == null ? -1 : error.getCode(), error == null ? "unknown" : error.getMessage());
                    }

                    @Override
                    public void onRenderSuccess() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Interstitial ad onRenderSuccess.");
                        }

                        // With client bidding, success carries the ad's price cast to int;
                        // otherwise success is reported without a price.
                        boolean isClientBidding = isClientBidding();
                        if (isClientBidding) {
                            callLoadSuccess((int) interstitialAd.getPrice());
                        } else {
                            callLoadSuccess();
                        }
                    }
                });
            }

            @Override
            public void onAdLoadFailed(FenvezoError error) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo", "Interstitial ad onAdLoadFailed: code=" + (error == null ? -1 : error.getCode()) + ", msg=" + (error == null ? "unknown" : error.getMessage()));
                }
                callLoadFailed(error == null ? -1 : error.getCode(), error == null ? "unknown" : error.getMessage());
            }
        });
    }

    @Override
    public void lostBidding(long price, int reason) {
        // Passes the auction price and loss reason through unchanged.
        interstitialAd.sendLossNotification(price, reason);
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Interstitial ad onDestroy.");
        }
        // The null check makes a repeated call do nothing, and nulling the field releases the
        // reference.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String showAd(Activity activity) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Call interstitial ad show: " +
                    ", activity=" + (activity != null && !activity.isFinishing() && !activity.isDestroyed()) +
                    ", isValid=" + (interstitialAd != null && interstitialAd.isValid()) +
                    ", notNull=" + (interstitialAd != null));
        }
        // The checks run in order: missing ad, then ad validity, then activity state. The first
        // failing check's message is returned and nothing is shown.
        if (interstitialAd == null) {
            return "ad is null";
        }
        if (!interstitialAd.isValid()) {
            return "ad is not valid";
        }
        // A finishing or destroyed activity is rejected in the same way as a null one.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return "activity is not valid";
        }

        // Returning null tells the caller show was called; display and close events then arrive
        // through the listener.
        interstitialAd.show();
        return null;
    }

    @Override
    public void winBidding(long winPrice, long secPrice) {
        interstitialAd.sendWinNotification(winPrice);
    }
}
