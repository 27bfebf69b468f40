/*
 * Forwards ad setup and load requests to FenvezoADManager and keeps no state of its own, so
 * calling any method twice simply calls the manager twice. MarketAdManager is the caller that
 * decides whether a call gets here at all.
 */
package com.obtezo.market.ad.adcore

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout

import com.obtezo.market.ad.fenvezo.FenvezoADManager
import com.obtezo.market.ad.base.listener.CsjAdSdkInitListener
import com.obtezo.market.ad.base.listener.MarketAdSdkInitListener
import com.obtezo.market.ad.base.listener.MarketInterstitialAdListener
import com.obtezo.market.ad.base.listener.MarketNativeAdLoadListener
import com.obtezo.market.ad.base.listener.MarketSplashAdListener

/**
 * Stateless pass-through. Every call goes to FenvezoADManager with the same arguments in the same
 * order. No init check happens here; MarketAdManager makes that check before calling in.
 */
object FenvezoAdsProxy {

    /**
     * MarketAdManager calls this right after initAds on the first init, and also from its own
     * public doAutoSizeAdaptationForAd, which has no init gate.
     */
    fun doAutoSizeAdaptationForAd() {
        FenvezoADManager.doAutoSizeAdaptationForAd()
    }

    /**
     * oaidProvider is handed over as a function, not a value, so FenvezoADManager decides when it is
     * called.
     */
    fun initAds(
        context: Context, appId: String?, isCollectDeviceInfo: Boolean, isVideoSoundEnable: Boolean,
        oaidProvider: () -> String, adSdkInitListener: MarketAdSdkInitListener?, codeIdNet: String?,
        updateUrl: String?, channel: String?, versionNo: String?
    ) {
        FenvezoADManager.init(
            context, appId, isCollectDeviceInfo, isVideoSoundEnable, oaidProvider, adSdkInitListener, codeIdNet,
            updateUrl, channel, versionNo
        )
    }

    fun initCsjAds(
        context: Context, appId: String?, listener: CsjAdSdkInitListener?, isPersonalAds: Boolean,
        oaid: String?
    ) {
        FenvezoADManager.initCsjAds(context, appId, listener, isPersonalAds, oaid)
    }

    fun loadCsjNativeAdToDsp(context: Context, slotId: String?) {
        FenvezoADManager.loadCsjNativeAdToDsp(context, slotId)
    }

    fun loadInterstitialAd(activity: Activity, appId: String?, adListener: MarketInterstitialAdListener) {
        FenvezoADManager.loadInterstitialAd(activity, appId, adListener)
    }

    /**
     * extParams defaults to null, but both MarketAdManager callers pass a map, and that map can be
     * empty.
     */
    fun loadNativeAd(
        context: Context, appId: String?, adStyle: String?, codeId: String?, adListener: MarketNativeAdLoadListener,
        extParams: Map<String, Any>? = null
    ) {
        FenvezoADManager.loadNativeAd(context, appId, adStyle, codeId, adListener, extParams)
    }

    fun loadSplashAd(
        activity: Activity, appId: String?, adContainer: RelativeLayout,
        adListener: MarketSplashAdListener
    ) {
        FenvezoADManager.loadSplashAd(activity, appId, adContainer, adListener)
    }

    /**
     * This is reached from MarketAdManager only when its main init flag is set. Otherwise the
     * preference is dropped, not queued.
     */
    fun supportPersonalAd(supportPersonalAd: Boolean) {
        FenvezoADManager.supportPersonalAd(supportPersonalAd)
    }

    /**
     * This overload is told apart from the other loadNativeAd by the List<String> of package names
     * in fourth place and by having no extParams. The extraInfo string is passed on as is.
     */
    fun loadNativeAd(
        context: Context, appId: String?, adStyle: String?,
        pkgNameList: List<String>, extraInfo: String?, adListener: MarketNativeAdLoadListener
    ) {
        FenvezoADManager.loadNativeAd(
            context, appId, adStyle, pkgNameList, extraInfo, adListener
        )
    }
}
