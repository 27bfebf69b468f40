/*
 * Adapts a Baidu ExpressResponse to the mediation layer's native-express ad. The constructor
 * attaches interaction, dislike and close listeners to the response, so Baidu's click, exposure,
 * render and close events reach the base class through callAdClick, callAdShow, callRenderSuccess,
 * callRenderFailed and callAdClose. Callers check readiness with getAdStatus, start rendering with
 * render and fetch the view with getExpressAdView, and they report auction outcomes through
 * winBidding and lostBidding. onDestroy drops the response. After that, getAdStatus returns
 * AD_VALID_NOT, getExpressAdView returns null, and render and the bidding methods do nothing.
 */
package com.fenvezo.sdk.bidding.mediation.baidu.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.baidu.BaiduAdUtils;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeExpressAd;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class BaiduNativeExpressAd extends CustomMediationNativeExpressAd {

    /**
     * The wrapped Baidu response, assigned in the constructor and set to null by onDestroy, which
     * is why every later method checks it for null first.
     */
    private ExpressResponse expressResponse;
    /**
     * Passed to isReady in getAdStatus and to the night-mode check in render.
     */
    private Context context;

    public BaiduNativeExpressAd(Context context, ExpressResponse expressResponse) {
        this.context = context;
        this.expressResponse = expressResponse;
        // The response is used here with no null check, so the constructor requires a non-null
        // ExpressResponse.
        this.expressResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdClick() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onAdClick.");
                }
                callAdClick();
            }

            @Override
            public void onAdExposed() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onAdExposed.");
                }
                callAdShow();
            }

            @Override
            public void onAdRenderFail(View view, String reason, int errCode) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onAdRenderFail: code=" + errCode
                            + ", msg=" + reason);
                }
                callRenderFailed(errCode, reason);
            }

            @Override
            public void onAdRenderSuccess(View view, float width, float height) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onAdRenderSuccess: width="
                            + width + ", height=" + height);
                }
                callRenderSuccess();
            }

            // A union click is reported as an ordinary click, so the mediation layer cannot tell
            // the two Baidu click kinds apart.
            @Override
            public void onAdUnionClick() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onAdUnionClick.");
                }
                callAdClick();
            }
        });
        // Only choosing a dislike item closes the ad. Showing or closing the dislike window alone
        // changes nothing.
        this.expressResponse.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
            @Override
            public void onDislikeWindowShow() {
            }

            @Override
            public void onDislikeItemClick(String reason) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onDislikeItemClick: reason="
                            + reason);
                }
                callAdClose();
            }

            @Override
            public void onDislikeWindowClose() {
            }
        });
        this.expressResponse.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
            @Override
            public void onAdClose(ExpressResponse expressResponse) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.baidu", "Native express ad onAdClose.");
                }
                callAdClose();
            }
        });
    }

    /**
     * Starts from AD_VALID_NOT and upgrades only when the response still exists and Baidu reports
     * it ready for the stored context.
     */
    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus status = MediationAdStatus.AD_VALID_NOT;
        if (expressResponse != null && expressResponse.isReady(context)) {
            status = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Native express ad status=" + status);
        }
        return status;
    }

    @Override
    @Nullable
    public View getExpressAdView(Activity context) {
        if (expressResponse != null) {
            expressResponse.bindInteractionActivity(context);
            return expressResponse.getExpressAdView();
        }
        return null;
    }

    @Override
    public void lostBidding(long nextPrice, int reason) {
        if (expressResponse != null) {
            LinkedHashMap<String, Object> result = new LinkedHashMap<>();
            result.put("ecpm", nextPrice);
            expressResponse.biddingFail(result, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean success, String msg, HashMap<String, Object> biddingResults) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Native express ad onDestroy.");
        }
        if (expressResponse != null) {
            expressResponse = null;
        }
    }

    @Override
    public void render() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Call native express ad render: " +
                    ", notNull=" + (expressResponse != null));
        }
        if (expressResponse != null) {
            expressResponse.render();
            expressResponse.switchTheme(BaiduAdUtils.isNightMode(context) ? 1 : 0);
        }
    }

    @Override
    public void winBidding(long lastPrice, long nextPrice) {
        if (expressResponse != null) {
            LinkedHashMap<String, Object> result = new LinkedHashMap<>();
            result.put("ecpm", nextPrice);
            expressResponse.biddingSuccess(result, new BiddingListener() {
                @Override
                public void onBiddingResult(boolean success, String msg, HashMap<String, Object> biddingResults) {

                }
            });
        }
    }
}
