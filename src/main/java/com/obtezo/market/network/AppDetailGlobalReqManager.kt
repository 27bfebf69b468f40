package com.obtezo.market.network

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.market.net.BlockReq
import com.market.net.data.AdPkgConfigInfo
import com.market.net.response.ApkInstallAndVerifyResp
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.BiddingAdUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.SnowFlakeUtil

/**
 * Holds preloaded app-detail data as LiveData, one channel per horizontal list block plus one for
 * the manually configured ads. Each preload call replaces the channel's MutableLiveData.
 */
object AppDetailGlobalReqManager {
    var TAG = "AppDetailGlobalReqManager"
    var preFixLiveData1: MutableLiveData<Pair<String?, GetPageAssemblyListResp?>>? = null
    val preFixLiveData1_2: LiveData<Pair<String?, GetPageAssemblyListResp?>>?
        get() = preFixLiveData1

    var preFixLiveData2: MutableLiveData<Pair<String?, GetPageAssemblyListResp?>>? = null
    val preFixLiveData2_2: LiveData<Pair<String?, GetPageAssemblyListResp?>>?
        get() = preFixLiveData2

    var preReqJQCXManualAdLiveData: MutableLiveData<String>? = null
    val preReqJQCXManualAdLiveData_2: LiveData<String>?
        get() = preReqJQCXManualAdLiveData

    private fun getFixScene(): String {
        var scene: String? = UnifyReportUtil.getTitleScene(null, "应用详情", null, -1, null, true)
        scene = UnifyReportUtil.getTitleScene(scene, "应用详情介绍", null, -1, null, false)

        // Throws if getTitleScene returns null. The only shown caller runs inside a try.
        return scene!!
    }

    // 预先预加载应用详情（更多）水平列表
    fun preLoadHorizontalList(context: Context?, blockId: String?) {
        //清理数据
        val sessionId: String? = SnowFlakeUtil.sessionId
        // New instances are made on every call, so observers of an earlier instance never get this
        // request's result. Read the getters only after calling this.
        preFixLiveData1 = MutableLiveData<Pair<String?, GetPageAssemblyListResp?>>()
        preFixLiveData2 = MutableLiveData<Pair<String?, GetPageAssemblyListResp?>>()
        // In teenager or care mode no request is made. Both channels still get (sessionId, null)
        // so observers are not left waiting.
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            preFixLiveData1?.postValue(Pair(sessionId, null))
            preFixLiveData2?.postValue(Pair(sessionId, null))
            return
        }
        // Only the "101AWX101" block also starts the CSJ native ad load, tagged with the same
        // sessionId as the list request.
        if (blockId == "101AWX101") {
            AdManager.loadCsjNativeAdToDsp(
                context,
                sessionId,
                Constants.csjDspDetailJqcxSwitch,
                UnifyReportUtil.getTitleScene(
                    UnifyReportUtil.getTitleScene(null, "应用详情", null, -1, null, true),
                    "应用广告混合",
                    "101AWX101",
                    0,
                    null,
                    false
                )
            )
        }
        val appDetailHorizontalListReq =
            BlockReq.getHorizontalLoadMoreReq(
                blockId,
                null,
                20
            )
        MarketLog.debugWithTag("t_traceId", "$blockId start getPageData $sessionId")
        GlobalRequestManager.getPageData(
            null,
            appDetailHorizontalListReq,
            sessionId,
            { preLoadAppDetailHorizontalListResp: GetPageAssemblyListResp? ->
                MarketLog.errorWithTag(TAG, "preLoadAppDetailHorizontalList $blockId Success")
                // A null success response posts nothing, so this session's channel stays empty.
                // The error path posts (sessionId, null) instead.
                if (null == preLoadAppDetailHorizontalListResp) {
                    return@getPageData
                }
                // Results for "101AWX101" go to preFixLiveData1. Any other block id, including
                // null, goes to preFixLiveData2.
                if (TextUtils.equals(blockId, "101AWX101")) {
                    if (preFixLiveData1 != null) {
                        preFixLiveData1!!.postValue(Pair(sessionId, preLoadAppDetailHorizontalListResp))
                    }
                } else {
                    if (preFixLiveData2 != null) {
                        preFixLiveData2!!.postValue(Pair(sessionId, preLoadAppDetailHorizontalListResp))
                    }
                }
            },
            { errorCode: Int, errorMessage: String ->
                MarketLog.errorWithTag(
                    TAG,
                    "preLoadAppDetailHorizontalList $blockId errorCode = $errorCode, errorMessage = $errorMessage"
                )
                if (TextUtils.equals(blockId, "101AWX101")) {
                    if (preFixLiveData1 != null) {
                        preFixLiveData1!!.postValue(Pair(sessionId, null))
                    }
                } else {
                    if (preFixLiveData2 != null) {
                        preFixLiveData2!!.postValue(Pair(sessionId, null))
                    }
                }
            })
    }

    fun preReqJQCXManualAd(activity: FragmentActivity) {
        // Every exception is logged and swallowed, so callers never see a failure from here.
        try {
            // Only app-store, partner or pad builds go on.
            if (!AppUtils.isAppStore() && !AppUtils.isPartnerApp() && !AppUtils.isPadApp()) {
                return
            }
            // The in-memory config is used first. The JSON cached in preferences under the market
            // config key is parsed only when it is null.
            var adPkgConfigInfo: AdPkgConfigInfo? = Constants.adPkgConfigInfo
            if (adPkgConfigInfo == null) {
                val config = Gson().fromJson(
                    PreferenceManager.getInstance()
                        .getString(AppUtils.getMarketConfigKey(), null),
                    ApkInstallAndVerifyResp::class.java
                )
                if (config != null) {
                    adPkgConfigInfo = config.adPkgConfig
                }
            }
            val detailJqcxInfo: AdPkgConfigInfo.PageInfo? = adPkgConfigInfo?.detailJqcx
            if (null == detailJqcxInfo) {
                MarketLog.errorWithTag(TAG, "preReqJQCXManualAd detailJqcxInfo is null")
                return
            }
            val manualAddPkgList = detailJqcxInfo.pkgList
            if (ListUtil.isEmpty(manualAddPkgList)) {
                MarketLog.errorWithTag(TAG, "preReqJQCXManualAd manualPkgList isEmpty")
                return
            }
            val addAdMaxNum = detailJqcxInfo.addNum
            if (addAdMaxNum <= 0) {
                MarketLog.errorWithTag(TAG, "preReqJQCXManualAd addAdMaxNum <= 0")
                return
            }
            //清理数据
            preReqJQCXManualAdLiveData = MutableLiveData<String>()
            // The LiveData is replaced and old ads cleared only after every config check passes.
            // An early return keeps the previous LiveData and ad list.
            BiddingAdUtil.clearDetailJqcxAds()
            val scene = getFixScene()
            val adId = "e6a4c9d240"
            MarketLog.infoWithTag(
                TAG,
                "preReqJQCXManualAd adId = $adId\nmanualAddPkgList = $manualAddPkgList"
            )
            AdManager.loadYlhBdNativeAd(activity,
                adId,
                manualAddPkgList,
                object : AdManager.OnNativeAdRequestListener {
                    override fun onAdLoaded(adList: List<INativeAdResponse>, loader: INativeAdLoader?) {
                        // Null entries are dropped before the ads are deduplicated by package.
                        val adsResponseList = BiddingAdUtil.dedupeAdsByPackage(adList.filterNotNull(), adId, scene)
                        MarketLog.infoWithTag(TAG,
                            "preReqJQCXManualAd adId = $adId onAdLoaded adsResponseList size = ${adsResponseList?.size}"
                        )
                        // The list and max count are stored before the signal is posted, so
                        // observers read the new values. An empty result or onAdFailed posts
                        // nothing.
                        if (!ListUtil.isEmpty(adsResponseList)) {
                            Constants.detailJqcxManualAdList = adsResponseList.toMutableList()
                            Constants.detailJqcxAddAdMaxNum = addAdMaxNum
                            preReqJQCXManualAdLiveData?.postValue("")
                        }
                    }

                    override fun onAdFailed(errorMsg: String?) {
                        MarketLog.errorWithTag(TAG,
                            "preReqJQCXManualAd adId = $adId onAdFailed errorMsg = $errorMsg"
                        )
                    }
                },
                SnowFlakeUtil.sessionId,
                scene
            )
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "preReqJQCXManualAd Exception = ${e.message}")
        }
    }
}
