/*
 * Adapts a single Baidu reward video ad to the mediation framework's reward-video loader. load
 * creates the ad with this object as its listener, and the SDK callbacks are mapped onto the
 * inherited call* methods: load result, show, click, close, reward, cache and completion. The
 * rewardVideoAd field is shared by status checks, show and destroy, so load must run before
 * showRewardVideo can succeed. onDestroy drops the reference, after which the ad reports not
 * valid.
 */
package com.fenvezo.sdk.bidding.mediation.baidu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.reward.CustomMediationRewardVideoLoader;
import com.baidu.mobads.sdk.api.RewardVideoAd;

import java.util.Map;

public class BaiduRewardVideoAdLoader extends CustomMediationRewardVideoLoader implements RewardVideoAd.RewardVideoAdListener {

    /**
     * Replaced on each load call; it stays null until the first load and becomes null again after
     * onDestroy.
     */
    private RewardVideoAd rewardVideoAd;
    private ICustomMediationAdConfig config;

    @Override
    public MediationAdStatus getAdStatus() {
        MediationAdStatus status = MediationAdStatus.AD_VALID_NOT;
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            status = MediationAdStatus.AD_VALID_YES;
        }
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad status=" + status);
        }
        return status;
    }

    @Override
    public boolean isVideoOk() {
        if (rewardVideoAd != null) {
            return rewardVideoAd.isReady();
        }
        return false;
    }

    @Override
    public void load(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig config) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Start loading reward video ad.");
        }
        this.config = config;
        rewardVideoAd = new RewardVideoAd(context.getApplicationContext(), config.getSlotId(), this);
        rewardVideoAd.setDownloadAppConfirmPolicy(BaiduMediationInitializer.transferDownloadConfirmPolicy(adRequest.getDownloadConfirmPolicy()));
        int floorPrice = config.getBiddingFloorPrice();
        if (floorPrice > 0) {
            rewardVideoAd.setBidFloor(floorPrice);
        }
        rewardVideoAd.load();
    }

    @Override
    public void onAdClick() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onAdClick.");
        }
        callAdClick();
    }

    @Override
    public void onAdClose(float v) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onAdClose.");
        }
        callAdClose();
    }

    @Override
    public void onAdFailed(String s) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onAdFailed: msg=" + s);
        }
        // Baidu gives only a message, so every load failure uses the fixed code -10000.
        callLoadFailed(-10000, s);
    }

    @Override
    public void onAdLoaded() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onAdLoaded.");
        }
        // Uses the same price parsing as the other loaders: a numeric ECPM level becomes the bid,
        // and anything else reports -1.
        if (isClientBidding()) {
            int price = -1;
            String ecpmLevel = rewardVideoAd.getECPMLevel();
            if (!TextUtils.isEmpty(ecpmLevel)) {
                try {
                    price = Integer.parseInt(ecpmLevel);
                } catch (Throwable t) {
                    // Ignored.
                }
            }
            callLoadSuccess(price);
        } else {
            callLoadSuccess();
        }
    }

    @Override
    public void onAdShow() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onAdShow.");
        }
        callAdShow();
    }

    @Override
    public void onAdSkip(float v) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onAdSkip.");
        }
        callAdClose();
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onDestroy.");
        }
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public void onRewardVerify(boolean b, Map<String, Object> map) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onRewardVerify: reward=" + b);
        }
        // The reward is granted only when the SDK's verify flag is true.
        if (b) {
            callAdReward();
        }
    }

    @Override
    public void onVideoDownloadFailed() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onVideoDownloadFailed.");
        }
    }

    @Override
    public void onVideoDownloadSuccess() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad onVideoDownloadSuccess.");
        }
        // A finished video download is reported as cached media; a failed download only logs.
        callVideoCached();
    }

    @Override
    public void playCompletion() {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Reward video ad playCompletion.");
        }
        callVideoComplete();
    }

    @Override
    public String showRewardVideo(@NonNull Activity activity) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo","Call reward video ad show: " +
                    ", activity=" + (activity != null && !activity.isFinishing() && !activity.isDestroyed()) +
                    ", isReady=" + (rewardVideoAd == null ? false : rewardVideoAd.isReady()) +
                    ", notNull=" + (rewardVideoAd != null));
        }
        if (rewardVideoAd == null) {
            return "ad is null";
        }
        if (!rewardVideoAd.isReady()) {
            return "ad is not valid";
        }

        rewardVideoAd.show();
        return null;
    }

    @Override
    public void lostBidding(long winnerPrice, int reason) {
        // Nothing to do.
    }


    @Override
    public void winBidding(long finalPrice, long timeoutId) {

    }
}
