/*
 * Wraps two ad SDKs in one singleton: init and the load methods configure FenvezoBidding, while
 * initCsjAds and loadCsjNativeAdToDsp drive TTAdSdk directly. Each load method checks the slot id
 * and builds a FenvezoAdRequest sized from SizeUtil's screen dimensions in dp. It then hands that
 * request, with a callback wrapper (InterstitialAdCallback, NativeAdCallback or SplashAdCallback)
 * around the caller's listener, to FenvezoBidding. Initialization outcomes go back through the
 * init listeners, and thrown errors are reported as code 0.
 */
package com.obtezo.market.ad.fenvezo

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.RelativeLayout

import com.fenvezo.sdk.bidding.FenvezoBidding
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig
import com.fenvezo.sdk.bidding.config.FenvezoMediationConfig
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig
import com.obtezo.market.ad.base.listener.CsjAdSdkInitListener
import com.obtezo.market.ad.base.listener.MarketAdSdkInitListener
import com.obtezo.market.ad.base.listener.MarketInterstitialAdListener
import com.obtezo.market.ad.base.listener.MarketNativeAdLoadListener
import com.obtezo.market.ad.base.listener.MarketSplashAdListener
import com.obtezo.market.ad.base.utils.SizeUtil

import org.json.JSONArray
import org.json.JSONObject

object FenvezoADManager {

    /**
     * Builds a one-element JSON array holding {"name":"personal_ads_type","value":value}; if
     * building fails, the stack trace is printed and an empty string is returned.
     */
    private fun getData(value: String): String {
        return try {
            val jsonItem = JSONObject()
            jsonItem.put("name", "personal_ads_type")
            jsonItem.put("value", value)
            val jsonArray = JSONArray()
            jsonArray.put(jsonItem)
            jsonArray.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     *  广告初始化
     */
    fun init(
        context: Context,
        fenvezoAppId: String?,
        supportPersonal: Boolean,
        isDebug: Boolean,
        oaidProvider: () -> String,
        adSdkInitListener: MarketAdSdkInitListener?,
        mediation34: String?,
        mediation32: String? = null,
        mediation57: String? = null,
        mediation85: String? = null
    ) {
        try {
            val adConfigBuilder = FenvezoMediationConfig.Builder()

            // Each mediation entry is added only when its string is non-null and non-empty, so
            // callers may leave any of them out; the numeric keys go to the builder unchanged.
            if (mediation34 != null && mediation34.isNotEmpty()) {
                adConfigBuilder.addMediation(34, mediation34)
            }
            if (mediation85 != null && mediation85.isNotEmpty()) {
                adConfigBuilder.addMediation(85, mediation85)
            }
            if (mediation32 != null && mediation32.isNotEmpty()) {
                adConfigBuilder.addMediation(32, mediation32)
            }

            if (mediation57 != null && mediation57.isNotEmpty()) {
                adConfigBuilder.addMediation(57, mediation57)
            }


            // fenvezoAppId!! throws when the id is null; that, like any other Throwable from
            // building or initializing, lands in the catch below and becomes initializeFail(0,
            // message).
            val fenvezoBiddingInitConfig = FenvezoBiddingInitConfig.Builder()
                .setAppId(fenvezoAppId!!)
                .setOaidProvider { oaidProvider() }
                .setMediationConfig(adConfigBuilder.build())
                .setDebug(isDebug)
                .build()
            // The personalization flag is set on FenvezoBidding before initialize runs, and
            // initializeSucceed fires as soon as initialize returns without throwing.
            supportPersonalAd(supportPersonal)
            FenvezoBidding.initialize(context, fenvezoBiddingInitConfig)
            adSdkInitListener?.initializeSucceed()
        } catch (e: Throwable) {
            adSdkInitListener?.initializeFail(0, e.message)
        }
    }

    /**
     * 初始化 穿山甲 广告sdk
     */
    fun initCsjAds(
        context: Context,
        csjAppKey: String?,
        listener: CsjAdSdkInitListener?,
        isDebug: Boolean,
        oaid: String?,
    ) {
        try {
            Log.i("initCsjAds", "TTAdSdk.init...")
            // The listener learns the outcome only from the TTAdSdk.start callback below, not from
            // this init call.
            TTAdSdk.init(
                context, TTAdConfig.Builder().appId(csjAppKey)
                    .useMediation(true)
                    .allowShowNotify(true)
                    .debug(isDebug)
                    .directDownloadNetworkType(4)
                    .supportMultiProcess(false)//是否支持多进程
                    .customController(object : TTCustomController() {
                        override fun getDevOaid(): String {
                            return oaid ?: ""
                        }

                        override fun getMediationPrivacyConfig(): IMediationPrivacyConfig {
                            return object : MediationPrivacyConfig() {
                                /**
                                 * OAID use is allowed only when a non-empty oaid was passed; a
                                 * null oaid also makes getDevOaid return an empty string.
                                 */
                                override fun isCanUseOaid(): Boolean {
                                    return !TextUtils.isEmpty(oaid)
                                }
                            }
                        }
                    })
                    .build()
            )
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun fail(code: Int, msg: String) {
                    Log.i("initCsjAds", "fail:  code = $code msg = $msg")
                    listener?.initializeFail(code, msg)
                }

                override fun success() {
                    Log.i("initCsjAds", "success: " + TTAdSdk.isSdkReady())
                    listener?.initializeSucceed()
                }
            })
        } catch (e: java.lang.Exception) {
            // Only exceptions thrown synchronously by init or start reach here; they are reported
            // with code 0 and the exception message.
            Log.e("initCsjAds", "Exception fail: " + e.message)
            listener?.initializeFail(0, e.message)
        }
    }

    fun loadCsjNativeAdToDsp(context: Context, antiReqId: String?) {
        try {
            val ttAdManager = TTAdSdk.getAdManager()
            val mTTAdNative = ttAdManager.createAdNative(context)
            // Requests three express ads at 350x300 dp and tags the request through user data with
            // is_dsp and anti_req_id; a null antiReqId is written into the JSON as the text null.
            val adSlot = AdSlot.Builder()
                .setCodeId("")
                .setImageAcceptedSize(640, 320)
                .supportRenderControl()
                .setExpressViewAcceptedSize(350f, 300f) //期望模板广告view的size,单位dp
                .setAdCount(3) //请求广告数量
                .setUserData("[{\"name\":\"is_dsp\",\"value\":\"true\"}, {\"name\":\"anti_req_id\",\"value\":\"$antiReqId\"}]")
                .build()
            // Results are only logged; neither the error nor the loaded ads reach any caller.
            mTTAdNative.loadNativeExpressAd(
                adSlot,
                object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {

                        Log.e("FenvezoADManager", "loadCsjNativeAdToDsp onError code = $code, message = $message")
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        Log.e("FenvezoADManager", "loadCsjNativeAdToDsp onNativeExpressAdLoad ads = ${ads?.size}")
                    }
                }
            )
        } catch (e: java.lang.Exception) {
            Log.e("FenvezoADManager", "loadCsjNativeAdToDsp Exception = ${e.message}")
        }

    }

    /**
     * 加载插屏 广告
     */
    fun loadInterstitialAd(
        activity: Activity, fenvezoSlotId: String?,
        adListener: MarketInterstitialAdListener
    ) {
        // A null or empty slot id returns early without calling adListener, so the caller gets no
        // callback in that case; the other load methods behave the same way.
        if (TextUtils.isEmpty(fenvezoSlotId)) {
            Log.e("loadInterstitialAd", "slotId isEmpty")
            return
        }
        val fenvezoAdRequest = FenvezoAdRequest.Builder(fenvezoSlotId!!).build()
        FenvezoBidding.getInterstitialAd(
            activity,
            fenvezoAdRequest,
            InterstitialAdCallback(adListener)
        )
    }

    fun loadNativeAd(
        context: Context,
        fenvezoSlotId: String?,
        scenarioId: String? = null,
        adTag: String?,
        adListener: MarketNativeAdLoadListener,
        extraParam: Map<String, Any>? = null
    ) {
        if (TextUtils.isEmpty(fenvezoSlotId)) {
            Log.e("loadNativeAd", "slotId isEmpty")
            return
        }

        // The width is index 0 of SizeUtil's dp screen size; the request below passes 0 as the
        // height.
        val screenWidthDp: Int = SizeUtil.getScreenSizeInDp(context)[0]
        Log.e("loadNativeAd", "screenWidthDp = $screenWidthDp")


        // The request turns video sound off and sets a 5000 ms timeout; extraParam, which may be
        // null, is passed through as given.
        val requestBuilder =
            FenvezoAdRequest.Builder(fenvezoSlotId!!).setScenarioId(scenarioId) // 设置场景id
                .setAdSizeInDp(screenWidthDp, 0)
                .setExtraParam(extraParam)

                .setVideoVoiceOn(false) // 视频是否播放声音
                .setTimeoutInMills(5000) // 设置超时时长
                .build()
        // extraParam is logged only when it has entries, but it is sent with the request either
        // way.
        if (extraParam != null && extraParam.isNotEmpty()) {
            Log.i("loadNativeAd", "extraParam = $extraParam")
        }
        FenvezoBidding.getNativeAd(
            context,
            requestBuilder,
            NativeAdCallback(fenvezoSlotId, adTag, adListener)
        )
    }

    /**
     * 加载开屏广告
     */
    fun loadSplashAd(
        activity: Activity,
        fenvezoSlotId: String?,
        adContainer: RelativeLayout,
        adListener: MarketSplashAdListener
    ) {
        if (TextUtils.isEmpty(fenvezoSlotId)) {
            Log.e("loadSplashAd", "slotId isEmpty")
            return
        }
        // Index 0 is the width and index 1 the height in dp, so the splash request asks for the
        // full screen size.
        val sizeArray: IntArray = SizeUtil.getScreenSizeInDp(activity)
        Log.e("loadSplashAd", "screenWidthDp = " + sizeArray[0] + " screenHeightDp = " + sizeArray[1])

        val fenvezoAdRequest = FenvezoAdRequest.Builder(fenvezoSlotId!!)
            .setAdSizeInDp(sizeArray[0], sizeArray[1]) // 使用屏幕的宽高（dp）
            .build()

        // adContainer is not touched here; it goes only to SplashAdCallback.
        FenvezoBidding.getSplashAd(
            activity,
            fenvezoAdRequest,
            SplashAdCallback(adListener, adContainer)
        )
    }

    /**
     * 投放模式
     * @param supportPersonal
     * true: 表示支持个性化广告
     * false: 表示不支持个性化广告
     */
    fun supportPersonalAd(supportPersonal: Boolean) {
        Log.i("supportPersonalAd", "supportPersonal = $supportPersonal")
        // init calls this too, and any later call forwards the new value to FenvezoBidding in the
        // same way.
        FenvezoBidding.setPersonalRecommend(supportPersonal)
    }

    /**
     * 加载信息流广告（指定包名）
     */
    fun loadNativeAd(
        context: Context,
        fenvezoSlotId: String?,
        extTraceId: String?,
        pkgNameList: List<String>,
        description: String?, // 精简描述
        adListener: MarketNativeAdLoadListener
    ) {
        if (TextUtils.isEmpty(fenvezoSlotId)) {
            Log.e("loadNativeAd", "slotId isEmpty")
            return
        }
        // An empty package list also ends the call before any request is made, with no listener
        // callback.
        if (pkgNameList.isEmpty()) {
            Log.e("loadNativeAd", "pkgNameList isEmpty")
            return
        }
        // LinkedHashMap keeps insertion order, so the logged map lists the package names first,
        // then the query and trace id; an empty description or extTraceId is left out rather than
        // stored.
        val extraMap: MutableMap<String, Any> = LinkedHashMap()
        extraMap["key_extra_param_pkgnames"] = pkgNameList
        if (!TextUtils.isEmpty(description)) {
            extraMap["key_extra_param_query"] = description!!
        }
        if (!TextUtils.isEmpty(extTraceId)) {
            extraMap["key_ext_trace_id"] = extTraceId!!
        }
        Log.i("loadNativeAd", "extraMap = $extraMap")


        val fenvezoAdRequest = FenvezoAdRequest.Builder(fenvezoSlotId!!)
            .setAdSizeInDp(
                SizeUtil.getScreenSizeInDp(
                    context
                )[0], 0
            )
            .setExtraParam(extraMap)
            .setAdCount(
                pkgNameList.size // 请求广告数量与包名数量一致
            )
            .build()

        // extTraceId fills the NativeAdCallback argument that the other overload fills with adTag.
        FenvezoBidding.getNativeAd(
            context,
            fenvezoAdRequest,
            NativeAdCallback(fenvezoSlotId, extTraceId, adListener)
        )
    }

    fun doAutoSizeAdaptationForAd() {
    }
}
