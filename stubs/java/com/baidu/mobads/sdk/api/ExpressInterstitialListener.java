package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String msg);

    void onNoAd(int code, String msg);

    void onLpClosed();
}
