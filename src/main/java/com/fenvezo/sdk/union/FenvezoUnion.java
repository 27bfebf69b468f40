/*
 * Static entry point of the ad SDK. initialize() stores ProcessUtils.isMainProcess(context) and
 * creates the shared FenvezoUnionImpl, and each ad getter forwards its request to that instance.
 * Until initialize() has run, every getter instead reports an SDK-not-initialized error to its
 * listener straight away, on the caller's thread. If the listener is null, the request is dropped
 * without any report.
 */
package com.fenvezo.sdk.union;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.api.IFenvezoUnion;
import com.fenvezo.sdk.union.api.IBannerAd;
import com.fenvezo.sdk.union.api.IInterstitialAd;
import com.fenvezo.sdk.union.api.INativeExpressAd;
import com.fenvezo.sdk.union.api.INativeRenderAd;
import com.fenvezo.sdk.union.api.ISplashAd;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.ProcessUtils;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.listener.AdLoadListener;
import com.fenvezo.sdk.union.listener.AdsLoadListener;
import com.fenvezo.sdk.union.util.FenvezoError;

public class FenvezoUnion {
	/**
	 * Set on each initialize() call from the given context; it stays false until then.
	 */
	public static boolean sMainProcess = false;

	public static IFenvezoUnion sInstance;

	/**
	 * Synchronized so that two concurrent calls cannot interleave. Each call replaces the previous
	 * instance rather than reusing it, and the listener is handed to the new instance's
	 * initialize.
	 */
	public static synchronized void initialize(@NonNull Context context, @NonNull SDKInitConfig config, @Nullable SDKInitListener listener) {
		if (RtLog.isRtLogActive()) {
			// Logs "test" for a debug config and "formal" otherwise, but only when
			// RtLog.isRtLogActive() is true.
			RtLog.i("FenvezoAdx.initializing: "+ (config.isDebug() ? "test" : "formal"));
		}
		sMainProcess = ProcessUtils.isMainProcess(context);
		sInstance = new FenvezoUnionImpl(context, config);
		sInstance.initialize(listener);
	}

	/**
	 * 设置个性化推荐开关
	 */
	public static void setPersonalRecommend(boolean personalRecommend) {
		// The flag is passed straight to FenvezoUnionImpl.setEnableAdLoad.
		FenvezoUnionImpl.setEnableAdLoad(personalRecommend);
	}

	public static String getVersion(){
		// Returns a fixed string that is not read from any build setting.
		return "14.1.0.23";
	}

	/**
	 * 开屏广告
	 */
	public static void getSplashAd(@NonNull FenvezoUnionRequest request, AdLoadListener<ISplashAd> adLoadListener) {
		// The failure report and its log line happen only when a listener is given; the other
		// getters follow the same pattern with their own log tag.
		if (null == sInstance) {
			if (null != adLoadListener)  {
				adLoadListener.onAdLoadFailed(new FenvezoError(FenvezoError.SDK_NOT_INITIALIZED_ERROR, "SDK not initialized!"));
				if (RtLog.isRtLogActive()) {
					RtLog.i("FenvezoAdxSplash.load.failed: error= uninitialized");
				}
			}
		} else {
			sInstance.getSplashAd(request, adLoadListener);
		}
	}

	/**
	 * 插屏广告接口
	 */
	public static void getInterstitialAd(@NonNull FenvezoUnionRequest request, AdLoadListener<IInterstitialAd> adLoadListener) {
		if (null == sInstance) {
			if (null != adLoadListener)  {
				adLoadListener.onAdLoadFailed(new FenvezoError(FenvezoError.SDK_NOT_INITIALIZED_ERROR, "SDK not initialized!"));
				if (RtLog.isRtLogActive()) {
					RtLog.i("FenvezoAdxInterstitial.load.failed: error= uninitialized");
				}
			}
		} else {
			sInstance.getInterstitialAd(request, adLoadListener);
		}
	}

	/**
	 * 模板渲染广告
	 */
	public static void getNativeExpressAd(@NonNull FenvezoUnionRequest request, AdsLoadListener<INativeExpressAd> adLoadListener) {
		// Formats that load several ads take an AdsLoadListener rather than an AdLoadListener, but
		// the uninitialized path is the same.
		if (null == sInstance) {
			if (null != adLoadListener)  {
				adLoadListener.onAdLoadFailed(new FenvezoError(FenvezoError.SDK_NOT_INITIALIZED_ERROR, "SDK not initialized!"));
				if (RtLog.isRtLogActive()) {
					RtLog.i("FenvezoAdxNativeExpress.load.failed: error= uninitialized");
				}
			}
		} else {
			sInstance.getNativeExpressAd(request, adLoadListener);
		}
	}

	/**
	 * 自渲染广告
	 */
	public static void getNativeRenderAd(@NonNull FenvezoUnionRequest request, AdsLoadListener<INativeRenderAd> adLoadListener) {
		if (null == sInstance) {
			if (null != adLoadListener)  {
				adLoadListener.onAdLoadFailed(new FenvezoError(FenvezoError.SDK_NOT_INITIALIZED_ERROR, "SDK not initialized!"));
				if (RtLog.isRtLogActive()) {
					RtLog.i("FenvezoAdxNativeRender.load.failed: error= uninitialized");
				}
			}
		} else {
			sInstance.getNativeRenderAd(request, adLoadListener);
		}
	}

	/**
	 * 横幅广告
	 */
	public static void getBannerAd(@NonNull FenvezoUnionRequest request, AdLoadListener<IBannerAd> adLoadListener) {
		if (null == sInstance) {
			if (null != adLoadListener)  {
				adLoadListener.onAdLoadFailed(new FenvezoError(FenvezoError.SDK_NOT_INITIALIZED_ERROR, "SDK not initialized!"));
				if (RtLog.isRtLogActive()) {
					RtLog.i("FenvezoAdxBanner.load.failed: error= uninitialized");
				}
			}
		} else {
			sInstance.getBannerAd(request, adLoadListener);
		}
	}
}
