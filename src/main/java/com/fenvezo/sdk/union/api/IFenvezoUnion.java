package com.fenvezo.sdk.union.api;

import com.fenvezo.sdk.union.SDKInitListener;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.listener.AdsLoadListener;

/**
 * The SDK instance behind the static FenvezoUnion entry point.
 */
public interface IFenvezoUnion {

    void initialize(SDKInitListener listener);

    void getSplashAd(FenvezoUnionRequest request, AdLoadListener<ISplashAd> listener);

    void getInterstitialAd(FenvezoUnionRequest request, AdLoadListener<IInterstitialAd> listener);

    void getNativeExpressAd(FenvezoUnionRequest request, AdsLoadListener<INativeExpressAd> listener);

    void getNativeRenderAd(FenvezoUnionRequest request, AdsLoadListener<INativeRenderAd> listener);

    void getBannerAd(FenvezoUnionRequest request, AdLoadListener<IBannerAd> listener);
}
