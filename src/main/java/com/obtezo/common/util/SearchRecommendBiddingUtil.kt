/*
 * Runs the ad bidding for the search recommend list: it builds candidate package lists from
 * recommended apps, requests native ads for one of three fixed slot ids, cleans and deduplicates
 * the results, caches them per slot in Constants.searchRecommendAdMap, and later merges cached ads
 * into the displayed HomeListBean list. Two merge strategies exist: convertAdAppBiddingRecommend
 * replaces a row in place when an ad for the same package outbids it, and insertAdToAppList
 * inserts ads for packages not yet shown, ordered by price. The slot cache expires one hour after
 * the stamp in Constants.lastGetSearchRecommendAdListTime, and removeCacheSeaRecAd and
 * getCacheAdList both check that before touching the cache. Only scene 102AWF101 and the app
 * flavours accepted by AppUtils take part; other callers get their input back unchanged or no
 * request is made.
 */
package com.obtezo.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.market.net.data.AdPkgConfigInfo
import com.market.net.data.AppInfoBto
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.listener.AdTwoPhaseListener
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.SnowFlakeUtil
import bean.HomeListBean
import java.io.PrintWriter
import java.io.StringWriter
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

/**
 * Singleton holding no cache of its own: every cache it reads or writes is a shared field of
 * Constants or a preference entry, so state carries over between calls only there.
 */
object SearchRecommendBiddingUtil {

    /**
     * Source keys that callers pass as adFrom to getPkgList; each one selects which volumeScaler
     * flag excludes a package from the request list.
     */
    const val AD_FROM_BD = "bd"
    const val AD_FROM_CSJ = "csj"
    const val AD_FROM_YLH = "ylh"

    private const val TAG = "SearchRecommendBiddingUtil"

    @JvmStatic
    var isAppGetSuccess = false

    /**
     * Copies the visible fields of an existing row onto a new ad row, so an ad that outbids
     * another ad keeps that row's name, icon, labels, description and custom style; a null source
     * leaves des untouched. The description is copied as is, without the <br> conversion that
     * setBiddingAppDisplayInfo applies.
     */
    private fun copyBiddingAppDisplayInfo(
        des: HomeListBean,
        src: HomeListBean?
    ) {

        if (src == null) {
            return
        }

        des.setRecommendLabel(src.recommendLabel)
        des.cornerMarkInfo = src.cornerMarkInfo
        des.name = src.name
        des.imgUrl = src.imgUrl
        des.briefDesc = src.briefDesc
        des.isNeedShowCustom = src.isNeedShowCustom
        des.setCustomStyle(src.customStyle)
        des.proType = src.proType
        des.orderInfo = src.orderInfo
        des.ipoDate = src.ipoDate
        des.gift = src.gift
    }

    /**
     * Parses an ad's price string as a Double, falling back to 0.0 for a null ad, a null or empty
     * price, or text that does not parse such as "abc", so the sort and comparisons in
     * insertAdToAppList never throw on a bad price.
     */
    private fun getAdResponsePrice(adResponse: INativeAdResponse?): Double {

        var adResponsePrice = 0.0

        if (adResponse != null && !TextUtils.isEmpty(adResponse.price)) {
            try {
                adResponsePrice = adResponse.price!!.toDouble()
            } catch (ignored: Exception) {

            }
        }

        return adResponsePrice
    }

    /**
     * Fills a new ad row with the display fields of the app it replaces, so the replaced row keeps
     * the app's name, icon, labels and custom style while carrying the ad; a null app leaves the
     * row as it is.
     */
    private fun setBiddingAppDisplayInfo(
        appInfo: HomeListBean,
        biddingItemBto: AppInfoBto?
    ) {

        if (biddingItemBto == null) {
            return
        }

        appInfo.setRecommendLabel(biddingItemBto.recommendLabel)
        appInfo.cornerMarkInfo = biddingItemBto.cornerMarkInfo
        appInfo.name = biddingItemBto.name
        appInfo.imgUrl = biddingItemBto.imgUrl
        // Defaults to an empty string so the row never gets a null description; <br> tags become
        // newlines, e.g. "Fast<br>Light" becomes two lines.
        var briefDesc = ""
        if (!TextUtils.isEmpty(biddingItemBto.briefDesc)) {
            briefDesc = biddingItemBto.briefDesc.replace("<br>", "\n")
        }
        appInfo.briefDesc = briefDesc
        appInfo.setCustomStyle(biddingItemBto.customStyle)
        appInfo.isNeedShowCustom = biddingItemBto.isNeedShowCustom
        appInfo.proType = biddingItemBto.proType
        appInfo.orderInfo = biddingItemBto.orderInfo
        appInfo.ipoDate = biddingItemBto.ipoDate
        appInfo.gift = biddingItemBto.gift
    }

    /**
     * Removes every cached ad whose package equals pkgName from the cache list of slot adId, so
     * that package is not offered again from this slot. Before removing, an expired cache is
     * cleared in full and the stamp restarted, which makes the removal moot.
     */
    @JvmStatic
    fun removeCacheSeaRecAd(adId: String?, pkgName: String?) {

        // Only the three search recommend slot ids are handled; any other id, including e6a057b6b0
        // used by preloadHomeManualAdList, returns after a log.
        if (!TextUtils.equals(adId, "e68d357cb7") && !TextUtils.equals(
                adId,
                "e68d357cb8"
            ) && !TextUtils.equals(
                adId,
                "e696efa9b4"
            )
        ) {
            MarketLog.errorWithTag(TAG, "removeCacheSeaRecAd adId return")
            return
        }

        // A stamp of -1 means no stamp has been set, and a current time not after the stamp (clock
        // moved back) skips the expiry check; in both cases the cache is kept.
        val currentTime = System.currentTimeMillis()
        if (Constants.lastGetSearchRecommendAdListTime != -1L
            && currentTime > Constants.lastGetSearchRecommendAdListTime
        ) {
            // 1000 * 60 * 60 is 3,600,000 ms; e.g. a stamp at 10:00:00 and a call at 11:00:01
            // clears every slot, not just adId, and then returns without the removal.
            if (currentTime - Constants.lastGetSearchRecommendAdListTime > 1000 * 60 * 60) {
                MarketLog.errorWithTag(TAG, "removeCacheSeaRecAd More than one hour")
                clearCacheAdList()
                // The new stamp goes to both the in-memory field and preferences, under the same
                // key getCacheAdList writes, so the one-hour window restarts from now.
                Constants.lastGetSearchRecommendAdListTime = currentTime
                PreferenceManager.getInstance()
                    .putLong(
                        "sp_last_get_search_rec_ad_list_intervaltime",
                        Constants.lastGetSearchRecommendAdListTime
                    )
                return
            }
        }

        try {

            // A missing or empty list for this slot means there is nothing to remove.
            if (ListUtil.isEmpty(Constants.searchRecommendAdMap[adId])) {
                MarketLog.errorWithTag(TAG, "removeCacheSeaRecAd cachedAdList isEmpty")
                return
            }

            val cachedAdList = Constants.searchRecommendAdMap[adId]
            // Removal goes through the iterator so the list can shrink while it is walked; every
            // matching entry is removed, not only the first, and null entries are skipped.
            val iterator = cachedAdList!!.iterator()
            while (iterator.hasNext()) {

                val adResponse = iterator.next()

                if (adResponse == null) {
                    continue
                }

                if (TextUtils.equals(adResponse.packageName, pkgName)) {
                    MarketLog.errorWithTag(TAG, "removeCacheSeaRecAd pkgName = $pkgName")
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed; the cache keeps the removals made before it.
            MarketLog.errorWithTag(TAG, "removeCacheSeaRecAd Exception = " + e.message)
        }

    }

    /**
     * Empties the preloaded manual ad list filled by preloadHomeManualAdList; a null list stays
     * null.
     */
    fun clearManualData() {

        Constants.searchHomeManualAdList?.clear()
    }

    /**
     * Requests ads for the fixed slot e6a057b6b0 using the package list configured in searchHome,
     * and keeps the cleaned result in Constants.searchHomeManualAdList. Returns early with only a
     * log when blockId or searchHome is null or the package list is empty.
     */
    fun preloadHomeManualAdList(context: Context, blockId: String?, searchHome: AdPkgConfigInfo.PageInfo?) {

        if (blockId == null) {
            MarketLog.errorWithTag(TAG, "preloadHomeManualAdList adId isEmpty")
            return
        }

        if (searchHome == null) {
            MarketLog.errorWithTag(TAG, "preloadHomeManualAdList searchHome is null")
            return
        }

        val manualPkgList = searchHome.pkgList
        if (ListUtil.isEmpty(manualPkgList)) {
            MarketLog.errorWithTag(TAG, "preloadHomeManualAdList manualPkgList isEmpty")
            return
        }
        try {

            // The listener runs when the load finishes; the session id from SnowFlakeUtil is
            // passed where the other loaders pass their scene.
            AdManager.loadYlhBdNativeAd(
                context,
                "e6a057b6b0",
                manualPkgList,
                object : AdManager.OnNativeAdRequestListener {
                    override fun onAdLoaded(
                        adList: List<INativeAdResponse>,
                        adLoader: INativeAdLoader?
                    ) {
                        // Nulls are dropped before convertAdLoaded, which filters by download
                        // check, package and price and keeps one ad per package; it returns null
                        // only for an empty input, which ends the callback here.
                        val adsResponseList =
                            convertAdLoaded(adList.filterNotNull())
                        if (adsResponseList == null) {
                            return
                        }
                        MarketLog.infoWithTag(
                            TAG,
                            "preloadHomeManualAdList adId = e6a057b6b0 onAdLoaded adsResponseList size = ${adsResponseList.size}"
                        )
                        // An empty cleaned result does not overwrite an earlier preload; only a
                        // non-empty one replaces it, as a fresh copy.
                        if (!ListUtil.isEmpty(adsResponseList)) {
                            Constants.searchHomeManualAdList = ArrayList(adsResponseList)
                        }

                        for (ad in adsResponseList) {
                            MarketLog.debugWithTag(
                                TAG,
                                "preloadHomeManualAdList adId = e6a057b6b0 adPkgName = ${ad.packageName}"
                            )
                        }
                    }

                    // Failures are only logged, and the previous manual list is kept.
                    override fun onAdFailed(errorMsg: String?) {
                        MarketLog.errorWithTag(
                            TAG,
                            "preloadHomeManualAdList adId = e6a057b6b0 onAdFailed errorMsg = $errorMsg"
                        )
                    }
                },
                SnowFlakeUtil.sessionId,
                null

            )
        } catch (e: Exception) {
            MarketLog.errorWithTag(
                TAG,
                "preloadHomeManualAdList Exception = ${e.message}"
            )
        }


    }

    /**
     * Runs the in-place bidding below and pushes the result to the adapter; notifyDataSetChanged
     * redraws the whole list, since any row may have been replaced.
     */
    fun convertAdAppBiddingRecommend(
        adapter: HorizontalMoreDataAdapter,
        searchRecData: List<HomeListBean>?,
        adResponseList: List<INativeAdResponse>?,
        from: String?
    ) {

        MarketLog.debugWithTag(
            TAG,
            "convertAdAppBiddingRecommend insert ad end start bidding"
        )
        adapter.setData(convertAdAppBiddingRecommend(searchRecData, adResponseList, from))
        adapter.notifyDataSetChanged()

    }

    /**
     * Returns the recommended list with rows replaced by ads that outbid them for the same
     * package. For each ad with a package and a positive price, every row with that package is
     * checked: an app row (type 0) loses if its bidding type is 1, or if it is 0 and the ad price
     * beats its ecpm; an ad row (type 1) from one of the three search slots loses to a strictly
     * higher price. Rows are replaced in a copy, and later ads bid against ads placed by earlier
     * ones.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun convertAdAppBiddingRecommend(
        searchRecData: List<HomeListBean>?,
        adResponseList: List<INativeAdResponse>?,
        scene: String?
    ): MutableList<HomeListBean> {


        // Outside the accepted app flavours or scene 102AWF101, the caller's list comes back as
        // is, or a new empty list for null input.
        if (!(AppUtils.isAppStore() || AppUtils.isCoolpadApp() || AppUtils.isPadApp())
            || scene == null || !TextUtils.equals(scene, "102AWF101")
        ) {
            MarketLog.errorWithTag(
                TAG,
                "version is not the newest or blockId is not SCENE_ID_SEARCH_HOME_MERGE"
            )
            return (searchRecData ?: ArrayList<HomeListBean>()) as MutableList<HomeListBean>
        }

        // Without ads there is nothing to bid, so the input list itself is returned, not a copy.
        if (ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag(TAG, "convertAdAppBidding adResponseList isEmpty")
            return (searchRecData ?: ArrayList<HomeListBean>()) as MutableList<HomeListBean>
        }

        // An empty list is returned as is, and null becomes a new empty list.
        if (ListUtil.isEmpty(searchRecData)) {
            MarketLog.errorWithTag(TAG, "convertAdAppBidding searchRecData isEmpty")
            return (searchRecData ?: ArrayList<HomeListBean>()) as MutableList<HomeListBean>
        }


        // Works on a copy, so replacements never touch searchRecData; the copy holds the same
        // HomeListBean objects.
        val appList = ArrayList<HomeListBean>(searchRecData!!)


        try {
            MarketLog.errorWithTag(
                TAG,
                "convertAdAppBidding adResponseList.size = ${adResponseList?.size}"
            )


            // Ads are taken in list order and each is checked against every row; a row replaced by
            // an earlier ad is seen by later ads as a type 1 row with that ad's price.
            for (i in adResponseList!!.indices) {

                if (adResponseList[i] == null) {
                    continue
                }

                val adResponse = adResponseList[i]

                // An ad without a package cannot match any row; it is reported as adPkgNameIsNull
                // and skipped.
                if (TextUtils.isEmpty(adResponse.packageName)) {
                    MarketLog.errorWithTag(
                        TAG,
                        "convertAdAppBidding adPkgName isEmpty"
                    )
                    UnifyReportManager.get().reportAd(
                        "adPkgNameIsNull", null,
                        adResponse.adId, null, adResponse.price,
                        null, adResponse.traceId, adResponse.adUniqueId, adResponse.adSourceId, adResponse.adCodeId
                    )
                    continue
                }

                // Ads without a price are reported as adPriceIsNull and skipped, since the
                // comparisons below need a number.
                if (TextUtils.isEmpty(adResponse.price)) {
                    MarketLog.errorWithTag(
                        TAG,
                        "convertAdAppBidding adPkgName = ${adResponse.packageName} adSource = ${
                            AdManager.getAdSource(
                                adResponse.adSourceId
                            )
                        } price isEmpty"
                    )
                    UnifyReportManager.get().reportAd(
                        "adPriceIsNull", null,
                        adResponse.adId, adResponse.packageName, null,
                        null, adResponse.traceId, adResponse.adUniqueId, adResponse.adSourceId, adResponse.adCodeId
                    )
                    continue
                }

                // Zero or negative prices are reported under the same adPriceIsNull event and
                // skipped. A price string that does not parse throws here and ends the whole pass
                // through the catch below, which still returns appList with the replacements made
                // so far.
                if (adResponse.price!!.toDouble() <= 0) {
                    MarketLog.errorWithTag(
                        TAG,
                        "convertAdAppBidding adPkgName = ${adResponse.packageName} adSource = ${
                            AdManager.getAdSource(
                                adResponse.adSourceId
                            )
                        } price <= 0"
                    )
                    UnifyReportManager.get().reportAd(
                        "adPriceIsNull", null,
                        adResponse.adId, adResponse.packageName, adResponse.price,
                        null, adResponse.traceId, adResponse.adUniqueId, adResponse.adSourceId, adResponse.adCodeId
                    )
                    continue
                }

                MarketLog.errorWithTag(
                    TAG,
                    "convertAdAppBidding adPkgName = ${adResponse.packageName} adSource = ${
                        AdManager.getAdSource(
                            adResponse.adSourceId
                        )
                    } Price = ${adResponse.price}"
                )

                // isToPkgCheck becomes true once at least one row passed the row filters and was
                // compared; isPkgFit becomes true once one of those rows had the ad's package.
                // Both feed the adPkgNameUnlike report after the row loop.
                var isPkgFit = false
                var isToPkgCheck = false

                // Scans every row without stopping at the first match, so one ad can replace
                // several rows that share its package.
                for (j in appList.indices) {

                    if (appList[j] == null) {
                        continue
                    }

                    val currentData = appList[j]
                    // Type 0 is a plain app row whose bid sits in its AppInfoBto.
                    if (currentData.type == 0) {

                        val currentAppBto = currentData.appInfo
                        // Rows without a package cannot match and do not count toward
                        // isToPkgCheck.
                        if (TextUtils.isEmpty(currentAppBto.packageName)) {
                            continue
                        }

                        val biddingType = currentAppBto.adBiddingType
                        MarketLog.errorWithTag(
                            TAG,
                            "convertAdAppBidding appPackageName = ${currentAppBto.packageName} adBiddingType = $biddingType ecpm = ${currentAppBto.ecpm}"
                        )

                        // Rows with bidding type 2 are never replaced by an ad; getPkgList also
                        // leaves them out of the request list.
                        if (biddingType == 2) {
                            MarketLog.errorWithTag(
                                TAG,
                                "convertAdAppBidding appPackageName = ${currentAppBto.packageName} adBiddingType = 2"
                            )
                            continue
                        }


                        // 无效的广告数据
                        if (biddingType == 0 && currentAppBto.ecpm <= 0) {
                            MarketLog.errorWithTag(
                                TAG,
                                "convertAdAppBidding appPackageName = ${currentAppBto.packageName} ecpm <= 0"
                            )
                            continue
                        }


                        // A package match alone sets isPkgFit, whatever the price outcome.
                        if (TextUtils.equals(
                                adResponse.packageName,
                                currentAppBto.packageName
                            )
                        ) {
                            isPkgFit = true
                        }

                        // type 0 needs a higher price than the app's ecpm, type 1 always wins
                        if (TextUtils.equals(
                                adResponse.packageName,
                                currentAppBto.packageName
                            ) && ((biddingType == 0 && adResponse.price!!.toDouble() > currentAppBto.ecpm) || biddingType == 1)
                        ) {
                            MarketLog.errorWithTag(
                                TAG,
                                "convertAdAppBidding success appName = ${currentAppBto.name}"
                            )
                            // On an out-of-range index the replacement is skipped and only logged.
                            if (ListUtil.isIndexOutOfBounds(appList, j)) {
                                MarketLog.errorWithTag(
                                    TAG,
                                    "convertAdAppBidding success isIndexOutOfBounds " + "currentIndex = $j size = ${appList.size}"
                                )
                            } else {
                                // Builds a new type 1 row holding the ad, with the app's track
                                // data and display fields; e.g. an app with ecpm 4.0 and bidding
                                // type 0 is replaced by an ad priced "4.5" but kept for "4.0",
                                // while a type 1 app is replaced at any positive price.
                                val temp = HomeListBean()
                                temp.adResponse = adResponse
                                temp.type = 1
                                temp.setTrackData(currentAppBto.trackData)
                                setBiddingAppDisplayInfo(temp, currentAppBto)
                                appList[j] = temp
                                UnifyReportManager.get().reportAd(
                                    "adBindingSuccess", null,
                                    adResponse.adId, adResponse.packageName, adResponse.price,
                                    currentAppBto.trackData, adResponse.traceId, adResponse.adUniqueId, adResponse.adSourceId, adResponse.adCodeId
                                )
                            }
                        } else if (TextUtils.equals(
                                adResponse.packageName,
                                currentAppBto.packageName
                            ) && adResponse.price!!.toDouble() <= currentAppBto.ecpm
                        ) {
                            // A same-package ad priced at or below the ecpm is reported as
                            // adBindingFail with the app's track data; for bidding type 1 this
                            // branch is never reached because the first branch already took the
                            // row.
                            UnifyReportManager.get().reportAd(
                                "adBindingFail", null,
                                adResponse.adId, adResponse.packageName, adResponse.price,
                                currentAppBto.trackData, adResponse.traceId, adResponse.adUniqueId, adResponse.adSourceId, adResponse.adCodeId
                            )
                        }

                        // Marks that this ad met at least one comparable app row.
                        isToPkgCheck = true
                    } else if (currentData.type == 1) {

                        // Type 1 is an ad row, either placed earlier in this pass or supplied in
                        // searchRecData; a row without an ad is skipped.
                        val temp = currentData.adResponse ?: continue

                        if (TextUtils.isEmpty(temp.packageName)) {
                            continue
                        }

                        // only ads from the search recommend slots take part
                        if (!TextUtils.equals(temp.adId, "e68d357cb7")
                            && !TextUtils.equals(
                                temp.adId,
                                "e68d357cb8"
                            )
                            && !TextUtils.equals(
                                temp.adId,
                                "e696efa9b4"
                            )
                        ) {
                            // Ad rows from other slots stay in place and do not count toward
                            // isToPkgCheck.
                            MarketLog.errorWithTag(
                                TAG,
                                "convertScendAdAppBidding adId = ${temp.getAdId()}"
                            )
                            continue
                        }


                        // An ad row with no price or a non-positive price is skipped without
                        // comparing; a non-numeric price throws and ends the pass through the
                        // outer catch.
                        if (TextUtils.isEmpty(temp.price)) {
                            MarketLog.errorWithTag(
                                TAG,
                                "convertAdAppBidding singleAdPkgName = ${temp.getPackageName()} adSource = ${
                                    AdManager.getAdSource(
                                        adResponse.getAdSourceId()
                                    )
                                } price isEmpty"
                            )
                            continue
                        }
                        if (temp.getPrice()!!.toDouble() <= 0) {
                            MarketLog.errorWithTag(
                                TAG,
                                "convertAdAppBidding singleAdPkgName = ${temp.getPackageName()} adSource = ${
                                    AdManager.getAdSource(
                                        adResponse.getAdSourceId()
                                    )
                                } price <= 0"
                            )
                            continue
                        }

                        MarketLog.errorWithTag(
                            TAG,
                            "convertAdAppBidding singleAdPkgName = ${temp.getPackageName()} adSource = ${
                                AdManager.getAdSource(
                                    adResponse.getAdSourceId()
                                )
                            } price = ${temp.getPrice()}"
                        )

                        if (TextUtils.equals(
                                adResponse.packageName,
                                temp.packageName
                            )
                        ) {
                            isPkgFit = true
                        }


                        // Only a strictly higher price wins: an ad at "3.0" does not replace a
                        // sitting ad at "3.0" and is reported as adBindingFail instead.
                        if (TextUtils.equals(
                                adResponse.packageName,
                                temp.packageName
                            ) && adResponse.price!!.toDouble() > temp.price!!.toDouble()
                        ) {
                            MarketLog.errorWithTag(
                                TAG,
                                "convertAdAppBidding singleAd success pkgName = ${adResponse.packageName} adSource = ${
                                    AdManager.getAdSource(
                                        adResponse.adSourceId
                                    )
                                }"
                            )
                            if (ListUtil.isIndexOutOfBounds(appList, j)) {
                                MarketLog.errorWithTag(
                                    TAG,
                                    "convertAdAppBidding singleAd success isIndexOutOfBounds currentIndex = $j size = ${appList.size}"
                                )
                            } else {
                                // The track data comes from the displaced ad via
                                // AdManager.getAdTrackData and the display fields from the
                                // displaced row, so the new row looks and reports like the one it
                                // replaces.
                                val trackData = AdManager.getAdTrackData(temp)
                                val adTemp = HomeListBean()
                                adTemp.adResponse = adResponse
                                adTemp.type = 1
                                adTemp.setTrackData(trackData)
                                copyBiddingAppDisplayInfo(adTemp, currentData)
                                appList[j] = adTemp
                                UnifyReportManager.get().reportAd(
                                    "adBindingSuccess", null,
                                    adResponse.adId, adResponse.packageName, adResponse.price,
                                    trackData, adResponse.traceId, adResponse.adUniqueId, adResponse.adSourceId, adResponse.adCodeId
                                )
                            }

                        } else if (TextUtils.equals(
                                adResponse.packageName,
                                temp.packageName
                            ) && adResponse.price!!.toDouble() <= temp.price!!.toDouble()
                        ) {
                            val trackData = AdManager.getAdTrackData(temp)
                            UnifyReportManager.get().reportAd(
                                "adBindingFail", null,
                                adResponse.adId, adResponse.packageName, adResponse.price,
                                trackData, adResponse.traceId, adResponse.adUniqueId, adResponse.adSourceId, adResponse.adCodeId
                            )
                        }
                        // Marks that this ad met at least one comparable ad row.
                        isToPkgCheck = true
                    }

                }

                MarketLog.errorWithTag(
                    TAG,
                    "convertAdAppBidding adPkgName = ${adResponse.packageName} adSource = ${
                        AdManager.getAdSource(
                            adResponse.adSourceId
                        )
                    } isToPkgCheck = $isToPkgCheck isPkgFit = $isPkgFit"
                )
                // Reported only when the ad was compared with some row but none had its package,
                // e.g. an ad for package B over rows for A and C; an ad that met no comparable row
                // at all is not reported.
                if (isToPkgCheck && !isPkgFit) {
                    MarketLog.errorWithTag(
                        TAG,
                        "convertAdAppBidding adPkgName = ${adResponse.packageName} adSource = ${
                            AdManager.getAdSource(
                                adResponse.adSourceId
                            )
                        } adPkgNameUnlike"
                    )
                    UnifyReportManager.get().reportAd(
                        "adPkgNameUnlike", null,
                        adResponse.adId, adResponse.packageName, adResponse.price,
                        null, adResponse.traceId, adResponse.adUniqueId, adResponse.adSourceId, adResponse.adCodeId
                    )
                }

            }


        } catch (ignore: Exception) {
            // The full stack trace is written to the log; the method still returns appList as it
            // stood when the error occurred.
            val errors = StringWriter()
            ignore.printStackTrace(PrintWriter(errors))
            val temp = errors.toString()
            MarketLog.errorWithTag(TAG, "convertAdAppBidding Exception = $temp")
        }

        // Returns the copy, with rows replaced in place and the order and size of searchRecData
        // kept.
        return appList

    }

    /**
     * Builds the package names to request ads for from one source. A row is kept only if it is an
     * item_type 0 row with a package, is not a game, has a bidding type other than 2, and its
     * volumeScaler flag for adFrom is not true. Returns null for an empty list; an exception stops
     * the scan, but the names collected so far are still returned.
     */
    fun getPkgList(
        searchRecData: List<AppInfoBto>,
        adFrom: String
    ): List<String>? {
        if (ListUtil.isEmpty(searchRecData)) {
            return null
        }

        val pkgNameList: MutableList<String> = ArrayList()

        try {
            for (i in searchRecData.indices) {

                val currentData = searchRecData[i] ?: continue

                if (currentData.item_type == 0 && !TextUtils.isEmpty(currentData.packageName) && !currentData.isGame) {

                    if (currentData.adBiddingType == 2) {
                        MarketLog.infoWithTag(
                            TAG,
                            "getPkgList pkgName = " + currentData.name + " adBiddingType = 2"
                        )
                        continue
                    }

                    // A missing volumeScaler means no source filter; when present only the flag
                    // matching adFrom counts, e.g. a true ylh flag with adFrom AD_FROM_BD keeps
                    // the package.
                    if (currentData.volumeScaler != null) {
                        if (TextUtils.equals(adFrom, AD_FROM_YLH)
                            && currentData.volumeScaler.ylh
                        ) {
                            MarketLog.infoWithTag(
                                TAG,
                                "getPkgList pkgName = " + currentData.packageName + " ylh filtration"
                            )
                            continue
                        }
                        if (TextUtils.equals(adFrom, AD_FROM_BD)
                            && currentData.volumeScaler.bd
                        ) {
                            MarketLog.infoWithTag(
                                TAG,
                                "getPkgList pkgName = " + currentData.packageName + " bd filtration"
                            )
                            continue
                        }

                        if (TextUtils.equals(adFrom, AD_FROM_CSJ)
                            && currentData.volumeScaler.csj
                        ) {
                            MarketLog.infoWithTag(
                                TAG,
                                "getPkgList pkgName = " + currentData.packageName + " csj filtration"
                            )
                            continue
                        }
                    }

                    // Duplicates are not removed: a package that appears in two rows is listed
                    // twice.
                    pkgNameList.add(currentData.packageName)
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "getPkgList Exception = " + e.message)
        }

        return pkgNameList
    }

    /**
     * Returns all cached ads across the three search slots, or null when the cache has just
     * expired and been cleared, or on error. An empty list, not null, means the cache is within
     * its hour but holds nothing.
     */
    fun getCacheAdList(): List<INativeAdResponse>? {

        try {

            val currentTime = System.currentTimeMillis()
            // Same one-hour expiry as removeCacheSeaRecAd: a stamp of -1, or a clock not past the
            // stamp, keeps the cache.
            if (Constants.lastGetSearchRecommendAdListTime != -1L
                && currentTime > Constants.lastGetSearchRecommendAdListTime
            ) {
                if (currentTime - Constants.lastGetSearchRecommendAdListTime > 1000 * 60 * 60) {
                    MarketLog.errorWithTag(TAG, "getCacheAdList More than one hour")
                    clearCacheAdList()
                    Constants.lastGetSearchRecommendAdListTime = currentTime
                    PreferenceManager.getInstance()
                        .putLong(
                            "sp_last_get_search_rec_ad_list_intervaltime",
                            Constants.lastGetSearchRecommendAdListTime
                        )
                    // Returns null, not an empty list, right after an expiry clear.
                    return null
                }
            }

            // Concatenates the slots in a fixed order, e68d357cb7, e68d357cb8, then e696efa9b4;
            // the same package can appear once per slot, because saveAdData dedupes within a slot
            // only.
            val adResponseList = ArrayList<INativeAdResponse>()

            if (!ListUtil.isEmpty(Constants.searchRecommendAdMap["e68d357cb7"])) {

                adResponseList.addAll(Constants.searchRecommendAdMap["e68d357cb7"]!!)
            }

            if (!ListUtil.isEmpty(Constants.searchRecommendAdMap["e68d357cb8"])) {
                adResponseList.addAll(Constants.searchRecommendAdMap["e68d357cb8"]!!)
            }

            if (!ListUtil.isEmpty(Constants.searchRecommendAdMap["e696efa9b4"])) {
                adResponseList.addAll(Constants.searchRecommendAdMap["e696efa9b4"]!!)
            }

            return adResponseList

        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "getCacheAdList Exception = " + e.message)
            return null
        }

    }

    /**
     * Reports each cached ad of the three search slots as adClear, then clears the map. When those
     * slots hold no ads, nothing is reported and the map, including any other keys, is left as it
     * is.
     */
    fun clearCacheAdList() {

        val adResponseList = ArrayList<INativeAdResponse>()

        if (!ListUtil.isEmpty(Constants.searchRecommendAdMap["e68d357cb7"])) {

            adResponseList.addAll(Constants.searchRecommendAdMap["e68d357cb7"]!!)
        }

        if (!ListUtil.isEmpty(Constants.searchRecommendAdMap["e68d357cb8"])) {
            adResponseList.addAll(Constants.searchRecommendAdMap["e68d357cb8"]!!)
        }

        if (!ListUtil.isEmpty(Constants.searchRecommendAdMap["e696efa9b4"])) {
            adResponseList.addAll(Constants.searchRecommendAdMap["e696efa9b4"]!!)
        }

        if (!ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag(TAG, "clearCacheAdList")
            for (adResponse in adResponseList) {
                UnifyReportManager.get().reportAd(
                    "adClear", null,
                    adResponse.adId, adResponse.packageName, adResponse.price,
                    null, adResponse.traceId, adResponse.adUniqueId, adResponse.adSourceId, adResponse.adCodeId
                )
            }

            // clear() removes every key of searchRecommendAdMap, not only the three search slots.
            Constants.searchRecommendAdMap.clear()
        }
    }

    /**
     * True only for exactly 102AWF101; saveAppData uses it to decide whether to persist.
     */
    fun isSearchRecommend(pageId: String): Boolean {
        return TextUtils.equals(pageId, "102AWF101")
    }

    /**
     * Requests ads for slot e68d357cb7 for the given packages. Nothing happens unless from is
     * 102AWF101, the app flavour is accepted and the list is non-empty. On load the ads are
     * cleaned by convertAdLoaded, merged into the slot cache by saveAdData, then handed to
     * listener.onAdFisrtResult, so the cache already holds them when the listener runs. Failures
     * and empty results are only logged, and the listener is not called.
     */
    fun loadYlhNativeAd(
        context: Context?,
        pkgNameList: List<String>,
        listener: AdTwoPhaseListener,
        from: String?,
        scene: String?
    ) {

        // The scene check is made on from, while scene is only passed through to AdManager.
        if (from == null || !TextUtils.equals(from, "102AWF101")) {
            MarketLog.errorWithTag(TAG, "loadYlhNativeAd or blockId is not SCENE_ID_SEARCH_HOME_MERGE")
            return
        }

        if (!(AppUtils.isAppStore() || AppUtils.isCoolpadApp() || AppUtils.isPadApp()) || ListUtil.isEmpty(
                pkgNameList
            )
        ) {
            MarketLog.infoWithTag(TAG, "loadYlhNativeAd failed pkgNameList = isEmpty")
            return
        }

        MarketLog.infoWithTag(
            TAG,
            "loadYlhNativeAd adId = e68d357cb7 pkgNameList = $pkgNameList"
        )

        // toMutableList always builds a new list, so AdManager gets a copy rather than the
        // caller's list.
        AdManager.loadYlhBdNativeAd(
            context,
            "e68d357cb7",
            pkgNameList.toMutableList(),
            object : AdManager.OnNativeAdRequestListener {
                override fun onAdLoaded(
                    adList: List<INativeAdResponse>,
                    adLoader: INativeAdLoader?
                ) {
                    // convertAdLoaded returns null for an empty adList and an empty list when
                    // every ad fails its checks; both end in the else branch.
                    val adsResponseList =
                        convertAdLoaded(adList)
                    if (!ListUtil.isEmpty(adsResponseList)) {

                        MarketLog.infoWithTag(
                            TAG,
                            "loadYlhNativeAd onAdLoaded adId = e68d357cb7  size = ${adsResponseList!!.size}"
                        )
                        saveAdData(
                            adsResponseList,
                            "e68d357cb7"
                        )
                        // The listener gets only this load's cleaned ads, not the merged slot
                        // cache.
                        listener.onAdFisrtResult(adsResponseList)
                    } else {
                        MarketLog.infoWithTag(
                            TAG,
                            "loadYlhNativeAd onAdLoaded adId = e68d357cb7 adsResponseList isEmpty"
                        )
                    }
                }

                override fun onAdFailed(errorMsg: String?) {
                    MarketLog.infoWithTag(
                        TAG,
                        "loadYlhNativeAd onAdFailed adId = e68d357cb7 errorMsg = $errorMsg"
                    )
                }
            },
            scene,
            null
        )
        return

    }

    /**
     * Same flow as loadYlhNativeAd for slot e68d357cb8, with the scene check made on blockId
     * instead of from.
     */
    fun loadBdNativeAd(
        context: Context?,
        pkgNameList: List<String>,
        listener: AdTwoPhaseListener,
        blockId: String,
        scene: String?
    ) {


        // Any other block id returns without a request.
        if (!TextUtils.equals(blockId, "102AWF101")) {
            MarketLog.errorWithTag(TAG, "loadBdNativeAd blockId is not SCENE_ID_SEARCH_HOME_MERGE")
            return
        }

        if (!(AppUtils.isAppStore() || AppUtils.isCoolpadApp() || AppUtils.isPadApp()) || ListUtil.isEmpty(
                pkgNameList
            )
        ) {
            MarketLog.infoWithTag(TAG, "loadBdNativeAd failed pkgNameList = isEmpty")
            return
        }

        MarketLog.infoWithTag(
            TAG,
            "loadBdNativeAd adId = e68d357cb8 pkgNameList = $pkgNameList"
        )

        AdManager.loadYlhBdNativeAd(
            context,
            "e68d357cb8",
            pkgNameList.toMutableList(),
            object : AdManager.OnNativeAdRequestListener {
                override fun onAdLoaded(
                    adList: List<INativeAdResponse>,
                    adLoader: INativeAdLoader?
                ) {
                    val adsResponseList =
                        convertAdLoaded(adList)
                    if (!ListUtil.isEmpty(adsResponseList)) {

                        MarketLog.infoWithTag(
                            TAG,
                            "loadBdNativeAd onAdLoaded adId = e68d357cb8 size = ${adsResponseList!!.size}"
                        )
                        saveAdData(
                            adsResponseList,
                            "e68d357cb8"
                        )
                        listener.onAdFisrtResult(adsResponseList)
                    } else {
                        MarketLog.infoWithTag(
                            TAG,
                            "loadBdNativeAd onAdLoaded adId = e68d357cb8 adsResponseList isEmpty"
                        )
                    }
                }

                override fun onAdFailed(errorMsg: String?) {
                    MarketLog.infoWithTag(
                        TAG,
                        "loadBdNativeAd onAdFailed adId = e68d357cb8 errorMsg = $errorMsg"
                    )
                }
            },
            scene,
            null
        )

    }

    /**
     * Same flow as loadYlhNativeAd for slot e696efa9b4, checking blockId for scene 102AWF101
     * before any request.
     */
    fun loadCsjNativeAd(
        context: Context?,
        pkgNameList: List<String>,
        listener: AdTwoPhaseListener,
        blockId: String,
        scene: String?
    ) {


        if (!TextUtils.equals(blockId, "102AWF101")) {
            MarketLog.errorWithTag(TAG, "loadCsjNativeAd blockId is not SCENE_ID_SEARCH_HOME_MERGE")
            return
        }

        if (!(AppUtils.isAppStore() || AppUtils.isCoolpadApp() || AppUtils.isPadApp()) || ListUtil.isEmpty(
                pkgNameList
            )
        ) {
            MarketLog.infoWithTag(TAG, "loadCsjNativeAd failed pkgNameList = isEmpty")
            return
        }

        MarketLog.infoWithTag(
            TAG,
            "loadCsjNativeAd adId = e696efa9b4 pkgNameList = $pkgNameList"
        )

        AdManager.loadYlhBdNativeAd(
            context,
            "e696efa9b4",
            pkgNameList.toMutableList(),
            object : AdManager.OnNativeAdRequestListener {
                override fun onAdLoaded(
                    adList: List<INativeAdResponse>,
                    adLoader: INativeAdLoader?
                ) {
                    val adsResponseList =
                        convertAdLoaded(adList)
                    if (!ListUtil.isEmpty(adsResponseList)) {

                        MarketLog.infoWithTag(
                            TAG,
                            "loadCsjNativeAd onAdLoaded adId = e696efa9b4 size = ${adsResponseList!!.size}"
                        )
                        saveAdData(
                            adsResponseList,
                            "e696efa9b4"
                        )
                        listener.onAdFisrtResult(adsResponseList)
                    } else {
                        MarketLog.infoWithTag(
                            TAG,
                            "loadCsjNativeAd onAdLoaded adId = e696efa9b4 adsResponseList isEmpty"
                        )
                    }
                }

                override fun onAdFailed(errorMsg: String?) {
                    MarketLog.infoWithTag(
                        TAG,
                        "loadCsjNativeAd onAdFailed adId = e696efa9b4 errorMsg = $errorMsg"
                    )
                }
            },
            scene,
            null
        )
    }

    /**
     * Cleans one raw load result: every ad, nulls included, is first reported as resultAd; then
     * ads that fail AdManager.isDownloadAdAndReport, have no package, have no price, or have a
     * price of zero or less or one that does not parse are dropped. Among the rest one ad per
     * package is kept, the highest priced. Returns null only for an empty input; when all ads
     * fail, the result is an empty list.
     */
    fun convertAdLoaded(adList: List<INativeAdResponse?>): List<INativeAdResponse>? {
        if (ListUtil.isEmpty(adList)) {
            MarketLog.infoWithTag(TAG, "convertAdLoaded adList isEmpty")
            return null
        }

        val map: MutableMap<String?, INativeAdResponse> =
            HashMap()
        for (ad in adList) {

            UnifyReportManager.get().reportAd(
                "resultAd", null,
                ad?.adId, ad?.packageName, ad?.price,
                null, ad?.traceId, ad?.adUniqueId, ad?.adSourceId, ad?.adCodeId

            )

            // Only ads this check accepts go on; the ad!! below assumes an accepted ad is not
            // null.
            if (!AdManager.isDownloadAdAndReport(ad, null)) {
                continue
            }

            if (TextUtils.isEmpty(ad!!.packageName)) {
                UnifyReportManager.get().reportAd(
                    "adPkgNameIsNull", null,
                    ad.adId, null, ad.price,
                    null, ad.traceId, ad.adUniqueId, ad.adSourceId, ad.adCodeId
                )
                continue
            }
            if (TextUtils.isEmpty(ad.price)) {
                MarketLog.infoWithTag(
                    TAG,
                    "convertAdLoaded onAdLoaded pkgName = ${ad.packageName} adSource = ${
                        AdManager.getAdSource(ad.adSourceId)
                    } price isEmpty"
                )
                UnifyReportManager.get().reportAd(
                    "adPriceIsNull", null,
                    ad.adId, ad.packageName, null,
                    null, ad.traceId, ad.adUniqueId, ad.adSourceId, ad.adCodeId
                )
                continue
            }

            // A parse failure is caught per ad, so one bad price drops only that ad and the loop
            // goes on.
            try {
                val price = ad.price!!.toDouble()
                if (price <= 0) {
                    MarketLog.infoWithTag(
                        TAG,
                        "loadYlhNativeAd onAdLoaded pkgName = ${ad.packageName} adSource = ${
                            AdManager.getAdSource(ad.adSourceId)
                        } price < = 0"
                    )
                    UnifyReportManager.get().reportAd(
                        "adPriceIsNull", null,
                        ad.adId, ad.packageName, ad.price,
                        null, ad.traceId, ad.adUniqueId, ad.adSourceId, ad.adCodeId
                    )
                    continue
                }

                // Keeps the higher price per package, e.g. ads for A priced "2.5" then "3" keep
                // the "3" one; on a tie the first seen stays, since only a strictly lower stored
                // price is replaced.
                if (map.containsKey(ad.packageName)) {
                    val tempAd = map[ad.packageName]
                    if (tempAd!!.price!!.toDouble() < price) {
                        map[ad.packageName] = ad
                    }
                } else {
                    map[ad.packageName] = ad
                }

            } catch (e: Exception) {
                MarketLog.infoWithTag(
                    TAG,
                    "loadYlhNativeAd onAdLoaded Exception = ${e.message}"
                )
            }


        }

        // The result follows HashMap iteration order, not the load order.
        val adsResponseList: MutableList<INativeAdResponse> =
            ArrayList()
        adsResponseList.addAll(map.values)

        return adsResponseList
    }

    /**
     * Merges freshly loaded ads into one slot's cache list and rewrites that slot with one ad per
     * package, the highest priced across old and new ads. Ads with no package, no price or a price
     * of zero or less are dropped from the cache at the same time.
     */
    fun saveAdData(
        adResponseList: List<INativeAdResponse>,
        adId: String
    ) {

        try {

            // 老广告
            var oldAdsResponseList = Constants.searchRecommendAdMap[adId]
            // A slot with no list yet starts from an empty one.
            if (oldAdsResponseList == null) {
                oldAdsResponseList = ArrayList()
            }
            // New ads are appended after the old ones; an existing stored list is grown in place
            // before being replaced below.
            oldAdsResponseList.addAll(adResponseList)

            // keeps the highest priced ad per package
            val map: MutableMap<String?, INativeAdResponse> =
                HashMap()
            // Same rules as convertAdLoaded; e.g. cached A at "3" plus new A at "4" leaves only
            // the new one, while a new A at "3" keeps the cached one, as a tie keeps the first
            // seen, which is the old ad.
            for (ad in oldAdsResponseList) {

                //data check
                if (TextUtils.isEmpty(ad.packageName)) {
                    continue
                }

                //data check
                if (TextUtils.isEmpty(ad.price)) {
                    MarketLog.infoWithTag(
                        TAG,
                        "saveAdData pkgName = ${ad.packageName} adSource = ${
                            AdManager.getAdSource(
                                ad.adSourceId
                            )
                        } price isEmpty"
                    )
                    continue
                }

                //data check
                val price = ad.price!!.toDouble()
                if (price <= 0) {
                    MarketLog.infoWithTag(
                        TAG,
                        "saveAdData pkgName = ${ad.packageName} adSource = ${
                            AdManager.getAdSource(
                                ad.adSourceId
                            )
                        } price < = 0"
                    )
                    continue
                }

                if (map.containsKey(ad.packageName)) {
                    val tempAd = map[ad.packageName]
                    if (tempAd!!.price!!.toDouble() < price) {
                        map[ad.packageName] = ad
                    }
                } else {
                    map[ad.packageName] = ad
                }
            }


            // The slot gets a new list built from the map, in HashMap order, so duplicates and
            // dropped ads are gone from the cache.
            oldAdsResponseList = ArrayList(map.values)

            // final size
            MarketLog.infoWithTag(
                TAG,
                "saveSeaRecAdData size = ${oldAdsResponseList.size}"
            )

            Constants.searchRecommendAdMap[adId] = oldAdsResponseList

        } catch (e: Exception) {
            MarketLog.infoWithTag(
                TAG,
                "saveSeaRecAdData Exception = ${e.message}"
            )
        }
    }

    /**
     * Persists the full page response as JSON in the cache preferences when blockId is the search
     * recommend page and newList is non-empty; newList serves only as that non-empty check.
     */
    fun saveAppData(
        newList: List<HomeListBean>,
        resp: GetPageAssemblyListResp?,
        blockId: String?
    ) {


        // blockId!! throws for a null blockId, and this sits outside the try, so that exception
        // reaches the caller.
        if (!isSearchRecommend(blockId!!) || ListUtil.isEmpty(newList)
        ) {
            MarketLog.errorWithTag(TAG, "saveSearRecResp return")
            return
        }
        try {
            // The whole resp is serialized, not newList.
            val json = Gson().toJson(resp)
            PreferenceManager.getCacheInstance().putString("search_recommend_info", json, true)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "saveSearRecResp Exception = " + e.message)
        }
    }

    /**
     * Reads back the response stored by saveAppData. Returns null when nothing was stored, since
     * Gson yields null for a null string, or when the stored JSON fails to parse, which is only
     * logged.
     */
    fun getCacheSeaRecData(): GetPageAssemblyListResp? {


        var searchRecResp: GetPageAssemblyListResp? = null
        try {
            val cachedSearRecJsonData = PreferenceManager.getCacheInstance()
                .getString("search_recommend_info", null)
            searchRecResp = Gson().fromJson(
                cachedSearRecJsonData,
                GetPageAssemblyListResp::class.java
            )

        } catch (e: Exception) {
            MarketLog.errorWithTag(
                TAG,
                "getCacheSeaRecommendData Exception = " + e.message
            )
        }

        return searchRecResp
    }

    /**
     * Merges ads into the app list by price, appending the result to insertedAppList, which the
     * caller owns. Only ads whose package is not already shown take part; they are sorted by
     * price, highest first, and each is placed before the first remaining row it outbids, at most
     * once per package. maxInsertCount is shared and decremented per inserted ad, so several calls
     * can draw from one budget; once it reaches zero, the remaining rows are copied as they are.
     */
    fun insertAdToAppList(
        searchRecData: List<HomeListBean>?,
        adResponseList: List<INativeAdResponse>?,
        insertedAppList: MutableList<HomeListBean>, maxInsertCount: AtomicInteger
    ) {


        // With no apps, nothing at all is appended; the ads are not added either.
        if (searchRecData == null || ListUtil.isEmpty(searchRecData)) {
            MarketLog.debugWithTag(
                TAG,
                "insertAdToAppList app list is empty return and add all ad"
            )
            return
        }

        // With no ads, the rows are copied through unchanged.
        if (adResponseList == null || ListUtil.isEmpty(adResponseList)) {
            MarketLog.debugWithTag(
                TAG,
                "insertAdToAppList ad list is empty return and add all app with empty ad list"
            )
            insertedAppList.addAll(searchRecData)
            return
        }

        // A negative budget copies the rows through at once; a budget of exactly zero still enters
        // the loop below, which then copies each row.
        if (maxInsertCount.get() < 0) {
            MarketLog.debugWithTag(
                TAG,
                "insertAdToAppList return cause insert count is over"
            )
            insertedAppList.addAll(searchRecData)
            return
        }

        // Collects every package already on screen, from app rows and ad rows, so an ad cannot
        // duplicate a shown package.
        val currentAppPkgNameSet: MutableSet<String> =
            LinkedHashSet()

        for (appItem in searchRecData) {
            val appInfo = appItem?.appInfo
            if (appInfo == null) {
                MarketLog.debugWithTag(
                    TAG,
                    "insertAdToAppList origin app is null move to next"
                )
                continue
            }
            // Type 0 rows give their app package; type 1 rows give the package of the ad held in
            // their AppInfoBto, and rows of any other type add nothing.
            if (appItem.type == 0) {
                val pkgName = appInfo.packageName
                if (pkgName != null && !TextUtils.isEmpty(pkgName)) {
                    currentAppPkgNameSet.add(pkgName)
                }
            } else if (appItem.type == 1) {
                if (appInfo.adResponse != null) {
                    val pkgName = appInfo.adResponse.packageName
                    if (pkgName != null && !TextUtils.isEmpty(pkgName)) {
                        currentAppPkgNameSet.add(pkgName)
                    }
                }
            }
        }

        // different ad
        val unmatchedAdSet: MutableList<INativeAdResponse> =
            ArrayList()
        // Ads without a package count as unmatched here but are skipped later in the merge loop.
        for (ad in adResponseList) {
            val adPkgName = ad.packageName
            if (adPkgName == null || adPkgName.isEmpty() || !currentAppPkgNameSet.contains(adPkgName)) {
                unmatchedAdSet.add(ad)
            } else {
                MarketLog.debugWithTag(
                    TAG,
                    "insertAdToAppList next current contains $adPkgName"
                )
            }
        }

        // ad all match
        if (unmatchedAdSet.isEmpty()) {
            // Every ad already has its package on screen, so the rows are copied unchanged.
            insertedAppList.addAll(searchRecData)
            MarketLog.debugWithTag(TAG, "insertAdToAppList return cause no unmatched ad")
            return
        }

        // sort by price
        unmatchedAdSet.sortWith { o1: INativeAdResponse, o2: INativeAdResponse ->
            getAdResponsePrice(o2).compareTo(getAdResponsePrice(o1))
        }

        // Two cursors walk the price-sorted ads and the rows like a merge; insertedAdId holds the
        // packages inserted so far, so the same package coming from two slots is inserted only
        // once.
        var adListIndex = 0
        var appListIndex = 0
        val insertedAdId: MutableSet<String?> =
            LinkedHashSet()
        // The loop stops as soon as the rows run out, so ads left at that point are never
        // inserted; e.g. ads [8, 5], rows with ecpm [10, 6, 4] and a budget of 5 give [app 10, ad
        // 8, app 6, ad 5, app 4] and leave the budget at 3.
        while (adListIndex < unmatchedAdSet.size || appListIndex < searchRecData.size) {
            if (appListIndex >= searchRecData.size) {
                break
            }

            // ad list is over
            if (adListIndex >= unmatchedAdSet.size) {
                // With the ads used up, each remaining row is copied.
                insertedAppList.add(searchRecData[appListIndex])
                appListIndex++
                continue
            }

            // With the budget spent, each remaining row is copied without comparing.
            if (maxInsertCount.get() <= 0) {
                insertedAppList.add(searchRecData[appListIndex])
                appListIndex++
                continue
            }

            // find the largest price ad to insert
            val currentCompareAd = unmatchedAdSet[adListIndex]

            // An ad without a package, with a package already inserted, or without a price moves
            // only the ad cursor, so the same row is then compared with the next ad.
            if (TextUtils.isEmpty(currentCompareAd.packageName)) {
                MarketLog.debugWithTag(
                    TAG,
                    "insertAdToAppList adList loop ad pkg is null move next ad"
                )
                adListIndex++
                continue
            }

            if (insertedAdId.contains(currentCompareAd.packageName)) {
                MarketLog.debugWithTag(
                    TAG,
                    "insertAdToAppList adList loop ad pkg already added move next ad"
                )
                adListIndex++
                continue
            }

            if (TextUtils.isEmpty(currentCompareAd.price)) {
                MarketLog.debugWithTag(
                    TAG,
                    "insertAdToAppList adList loop ad price is null move next ad"
                )
                adListIndex++
                continue
            }
            // A price that does not parse becomes 0.0 and then outbids no row priced at 0 or more.
            val currentCompareAdEcpm = getAdResponsePrice(currentCompareAd)
            MarketLog.debugWithTag(
                TAG,
                "insertAdToAppList adList loop insert ad price is $currentCompareAdEcpm"
            )

            // A null row, or one without an AppInfoBto, advances the row cursor without being
            // copied, so it is left out of the result.
            val currentCompareApp = searchRecData[appListIndex]
            if (currentCompareApp == null) {
                MarketLog.debugWithTag(
                    TAG,
                    "insertAdToAppList appList loop bean is null move to next bean"
                )
                appListIndex++
                continue
            }

            val currentAppBto: AppInfoBto? = currentCompareApp.appInfo
            if (currentAppBto == null) {
                MarketLog.debugWithTag(
                    TAG,
                    "insertAdToAppList appList loop app is null move to next bean"
                )
                appListIndex++
                continue
            }

            // compare
            if (currentCompareApp.type == 0) {
                // App rows are compared by their ecpm.
                val currentAppEcpm = currentAppBto.ecpm
                MarketLog.debugWithTag(
                    TAG,
                    "insertAdToAppList appList loop app price $currentAppEcpm"
                )
                // A strictly higher ad price inserts the ad before this row and keeps the row
                // cursor, so the next ad is compared with the same row; otherwise the row is
                // copied and the row cursor moves on.
                if (currentCompareAdEcpm > currentAppEcpm) {
                    MarketLog.debugWithTag(
                        TAG,
                        "insertAdToAppList ad inserted at index $appListIndex , adId = ${currentCompareAd.adId} , adSource = ${
                            AdManager.getAdSource(
                                currentCompareAd.adSourceId
                            )
                        } , adPkgName = ${currentCompareAd.packageName} , adPrice = $currentCompareAdEcpm , appPkgName = ${currentAppBto.packageName} , appEcpm = $currentAppEcpm"
                    )
                    // The inserted row is type 1 and carries the ad both on the HomeListBean and
                    // on a new AppInfoBto marked insertAd = 1, which is where the package scan
                    // above and the type 1 branch below read it.
                    val adHost = HomeListBean()
                    adHost.adResponse = currentCompareAd
                    val adTemp = AppInfoBto()
                    adHost.type = 1
                    adTemp.adResponse = currentCompareAd
                    adTemp.insertAd = 1
                    adHost.appInfo = adTemp
                    insertedAppList.add(adHost)
                    insertedAdId.add(currentCompareAd.packageName)
                    // Each insertion spends one unit of the shared budget.
                    maxInsertCount.decrementAndGet()
                    adListIndex++
                } else {
                    insertedAppList.add(currentCompareApp)
                    appListIndex++
                }
            } else if (currentCompareApp.type == 1) {
                // Ad rows are compared by their own ad's parsed price; a row whose AppInfoBto has
                // no ad is left out of the result.
                val itemAdResponse = currentAppBto.adResponse
                if (itemAdResponse == null) {
                    MarketLog.debugWithTag(
                        TAG,
                        "insertAdToAppList appList loop ad is null move to next bean"
                    )
                    appListIndex++
                    continue
                }
                val itemAdResponsePrice = getAdResponsePrice(itemAdResponse)
                // Same strict comparison as for app rows, e.g. an ad at 5.0 does not go before an
                // ad row at 5.0.
                if (currentCompareAdEcpm > itemAdResponsePrice) {
                    MarketLog.debugWithTag(
                        TAG,
                        "insertAdToAppList ad inserted at index $appListIndex , adId = ${currentCompareAd.adId} , adSource = ${
                            AdManager.getAdSource(
                                currentCompareAd.adSourceId
                            )
                        } , adPkgName = ${currentCompareAd.packageName} , adPrice = $currentCompareAdEcpm , appPkgName = ${itemAdResponse.packageName} , appEcpm = $itemAdResponsePrice"
                    )
                    val adHost = HomeListBean()
                    val adTemp = AppInfoBto()
                    adHost.adResponse = currentCompareAd
                    adHost.type = 1
                    adTemp.adResponse = currentCompareAd
                    adTemp.insertAd = 1
                    adHost.appInfo = adTemp
                    insertedAppList.add(adHost)
                    insertedAdId.add(currentCompareAd.packageName)
                    maxInsertCount.decrementAndGet()
                    adListIndex++
                } else {
                    insertedAppList.add(currentCompareApp)
                    appListIndex++
                }
            } else {
                // Rows of any other type are copied without comparing.
                insertedAppList.add(currentCompareApp)
                appListIndex++
            }
        }
    }
}
