/*
 * Wraps an INativeExpressAd so the mediation layer can drive it as a
 * CustomMediationNativeExpressAd. The constructor registers one listener that forwards the wrapped
 * ad's click, close, show and render results to the base class's call* methods, logging each when
 * logging is enabled. render() and getExpressAdView() delegate to the wrapped ad while the
 * reference is still held. Bidding outcomes are passed to the ad's win and loss notifications.
 * onDestroy() drops the reference, so later render and view requests return without acting.
 */
package com.fenvezo.sdk.bidding.mediation.adroiad.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeExpressAd;
import com.fenvezo.sdk.union.api.INativeExpressAd;
import com.fenvezo.sdk.union.listener.NativeExpressInteractionListener;
import com.fenvezo.sdk.union.util.FenvezoError;

public class FenvezoNativeExpressAd extends CustomMediationNativeExpressAd {
    
    /**
     * Set once in the constructor and cleared by onDestroy; render and getExpressAdView check it
     * for null before use.
     */
    private INativeExpressAd nativeExpressAd;
    
    public FenvezoNativeExpressAd(INativeExpressAd nativeExpressAd) {
        this.nativeExpressAd = nativeExpressAd;
        // The constructor argument must be non-null because it is dereferenced here; this is the
        // only place the ad's events are hooked to the base class.
        nativeExpressAd.setInteractionListener(new NativeExpressInteractionListener() {
            @Override
            public void onAdClick() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.e("mediation.fenvezo", "Native express ad onAdClick.");
                }
                callAdClick();
            }
            
            @Override
            public void onAdClose() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.e("mediation.fenvezo", "Native express ad onAdClose.");
                }
                callAdClose();
            }
            
            @Override
            public void onAdShow() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.e("mediation.fenvezo", "Native express ad onAdShow.");
                }
                callAdShow();
            }
            
            @Override
            public void onRenderFail(FenvezoError fenvezoError) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    // A null error is logged as code -1 and message "unknown", the same fallback
                    // values sent to callRenderFailed below.
                    Log.e("mediation.fenvezo", "Native express ad onRenderFail: code=" + (fenvezoError == null ? -1 : fenvezoError.getCode())
                            + ", msg=" + (fenvezoError == null ? "unknown" : fenvezoError.getMessage()));
                }
                // The mediation layer always receives a code and message pair, even when the SDK
                // reports no error object.
                callRenderFailed(fenvezoError == null ? -1 : fenvezoError.getCode(),
                        fenvezoError == null ? "unknown" : fenvezoError.getMessage());
            }
            
            @Override
            public void onRenderSuccess() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.e("mediation.fenvezo", "Native express ad onRenderSuccess.");
                }
                callRenderSuccess();
            }
        });
    }
    
    @Nullable
    @Override
    public View getExpressAdView(Activity activity) {
        // The Activity argument is not used; after onDestroy this returns null.
        if (nativeExpressAd != null) {
            return nativeExpressAd.getExpressAdView();
        }
        return null;
    }

    @Override
    public void lostBidding(long lossPrice, int reason) {
        // The loss price and reason are forwarded unchanged.
        nativeExpressAd.sendLossNotification(lossPrice, reason);
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.e("mediation.fenvezo", "Native express ad onDestroy.");
        }
        if (nativeExpressAd != null) {
            // Only the reference is dropped; no destroy call is made on the wrapped ad.
            nativeExpressAd = null;
        }
    }

    @Override
    public void render() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.e("mediation.fenvezo", "Call native express ad render" + (nativeExpressAd == null ? ": null ad, ignore!" : ": ad is not null."));
        }
        if (nativeExpressAd != null) {
            nativeExpressAd.render();
        }
    }

    @Override
    public void winBidding(long winPrice, long secondPrice) {
        // Only the winning price is reported; secondPrice is not passed on.
        nativeExpressAd.sendWinNotification(winPrice);
    }
}
