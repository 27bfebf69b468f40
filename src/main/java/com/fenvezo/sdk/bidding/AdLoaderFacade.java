/*
 * Entry point that sets up the SDK's shared subsystems once and then serves load requests for five
 * ad formats. The constructor fills a chain of static singletons (context holder, logging, device
 * info, event reporting, config, cache, frequency control, debug switch) before reporting an
 * app-start event, so the facade should be built before any load call. Each load method builds a
 * fresh InstantAdLoader, passes a numeric format code and a listener, logs the outcome, and
 * re-posts the result to the main thread. Multi-ad results are reduced to the first ad; for
 * interstitials, extra mediation ads are first chained behind it.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;

import androidx.annotation.NonNull;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdLoaderFacade implements AdLoader{

    /**
     * Context kept from construction; every loader and preload task is built with this one, while
     * the per-call activity context travels separately.
     */
    private Context context;
    private FenvezoBiddingInitConfig config;

    public AdLoaderFacade(final Context context, final FenvezoBiddingInitConfig config){
        this.context = context;
        this.config = config;

        // Taken before any subsystem is set up, so the app-start report receives the moment
        // initialization began rather than when it finished.
        final long initStartTime = System.currentTimeMillis();

        //保存context
        SdkContextHolder.init(context);

        //初始化日志
        AdLog.setEnabled(config.isDebug());

        //初始化调试日志记录器
        DebugLog.init(config);

        //初始化设备信息
        DeviceInfo.init(context,config);

        //初始化事件上报器
        AdEventReporter.init(context, config);

        //初始化配置管理器
        AdConfigManager.init(context, config);

        //初始化广告缓存
        AdCache.init();

        //初始化频次控制
        FrequencyController.init(context);

        DebugSwitch.init(context, config);


        // 上报应用启动事件
        AdEventReporter.reportAppStart(config, initStartTime);
    }

    @Override
    public void loadNativeAd(Context activityContext, @NonNull final FenvezoAdRequest request, final AdsLoadListener<INativeAd> callback) {
        // A new loader per call, so concurrent requests do not share loader state.
        InstantAdLoader loader = new InstantAdLoader(context, config, request);
        // The activity context is held only weakly, so a pending request does not keep a finished
        // activity from being garbage-collected; the listener may fire on any thread, hence the
        // main-thread hops below.
        loader.loadAd(new WeakReference<Context>(activityContext), 4, new AdLoadListener2<INativeAd>() {
            @Override
            public void onAdLoadFailed(@NonNull final FenvezoError adError) {
                AdLog.log("原生广告请求失败: slotId=" + request.getSlotId() + ", reason=" + adError.toString());
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null check sits inside the runnable, so a null listener is accepted
                        // and the result is simply dropped.
                        if(callback != null) callback.onAdLoadFailed(adError);
                    }
                });
            }

            @Override
            public void onAdLoadSuccess(@NonNull final List<INativeAd> pangleNativeAds) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Native is the one format that hands the whole list to the caller instead
                        // of only its first element.
                        if(callback != null) callback.onAdLoadSuccess(pangleNativeAds);
                    }
                });
            }
        });
    }

    @Override
    public void loadInterstitialAd(Context activityContext, @NonNull final FenvezoAdRequest request, final AdLoadListener<IInterstitialAd> callback) {
        InstantAdLoader loader = new InstantAdLoader(context, config, request);
        loader.loadAd(new WeakReference<Context>(activityContext), 3, new AdLoadListener2<IInterstitialAd>() {
            @Override
            public void onAdLoadFailed(@NonNull final FenvezoError adError) {
                AdLog.log("插屏广告请求失败: slotId=" + request.getSlotId() + ", reason=" + adError.toString());
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) callback.onAdLoadFailed(adError);
                    }
                });
            }

            @Override
            public void onAdLoadSuccess(@NonNull final List<IInterstitialAd> ads) {
                // Logs the count before filtering; the size includes any non-mediation ads in the
                // list.
                AdLog.log("插屏广告请求成功: " + request.getSlotId() + " size:" +ads.size());
                //返回多个插屏广告时，其余广告作为首个广告的瀑布流备选
                if(ads.size() > 1 && ads.get(0) instanceof MediationInterstitialAd) {

                    // Keeps only mediation ads, in their original order; since the first ad is
                    // already known to be one, this list always starts with ads.get(0).
                    List<IInterstitialAd> filteredAds = new ArrayList<>();
                    for (IInterstitialAd ad : ads) {
                        if (ad instanceof MediationInterstitialAd) {
                            filteredAds.add(ad);
                        }
                    }

                    if(!filteredAds.isEmpty()) {

                        // Builds a dash-joined chain of loader class names for the log, e.g.
                        // loaders X, Y, Z give "X-Y-Z".
                        String top = ((MediationInterstitialAd) filteredAds.get(0)).getLoader().getClass().getSimpleName();
                        StringBuilder adns = new StringBuilder(top);
                        for (int i = 1; i < filteredAds.size(); i++) {
                            adns.append("-");
                            adns.append(((MediationInterstitialAd) filteredAds.get(i)).getLoader().getClass().getSimpleName());
                        }

                        // For one specific top loader with non-null extra info, the log also
                        // carries its "ad_source_id" entry.
                        if("PangleInterstitialAdLoader".equals(top)
                                && ((MediationInterstitialAd) filteredAds.get(0)).getExtraInfo() != null){
                            AdLog.log("插屏广告请求成功: " + request.getSlotId() + " " + adns.toString() +
                                    " " + ((MediationInterstitialAd) filteredAds.get(0)).getExtraInfo().get("ad_source_id"));
                        }else{
                            AdLog.log("插屏广告请求成功: " + request.getSlotId() + " " + adns.toString());
                        }


                        // Unless the top loader is one of the two named classes, the remaining
                        // mediation ads become the first ad's waterfall; e.g. filtered [M1, M2,
                        // M3] gives M1 the list [M2, M3]. The subList is copied because it is only
                        // a view of filteredAds.
                        if(!"BaiduInterstitialAdLoader".equals(top) && !"PangleInterstitialAdLoader".equals(top)){
                            ((MediationInterstitialAd) filteredAds.get(0)).arrangeWaterfall(new ArrayList(filteredAds.subList(1, filteredAds.size())));
                        }
                    }
                }

                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The caller always receives the original first ad, which is also the head
                        // of any waterfall arranged above.
                        if(callback != null) callback.onAdLoadSuccess(ads.get(0));
                    }
                });
            }
        });
    }

    @Override
    public void loadBannerAd(Context activityContext, @NonNull final FenvezoAdRequest request, final AdLoadListener<IBannerAd> callback) {
        InstantAdLoader loader = new InstantAdLoader(context, config, request);
        loader.loadAd(new WeakReference<Context>(activityContext), 2, new AdLoadListener2<IBannerAd>() {
            @Override
            public void onAdLoadFailed(@NonNull final FenvezoError adError) {
                AdLog.log("横幅广告请求失败: slotId=" + request.getSlotId() + ", reason=" + adError.toString());
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) callback.onAdLoadFailed(adError);
                    }
                });
            }

            @Override
            public void onAdLoadSuccess(@NonNull final List<IBannerAd> pangleTrackingInfo) {
                AdLog.log("横幅广告请求成功: " + request.getSlotId());
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Relies on a success result carrying at least one ad; get(0) on an empty
                        // list would throw inside the runnable.
                        if(callback != null) callback.onAdLoadSuccess(pangleTrackingInfo.get(0));
                    }
                });
            }
        });
    }

    @Override
    public void loadSplashAd(Context activityContext, @NonNull final FenvezoAdRequest request, final AdLoadListener<ISplashAd> callback) {
        InstantAdLoader loader = new InstantAdLoader(context, config, request);
        loader.loadAd(new WeakReference<Context>(activityContext), 1, new AdLoadListener2<ISplashAd>() {
            @Override
            public void onAdLoadFailed(@NonNull final FenvezoError adError) {
                AdLog.log("开屏广告请求失败: slotId=" + request.getSlotId() + ", reason=" + adError.toString());
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) callback.onAdLoadFailed(adError);
                    }
                });
            }

            @Override
            public void onAdLoadSuccess(@NonNull final List<ISplashAd> pangleTrackingInfo) {
                AdLog.log("开屏广告请求成功: " + request.getSlotId());
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same single-ad contract as the banner path: only the first ad reaches
                        // the caller.
                        if(callback != null) callback.onAdLoadSuccess(pangleTrackingInfo.get(0));
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardVideoAd(Context activityContext, @NonNull final FenvezoAdRequest request, final AdLoadListener<IRewardVideoAd> callback) {
        InstantAdLoader loader = new InstantAdLoader(context, config, request);
        loader.loadAd(new WeakReference<Context>(activityContext), 5, new AdLoadListener2<IRewardVideoAd>() {
            @Override
            public void onAdLoadFailed(@NonNull final FenvezoError adError) {
                AdLog.log("激励视频广告请求失败: slotId=" + request.getSlotId() + ", reason=" + adError.toString());
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) callback.onAdLoadFailed(adError);
                    }
                });
            }

            @Override
            public void onAdLoadSuccess(@NonNull final List<IRewardVideoAd> pangleRewardedVideoAds) {
                AdLog.log("激励视频广告请求成功: " + request.getSlotId());
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same single-ad contract as the banner path: only the first ad reaches
                        // the caller.
                        if(callback != null) callback.onAdLoadSuccess(pangleRewardedVideoAds.get(0));
                    }
                });
            }
        });
    }

    @Override
    public void preloadAds(Context activityContext, int count, FenvezoAdRequest request, PreloadListener listener) {
        // Unlike the load methods, the activity context is passed through as a strong reference
        // and the listener is not moved to the main thread here.
        PreloadTask task = new PreloadTask(context, config, request);
        task.preload(activityContext, count, listener);
    }

    /**
     * Forwards the flag to DebugSwitch.setPersonalRecommend only; the AdLog setting made in the
     * constructor is not changed.
     */
    public static void setDebug(boolean debug){
        DebugSwitch.setPersonalRecommend(debug);
    }
}
