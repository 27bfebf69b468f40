/*
 * Answers every reward video request with a failure. load reports code -50002 at once, isVideoOk
 * is always false, showRewardVideo returns an error text, and the bidding and destroy hooks do
 * nothing.
 */
package com.fenvezo.sdk.bidding.mediation.adroiad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.reward.CustomMediationRewardVideoLoader;

/**
 * 聚合平台暂不支持激励视频广告
 */
public class AdroidAdRewardVideoAdLoader extends CustomMediationRewardVideoLoader {

    @Override
    public void load(Context context, FenvezoAdRequest param, ICustomMediationAdConfig adConfig) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.fenvezo", "Start loading reward video: not supported.");
        }
        // The failure is reported synchronously inside load, so it reaches the listener before
        // load returns.
        callLoadFailed(-50002, "adroidAd rewardVideoAd is not supported.");
    }

    @Override
    public boolean isVideoOk() {
        return false;
    }

    /**
     * A non-null return is the error text; the splash loader in this package returns null when
     * showing succeeds.
     */
    @Override
    public String showRewardVideo(@NonNull Activity activity) {
        return "rewardVideo is not supported";
    }

    @Override
    public void winBidding(long winPrice, long secondPrice) {

    }

    @Override
    public void lostBidding(long winPrice, int lossReason) {

    }

    @Override
    public void onDestroy() {

    }

}
