package com.fenvezo.sdk.union;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.api.IAdLoader;
import com.fenvezo.sdk.union.api.IFenvezoUnion;
import com.fenvezo.sdk.union.api.IAdsLoader;
import com.fenvezo.sdk.union.banner.api.IBannerAd;
import com.fenvezo.sdk.union.banner.req.FenvezoBannerAdRequest;
import com.fenvezo.sdk.union.base.listener.AdLoadListener;
import com.fenvezo.sdk.union.base.listener.AdsLoadListener;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.interstitial.api.IInterstitialAd;
import com.fenvezo.sdk.union.interstitial.req.FenvezoInterstitialAdRequest;
import com.fenvezo.sdk.union.nativead.FenvezoNativeAdRequest;
import com.fenvezo.sdk.union.nativead.api.INativeExpressAd;
import com.fenvezo.sdk.union.nativead.api.INativeRenderAd;
import com.fenvezo.sdk.union.splash.api.ISplashAd;
import com.fenvezo.sdk.union.splash.req.FenvezoSplashAdRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a new loader for each request. Call initialize first: the banner, interstitial and
 * native loaders are built from the context and config it stores.
 */
public class FenvezoUnionImpl implements IFenvezoUnion {

  private Context mAppContext;
  private SDKInitConfig mInitConfig;

  @Override
  public IAdLoader<FenvezoBannerAdRequest, IBannerAd> getBannerAd(
      @NonNull FenvezoBannerAdRequest request, AdLoadListener<IBannerAd> listener) {
    // Each call gets its own loader, so requests share no loader state. Loading starts before the
    // loader is returned.
    IAdLoader<FenvezoBannerAdRequest, IBannerAd> loader = new BannerAdLoader(mAppContext, mInitConfig);
    loader.load(request, listener);
    return loader;
  }

  @Override
  public IAdLoader<FenvezoInterstitialAdRequest, IInterstitialAd> getInterstitialAd(
      @NonNull FenvezoInterstitialAdRequest request, AdLoadListener<IInterstitialAd> listener) {
    IAdLoader<FenvezoInterstitialAdRequest, IInterstitialAd> loader = new InterstitialAdLoader(mAppContext, mInitConfig);
    loader.load(request, listener);
    return loader;
  }

  @Override
  public IAdsLoader<FenvezoNativeAdRequest, INativeExpressAd> getNativeExpressAd(
      @NonNull FenvezoNativeAdRequest request, AdsLoadListener<INativeExpressAd> listener) {
    IAdsLoader<FenvezoNativeAdRequest, INativeExpressAd> loader = new NativeExpressAdLoader(mAppContext, mInitConfig);
    loader.load(request, listener);
    return loader;
  }

  @Override
  public IAdsLoader<FenvezoNativeAdRequest, INativeRenderAd> getNativeRenderAd(
      @NonNull FenvezoNativeAdRequest request, AdsLoadListener<INativeRenderAd> listener) {
    IAdsLoader<FenvezoNativeAdRequest, INativeRenderAd> loader = new NativeRenderAdLoader(mAppContext, mInitConfig);
    loader.load(request, listener);
    return loader;
  }

  @Override
  public IAdLoader<FenvezoSplashAdRequest, ISplashAd> getSplashAd(Context context,
      @NonNull @NotNull FenvezoSplashAdRequest request, AdLoadListener<ISplashAd> listener) {
    // Unlike the other ad types, this uses the context passed by the caller rather than the
    // application context stored by initialize.
    IAdLoader<FenvezoSplashAdRequest, ISplashAd> loader = new SplashAdLoader(context, mInitConfig);
    loader.load(request, listener);
    return loader;
  }

  @Override
  public void initialize(Context context, SDKInitConfig mInitConfig) {
    // Keeps only the application context, so an Activity passed in is not held by this object.
    this.mAppContext = context.getApplicationContext();
    this.mInitConfig = mInitConfig;
  }
}
