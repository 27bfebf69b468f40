/*
 * Gates ad requests behind two one-shot init flags, one for the main SDK and one for the CSJ SDK,
 * and forwards the allowed calls to FenvezoAdsProxy. The two init methods are synchronized, so
 * concurrent first calls reach the SDK only once, and later calls just report success to their
 * listener. The load methods check the main flag (the CSJ one for loadCsjNativeAdToDsp). When the
 * flag is false they report "SDK not initialized!" through the listener instead of loading. The
 * native and query loads first build an ordered map of extra parameters.
 */
package com.obtezo.market.ad.adcore

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.RelativeLayout

import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.base.listener.CsjAdSdkInitListener
import com.obtezo.market.ad.base.listener.MarketAdSdkInitListener
import com.obtezo.market.ad.base.listener.MarketInterstitialAdListener
import com.obtezo.market.ad.base.listener.MarketNativeAdLoadListener
import com.obtezo.market.ad.base.listener.MarketSplashAdListener

object MarketAdManager {

    private const val TAG = "MarketAdManager"

    /**
     * Set true on the first initialize call and never reset. The load methods read it without
     * taking the lock.
     */
    private var mInitAdSdk = false

    /**
     * Only initCsjAds writes this flag, and only loadCsjNativeAdToDsp reads it.
     */
    private var mInitCsjAdSdk = false

    @Synchronized
    fun initCsjAds(
        context: Context, appId: String?, listener: CsjAdSdkInitListener?, isPersonalAds: Boolean,
        csjCodeId: String?
    ) {
        if (mInitCsjAdSdk) {
            MarketLog.infoWithTag(TAG, "initCsjAds initializeSucceed")
            // On a repeat call the listener gets initializeSucceed at once, even if the first init
            // is still running.
            listener?.initializeSucceed()
        } else {
            // The flag is set before the proxy call, so later calls never reach the SDK again,
            // whatever the outcome of the first.
            mInitCsjAdSdk = true
            MarketLog.infoWithTag(TAG, "initCsjAds sdk")
            FenvezoAdsProxy.initCsjAds(context, appId, listener, isPersonalAds, csjCodeId)
        }
    }

    @Synchronized
    fun initialize(
        context: Context, appId: String?, isCollectDeviceInfo: Boolean, isVideoSoundEnable: Boolean,
        oaidProvider: () -> String, adSdkInitListener: MarketAdSdkInitListener?, codeIdNet: String? = null,
        updateUrl: String? = null, channel: String? = null, versionNo: String? = null
    ) {
        if (mInitAdSdk) {
            MarketLog.infoWithTag(TAG, "initialize initializeSucceed")
            adSdkInitListener?.initializeSucceed()
        } else {
            mInitAdSdk = true
            MarketLog.infoWithTag(TAG, "initialize fenvezo sdk")
            FenvezoAdsProxy.initAds(
                context, appId, isCollectDeviceInfo, isVideoSoundEnable, oaidProvider, adSdkInitListener, codeIdNet,
                updateUrl, channel, versionNo
            )
            // This runs only on the first initialize, after the proxy init call returns.
            doAutoSizeAdaptationForAd()
        }
    }

    /**
     * Not gated by mInitAdSdk, so it reaches the proxy even before initialize.
     */
    fun doAutoSizeAdaptationForAd() {
        MarketLog.infoWithTag(TAG, "doAutoSizeAdaptationForAd fenvezo sdk")
        FenvezoAdsProxy.doAutoSizeAdaptationForAd()
    }

    fun loadCsjNativeAdToDsp(context: Context, slotId: String?) {
        if (mInitCsjAdSdk) {
            MarketLog.infoWithTag(TAG, "loadCsjNativeAdToDsp csj sdk")
            FenvezoAdsProxy.loadCsjNativeAdToDsp(context, slotId)
        } else {
            // There is no listener here, so a call made before initCsjAds only logs and does
            // nothing.
            MarketLog.infoWithTag(TAG, "loadCsjNativeAdToDsp csj sdk not initialized")
        }
    }

    fun loadInterstitialAd(activity: Activity, codeId: String?, adListener: MarketInterstitialAdListener) {
        if (mInitAdSdk) {
            MarketLog.infoWithTag(TAG, "loadInterstitialAd fenvezo sdk")
            FenvezoAdsProxy.loadInterstitialAd(activity, codeId, adListener)
        } else {
            // Failure callbacks differ by listener type: interstitial and splash use onAdLoadFail,
            // the native ones use onAdFailed.
            adListener.onAdLoadFail("SDK not initialized!")
        }
    }

    fun loadNativeAd(
        attachContext: Context, adName: String?, codeId: String?, trackId: String?,
        adListener: MarketNativeAdLoadListener
    ) {
        if (mInitAdSdk) {
            MarketLog.infoWithTag(TAG, "loadNativeAd fenvezo sdk")
            // LinkedHashMap keeps insertion order. With an empty or null trackId the map stays
            // empty but is still passed on.
            val extParams: MutableMap<String, Any> = LinkedHashMap()
            if (!TextUtils.isEmpty(trackId)) {
                // TextUtils.isEmpty returned false here, so trackId is non-null and the !! cannot
                // throw.
                extParams["key_ext_trace_id"] = trackId!!
            }
            FenvezoAdsProxy.loadNativeAd(
                attachContext, adName, codeId, trackId, adListener, extParams
            )
        } else {
            adListener.onAdFailed("SDK not initialized!")
        }
    }

    fun loadQueryAd(
        attachContext: Context, adName: String?, codeId: String? = null, trackId: String?, querys: String?,
        pkgNames: List<String?>?, adListener: MarketNativeAdLoadListener
    ) {
        if (mInitAdSdk) {
            MarketLog.infoWithTag(TAG, "loadQueryAd fenvezo sdk")
            val extParams: MutableMap<String, Any> = LinkedHashMap()
            // Keys are added only for non-empty values. For example, querys "game", pkgNames null
            // and trackId "t1" give {key_extra_param_query=game, key_ext_trace_id=t1}, in that
            // order.
            if (!querys.isNullOrEmpty()) {
                extParams["key_extra_param_query"] = querys
            }
            if (!pkgNames.isNullOrEmpty()) {
                // pkgNames may hold null entries, and the list is stored as it is.
                extParams["key_extra_param_pkgnames"] = pkgNames
            }
            if (!TextUtils.isEmpty(trackId)) {
                extParams["key_ext_trace_id"] = trackId!!
            }
            FenvezoAdsProxy.loadNativeAd(
                attachContext, adName, codeId, trackId, adListener, extParams
            )
        } else {
            adListener.onAdFailed("SDK not initialized!")
        }
    }

    fun loadSplashAd(
        activity: Activity, codeId: String?, adContainer: RelativeLayout,
        listener: MarketSplashAdListener
    ) {
        if (mInitAdSdk) {
            MarketLog.infoWithTag(TAG, "loadSplashAd fenvezo sdk")
            FenvezoAdsProxy.loadSplashAd(activity, codeId, adContainer, listener)
        } else {
            listener.onAdLoadFail("SDK not initialized!")
        }
    }

    fun supportPersonalAd(supportPersonalAd: Boolean) {
        // There is no else branch: before initialize the setting is dropped and is not applied
        // later.
        if (mInitAdSdk) {
            MarketLog.infoWithTag(TAG, "supportPersonalAd fenvezo sdk")
            FenvezoAdsProxy.supportPersonalAd(supportPersonalAd)
        }
    }

    /**
     * This overload takes package names and builds no extra map. trackId goes to the proxy in its
     * extraInfo position.
     */
    fun loadNativeAd(
        context: Context, adName: String?, codeId: String?, pkgNameList: List<String>,
        trackId: String?, adListener: MarketNativeAdLoadListener
    ) {
        if (mInitAdSdk) {
            MarketLog.infoWithTag(TAG, "loadYlhNativeAd fenvezo sdk")
            FenvezoAdsProxy.loadNativeAd(
                context, adName, codeId, pkgNameList, trackId, adListener
            )
        } else {
            adListener.onAdFailed("SDK not initialized!")
        }
    }
}
