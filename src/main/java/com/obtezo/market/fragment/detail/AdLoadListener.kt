/*
 * Handles the result of a native ad request for the detail page's horizontal recommendation list.
 * Each returned ad is reported, rendered if it is an express ad, and kept only if it is a
 * download-style ad whose app name or title has not been seen yet. The kept ads are wrapped as ad
 * items and spliced into the fragment's horizontal adapter at the requested index. Any exception
 * during this work, or a failed request, is only logged.
 */
package com.obtezo.market.fragment.detail

import com.market.net.data.AppInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.utils.ListUtil

/**
 * scene is passed to both the per-ad report and the download check; adIndex is where the new items
 * go in the adapter's list.
 */
class AdLoadListener internal constructor(
    private val scene: String,
    private val fragment: AppDetailFragment,
    private val isShowAdTag: Boolean,
    private val adIndex: Int
) : AdManager.OnNativeAdRequestListener {

    override fun onAdLoaded(
        list: List<INativeAdResponse>,
        router: INativeAdLoader?
    ) {
        // With no ads the adapter is left untouched.
        if (ListUtil.isEmpty(list)) {
            MarketLog.errorWithTag("ls_fenvezo_request", "initHorizontal loadAd success, adList is null")
            return
        }
        try {
            val adList: MutableList<INativeAdResponse> = ArrayList()
            val adTitleList: MutableList<CharSequence?> = ArrayList()

            list.forEach {
                if (it != null) {
                    UnifyReportManager.get().reportAd(
                        "resultAd",
                        null,
                        it.getAdId(),
                        it.getPackageName(),
                        it.getPrice(),
                        null,
                        it.getTraceId(),
                        it.getAdUniqueId(),
                        it.getAdSourceId(),
                        scene,
                        it.getAdCodeId()
                    )

                    if (it.isExpressAd()) {
                        it.render()
                    }
                    val viewType = AdManager.getFenvezoType(it)
                    MarketLog.infoWithTag("ls_fenvezo_request", "initHorizontal loadAd success viewType = $viewType")
                    // An ad is skipped if its app name or its title is already recorded. Only one
                    // key is recorded per kept ad: the app name, or the title when the app name is
                    // null or empty. For example, with two ads both named "X", the second one is
                    // dropped.
                    if (!adTitleList.contains(it.getAppName()) && !adTitleList.contains(it.getTitle())) {
                        if (viewType == 1 || viewType == 2) {
                            // Only view types 1 and 2 are considered, and an ad is kept only when
                            // isDownloadAdAndReport returns true.
                            if (AdManager.isDownloadAdAndReport(it, scene)) {
                                adList.add(it)
                                adTitleList.add(if (it.getAppName()
                                                .isNullOrEmpty()
                                    ) it.getTitle() else it.getAppName())
                            }
                        }
                    }
                }
            }

            if (adList.size > 0) {
                // The kept ads are also added to the fragment's saveAdList, if it exists, before
                // the adapter is updated.
                fragment.saveAdList?.addAll(adList)
                val saveList: MutableList<AppInfoBto?> = ArrayList()

                for (index in adList.indices) {
                    if (adList[index] != null) {
                        val appInfoBto = AppInfoBto().apply {
                            this.adResponse = adList[index]
                            this.item_type = 1
                            this.isShowAdTag = this@AdLoadListener.isShowAdTag
                        }
                        saveList.add(appInfoBto)
                    }
                }

                // If the adapter already holds more than adIndex items, the new items are inserted
                // at adIndex; otherwise they are appended. For example, with size 6 and adIndex 5
                // they go in at 5, but with size 3 they go at the end. If the adapter or its list
                // is null, the !! throws into the catch below.
                if (fragment.horizontalAdapter?.appList?.size!! > adIndex) {
                    fragment.horizontalAdapter?.appList?.addAll(adIndex, saveList)
                } else {
                    fragment.horizontalAdapter?.appList?.addAll(saveList)
                }
                // The whole list is refreshed because items may have been inserted mid-list.
                fragment.horizontalAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // Ads already added to saveAdList stay there even when a later step throws.
            MarketLog.infoWithTag("ls_fenvezo_request", "loadAd success Exception = ${e.message}")
        }
    }

    override fun onAdFailed(errMsg: String?) {
        MarketLog.infoWithTag("ls_fenvezo_request", "loadAd onAdFailed = $errMsg")
    }
}
