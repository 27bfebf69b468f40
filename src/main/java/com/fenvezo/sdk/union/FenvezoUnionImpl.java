/*
 * Entry object of the ad SDK. It holds the application context and init config, and for each ad
 * kind it creates a fresh loader with them, passing along the request, the config's debug flag and
 * the caller's listener. initialize() sets up device info, the image cache, app utilities and
 * event reporting. It then sets up either the main-process or the sub-process download manager,
 * depending on the process, and reports success. A static volatile enable flag is shared by every
 * instance.
 */
package com.fenvezo.sdk.union;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.api.IBannerAd;
import com.fenvezo.sdk.union.api.IFenvezoUnion;
import com.fenvezo.sdk.union.api.IInterstitialAd;
import com.fenvezo.sdk.union.api.INativeExpressAd;
import com.fenvezo.sdk.union.api.INativeRenderAd;
import com.fenvezo.sdk.union.api.ISplashAd;
import com.fenvezo.sdk.union.cache.ImageCacheManager;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.DeviceInfo;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.download7.SubDownloadManager;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.listener.AdsLoadListener;
import com.fenvezo.sdk.union.nativeexpress.NativeExpressAdLoader;
import com.fenvezo.sdk.union.nativerender.NativeRenderAdLoader;
import com.fenvezo.sdk.union.splash2.SplashAdLoader;
import com.fenvezo.sdk.union.track.EventReporter;
import com.fenvezo.sdk.union.util.AppUtil;

public class FenvezoUnionImpl implements IFenvezoUnion {

  /**
   * Application context rather than the caller's context, so loaders and helpers that keep it do
   * not hold an Activity alive.
   */
  private Context mAppContext;
  private SDKInitConfig mInitConfig;

  @Override
  public void getBannerAd(@NonNull FenvezoUnionRequest request, AdLoadListener<IBannerAd> listener) {
    // Each call builds a new loader and nothing is cached between requests, so two calls run two
    // independent loads. mInitConfig is dereferenced here, so a null config passed to the
    // constructor throws NullPointerException on the first request.
    new BannerAdLoader(mAppContext, mInitConfig).load(request, mInitConfig.isDebug(), listener);
  }

  @Override
  public void getInterstitialAd(@NonNull FenvezoUnionRequest request, AdLoadListener<IInterstitialAd> listener) {
    new InterstitialAdLoader(mAppContext, mInitConfig).load(request, mInitConfig.isDebug(), listener);
  }

  @Override
  public void getNativeExpressAd(@NonNull FenvezoUnionRequest request, AdsLoadListener<INativeExpressAd> listener) {
    new NativeExpressAdLoader(mAppContext, mInitConfig).load(request, mInitConfig.isDebug(), listener);
  }

  @Override
  public void getNativeRenderAd(@NonNull FenvezoUnionRequest request, AdsLoadListener<INativeRenderAd> listener) {
    new NativeRenderAdLoader(mAppContext, mInitConfig).load(request, mInitConfig.isDebug(), listener);
  }

  @Override
  public void getSplashAd(@NonNull FenvezoUnionRequest request, AdLoadListener<ISplashAd> listener) {
    new SplashAdLoader(mAppContext, mInitConfig).load(request, mInitConfig.isDebug(), listener);
  }

  /**
   * context must be non-null because getApplicationContext is called on it; the config is stored
   * as given, without a null check.
   */
  public FenvezoUnionImpl(Context context, SDKInitConfig mInitConfig) {
    this.mAppContext = context.getApplicationContext();
    this.mInitConfig = mInitConfig;
  }

  /** Personalized ads are on until the app turns them off (FenvezoUnion.setPersonalRecommend). */
  private static volatile boolean sEnableAdLoad = true;

  /**
   * Static and volatile: a change from any thread applies to every instance and is seen by other
   * threads right away.
   */
  public static void setEnableAdLoad(boolean enable) {
    sEnableAdLoad = enable;
  }

  public static boolean isEnableAdLoad() {
    return sEnableAdLoad;
  }

  @Override
  public void initialize(SDKInitListener listener) {
    // The device and OAID info the ad requests carry is gathered once, from the app's provider.
    DeviceInfo.init(mAppContext, mInitConfig);
    ImageCacheManager.init(mAppContext);
    AppUtil.init(mAppContext);
    // Event reports, and downloads: run here in the main process, relayed to it from the others.
    EventReporter.initialize(mAppContext, mInitConfig);
    // sMainProcess is read from FenvezoUnion, and only one of the two download managers is set up
    // in a given process.
    if (FenvezoUnion.sMainProcess) {
      DownloadManager2.init(mAppContext);
    } else {
      SubDownloadManager.initialize(mAppContext, mInitConfig);
    }
    // The listener may be null. Success is reported synchronously after every step has returned,
    // so a step that throws skips the callback.
    if (listener != null) {
      listener.onInitSuccess();
    }
  }
}
