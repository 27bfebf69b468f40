/*
 * Base for loaders that request native ads from a third-party network. loadInner is the entry
 * point: it stores the config and the load callback, then calls the subclass's load.
 * getBiddingType, isNativeExpressAd and both callLoad* methods read those stored values. The
 * subclass reports its result through callLoadSuccess or callLoadFailed, and either one is dropped
 * while no callback is stored.
 */
package com.fenvezo.sdk.bidding.mediation.custom.nativead;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.NativeAdLoadCallback;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;

import java.util.List;

/**
 * 聚合实现类继承此抽象类，实现三方信息流广告的请求功能。
 *
 */
public abstract class CustomMediationNativeLoader {
    protected NativeAdLoadCallback<BaseMediationNativeAd> loadListener;
    /**
     * 由外部注入的广告配置信息
     */
    private ICustomMediationAdConfig adConfig;


    public final int getBiddingType() {
        if (adConfig != null) {
            return adConfig.getBiddingType();
        }
        // With no config yet the bidding type is 0, so isWaterfall returns true and
        // isClientBidding returns false.
        return 0;
    }

    public final boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    public final boolean isWaterfall() {
        return getBiddingType() == 0;
    }

    /**
     * 返回实例是支持是自渲染还是模板渲染。默认支持模板渲染。
     */
    public boolean isNativeExpressAd() {
        // Without a config this returns true, which gives the default of template rendering; with
        // a config, only ad style 2 counts as template.
        return adConfig == null || adConfig.getAdStyle() == 2;
    }

    /**
     * 保存广告配置信息和加载回调，并发起广告请求。
     *
     * @param context    上下文
     * @param adRequest  FenvezoAdRequest
     * @param adConfig   广告配置信息
     * @param loadCallback 广告加载回调
     */
    public final void loadInner(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig adConfig, NativeAdLoadCallback<BaseMediationNativeAd> loadCallback) {
        // Both fields are assigned before load, so a subclass that reports success or failure
        // synchronously inside load already reaches the callback and sees its config.
        this.adConfig = adConfig;
        this.loadListener = loadCallback;
        load(context, adRequest, adConfig);
    }



    public void callLoadFailed(int errorCode, String errorMsg) {
        NativeAdLoadCallback<BaseMediationNativeAd> listener = loadListener;
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    public void callLoadSuccess(@NonNull List<BaseMediationNativeAd> adList) {
        NativeAdLoadCallback<BaseMediationNativeAd> listener = loadListener;
        if (listener != null) {
            listener.onAdLoaded(adList);
        }
    }

    public abstract void load(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig adConfig);
}
