package com.fenvezo.sdk.bidding;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.api.IBannerAd;
import com.fenvezo.sdk.bidding.api.IInterstitialAd;
import com.fenvezo.sdk.bidding.api.INativeAd;
import com.fenvezo.sdk.bidding.api.IRewardVideoAd;
import com.fenvezo.sdk.bidding.api.ISplashAd;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.listener.AdLoadListener;
import com.fenvezo.sdk.bidding.listener.AdsLoadListener;
import com.fenvezo.sdk.bidding.listener.PreloadListener;

public interface AdLoader {

    /**
     * 预加载广告
     *
     * @param context
     * @param adType
     * @param adRequest
     * @param listener
     */
    void preloadAds(Context context, int adType, FenvezoAdRequest adRequest, PreloadListener listener);

    void loadRewardVideoAd(Context context, @NonNull FenvezoAdRequest adRequest, AdLoadListener<IRewardVideoAd> loadListener);

    void loadNativeAd(Context context, @NonNull FenvezoAdRequest adRequest, AdsLoadListener<INativeAd> loadListener);

    void loadInterstitialAd(Context context, @NonNull FenvezoAdRequest adRequest, AdLoadListener<IInterstitialAd> loadListener);

    /**
     * Load the banner ad
     *
     * @param adRequest    the parameter is of the data about the banner Ad
     * @param loadListener the listener of the load event
     */
    void loadBannerAd(Context context, @NonNull FenvezoAdRequest adRequest, AdLoadListener<IBannerAd> loadListener);

    /**
     * Load the splash ad
     *
     * @param adRequest    the parameter is of the data about the splash Ad
     * @param loadListener the listener of the load event
     */
    void loadSplashAd(Context context, @NonNull FenvezoAdRequest adRequest, AdLoadListener<ISplashAd> loadListener);
}
