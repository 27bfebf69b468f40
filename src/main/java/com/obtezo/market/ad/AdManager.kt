/*
 * Serves as the app's single entry point for splash, interstitial and native ads. Each load method
 * first runs its own set of guards: missing inputs, a monkey session, a pad build without an OAID,
 * and on some paths Constants.IS_ADADROIINIT or the build type. It then records a "requestAd"
 * report where needed and hands the request to MarketAdManager, wrapping its callbacks so each is
 * logged and passed to the caller's listener. Splash and interstitial ads are kept in object-level
 * fields, so preloadInterstitialAd must run before showInterstitialAd. Native responses get their
 * close and download actions wired here, and download clicks go to the installed app, a scheme
 * detail page or AdDetailActivity.
 */
package com.obtezo.market.ad

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.activity.detail.AdDetailActivity
import com.obtezo.market.activity.detail.AppDetailActivity
import com.obtezo.market.ad.adcore.MarketAdManager
import com.obtezo.market.ad.base.api.IInterstitialAd
import com.obtezo.market.ad.base.api.IMarketDownloadHandle
import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.ad.base.api.INativeInterstitialAd
import com.obtezo.market.ad.base.api.ISplashAd
import com.obtezo.market.ad.base.listener.CsjAdSdkInitListener
import com.obtezo.market.ad.base.listener.MarketAdSdkInitListener
import com.obtezo.market.ad.base.listener.MarketDownloadTransferListener
import com.obtezo.market.ad.base.listener.MarketInterstitialAdListener
import com.obtezo.market.ad.base.listener.MarketNativeAdActionListener
import com.obtezo.market.ad.base.listener.MarketNativeAdLoadListener
import com.obtezo.market.ad.base.listener.MarketSplashAdListener
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.literom.LiteRomManager
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.NetworkUtils
import displaymode.DisplayModeManager
import java.util.Calendar
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 优量汇 百度聚合广告管理类
 */
object AdManager {
    /**
     * Tag for most log calls in this object; a few calls use their own literal tags such as
     * "ls_fenvezo_request" and "ls_splash".
     */
    val TAG = AdManager::class.java.simpleName

    /**
     * Holds the splash ad from the latest successful loadSplashAd; it is read only through
     * getISplashAd and is never cleared in this object.
     */
    private var iSplashAd: ISplashAd? = null
    /**
     * Holds the current common interstitial: loadCommonInterstitialAd destroys the old one before
     * a new request, its onAdLoaded replaces it, and destroyInterstitialAd destroys and nulls it.
     */
    private var iInterstitialAd: IInterstitialAd? = null
    /**
     * Fallback for showInterstitialAd when the common interstitial is absent or not isAdOk;
     * destroyInterstitialAd destroys and nulls it.
     */
    private var iNativeInterstitialAd: INativeInterstitialAd? = null
    /**
     * Reset to false by every accepted preloadInterstitialAd call and set true only in the common
     * interstitial's onAdLoaded; showInterstitialAd shows nothing while it is false.
     */
    private var mIsInterstitialReady = false //是否准备好显示插屏广告（广告加载是否成功）
    /**
     * Limits showInterstitialAd to one show per preload cycle; it is set before showAd is called
     * and reset only by preloadInterstitialAd.
     */
    private var mHasShownInterstitialAd = false


    /**
     * 开屏广告请求接口
     */
    interface OnSplashAdRequestListener {
        fun onAdClose()
        fun onAdClick()
        /**
         * Receives the ad after AdManager logs it; the same instance is then stored for
         * getISplashAd.
         */
        fun onAdLoaded(splashAd: ISplashAd)
        /**
         * Only failures reported by the SDK arrive here; the early returns in loadSplashAd never
         * call the listener.
         */
        fun onAdLoadFail(errorMsg: String?)
        fun onAdShowFail()
        fun onAdShow()
    }

    /**
     * 插屏广告请求接口
     */
    interface OnInterstitialAdRequestListener {
        /**
         * Called after the ad is stored and mIsInterstitialReady is set, so calling
         * showInterstitialAd from inside this callback already finds the ad.
         */
        fun onAdLoaded(ad: IInterstitialAd)
        /**
         * Only SDK load failures reach this; a rejected type, no network, a monkey session or a
         * pad build without OAID return without any callback.
         */
        fun onAdLoadFail(errorMsg: String?)
        fun onAdShowFail(errorMsg: String?)
        fun onAdShow()
        fun onAdDismiss()
        fun onAdClose(errorMsg: String?)
        fun onAdClick()
        fun onAdError(errorMsg: String?)
    }

    /**
     * 原生模板广告请求接口
     */
    interface OnNativeTemplateListener {
        /**
         * Called from a native ad's close action in loadNativeTemplateAd, before the container is
         * emptied and hidden.
         */
        fun onAdClose()
        /**
         * Called by addFenvezoItemView once for each express view it places in the container.
         */
        fun onAdShow()
    }

    /**
     * Result callback for the native, keyword and YLH/BD load paths; each forwards the SDK's list
     * and loader as received, without filtering.
     */
    interface OnNativeAdRequestListener {
        fun onAdLoaded(adList: List<INativeAdResponse>, loader : INativeAdLoader?)
        fun onAdFailed(error: String?)
    }


    /**
     * Maps an ad source id to a short label by exact string match: null or empty gives the text
     * "null", "32" gives "BD", "34" "YLH", "57" "CSJ", "85" "KS", and any other id, e.g. "40",
     * gives an empty string. It never returns null despite the nullable return type.
     */
    fun getAdSource( adSourceId :String?) : String? {

        return if (TextUtils.isEmpty(adSourceId)) {
            "null"
        }else if(TextUtils.equals(adSourceId, "32")){
            "BD"
        }else if(TextUtils.equals(adSourceId, "34")){
            "YLH"
        }else if(TextUtils.equals(adSourceId, "57")){
            "CSJ"
        }else if(TextUtils.equals(adSourceId, "85")){
            "KS"
        } else {
            ""
        }
    }
    /**
     * Uses the same id matching as getAdSource but returns the ad-from tag that
     * setDownloadTransferListener passes to AppDetailActivity.schemeStart; e.g. "57" gives
     * "csjAd", an unknown id gives "" and a null id gives the text "null".
     */
    fun getAdFrom(adSourceId :String?) : String? {

        return if (TextUtils.isEmpty(adSourceId)) {
            "null"
        }else if(TextUtils.equals(adSourceId, "32")){
            "bdAd"
        }else if(TextUtils.equals(adSourceId, "34")){
            "ylhAd"
        }else if(TextUtils.equals(adSourceId, "57")){
            "csjAd"
        }else if(TextUtils.equals(adSourceId, "85")){
            "ksAd"
        } else {
            ""
        }
    }

    /**
     * Serialises six fields of the response into the JSON string sent as the "trackData" extra to
     * AdDetailActivity; org.json's put removes a key whose value is null, so null fields are left
     * out of the string.
     */
    fun getAdTrackData(adResponse: INativeAdResponse): String {
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("sdkAdId", adResponse.adId)
            jsonObject.put("sdkAdPkgName", adResponse.packageName)
            jsonObject.put("sdkAdPrice", adResponse.price)
            jsonObject.put("sdkAdTraceId", adResponse.traceId)
            jsonObject.put("sdkAdUniqueId", adResponse.adUniqueId)
            jsonObject.put("sdkAdSourceId", adResponse.adSourceId)
            jsonObject.toString()
        } catch (e: Exception) {
            // Any exception while building the JSON yields an empty string instead of propagating
            // to the caller.
            MarketLog.errorWithTag(TAG, "getAdTrackData Exception = " + e.message)
            e.printStackTrace()
            ""
        }
    }

    /**
     * 初始化Adroi配置
     */
    @JvmStatic
    fun initFenvezoAd(context: Context?, adSdkInitListener: MarketAdSdkInitListener?) {
        // All failures in this method, including early exits and caught throwables, go to
        // initializeFail with code 0; a null listener simply gets no callback.
        try {
            if (context == null) {
                adSdkInitListener?.initializeFail(0, "context isEmpty")
                return
            }


            // No ad SDK is set up while the system reports a monkey session, and the listener is
            // told why.
            if (ActivityManager.isUserAMonkey()) {
                MarketLog.errorWithTag(TAG, "Monkey Mode Not Get Ad>>>>>init")
                adSdkInitListener?.initializeFail(0, "isUserAMonkey")
                return
            }
            //应用ID
            val adAppId = "YOUR_AD_APP_ID"
            // An empty app id stops initialisation here with a failure callback, before any SDK
            // call.
            if (TextUtils.isEmpty(adAppId)) {
                MarketLog.errorWithTag(TAG, "AD_APP_ID isEmpty")
                adSdkInitListener?.initializeFail(0, "AD_APP_ID isEmpty")
                return
            }

            // Initialises the aggregated SDK with the app id, the personalised-ad flag (true
            // unless DisplayModeManager reports personal ads closed), the InitFenvezoAdCallback
            // object, the caller's listener and the per-network app ids.
            MarketAdManager.initialize(
                context,
                adAppId,
                !DisplayModeManager.isPersonalAdClosed,
                false,
                InitFenvezoAdCallback,
                adSdkInitListener,
                "YOUR_YLH_APP_ID",
                "YOUR_BD_APP_ID",
                "YOUR_CSJ_APP_ID",
                ""
            )
            // Sends the same personalised-ad flag to MarketAdManager right after initialize is
            // called, without waiting for the listener's result.
            procedureAdShield(!DisplayModeManager.isPersonalAdClosed)

        } catch (e: Exception) {
            e.printStackTrace()
            adSdkInitListener?.initializeFail(0, e.message)
        } catch (oom: OutOfMemoryError) {
            System.gc()
            oom.printStackTrace()
            adSdkInitListener?.initializeFail(0, oom.message)
        }
    }

    /**
     * 加载开屏广告
     */
    @JvmStatic
    fun loadSplashAd(
        activity: Activity?,
        adId: String?,
        splashContainer: RelativeLayout?,
        listener: OnSplashAdRequestListener?
    ) {
        // Missing activity, id or container returns silently, with no listener callback, so a
        // caller waiting on the splash must cope with no callback at all.
        if (activity == null || adId.isNullOrEmpty() || splashContainer == null) {
            return
        }


        if (ActivityManager.isUserAMonkey()) {
            MarketLog.errorWithTag(TAG, "Monkey Mode Not Get Ad>>>>>splash")
            return
        }
        // A pad build without an OAID gets no ad; the splash, interstitial and native load paths
        // in this object all repeat this check.
        if (AppUtils.isPadApp() && (android.text.TextUtils.isEmpty(Constants.OAID))) {
            MarketLog.errorWithTag(TAG, "loadSplashAd pad version no OAID not get ad>>>>>native")
            return
        }

        // Each SDK callback is logged and passed one-to-one to the caller's listener.
        MarketAdManager.loadSplashAd(
            activity,
            adId,
            splashContainer,
            object : MarketSplashAdListener {
                override fun onAdClick() {
                    MarketLog.errorWithTag(TAG, "loadSplashAd-onAdClick")
                    listener?.onAdClick()
                }

                override fun onAdClose() {
                    MarketLog.errorWithTag(TAG, "loadSplashAd-onAdClose")
                    listener?.onAdClose()
                }

                override fun onAdLoadFail(errorMsg: String?) {
                    MarketLog.errorWithTag(TAG, "loadSplashAd-onAdLoadFail=$errorMsg")
                    listener?.onAdLoadFail(errorMsg)
                }

                override fun onAdLoaded(splashAd: ISplashAd) {
                    MarketLog.errorWithTag(TAG, "loadSplashAd-onAdLoaded")
                    listener?.onAdLoaded(splashAd)
                    // Stored only after the caller's onAdLoaded returns, so getISplashAd called
                    // inside that callback still returns the previous splash ad or null.
                    iSplashAd = splashAd
                }

                override fun onAdShow() {
                    MarketLog.errorWithTag(TAG, "loadSplashAd-onAdShow")
                    listener?.onAdShow()
                }

                override fun onAdShowFail() {
                    MarketLog.errorWithTag(TAG, "loadSplashAd-onAdShowFail")
                    listener?.onAdShowFail()
                }
            })
    }

    /**
     * 预加载插屏广告
     */
    @JvmStatic
    fun preloadInterstitialAd(
        activity: Activity?,
        adId: String?,
        type: Int,
        listener: OnInterstitialAdRequestListener?
    ) {
        // Only types 16, 17, 161 and 171 are accepted; any other value, e.g. 5, is logged and
        // ignored, leaving both interstitial flags unchanged.
        if (type != 16 &&
            type != 17 &&
            type != 161 &&
            type != 171
        ) {
            MarketLog.errorWithTag(TAG, "preloadInterstitialAd-UnSupport interstitial type = $type")
            return
        }

        //网络是否可用
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            MarketLog.errorWithTag(TAG, "preloadInterstitialAd-Network is not available!")
            return
        }

        // Both flags are reset before the type split, so types 17 and 171 also clear readiness and
        // the shown mark but load nothing here; showInterstitialAd then shows nothing until an ad
        // loads.
        mIsInterstitialReady = false
        mHasShownInterstitialAd = false

        //类型17和171不在此加载
        if (type == 17 ||
            type == 171
        ) {
            return
        }


        // Types 16 and 161 reach the common loader; e.g. type 161 with the network up resets both
        // flags and then requests the ad.
        loadCommonInterstitialAd(activity, adId, listener)
    }

    /**
     * 加载常规插屏广告
     */
    @JvmStatic
    private fun loadCommonInterstitialAd(
        activity: Activity?,
        adId: String?,
        listener: OnInterstitialAdRequestListener?
    ) {
        // Returns without a callback on a missing activity or id; the flags stay as
        // preloadInterstitialAd reset them, so nothing will be shown.
        if (activity == null || adId.isNullOrEmpty()) {
            return
        }


        if (ActivityManager.isUserAMonkey()) {
            MarketLog.errorWithTag(TAG, "loadCommonInterstitialAd Monkey Mode Not Get Ad>>>>>interstitial")
            return
        }
        if (AppUtils.isPadApp() && (android.text.TextUtils.isEmpty(Constants.OAID))) {
            MarketLog.errorWithTag(TAG, "loadCommonInterstitialAd pad version no OAID not get ad>>>>>native")
            return
        }
        // Destroys the previous interstitial before the new request; the field is replaced only
        // when the new load succeeds.
        iInterstitialAd?.destroy()

        MarketAdManager.loadInterstitialAd(activity, adId, object : MarketInterstitialAdListener {
            override fun onAdLoaded(ad: IInterstitialAd) {
                MarketLog.errorWithTag(TAG, "loadCommonInterstitialAd-onAdLoaded")
                // Readiness and the stored ad are set before the caller is told, so the caller can
                // show the ad from its own onAdLoaded.
                mIsInterstitialReady = true
                iInterstitialAd = ad
                listener?.onAdLoaded(ad)
            }

            override fun onAdLoadFail(errorMsg: String?) {
                MarketLog.errorWithTag(TAG, "loadCommonInterstitialAd-onAdLoadFail=$errorMsg")
                // A failed load leaves mIsInterstitialReady false, so showInterstitialAd does
                // nothing until a later preload succeeds.
                listener?.onAdLoadFail(errorMsg)
            }

            override fun onAdShow() {
                MarketLog.errorWithTag(TAG, "loadCommonInterstitialAd-onAdShow")
                listener?.onAdShow()
            }

            override fun onAdShowFail(errorMsg: String?) {
                MarketLog.errorWithTag(TAG, "loadCommonInterstitialAd-onAdShowFail=$errorMsg")
            }

            override fun onAdClose(errorMsg: String?) {
                MarketLog.errorWithTag(TAG, "loadCommonInterstitialAd-onAdClose=$errorMsg")
                listener?.onAdClose(errorMsg)
            }

            override fun onAdClick() {
                MarketLog.errorWithTag(TAG, "loadCommonInterstitialAd-onAdClick")
                listener?.onAdClick()
            }

            override fun onAdError(errorMsg: String?) {
                MarketLog.errorWithTag(TAG, "loadCommonInterstitialAd-onAdError=$errorMsg")
                listener?.onAdError(errorMsg)
            }
        })
    }

    /**
     * 销毁所有插屏广告
     */
    @JvmStatic
    fun destroyInterstitialAd() {
        MarketLog.errorWithTag(TAG, "destroyInterstitialAd")
        // Each ad is destroyed in its own try block, so an exception from the first destroy does
        // not stop the second.
        try {
            // The ready and shown flags are left as they are; with both ads null,
            // showInterstitialAd finds nothing and returns until the next preload.
            iInterstitialAd?.destroy()
            iInterstitialAd = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            iNativeInterstitialAd?.destroy()
            iNativeInterstitialAd = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 展示插屏广告
     */
    @JvmStatic
    @Synchronized
    fun showInterstitialAd(activity: Activity?) {
        try {
            MarketLog.errorWithTag(TAG, "showInterstitialAd mHasShownInterstitialAd = $mHasShownInterstitialAd  mIsInterstitialReady = $mIsInterstitialReady")
            // Shows at most once per preload: after a successful type 16 preload the first call
            // shows and sets the flag, and a second call finds mHasShownInterstitialAd true and
            // returns. @Synchronized keeps two threads from both passing this check.
            if (!mHasShownInterstitialAd && mIsInterstitialReady) {
                iInterstitialAd?.let {
                    // A stored common interstitial that reports isAdOk false is skipped, and the
                    // native interstitial below is tried instead.
                    if (it.isAdOk) {
                        MarketLog.errorWithTag(TAG, "showInterstitialAd-show interstitial")
                        mHasShownInterstitialAd = true
                        it.showAd(activity!!)
                        return
                    }
                }
                //从客户端插屏广告中取出并显示
                if (iNativeInterstitialAd != null) {
                    MarketLog.errorWithTag(TAG, "showInterstitialAd-show native interstitial")
                    mHasShownInterstitialAd = true
                    iNativeInterstitialAd?.showAd(activity!!)
                }
            }
        } catch (e: Exception) {
            // Any exception while showing is logged and swallowed, so callers get no sign of a
            // failed show.
            MarketLog.logError("$TAG>>>>>showInterstitialAd Exception = ${e.message}")
            e.printStackTrace()
        }
    }





    /**
     * 加载百度 优量汇原生广告
     *
     * @param context             上下文
     * @param adId                应用场景code
     * @param traceId             标识
     * @param loadNativeAdsListener 广告请求回调
     */
    @JvmStatic
    fun loadYlhNativeAd(
        context: Context?, adId: String?, pkgNameList: MutableList<String>, query: String?,
        loadNativeAdsListener: OnNativeAdRequestListener?,
        traceId: String?,
        scene: String?
    ) {
        // Passes straight through to convertYlhBdNativeAd, moving traceId ahead of the listener to
        // match that method's parameter order.
        convertYlhBdNativeAd(context, adId, pkgNameList, query, traceId, loadNativeAdsListener, scene)
    }


    /**
     * 加载百度 优量汇原生广告
     *
     * @param context             上下文
     * @param adId                应用场景code
     * @param traceId               标识
     * @param loadNativeAdsListener 广告请求回调
     */
    @JvmStatic
    fun loadYlhBdNativeAd(
        context: Context?, adId: String?, pkgNameList: MutableList<String>,
        loadNativeAdsListener: OnNativeAdRequestListener?,
        traceId: String?,
        scene: String?
    ) {
        // Same as loadYlhNativeAd with a null query, so both the report and the SDK request carry
        // no keyword.
        convertYlhBdNativeAd(context, adId, pkgNameList, null, traceId, loadNativeAdsListener, scene)
    }


    /**
     * 加载SDK的原生广告
     *
     * @param context             上下文
     * @param adId                应用场景code
     * @param traceId               标识
     * @param loadNativeAdsListener 广告请求回调
     */
    @JvmStatic
    fun convertYlhBdNativeAd(
        context: Context?, adId: String?, pkgNameList: MutableList<String>, query: String?,
        traceId: String?,
        loadNativeAdsListener: OnNativeAdRequestListener?,
        scene: String?
    ) {
        // Unlike loadNativeAd and loadQueryAd, this path also needs Constants.IS_ADADROIINIT to be
        // true; this and every other early return here leave the listener without a callback.
        if (!Constants.IS_ADADROIINIT) {
            MarketLog.errorWithTag(TAG, "loadYlhBdNativeAd fenvezo is close")
            return
        }

        if (context == null || adId.isNullOrEmpty()) {
            MarketLog.errorWithTag(TAG, "loadYlhBdNativeAd context or adId is null not get ad>>>>>native")
            return
        }


        if (ActivityManager.isUserAMonkey()) {
            MarketLog.errorWithTag(TAG, "loadYlhBdNativeAd Monkey Mode Not Get Ad>>>>>native")
            return
        }

        if (AppUtils.isPadApp() && (TextUtils.isEmpty(Constants.OAID))) {
            MarketLog.errorWithTag(TAG, "loadYlhBdNativeAd pad version no OAID not get ad>>>>>native")
            return
        }

        // The "requestAd" report is made before the SDK call, so it is counted even if the SDK
        // never answers; the package list is sent in its toString form, e.g. "[com.a, com.b]".
        UnifyReportManager.get().reportAd(
            "requestAd",
            (query),
            (adId),
            (pkgNameList.toString()),
            null,
            null,
            traceId,
            null,
            null,
            scene, null
        )




        // Both callbacks are forwarded unchanged; an empty list still goes to onAdLoaded, so
        // callers check its size themselves.
        MarketAdManager.loadNativeAd(
            context,
            adId,
            traceId,
            pkgNameList,
            query,
            object :  MarketNativeAdLoadListener {
                override fun onAdLoaded(adList: List<INativeAdResponse>, loader: INativeAdLoader?) {
                    MarketLog.errorWithTag( TAG,"loadYlhBdNativeAd-onAdLoaded")

                    loadNativeAdsListener?.onAdLoaded(adList, loader)
                }

                override fun onAdFailed(errorMsg: String?) {
                    MarketLog.errorWithTag( TAG,"loadYlhBdNativeAd-onAdFailed=$errorMsg")
                    loadNativeAdsListener?.onAdFailed(errorMsg)
                }
            })

    }

    /**
     * 加载关键词广告
     *
     * @param context             上下文
     * @param adId                应用场景code
     * @param loadNativeAdsListener 广告请求回调
     */
    @JvmStatic
    fun loadQueryAd(
        context: Context?, adId: String?, query: String?,
        pkgNameList: MutableList<String>?,
        loadNativeAdsListener: OnNativeAdRequestListener?,
        traceId: String?
    ) {
        // Unlike convertYlhBdNativeAd, this keyword path does not check Constants.IS_ADADROIINIT.
        if (context == null || adId.isNullOrEmpty()) {
            MarketLog.errorWithTag(TAG, "loadQueryAd context or adId null  Not Get Ad>>>>>native")
            return
        }


        if (ActivityManager.isUserAMonkey()) {
            MarketLog.errorWithTag(TAG, "loadQueryAd Monkey Mode Not Get Ad>>>>>native")
            return
        }
        if (AppUtils.isPadApp() && (TextUtils.isEmpty(Constants.OAID))) {
            MarketLog.errorWithTag(TAG, "loadQueryAd pad version no OAID not get ad>>>>>native")
            return
        }

        // When ListUtil.isEmpty accepts the list, the report's field is null; otherwise it holds
        // the list's toString form. The SDK always receives the list itself.
        val adFrom = if (ListUtil.isEmpty(pkgNameList)) {
            null
        } else {
            pkgNameList.toString()
        }

        // No scene is reported on this path, unlike convertYlhBdNativeAd and loadNativeAd.
        UnifyReportManager.get().reportAd(
            "requestAd",
            (query),
            (adId),
            (adFrom),
            null,
            null,
            traceId,
            null,
            null,
            null,null
        )

        // The third argument is passed as null, and the SDK results go to the caller unchanged.
        MarketAdManager.loadQueryAd(
            context,
            adId,
            null,
            traceId,
            query,
            pkgNameList,
            object : MarketNativeAdLoadListener {
                override fun onAdLoaded(adList: List<INativeAdResponse>, loader: INativeAdLoader?) {
                    MarketLog.errorWithTag(TAG, "loadQueryAd-onAdLoaded")

                    loadNativeAdsListener?.onAdLoaded(adList, loader)

                }

                override fun onAdFailed(errorMsg: String?) {
                    MarketLog.errorWithTag(TAG, "loadQueryAd-onAdFailed=$errorMsg")

                    loadNativeAdsListener?.onAdFailed(errorMsg)
                }


            })

    }


    /**
     * 加载客户端SDK的原生广告
     *
     * @param context             上下文
     * @param adId                应用场景code
     * @param traceId               标识
     * @param loadNativeAdsListener 广告请求回调
     */
    @JvmStatic
    fun loadNativeAd(
        context: Context?, adId: String?, adCodeId: String? = null,
        scene: String? = null,
        loadNativeAdsListener: OnNativeAdRequestListener?,
        traceId: String?
    ) {
        // adCodeId and scene have defaults, but the listener and traceId follow them, so Kotlin
        // callers must use named arguments to skip them; without @JvmOverloads, Java callers pass
        // all six.
        if (context == null || adId.isNullOrEmpty()) {
            MarketLog.errorWithTag(TAG, "context or adId is null not get ad>>>>>native")
            return
        }


        if (ActivityManager.isUserAMonkey()) {
            MarketLog.errorWithTag(TAG, "Monkey Mode Not Get Ad>>>>>native")
            return
        }
        if (AppUtils.isPadApp() && (TextUtils.isEmpty(Constants.OAID))) {
            MarketLog.errorWithTag(TAG, "loadNativeAd pad version no OAID not get ad>>>>>native")
            return
        }


        // The report carries only adId, traceId and scene, since this path has no query or package
        // list.
        UnifyReportManager.get().reportAd(
            "requestAd",
            null,
            (adId),
            null,
            null,
            null,
            traceId,
            null,
            null,
            scene,null
        )

        // Uses the loadNativeAd overload that takes no query or package list; adCodeId is passed
        // as given, null by default.
        MarketAdManager.loadNativeAd(context, adId,adCodeId, traceId,
            object : MarketNativeAdLoadListener {
                override fun onAdLoaded(adList: List<INativeAdResponse>, loader: INativeAdLoader?) {
                    MarketLog.errorWithTag(TAG, "loadNativeAd-onAdLoaded")

                    loadNativeAdsListener?.onAdLoaded(adList, loader)

                }

                override fun onAdFailed(errorMsg: String?) {
                    MarketLog.errorWithTag(TAG, "loadNativeAd-onAdFailed=$errorMsg")

                    loadNativeAdsListener?.onAdFailed(errorMsg)
                }


            })

    }


    /**
     * 广告屏蔽
     */
    @JvmStatic
    fun procedureAdShield(isPersonalAdSupported: Boolean) {
        try {
            // Skipped during a monkey session, like initialisation, so the personal-ad switch
            // reaches MarketAdManager only on normal runs.
            if (ActivityManager.isUserAMonkey()) {
                MarketLog.errorWithTag(TAG, "Monkey Mode Not Get Ad>>>>>programmatic ad")
                return
            }

            MarketAdManager.supportPersonalAd(isPersonalAdSupported)
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, so callers get no sign of failure.
            e.printStackTrace()
        }
    }


    /**
     * 检查是否支持时间段
     * 配置中每个字符对应一个小时，"1"表示该小时允许展示
     * @param timeQuantum 时间段配置
     * @return 当前小时是否允许展示
     */
    @JvmStatic
    fun checkTimeQuantum(timeQuantum: String?): Boolean {
        // A null or empty schedule allows no hour.
        if (timeQuantum.isNullOrEmpty()) {
            return false
        }
        // Splits the string into one-character strings, so index N holds the setting for hour N.
        val list = mutableListOf<String>()
        for (element in timeQuantum) {
            list.add(element.toString())
        }
        // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone.
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        // A schedule too short for the current hour disallows it: a 10-character string at 14:00
        // gives size 10 <= 14 and returns false, while a 24-character string covers every hour.
        if (list.size <= hour) {
            return false
        }
        MarketLog.errorWithTag("ls_splash","current time list${hour}hour${if(list[hour] == "1")  "allow show" else "not allow show"}")
        // Only the character '1' allows; e.g. "000000001111111111110000" at 09:00 gives list[9] ==
        // "1" and true, and at 22:00 gives list[22] == "0" and false.
        return list[hour] == "1"
    }


    fun initCsjAds(context: Context, listener: CsjAdSdkInitListener?) {
        // Only builds that pass one of the three AppUtils build checks set up this SDK; other
        // builds return with no listener callback, while the monkey case below does report a
        // failure.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) {
            MarketLog.errorWithTag(TAG, "initCsjAds not support this version")
            return
        }

        if (ActivityManager.isUserAMonkey()) {
            MarketLog.errorWithTag(TAG, "initCsjAds Monkey Mode Not Get Ad>>>>>init")
            listener?.initializeFail(0, "isUserAMonkey")
            return
        }
        // Constants.OAID is read when this is called, so an OAID set later does not reach this
        // initialisation.
        MarketAdManager.initCsjAds(context, "YOUR_CSJ_APP_ID", listener, false, Constants.OAID)
    }

    /*
        加载原生广告到csjdsp后台
     */
    @JvmStatic
    fun loadCsjNativeAdToDsp(context: Context?, traceId: String?, switchOn:Boolean, scene: String?) {
        // The checks run in order: build type, fenvezo flag, context, switch, monkey, then traceId.
        // Only when all pass is "requestAd" reported and the request sent.
        if (!AppUtils.isAppStore() && !AppUtils.isCoolpadApp() && !AppUtils.isPadApp()) {
            MarketLog.errorWithTag(TAG, "loadCsjNativeAdToDsp not support this version")
            return
        }

        // Logs the inputs before the remaining checks, but only for builds that passed the build
        // check above.
        MarketLog.infoWithTag(TAG, "loadCsjNativeAdToDsp traceId = $traceId switch = $switchOn \nscene = $scene")
        if (!Constants.IS_ADADROIINIT) {
            MarketLog.errorWithTag(TAG, "loadCsjNativeAdToDsp fenvezo is close")
            return
        }

        if (context == null) {
            MarketLog.errorWithTag(TAG, "loadCsjNativeAdToDsp context is null")
            return
        }

        if (!switchOn) {
            MarketLog.errorWithTag(TAG, "loadCsjNativeAdToDsp switch is false")
            return
        }

        if (ActivityManager.isUserAMonkey()) {
            MarketLog.errorWithTag(TAG, "loadCsjNativeAdToDsp Monkey Mode Not Get Ad>>>>>native")
            return
        }

        if (traceId.isNullOrEmpty()) {
            MarketLog.errorWithTag(TAG, "loadCsjNativeAdToDsp accessId is null")
            return
        }


        // Only traceId and scene are reported, as this path has no ad id.
        UnifyReportManager.get().reportAd(
            "requestAd",
            null,
            null,
            null,
            null,
            null,
            traceId,
            null,
            null,
            scene,
            null
        )

        MarketLog.errorWithTag(TAG, "loadCsjNativeAdToDsp...")
        // No listener is passed, so nothing about the result comes back to the caller.
        MarketAdManager.loadCsjNativeAdToDsp(context, traceId)
    }


    /**
     * Places a single native ad in the container only when getFenvezoType returns 3 (express);
     * self-render types 1 and 2 are logged and not shown.
     */
    @JvmStatic
    private fun addFenvezoItemView(
        fenvezoItem: INativeAdResponse,
        activity: Activity?,
        flAdContainer: FrameLayout?,
        fenvezoFrom: String?,
        listener: OnNativeTemplateListener?
    ) {
        val adType = getFenvezoType(fenvezoItem)
        MarketLog.infoWithTag(TAG, "loadNativeTemplateAd fenvezoFrom = $fenvezoFrom  ad type=$adType")
        //模板广告
        if (adType == 3) {
            // The view is requested from the SDK for this activity; a null view means nothing is
            // added and onAdShow is not called.
            val expressView = fenvezoItem.getExpressView(activity!!)
            // A view still attached elsewhere is freed by clearing its old parent, since Android
            // throws IllegalStateException when adding a view that already has a parent.
            expressView?.run {
                //如果SDK返回了View则展示
                if (parent is ViewGroup) {
                    (parent as ViewGroup).removeAllViews()
                }

                // With a null container, the view is detached from its old parent but not placed
                // anywhere, and onAdShow is not called.
                flAdContainer?.run {
                    removeAllViews()
                    addView(expressView)
                    this.visible()
                    // Fires after the view is added and the container is made visible.
                    listener?.onAdShow()
                }
            }
        }
    }

    /**
     * 获取广告类型
     * 模板|自渲染类型
     */
    @JvmStatic
    fun getFenvezoType(nativeAdsResponse: INativeAdResponse): Int {
        // Express ads always map to 3 whatever their media type; otherwise a selfRenderAdMediaType
        // of 2 maps to 2 and any other value, e.g. 0 or 1, maps to 1.
        var adType = 1
        if (nativeAdsResponse.isExpressAd) {
            adType = 3
        } else {
            when (nativeAdsResponse.selfRenderAdMediaType) {
                2 -> {
                    adType = 2
                }
                else -> {
                    adType = 1
                }
            }
        }
        return adType
    }

    /**
     * Returns the splash ad from the latest successful load, or null if none has loaded; the value
     * stays until a later load replaces it.
     */
    @JvmStatic
    fun getISplashAd() : ISplashAd? {
        return iSplashAd
    }

    /**
     * 加载模板广告
     */
    @JvmStatic
    fun loadNativeTemplateAd(
        activity: Activity?, isRequestFenvezo: Boolean,
        adId: String?,
        fenvezoFrom: String?,
        flAdContainer: FrameLayout?,
        listener: OnNativeTemplateListener?
    ) {
        // Each early exit returns with no callback, including VIP users (Constants.isAssociateVip
        // or LiteRomManager's isVip) and isRequestFenvezo being false.
        if (activity == null) return
        if (Constants.isAssociateVip || LiteRomManager.get().isVip()){
            MarketLog.errorWithTag(TAG, "loadNativeTemplateAd Associate Member vip")
            return
        }
        if (adId.isNullOrEmpty()) {
            MarketLog.errorWithTag(TAG, "loadNativeTemplateAd fenvezoFrom = $fenvezoFrom adId isNullOrEmpty")
            return
        }

        if (ActivityManager.isUserAMonkey()) {
            MarketLog.errorWithTag(TAG, "loadNativeTemplateAd Monkey Mode Not Get Ad>>>>>native template")
            return
        }
        if (AppUtils.isPadApp() && (android.text.TextUtils.isEmpty(Constants.OAID))) {
            MarketLog.errorWithTag(TAG, "loadNativeTemplateAd pad version no OAID not get ad>>>>>native")
            return
        }
        if(!isRequestFenvezo) {
            return
        }

        // No traceId or adCodeId is sent and no "requestAd" report is made on this path, unlike
        // loadNativeAd.
        MarketAdManager.loadNativeAd(activity,adId,null,null,object : MarketNativeAdLoadListener {
            // Failures are only logged; OnNativeTemplateListener has no failure callback.
            override fun onAdFailed(errorMsg: String?) {
                MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onAdFailed=$errorMsg")
            }

            override fun onAdLoaded(adList: List<INativeAdResponse>, loader: INativeAdLoader?) {
                MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onAdLoaded=${adList.size}")

                // An empty list ends here and leaves the container untouched.
                if(ListUtil.isEmpty(adList)) {
                    return
                }
                try {
                    adList.size.let {
                        // Each ad replaces the container's content in addFenvezoItemView, so only
                        // the last express ad in the list stays visible, and onAdShow fires once
                        // per added ad.
                        for (index in 0 until it) {
                            val fenvezoItem = adList[index]
                            fenvezoItem?.run {
                                // Download actions go through setDownloadTransferListener with
                                // this activity and no scene, so a goAdDetail report from these
                                // ads has a null scene.
                                setDownloadTransferListener(fenvezoItem,activity)
                                // Closing any one ad calls the caller's onAdClose first, then
                                // clears the whole container and hides it.
                                fenvezoItem.setNativeAdActionListener(object : MarketNativeAdActionListener {
                                    override fun onAdClose(dislikeReason: String?) {
                                        MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onAdClose dislikeReason =$dislikeReason")
                                        listener?.onAdClose()
                                        flAdContainer?.run {
                                            removeAllViews()
                                            this.gone()
                                        }
                                    }

                                    override fun onAdClick() {
                                        MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onAdClick")
                                    }

                                    override fun onAdShow() {
                                        MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onAdShow")
                                    }

                                    override fun onError(errorMsg: String?) {
                                        MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onError=$errorMsg")
                                    }

                                    override fun onExpressRenderFail(errorMsg: String?) {
                                        MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onExpressRenderFail=$errorMsg")
                                    }

                                    override fun onExpressRenderSuccess(
                                        view: View?,
                                        width: Float,
                                        height: Float
                                    ) {
                                        MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onExpressRenderSuccess")
                                    }

                                    override fun onExpressRenderTimeout() {
                                        MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onExpressRenderTimeout")
                                    }
                                })

                                //渲染
                                if(isExpressAd)
                                    // Express ads are asked to render before addFenvezoItemView
                                    // fetches their view; render outcomes are only logged by the
                                    // action listener above.
                                    render()

                                addFenvezoItemView(fenvezoItem,activity,flAdContainer,fenvezoFrom,listener)
                            }
                        }

                    }
                }catch (e: Exception) {
                    // An exception stops processing the remaining ads; views already added stay in
                    // the container.
                    MarketLog.errorWithTag( TAG,"loadNativeTemplateAd-onAdLoaded-Exception=${e.message}")
                }

            }

        })
    }

    /**
     * 关闭广告请求
     */
    @JvmStatic
    fun closeAd() {
        // Clears Constants.IS_ADCOOPEN only when IS_ADADROIINIT is false; when it is true, neither
        // flag changes.
        if (!Constants.IS_ADADROIINIT) {
            Constants.IS_ADCOOPEN = false
        }

    }


    /**
     * 是否下载类型的广告
     *
     * @param nativeAdsResponse
     * @return true：下载类型
     */
    fun isDownloadAd(nativeAdsResponse: INativeAdResponse?): Boolean {
        MarketLog.infoWithTag("ls_fenvezo_request","isDownloadAd adId = ${nativeAdsResponse?.adId} pkgName = ${nativeAdsResponse?.packageName} interactionType = ${nativeAdsResponse?.interactionType}")

        // Returns true only for interactionType 2; a null response or a null interactionType gives
        // false.
        var isDownloadAd = false
        nativeAdsResponse?.interactionType?.run {
            if (this == 2) {
                isDownloadAd = true
            }
        }
        return isDownloadAd
    }

    /**
     * 是否下载类型的广告，非下载类型时上报
     *
     * @param nativeAdsResponse
     * @return true：下载类型
     */
    fun isDownloadAdAndReport(nativeAdsResponse: INativeAdResponse?, scene: String?): Boolean {
        // Uses the same test as isDownloadAd, but logs after deciding and reports non-download
        // results.
        var isDownloadAd = false
        nativeAdsResponse?.interactionType?.run {
            if (this == 2) {
                isDownloadAd = true
            }
        }

        MarketLog.infoWithTag("ls_fenvezo_request", "isDownloadAdAndReport adId = ${nativeAdsResponse?.adId} pkgName = ${nativeAdsResponse?.packageName} interactionType = ${nativeAdsResponse?.interactionType}")

        // A null response is reported too, with every ad field null and only the scene set.
        if (!isDownloadAd) {
            UnifyReportManager.get().reportAd(
                "adFiltrationNoDownload",
                null,
                (nativeAdsResponse?.adId),
                (nativeAdsResponse?.packageName),
                (nativeAdsResponse?.price),
                null,
                (nativeAdsResponse?.traceId),
                (nativeAdsResponse?.adUniqueId),
                (nativeAdsResponse?.adSourceId),
                scene, (nativeAdsResponse?.adCodeId)
            )
        }
        return isDownloadAd
    }

    /**
     * @param nativeAdsResponse
     * @param activity
     * @param scene
     */
    @JvmOverloads
    fun setDownloadTransferListener(
        nativeAdsResponse: INativeAdResponse?,
        activity: Activity? = null,
        scene: String? = null) {

        // Logs the source and switch before the early return below, so skipped responses still
        // show up in the log.
        MarketLog.infoWithTag(TAG, "setDownloadTransferListener adSourceId = ${nativeAdsResponse?.adSourceId} ylhDetailSwitch = ${Constants.ylhDetailSwitch}")

        //优量汇广告详情开关关闭时不跳详情页
        if (TextUtils.equals(nativeAdsResponse?.adSourceId,"34") && !Constants.ylhDetailSwitch){
            // A response from source "34" with Constants.ylhDetailSwitch off returns before
            // enableDownloadTransfer and gets no transfer listener from this method.
            return
        }

        nativeAdsResponse?.run {
            // The transfer listener checks in order: a missing package name shows a toast, an
            // installed app is launched, no download handle opens the scheme detail page, and
            // otherwise AdDetailActivity opens.
            nativeAdsResponse.enableDownloadTransfer(object : MarketDownloadTransferListener {
                override fun onTransfer(isDownload: Boolean, downloadHandle: IMarketDownloadHandle?) {
                    var packageName: String? = null
                    try {
                        // Read inside the try block, so a getter that throws ends in the same
                        // failure toast.
                        packageName = nativeAdsResponse.packageName
                        //pkgName为空，则提示并返回
                        if(TextUtils.isEmpty(packageName)) {
                            ToastUtil.showToast(R.string.zy_download_check_fail_tip)
                            return
                        }

                        // The install check and the launch use the application root context, not
                        // the activity.
                        val context = MarketApplication.getRootContext()
                        //根据包名判断是不是已安装则直接打开
                        context.let {
                            // An installed package is opened directly, and no detail page or
                            // report follows.
                            if(AppUtils.hasPackage(context, packageName)) {
                                AppUtils.launchApp(context, packageName)
                                MarketLog.infoWithTag( "ls_fenvezo_request","setDownloadTransferListener pkgName = $packageName isInstalled")
                                return
                            }
                        }

                        if(downloadHandle == null) {
                            //跳转三方聚合广告详情页
                            val appName = if (!TextUtils.isEmpty(nativeAdsResponse.appName)) nativeAdsResponse.appName else nativeAdsResponse.title
                            val adFrom = getAdFrom(nativeAdsResponse.adSourceId)
                            AppDetailActivity.schemeStart(
                                context,
                                true,
                                packageName,
                                appName,
                                adFrom,
                                0,
                                isDownload,
                                "market://details",
                                null,
                                false
                            )
                            MarketLog.infoWithTag( "ls_fenvezo_request","setDownloadTransferListener pkgName = $packageName appName = $appName adFrom = $adFrom isDownload = $isDownload")

                            return
                        }
                    }catch (e: Exception) {
                        // Any failure in the checks above shows the same toast as a missing
                        // package name and skips the self-render page.
                        e.printStackTrace()
                        MarketLog.errorWithTag("ls_fenvezo_request","setDownloadTransferListener Exception = ${e.message}")
                        ToastUtil.showToast(R.string.zy_download_check_fail_tip)
                        return
                    }

                    //跳转自渲染详情页
                    try {
                        // Reached only with a non-null download handle and a non-empty package
                        // that is not installed.
                        MarketLog.infoWithTag("ls_fenvezo_request","go self render detail ${packageName}")
                        val adDetailIntent = Intent(activity!!, AdDetailActivity::class.java)
                        // Extras carry the tracking JSON from getAdTrackData plus the ad's ids and
                        // price under the keys below.
                        adDetailIntent.putExtra("trackData", getAdTrackData(nativeAdsResponse))
                        adDetailIntent.putExtra("package_name", packageName)
                        adDetailIntent.putExtra("ad_id", nativeAdsResponse.adId)
                        adDetailIntent.putExtra("ad_price", nativeAdsResponse.price)
                        adDetailIntent.putExtra("ad_source_id", nativeAdsResponse.adSourceId)
                        adDetailIntent.putExtra("ad_session_id", nativeAdsResponse.traceId)
                        adDetailIntent.putExtra("ad_unique_id", nativeAdsResponse.adUniqueId)
                        adDetailIntent.putExtra("ad_code_id", nativeAdsResponse.adCodeId)
                        activity.let {
                            it.startActivity(adDetailIntent)
                        }

                        // The goAdDetail report runs in an IO coroutine, so it does not hold up
                        // the activity start.
                        CoroutinesUtil.launchIO {
                            UnifyReportManager.get().reportAd(
                                "goAdDetail",
                                null,
                                (nativeAdsResponse.adId),
                                (nativeAdsResponse.packageName),
                                (nativeAdsResponse.price),
                                null,
                                (nativeAdsResponse.traceId),
                                (nativeAdsResponse.adUniqueId),
                                (nativeAdsResponse.adSourceId),
                                scene,
                                (nativeAdsResponse.adCodeId)
                            )
                        }

                        // The download handle does not travel in the intent; it is posted through
                        // XEventBus under "ad_detail_message" after the activity is started.
                        XEventBus.post("ad_detail_message", downloadHandle)
                        return
                    }catch (e: Exception) {
                        // A failure here is only logged; unlike the earlier catch, no toast is
                        // shown.
                        MarketLog.errorWithTag("ls_fenvezo_request","adDetailActivity start Exception = ${e.message}")
                    }
                }
            })


        }
    }
}
