/*
 * Gates every ad request on a one-time initialization. initialize stores a single AdLoaderFacade,
 * built from the application context, in the shared sdkInstance field. Each get method and preload
 * checks that field. If it is set, the request and listener go to the matching loader method; if
 * not, BIDDING_SDK_NOT_INITIALIZED is reported through the listener and the call returns.
 * initialize must therefore run first, because an earlier request fails at once rather than being
 * queued.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.api.IBannerAd;
import com.fenvezo.sdk.bidding.api.IInterstitialAd;
import com.fenvezo.sdk.bidding.api.INativeAd;
import com.fenvezo.sdk.bidding.api.IRewardVideoAd;
import com.fenvezo.sdk.bidding.api.ISplashAd;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.listener.AdLoadListener;
import com.fenvezo.sdk.bidding.listener.AdsLoadListener;
import com.fenvezo.sdk.bidding.listener.PreloadListener;
import com.fenvezo.sdk.bidding.util.FenvezoError;

/**
 * API接入该SDK的入口
 */
public class FenvezoBidding {
    /**
     * Null until initialize succeeds and never replaced afterwards, because later initialize calls
     * return early; every request method reads it.
     */
    private static AdLoader sdkInstance;
    public static final String SDK_VERSION = "13.0.1.5";

    private FenvezoBidding() {
    }

    /**
     * 负责获取Banner广告
     */
    public static void getBannerAd(@NonNull Context context, @NonNull FenvezoAdRequest request, @NonNull AdLoadListener<IBannerAd> l) {
        // Without a loader the request fails synchronously on the caller's thread; a null listener
        // turns the call into a silent no-op despite the NonNull annotation.
        if(sdkInstance == null){
            if(l != null){
                l.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_SDK_NOT_INITIALIZED, "SDK not initialized!"));
            }
            return;
        }
        sdkInstance.loadBannerAd(context, request, l);
    }

    /**
     * 负责获取插屏广告
     */
    public static void getInterstitialAd(@NonNull Context context, @NonNull FenvezoAdRequest request, @NonNull AdLoadListener<IInterstitialAd> l) {
        if(sdkInstance == null){
            if(l != null){
                l.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_SDK_NOT_INITIALIZED, "SDK not initialized!"));
            }
            return;
        }
        sdkInstance.loadInterstitialAd(context, request, l);
    }

    /**
     * 负责获取原生广告
     */
    public static void getNativeAd(@NonNull Context context, @NonNull FenvezoAdRequest request, @NonNull AdsLoadListener<INativeAd> l) {
        // Native requests take an AdsLoadListener instead of an AdLoadListener, but the
        // uninitialized failure is reported the same way.
        if(sdkInstance == null){
            if(l != null){
                l.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_SDK_NOT_INITIALIZED, "SDK not initialized!"));
            }
            return;
        }
        sdkInstance.loadNativeAd(context, request, l);
    }

    /**
     * 负责获取激励视频广告
     */
    public static void getRewardVideoAd(@NonNull Context context, @NonNull FenvezoAdRequest request, @NonNull AdLoadListener<IRewardVideoAd> l) {
        if(sdkInstance == null){
            if(l != null){
                l.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_SDK_NOT_INITIALIZED, "SDK not initialized!"));
            }
            return;
        }
        sdkInstance.loadRewardVideoAd(context, request, l);
    }

    /**
     * 负责获取开屏广告
     */
    public static void getSplashAd(@NonNull Context context, @NonNull FenvezoAdRequest request, @NonNull AdLoadListener<ISplashAd> l) {
        if(sdkInstance == null){
            if(l != null){
                l.onAdLoadFailed(new FenvezoError(FenvezoError.BIDDING_SDK_NOT_INITIALIZED, "SDK not initialized!"));
            }
            return;
        }
        sdkInstance.loadSplashAd(context, request, l);
    }

    /**
     * 接入SDK时，必须要先初始化
     */
    public static synchronized void initialize(@NonNull Context context, @NonNull FenvezoBiddingInitConfig initConfig) {
        // Checked inside the synchronized method, so two concurrent initialize calls cannot both
        // build a facade; a repeat call only logs and keeps the first configuration.
        if(sdkInstance != null){
            // SDK已执行初始化函数
            Log.e("FENVEZO_BIDDING", "初始化重复: 已完成初始化");
            return;
        }
        // Rejected null inputs leave sdkInstance null, so initialize can be called again later
        // with valid arguments.
        if(context == null || context.getApplicationContext() == null || initConfig == null){
            // 入参为null
            Log.e("FENVEZO_BIDDING", "初始化失败: Context或初始化参数为 null");
            return;
        }
        // Only the main process initializes; in any other process every later request reports the
        // not-initialized error.
        if(!AppInfo.isMainProcess(context.getApplicationContext())){
            // SDK不支持运行在子进程
            Log.e("FENVEZO_BIDDING", "初始化失败: SDK暂不支持子进程");
            return;
        }
        Log.e("FENVEZO_BIDDING", "初始化成功: SDK运行在" + (initConfig.isDebug() ? "测试环境" : "正式环境"));
        // The application context is stored rather than the caller's context, so the long-lived
        // loader does not keep an Activity reachable.
        sdkInstance = new AdLoaderFacade(context.getApplicationContext(), initConfig);
    }

    /**
     * SDK的触发预加载入口
     */
    public static void preload(@NonNull Context context, final int count, @NonNull FenvezoAdRequest adRequest, @Nullable PreloadListener l) {
        // Here the listener is Nullable, so with a null listener the uninitialized failure goes
        // unreported; count is passed on without any check.
        if(sdkInstance == null){
            if(l != null){
                l.onPreloadResult(new FenvezoError(FenvezoError.BIDDING_SDK_NOT_INITIALIZED, "SDK not initialized!"));
            }
            return;
        }
        sdkInstance.preloadAds(context, count, adRequest, l);
    }

    public static void setPersonalRecommend(boolean isChecked) {
        // Forwards the flag to the static AdLoaderFacade.setDebug, so it takes effect with or
        // without initialize.
        AdLoaderFacade.setDebug(isChecked);
    }
}
