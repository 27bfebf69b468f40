/*
 * Loads a FenvezoUnion splash ad and reports the load as successful only once the ad has rendered.
 * A failure to load and a failure to render both go to callLoadFailed. The loaded ad is kept in
 * splashAd, which showAd, the bidding notifications and onDestroy all use, so it must be loaded
 * before any of them act. Show, click and close events are forwarded to the mediation callbacks.
 */
package com.fenvezo.sdk.bidding.mediation.adroiad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.splash.CustomMediationSplashLoader;
import com.fenvezo.sdk.bidding.mediation.nativelize.util.UIUtils;
import com.fenvezo.sdk.union.FenvezoUnion;
import com.fenvezo.sdk.union.api.ISplashAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.listener.SplashInteractionListener;
import com.fenvezo.sdk.union.util.FenvezoError;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one FenvezoUnion splash ad and holds it until it is shown or destroyed.
 */
public class AdroidAdSplashAdLoader extends CustomMediationSplashLoader {
    /**
     * Set in onAdLoadSuccess and cleared in onDestroy; while it is null, showAd refuses to show.
     */
    private ISplashAd splashAd;

    @Override
    public void load(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig adConfig) {
        Map map = new HashMap();

        // As with the native loader, only the dspinfo entry is forwarded, and the map is passed
        // even when it is empty.
        if (adConfig.getExtraParam() != null && adConfig.getExtraParam().get("key_extra_param_dspinfo") != null) {
            map.put("key_extra_param_dspinfo", adConfig.getExtraParam().get("key_extra_param_dspinfo"));
        }

        // Size is converted from dp to px because the builder takes pixels, and the slot id comes
        // from adConfig.
        FenvezoUnionRequest adroidSplashRequest = new FenvezoUnionRequest.Builder(adConfig.getSlotId())
                .setCount(adConfig.getAdCount())
                .setWidthPx(UIUtils.dp2px(adRequest.getAdWidthInDp()))
                .setHeightPx(UIUtils.dp2px(adRequest.getAdHeightInDp()))
                .withExtraParams(map)
                .build();
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Start loading splash ad: sId = " + adRequest.getSlotId());
        }
        FenvezoUnion.getSplashAd(adroidSplashRequest, new AdLoadListener<ISplashAd>() {

            @Override
            public void onAdLoadFailed(FenvezoError adRequestError) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo",
                            "Splash ad onAdLoadFailed: code=" +
                                    (adRequestError == null ? -1 : adRequestError.getCode()) +
                                    ", msg=" + (adRequestError == null ? "unknown" : adRequestError.getMessage()));
                }
                // A null error becomes -1 and "unknown", so the failure always carries values.
                callLoadFailed(adRequestError == null ? -1 : adRequestError.getCode(),
                        adRequestError == null ? "unknown" : adRequestError.getMessage());
            }

            // Loading alone does not report success; callLoadSuccess waits for onRenderSuccess
            // below.
            @Override
            public void onAdLoadSuccess(ISplashAd iSplashAd) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.fenvezo", "Splash ad onAdLoadSuccess.");
                }
                // The field is assigned before the listener is attached, so onRenderSuccess can
                // read the price through splashAd.
                splashAd = iSplashAd;
                splashAd.setInteractionListener(new SplashInteractionListener() {

                    @Override
                    public void onAdClose() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Splash ad onAdClose.");
                        }
                        callAdClose();
                    }

                    @Override
                    public void onRenderSuccess() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Splash ad onRenderSuccess.");
                        }
                        // Under client bidding the price is reported as an int, which drops any
                        // fractional part (12.9 becomes 12); otherwise success is reported without
                        // a price.
                        if (isClientBidding()) {
                            callLoadSuccess((int) splashAd.getPrice());
                        } else {
                            callLoadSuccess();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Splash ad onAdShow.");
                        }
                        callAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo", "Splash ad onAdClick.");
                        }
                        callAdClick();
                    }

                    // A render failure is reported as a load failure, using the same -1 and
                    // "unknown" mapping for a null error.
                    @Override
                    public void onRenderFail(FenvezoError error) {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.fenvezo",
                                    "Splash ad onRenderFail: code=" +
                                            (error == null ? -1 : error.getCode()) +
                                            ", msg=" + (error == null ? "unknown" : error.getMessage()));
                        }
                        callLoadFailed(error == null ? -1 : error.getCode(), error == null ? "unknown" : error.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Returns null when the ad was handed to the container, or an error text otherwise.
     */
    @Override
    public String showAd(ViewGroup container) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Call splash ad show: , container="
                    + (container != null) + ", notNull=" + (splashAd != null));
        }

        // The ad is checked before the container, so when both are missing the caller gets "ad is
        // null".
        if (splashAd == null) {
            return "ad is null";
        }
        if (container == null) {
            return "adContainer is null";
        }
        splashAd.show(container);
        return null;
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Splash ad onDestroy.");
        }
        if (splashAd != null) {
            // The ad is destroyed and the field is cleared, so a later showAd returns "ad is null"
            // and a repeated onDestroy does nothing.
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public void winBidding(long mp, long second) {
        // Only the winning price is forwarded to the SDK; the second price is not passed on.
        splashAd.sendWinNotification(mp);
    }

    @Override
    public void lostBidding(long winPrice, int lossReason) {
        // The winning price and the loss reason code are passed to the SDK unchanged.
        splashAd.sendLossNotification(winPrice, lossReason);
    }

}
