/*
 * Passes the lifecycle events of one native ad in a horizontal list on to the unified report. The
 * constructor ties together the ad, its module bean and the owning HorizontalListHolder. onAdShow
 * reports "adShow" with the ad's ids and price plus the module id and holder scene, then removes
 * the ad from HomeRecommendBiddingUtil's cache. onAdClick reports "adClick" at most once per ad,
 * using the holder's shared mAdClickMap. Close and error events are only logged.
 */
package com.obtezo.common.holder

import com.market.statistics.unify.UnifyReportManager
import com.obtezo.common.util.HomeRecommendBiddingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener
import bean.HomeListBean

class HorizontalListAdEventListener : MarketNativeRenderAdEventListener {

    /**
     * These are nullable but the only constructor sets all three, and the !! unwraps below rely on
     * that.
     */
    private var nativeAd: INativeAdResponse? = null
    private var homeListBean: HomeListBean? = null
    private var holder: HorizontalListHolder? = null

    constructor(nativeAd: INativeAdResponse, homeListBean: HomeListBean, holder: HorizontalListHolder) {
        this.nativeAd = nativeAd
        this.homeListBean = homeListBean
        this.holder = holder
    }

    override fun onAdShow() {
        try {
            UnifyReportManager.get().reportAd(
                "adShow", null, nativeAd!!.adId, nativeAd!!.packageName, nativeAd!!.price,
                homeListBean!!.moduleId, nativeAd!!.traceId, nativeAd!!.adUniqueId, nativeAd!!.adSourceId,
                holder!!.scene, nativeAd!!.adCodeId, homeListBean!!.insertAd
            )
            // The cache entry is removed only after the show report has been sent.
            HomeRecommendBiddingUtil.removeCacheAd(nativeAd!!.adId, nativeAd!!.packageName)
        } catch (e: Exception) {
            MarketLog.errorWithTag("HorizontalListAdapter", "onAdShow Exception = ${e.message}")
        }
    }

    override fun onAdClick() {
        MarketLog.infoWithTag("HorizontalListAdapter", "onAdClick")
        try {
            // Returns early when the holder's map already marks this ad as clicked, so repeated
            // clicks on the same ad give one report.
            if (!holder!!.mAdClickMap.isNullOrEmpty() && holder!!.mAdClickMap!![nativeAd!!] != null && holder!!.mAdClickMap!![nativeAd!!] != null && holder!!.mAdClickMap!![nativeAd!!] as Boolean) {
                return
            }
            UnifyReportManager.get().reportAd(
                "adClick", null, nativeAd!!.adId, nativeAd!!.packageName, nativeAd!!.price,
                homeListBean!!.moduleId, nativeAd!!.traceId, nativeAd!!.adUniqueId, nativeAd!!.adSourceId,
                holder!!.scene, nativeAd!!.adCodeId, homeListBean!!.insertAd
            )
            // Marks the ad in the map, which listeners sharing this holder also read.
            holder!!.mAdClickMap!!.put(nativeAd!!, true)
        } catch (e: Exception) {
            MarketLog.errorWithTag("HorizontalListAdapter", "onAdClick Exception = ${e.message}")
        }
    }

    override fun onAdClose() {
        MarketLog.infoWithTag("HorizontalListAdapter", "onAdClose")
    }

    override fun onAdError(errMsg: String?) {
        MarketLog.errorWithTag("HorizontalListAdapter", "onAdError $errMsg")
    }
}
