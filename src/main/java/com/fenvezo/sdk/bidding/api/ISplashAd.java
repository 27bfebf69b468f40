/*
 * Contract of a loaded splash ad: a validity check, extra info, an event listener, showing inside
 * a host container, and release.
 */
package com.fenvezo.sdk.bidding.api;

import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.AdEventListener;

import java.util.Map;

public interface ISplashAd {
    boolean isValid();

    Map<String, Object> getExtraInfo();

    void setInteractionListener(AdEventListener listener);

    /**
     * Shows the ad in the container; the result comes through the listener.
     */
    void showAd(ViewGroup container);

    void destroy();
}
