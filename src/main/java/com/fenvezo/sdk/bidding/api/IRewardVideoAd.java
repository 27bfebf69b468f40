/*
 * Contract of a loaded reward video ad: validity and video-readiness checks, extra info, an event
 * listener, showing in an Activity, and release.
 */
package com.fenvezo.sdk.bidding.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.listener.RewardVideoAdEventListener;

import java.util.Map;

public interface IRewardVideoAd {
    boolean isValid();

    boolean isVideoOk();

    Map<String, Object> getExtraInfo();

    void setInteractionListener(RewardVideoAdEventListener listener);

    void showRewardVideo(@NonNull Activity activity);

    void destroy();
}
