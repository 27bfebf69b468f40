/*
 * Adapts one ad object from the openadsdk, either a TTNativeExpressAd or a TTFeedAd, to the
 * CustomMediationNativeExpressAd base so the mediation layer can render, show, check and destroy
 * it through one interface. Each constructor stores its ad and installs a listener that turns the
 * SDK's render, show and click callbacks into the base class's callRenderSuccess,
 * callRenderFailed, callAdShow and callAdClick. Every later method checks expressAd first and
 * falls back to feedAd, so behaviour follows whichever constructor was used. The caller renders
 * with render, fetches the view with getExpressAdView and ends with onDestroy, after which both
 * fields are null and the methods do nothing or report the ad as not valid.
 */
package com.fenvezo.sdk.bidding.mediation.pangle.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

/**
 * Also acts as its own dislike callback: getExpressAdView registers this object, and a selection
 * in the dislike dialog closes the ad.
 */
public class PangleNativeExpressAd extends CustomMediationNativeExpressAd implements TTAdDislike.DislikeInteractionCallback {

    private static final String TAG = "mediation.pangle";
    /**
     * Only one of expressAd and feedAd is set, by whichever constructor ran; onDestroy clears it
     * back to null.
     */
    private TTNativeExpressAd expressAd;
    private TTFeedAd feedAd;

    public PangleNativeExpressAd(TTNativeExpressAd ad) {
        expressAd = ad;
        // Each SDK event is forwarded one-to-one to the base class; the View, int and size
        // arguments only feed log lines or are ignored.
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int i) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i(TAG, "WF native express ad: onAdClicked");
                }
                callAdClick();
            }

            @Override
            public void onAdShow(View view, int i) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i(TAG, "WF native express ad: onAdShow");
                }
                callAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render failures are logged even when logging is off, unlike the other events,
                // then passed on with the SDK's code and message.
                Log.i(TAG, "WF native express ad onRenderFail: code=" + code + ", msg=" + msg);
                callRenderFailed(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i(TAG, "WF native express ad onRenderSuccess: width=" + width + ", height=" + height);
                }
                callRenderSuccess();
            }
        });
    }

    public PangleNativeExpressAd(TTFeedAd ad) {
        feedAd = ad;
        // The feed-ad path uses a render listener that also carries click and show events, so this
        // one listener covers what the express path's listener does.
        feedAd.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i(TAG, "BD native express ad onRenderFail: code=" + code + ", msg=" + msg);
                callRenderFailed(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i(TAG, "BD native express ad onRenderSuccess: width=" + width + ", height=" + height);
                }
                callRenderSuccess();
            }

            @Override
            public void onAdClick() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i(TAG, "BD native express ad onAdClick.");
                }
                callAdClick();
            }

            @Override
            public void onAdShow() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i(TAG, "BD native express ad onAdShow.");
                }
                callAdShow();
                // feedAd is re-checked here because onDestroy may already have nulled it; the eCPM
                // lookup only feeds a log line and runs only with logging on.
                if (CustomMediationInitializer.isLogEnabled() && feedAd != null
                        && feedAd.getMediationManager() != null) {
                    MediationAdEcpmInfo info = feedAd.getMediationManager().getShowEcpm();
                    if (info != null) {
                        Log.i(TAG, "Native express ad show ecpm = " + info.getEcpm());
                    }
                }
            }

        });
    }

    /**
     * Starts from AD_VALID_NOT and upgrades only when the held ad's mediation manager exists and
     * reports isReady, so a destroyed ad reports AD_VALID_NOT.
     */
    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus adStatus = MediationAdStatus.AD_VALID_NOT;
        if (expressAd != null && expressAd.getMediationManager() != null) {
            if (expressAd.getMediationManager().isReady()) {
                adStatus = MediationAdStatus.AD_VALID_YES;
            }
        } else if (feedAd != null && feedAd.getMediationManager() != null) {
            if (feedAd.getMediationManager().isReady()) {
                adStatus = MediationAdStatus.AD_VALID_YES;
            }
        }

        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i(TAG, "Native express ad status=" + adStatus);
        }
        return adStatus;
    }

    @Nullable
    @Override
    public View getExpressAdView(Activity activity) {
        if (expressAd != null) {
            // The dislike callback needs the Activity, so it is registered here, each time the
            // view is requested, rather than in the constructor.
            expressAd.setDislikeCallback(activity, this);
            return expressAd.getExpressAdView();
        } else if (feedAd != null) {
            feedAd.setDislikeCallback(activity, this);
            return feedAd.getAdView();
        }
        return null;
    }

    @Override
    public void onCancel() {
    }

    /**
     * Any dislike choice closes the ad through callAdClose; the reason arguments are not used, and
     * cancelling the dialog leaves the ad as it is.
     */
    @Override
    public void onSelected(int i, String s, boolean b) {
        callAdClose();
    }

    /**
     * Destroys the held SDK ad and drops the reference so later calls see no ad and do nothing.
     */
    @Override
    public void onDestroy() {
        if (expressAd != null) {
            if (CustomMediationInitializer.isLogEnabled()) {
                Log.i(TAG, "WF native express ad onDestroy.");
            }
            expressAd.destroy();
            expressAd = null;
        } else if (feedAd != null) {
            if (CustomMediationInitializer.isLogEnabled()) {
                Log.i(TAG, "BD native express ad onDestroy.");
            }
            feedAd.destroy();
            feedAd = null;
        }
    }

    @Override
    public void onShow() {
    }

    /**
     * The outcome of rendering arrives through the constructor's listener as callRenderSuccess or
     * callRenderFailed; after onDestroy this does nothing.
     */
    @Override
    public void render() {
        if (expressAd != null) {
            if (CustomMediationInitializer.isLogEnabled()) {
                Log.i(TAG, "Call wf native express ad render.");
            }
            expressAd.render();
        } else if (feedAd != null) {
            if (CustomMediationInitializer.isLogEnabled()) {
                Log.i(TAG, "Call bd native express ad render.");
            }
            feedAd.render();
        }
    }

    @Override
    public void winBidding(long expectCpm, long otherAdnCpm) {

    }

    @Override
    public void lostBidding(long winBidPrice, int lossReason) {

    }
}
