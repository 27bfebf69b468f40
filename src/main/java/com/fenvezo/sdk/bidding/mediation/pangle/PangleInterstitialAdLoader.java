/*
 * Loads a Pangle full-screen video ad for the mediation layer and shows it on request. load
 * validates the Activity, builds an AdSlot with load type LOAD and requests the ad. When the ad
 * arrives it gets this object as its interaction listener, and load success is reported at once,
 * with a score under client bidding. SDK show, close and video-bar-click events are forwarded as
 * mediation show, close and click, while skip and complete are only logged. fullScreenAd links
 * these steps, so showAd and getAdStatus depend on a prior load and on onDestroy not having run.
 */
package com.fenvezo.sdk.bidding.mediation.pangle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.interstitial.CustomMediationInterstitialLoader;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

public class PangleInterstitialAdLoader extends CustomMediationInterstitialLoader implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * Set when the SDK delivers an ad and cleared in onDestroy.
     */
    private TTFullScreenVideoAd fullScreenAd;

    //广告位 ID -- 用于客户端竞价
    private String slotId = "";

    /**
     * The ad is valid only when it is held and its mediation manager is present and reports ready.
     * Any other case yields AD_VALID_NOT.
     */
    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus state = MediationAdStatus.AD_VALID_NOT;
        if (fullScreenAd != null) {
            if (fullScreenAd.getMediationManager() != null) {
                if (fullScreenAd.getMediationManager().isReady()) {
                    state = MediationAdStatus.AD_VALID_YES;
                }
            }
        }

        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Interstitial ad status=" + state);
        }
        return state;
    }

    @Override
    public void load(Context context, FenvezoAdRequest request, ICustomMediationAdConfig config) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Start interstitial ad: ctxNotNull=" + (context != null) + ", isActivity=" + (context instanceof Activity) + ", activityOk=" + (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()));
        }

        // Each failed check reports -40001 and returns before the SDK is touched.
        if (null == context) {
            callLoadFailed(-40001, "Context is null.");
            return;
        }
        if (!(context instanceof Activity)) {
            callLoadFailed(-40001, "Context must be activity.");
            return;
        }
        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            callLoadFailed(-40001, "Activity is finishing or destroyed.");
            return;
        }

        // Stored for the score lookup made when the ad arrives.
        slotId = config.getSlotId();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // An ad count below 1 is raised to 1, and the load type is set to TTAdLoadType.LOAD.
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(config.getSlotId()).setAdCount(Math.max(1, config.getAdCount())).setAdLoadType(TTAdLoadType.LOAD);

        String extraParam = PangleMetaHelper.buildExtraParamJson(config.getSlotId(), config.getExtraParam());
        // User data is attached only when the helper produces non-empty JSON.
        if (!TextUtils.isEmpty(extraParam)) {
            builder.setUserData(extraParam);
        }
        mTTAdNative.loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("mediation.pangle", "Interstitial ad onError: code=" + code + ", msg=" + message);
                callLoadFailed(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.pangle", "Interstitial ad onFullScreenVideoAdLoad: " + (ad == null ? "null ad." : ("type=" + ad.getFullVideoAdType())));
                }

                // A null ad fails with -40003, and fullScreenAd keeps its previous value.
                if (ad == null) {
                    callLoadFailed(-40003, "Ad response is null.");
                    return;
                }

                fullScreenAd = ad;
                fullScreenAd.setFullScreenVideoAdInteractionListener(PangleInterstitialAdLoader.this);
                // Success is reported as soon as the ad object arrives, not after caching. The
                // cached callbacks only log.
                if (isClientBidding()) {
                    callLoadSuccess(PangleMetaHelper.getScoreInt(fullScreenAd, slotId));
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.pangle", "Interstitial ad onFullScreenVideoCached.");
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    @Override
    public void onAdClose() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Interstitial ad onAdClose.");
        }
        callAdClose();
    }

    @Override
    public void onAdShow() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Interstitial ad onAdShow.");
        }
        callAdShow();

        // The winning ecpm is fetched only for logging and only when logging is enabled.
        if (CustomMediationInitializer.isLogEnabled()) {
            //获取聚合中间层广告胜出者信息
            if (fullScreenAd != null && fullScreenAd.getMediationManager() != null) {
                MediationAdEcpmInfo bestEcpm = fullScreenAd.getMediationManager().getShowEcpm();
                if (bestEcpm != null) {
                    Log.i("mediation.pangle", "Interstitial ad show ecpm = " + bestEcpm.getEcpm());
                }
            }
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Interstitial ad onAdVideoBarClick.");
        }
        // A tap on the video bar is what counts as an ad click here.
        callAdClick();
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Interstitial ad onDestroy.");
        }

        // The ad is destroyed through its mediation manager when one exists. fullScreenAd is
        // nulled either way, so getAdStatus then reports not valid.
        if (fullScreenAd != null) {
            if (fullScreenAd.getMediationManager() != null) {
                fullScreenAd.getMediationManager().destroy();
            }
            fullScreenAd = null;
        }
    }

    @Override
    public void onSkippedVideo() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Interstitial ad onSkippedVideo.");
        }
    }

    @Override
    public void onVideoComplete() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Interstitial ad onVideoComplete.");
        }
    }

    /**
     * Returns null once showing is requested, otherwise an error text. With logging on, the log
     * call also runs getAdStatus, which logs the status as well.
     */
    @Override
    public String showAd(Activity activity) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Call interstitial ad show: "
                    + ", activity=" + (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                    + ", state=" + getAdStatus()
                    + ", notNull=" + (fullScreenAd != null));
        }

        if (fullScreenAd == null) {
            return "ad is null";
        }
        // A null, finishing or destroyed Activity returns "activity is not valid" without showing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            fullScreenAd.showFullScreenVideoAd(activity);
            return null;
        }
        return "activity is not valid";
    }

    @Override
    public void lostBidding(long winPrice, int adnCode) {

    }

    @Override
    public void winBidding(long ecpm, long secondPrice) {

    }
}
