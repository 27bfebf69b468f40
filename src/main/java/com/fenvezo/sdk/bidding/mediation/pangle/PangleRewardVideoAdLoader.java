/*
 * Loads and shows one Pangle rewarded video ad and forwards its life-cycle events to the mediation
 * base class. load() builds an AdSlot and stores the returned TTRewardVideoAd in a field,
 * registering this loader as its interaction listener. showRewardVideo, getAdStatus and isVideoOk
 * all read that field. Show and status checks depend on a successful load first, and onDestroy
 * releases the ad and clears the field. Interaction callbacks map to callAdShow, callAdClick,
 * callAdClose, callVideoComplete, callAdError and callAdReward.
 */
package com.fenvezo.sdk.bidding.mediation.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.reward.CustomMediationRewardVideoLoader;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

public class PangleRewardVideoAdLoader extends CustomMediationRewardVideoLoader implements TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * Set only in onRewardVideoAdLoad and cleared in onDestroy. While it is null, show fails,
     * status is not valid and isVideoOk is false.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Captured at load time so the asynchronous load callback can compute the bidding price for
     * the same slot.
     */
    private String slotId = "";

    @Override
    public String showRewardVideo(@NonNull Activity activity) {
        // The log evaluates isVideoOk(), so when logging is on the expiration check runs even
        // though showing never depends on it.
        if (CustomMediationInitializer.isLogEnabled()) {
            boolean isCallOk = rewardVideoAd != null;
            boolean isActiveOk = activity != null && !activity.isFinishing() && !activity.isDestroyed();
            Log.i("mediation.pangle", "Call reward video ad show: "
                    + ", activity=" + isActiveOk
                    + ", isVideoOk=" + isVideoOk()
                    + ", notNull=" + isCallOk);
        }
        // Returns null on success and an error message otherwise. A missing ad is reported before
        // an unusable activity.
        if (rewardVideoAd == null) {
            return "ad is null";
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return "activity is not valid";
        }
        rewardVideoAd.showRewardVideoAd(activity);
        return null;
    }

    @Override
    public MediationAdStatus getAdStatus() {
        // The status starts as not valid and becomes valid only when a mediation manager exists
        // and reports ready.
        MediationAdStatus status = MediationAdStatus.AD_VALID_NOT;
        if (rewardVideoAd != null) {
            if (rewardVideoAd.getMediationManager() != null && rewardVideoAd.getMediationManager().isReady()) {
                status = MediationAdStatus.AD_VALID_YES;
            }
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Reward video ad status=" + status);
        }
        return status;
    }

    @Override
    public boolean isVideoOk() {
        // The expiry bound is inclusive. With an expiration timestamp of 5000 ms, a check at 5000
        // is still OK and a check at 5001 is not.
        return rewardVideoAd != null && System.currentTimeMillis() <= rewardVideoAd.getExpirationTimestamp();
    }

    @Override
    public void load(final Context context, final FenvezoAdRequest adRequest, final ICustomMediationAdConfig mediationAdConfig) {
        if (CustomMediationInitializer.isLogEnabled()) {
            boolean isContextOk = context != null;
            boolean isActiveOk = context instanceof Activity
                    && !((Activity) context).isFinishing()
                    && !((Activity) context).isDestroyed();
            boolean isActivity = context instanceof Activity;
            Log.i("mediation.pangle", "Start loading reward video ad: "
                    + "ctxNotNull=" + isContextOk
                    + ", isActivity=" + isActivity
                    + ", activityOk=" + isActiveOk);
        }
        // A null context fails with -40001 before the slot id is stored or any SDK call is made.
        if (context == null) {
            callLoadFailed(-40001, "Context is null.");
            return;
        }
        slotId = mediationAdConfig.getSlotId();
        Context appContext = context.getApplicationContext();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(appContext);
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(mediationAdConfig.getSlotId())
                .setAdLoadType(TTAdLoadType.LOAD)
                .setAdCount(Math.max(1, mediationAdConfig.getAdCount()));
        // Extra JSON becomes user data only when it is non-empty.
        String extra = PangleMetaHelper.buildExtraParamJson(mediationAdConfig.getSlotId(), mediationAdConfig.getExtraParam());
        if (!TextUtils.isEmpty(extra)) {
            builder.setUserData(extra);
        }
        AdSlot adSlot = builder.build();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.pangle", "Reward video ad onError: code=" + code + ", msg=" + message);
                }
                callLoadFailed(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    String tips = (ad == null) ? "ad is null." : ("type=" + ad.getRewardVideoAdType());
                    Log.i("mediation.pangle", "Reward video ad onRewardVideoAdLoad: " + tips);
                }
                if (ad == null) {
                    callLoadFailed(-40003, "No ad response.");
                    return;
                }
                // The ad is stored and the listener attached before success is reported, so a show
                // triggered from the success callback finds a ready field.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(PangleRewardVideoAdLoader.this);
                // In client-bidding mode the success call carries the score-based price for the
                // slot saved at load time.
                if (isClientBidding()) {
                    callLoadSuccess(PangleMetaHelper.getScoreInt(rewardVideoAd, slotId));
                } else {
                    callLoadSuccess();
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.pangle", "Reward video ad onRewardVideoCached.");
                }
                // callVideoCached is signalled only from this overload, the one that receives the
                // ad.
                callVideoCached();
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    @Override
    public void winBidding(long chargePrice, long maxBidPrice) {
    }

    @Override
    public void lostBidding(long maxBidPrice, int reason) {
    }

    @Override
    public void onAdShow() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Reward video ad onAdShow.");
        }
        // callAdShow runs first. The eCPM is then read and logged only when logging is on and a
        // mediation manager is present.
        callAdShow();
        if (CustomMediationInitializer.isLogEnabled()) {
            if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
                MediationAdEcpmInfo ecpmInfo = rewardVideoAd.getMediationManager().getShowEcpm();
                if (ecpmInfo != null) {
                    Log.i("mediation.pangle", "RewardVideo ad show ecpm = " + ecpmInfo.getEcpm());
                }
            }
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Reward video ad onAdVideoBarClick.");
        }
        callAdClick();
    }

    @Override
    public void onAdClose() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Reward video ad onAdClose.");
        }
        callAdClose();
    }

    @Override
    public void onVideoComplete() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Reward video ad onVideoComplete.");
        }
        callVideoComplete();
    }

    @Override
    public void onVideoError() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Reward video ad onVideoError.");
        }
        // A video playback error is reported as an ad error with code -40000.
        callAdError(-40000, "Unknown error.");
    }

    @Override
    public void onRewardVerify(boolean isVerify, int rewardAmount, String rewardName, int code, String message) {
    }

    @Override
    public void onSkippedVideo() {
        // A skip is only logged and raises no base-class callback.
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Reward video ad onSkippedVideo.");
        }
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Reward video ad onRewardArrived: isValid=" + isRewardValid + ", validType=" + rewardType);
        }
        // The reward is forwarded only when the SDK marks it valid. The reward type is logged but
        // not passed on.
        if (isRewardValid) {
            callAdReward();
        }
    }

    @Override
    public void onDestroy() {
        // The mediation manager is destroyed when present, and the field is cleared. After this,
        // showRewardVideo returns "ad is null" and status is not valid.
        if (rewardVideoAd != null) {
            if (rewardVideoAd.getMediationManager() != null) {
                rewardVideoAd.getMediationManager().destroy();
            }
            rewardVideoAd = null;
        }
    }
}
