/*
 * Adapts one GDT native express ad view to the custom mediation native express contract. The SDK
 * listener callbacks are turned into the base class's render, show, click and close callbacks.
 * Status, rendering, bidding notices and teardown are passed on to the wrapped view. That view is
 * the only state. onDestroy releases and clears it, after which the methods that use it return
 * null, report AD_VALID_NOT or do nothing.
 */
package com.fenvezo.sdk.bidding.mediation.gdt.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeExpressAd;
import com.fenvezo.sdk.bidding.mediation.gdt.GdtMediationInitializer;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtNativeExpressAd extends CustomMediationNativeExpressAd implements NativeExpressAD.NativeExpressADListener {
    /**
     * Set in the constructor and cleared only by onDestroy.
     */
    private NativeExpressADView nativeExpressAdView;

    public GdtNativeExpressAd(NativeExpressADView view) {
        this.nativeExpressAdView = view;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
    }

    @Override
    public void onRenderFail(NativeExpressADView ad) {
        Log.i("mediation.gdt", "Native express ad onRenderFail.");
        // Render failures are logged even when logging is off. They are always reported with the
        // fixed code -20000, because this callback receives only the view and no error detail.
        callRenderFailed(-20000, "unknown error.");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native express ad onRenderSuccess.");
        }
        callRenderSuccess();
    }

    @Override
    public void onADClicked(NativeExpressADView ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native express ad onADClicked.");
        }
        callAdClick();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native express ad onADLeftApplication.");
        }
    }

    @Override
    public void onADExposure(NativeExpressADView ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native express ad onADExposure.");
        }
        // Exposure, not render success, is what reaches the base class as the ad being shown.
        callAdShow();
    }

    @Override
    public void onADClosed(NativeExpressADView ad) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native express ad onADClosed.");
        }
        callAdClose();
    }

    @Override
    public void onNoAD(AdError error) {
        // A no-ad result is only logged here, with a null error shown as code -1 and message
        // "unknown".
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native express ad onNoAD: code=" + (error == null ? -1 : error.getErrorCode())
                    + ", msg=" + (error == null ? "unknown" : error.getErrorMsg()));
        }
    }

    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus status = MediationAdStatus.AD_VALID_NOT;
        // Validity is whatever the SDK view reports, so a destroyed or null view counts as not
        // valid.
        if (nativeExpressAdView != null && nativeExpressAdView.isValid()) {
            status = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native express ad status=" + status);
        }
        return status;
    }

    @Nullable
    @Override
    public View getExpressAdView(Activity activity) {
        // The activity argument is not used. The same view is returned on every call, or null
        // after onDestroy.
        return nativeExpressAdView;
    }

    @Override
    public void render() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Call native express ad render: , notNull="
                    + (nativeExpressAdView != null));
        }
        if (nativeExpressAdView != null) {
            // 2 = video pattern
            if (nativeExpressAdView.getBoundData().getAdPatternType() == 2) {
                nativeExpressAdView.setMediaListener(new NativeExpressMediaListener() {
                    @Override
                    public void onVideoInit(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onVideoLoading(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoCached(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

                    }

                    @Override
                    public void onVideoStart(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoPause(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoComplete(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

                    }

                    @Override
                    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

                    }
                });
            }
            // The outcome comes back through onRenderSuccess or onRenderFail, which forward it to
            // the base class.
            nativeExpressAdView.render();
        }
    }

    @Override
    public void winBidding(long expectCostPrice, long highestLossPrice) {
        if (nativeExpressAdView != null) {
            Map<String, Object> winInfo = new HashMap<>();
            winInfo.put("expectCostPrice", expectCostPrice);
            // The highest losing price is sent only when positive. For example, expectCostPrice
            // 500 with highestLossPrice 0 sends a map holding just the expectCostPrice key.
            if (highestLossPrice > 0) {
                winInfo.put("highestLossPrice", highestLossPrice);
            }
            nativeExpressAdView.sendWinNotification(winInfo);
        }
    }

    @Override
    public void lostBidding(long winBidPrice, int reason) {
        if (nativeExpressAdView != null) {
            Map<String, Object> lossInfo = new HashMap<>();
            // The mediation loss reason is translated to the GDT value by GdtMediationInitializer,
            // and the winning price is not included in the notice.
            lossInfo.put("lossReason", GdtMediationInitializer.getGdtBiddingLossReason(reason));
            nativeExpressAdView.sendLossNotification(lossInfo);
        }
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.gdt", "Native express ad onDestroy.");
        }
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
            // Clearing the reference makes a repeated onDestroy harmless and turns later
            // view-dependent calls into no-ops.
            nativeExpressAdView = null;
        }
    }

}
