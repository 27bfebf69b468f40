/*
 * An interstitial ad for the host. It takes separate interaction and video listeners and is shown
 * from an Activity, while isValid and getExtraInfo describe the loaded ad.
 */
package com.fenvezo.sdk.bidding.api;

import android.app.Activity;

import com.fenvezo.sdk.bidding.listener.InterstitialAdEventListener;
import com.fenvezo.sdk.bidding.listener.VideoAdEventListener;

import java.util.Map;

public interface IInterstitialAd {
    boolean isValid();

    Map<String, Object> getExtraInfo();

    void setInteractionListener(InterstitialAdEventListener listener);

    void setVideoAdEventListener(VideoAdEventListener listener);

    void showAd(Activity activity);

    void destroy();
}
