/*
 * Builds a vertical module of recommended apps for a search home page and mixes native ads into
 * it. getData fetches one block and falls back to cached search-recommend data when the response
 * is null or the request fails. seaRecDataShow filters the apps with convertAdAppData, caches them
 * and hands them to initRecyclerView. initRecyclerView inflates the layout, binds the adapter and
 * may start loadAd, whose callback either splices ad rows in through loadScrollAdData or just
 * shows the rows already there through handleAdLoad. The adapter is the shared state: its data,
 * expanded flag, selectedPositions and saveAdList are read and written across these methods, and
 * the Constants maps carry ad data to the more page until removeAdMapData clears them.
 */
package com.obtezo.market.utils.manage

import com.obtezo.market.ad.base.listener.NativeAdActionListener
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.market.net.BlockReq
import com.market.net.data.AppInfoBto
import com.market.net.data.AssemblyInfoBto
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.SearchRecommendBiddingUtil
import com.obtezo.market.activity.home.HorizontalMoreDataActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.OnFixDataGetListener
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.other.CatchLinearLayoutManager
import displaymode.DisplayModeManager
import bean.HomeListBean
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps no state of its own; every call is handed its activity, views and adapter, so one instance
 * can serve several modules as long as each keeps its own adapter.
 */
class SearchHomeVerticalManager {
    companion object {
        val TAG = SearchHomeVerticalManager::class.java.simpleName
        /**
         * item_type value that marks an entry in the block's appList as an ad slot;
         * initRecyclerView takes the fenvezoId, isShowAdTag flag and index from the first entry
         * with this value.
         */
        const val ITEM_VIEW_TYPE_AD = 40003
    }

    /**
     * Entry point: checks the mode, sets the ad quota, then requests the block and funnels both
     * the success and error callbacks into seaRecDataShow with the first block of either the live
     * or the cached response; every rejection ends with exactly one listener call.
     */
    fun getData(
        activity: FragmentActivity?,
        rootViewGroup: FrameLayout?,
        fixBlockId: String?,
        defaultTitleName: String?,
        fromPage: String?,
        adapter: HorizontalMoreDataAdapter?,
        modulePosition: Int,
        scene: String?,
        repeatPkgName: String?,
        maxHomeAdReq: AtomicInteger,
        listener: OnFixDataGetListener?, traceId: String?
    ) {
        // Teenager mode and the care version both turn the module off, and the listener gets
        // loadFail(-1, ...) without any request being made.
        if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
            // maxHomeAdReq is overwritten only when the config has a searchHome entry; otherwise
            // it keeps whatever value the caller passed in.
            if (Constants.adPkgConfigInfo != null) {
                Constants.adPkgConfigInfo.searchHome?.run {
                    maxHomeAdReq.set(addNum)
                }
            }
            val homeListBeanReq =
                BlockReq.getHorizontalLoadMoreReq(fixBlockId, null, 20)
            GlobalRequestManager.getPageData(null, homeListBeanReq, traceId, { response: GetPageAssemblyListResp? ->
                if (isActivityNoOk(activity)) {
                    listener?.loadSuccess(false)
                    return@getPageData
                } else {
                    var seaRecData: GetPageAssemblyListResp?
                    if (response == null) {
                        seaRecData = SearchRecommendBiddingUtil.getCacheSeaRecData()
                        if (seaRecData != null) {
                            listener?.loadSuccess(false)
                        } else {
                            listener?.loadSuccess(false)
                            return@getPageData
                        }
                    } else {
                        seaRecData = response
                    }
                    // Only the first block of the response is used; an empty block list or a first
                    // block with no apps ends the load as a non-success.
                    if (ListUtil.isEmpty(seaRecData?.blockList)) {
                        listener?.loadSuccess(false)
                        return@getPageData
                    } else {
                        if (seaRecData == null) {
                            listener?.loadSuccess(false)
                            return@getPageData
                        }
                        val assInfo = seaRecData.blockList[0]
                        if (assInfo == null || ListUtil.isEmpty(assInfo.appList)) {
                            listener?.loadSuccess(false)
                            return@getPageData
                        }
                        seaRecDataShow(
                            activity, rootViewGroup, fixBlockId, defaultTitleName, fromPage,
                            adapter, modulePosition, scene, repeatPkgName, listener,
                            assInfo, seaRecData, traceId, maxHomeAdReq
                        )
                    }
                }
            }, { code: Int, message: String ->
                if (isActivityNoOk(activity)) {
                    listener?.loadFail(code, message)
                    return@getPageData
                } else {
                    val cacheSeaRecDate = SearchRecommendBiddingUtil.getCacheSeaRecData()
                    if (cacheSeaRecDate == null) {
                        listener?.loadFail(code, message)
                        return@getPageData
                    }
                    if (cacheSeaRecDate.blockList == null || ListUtil.isEmpty(
                            cacheSeaRecDate.blockList
                        )
                    ) {
                        listener?.loadFail(code, message)
                        return@getPageData
                    }
                    val assInfo = cacheSeaRecDate.blockList[0]
                    if (assInfo == null || ListUtil.isEmpty(assInfo.appList)) {
                        listener?.loadFail(code, message)
                        return@getPageData
                    }
                    seaRecDataShow(
                        activity, rootViewGroup, fixBlockId, defaultTitleName, fromPage,
                        adapter, modulePosition, scene, repeatPkgName, listener,
                        assInfo, cacheSeaRecDate, traceId, maxHomeAdReq
                    )
                }
            })
        } else {
            listener?.loadFail(-1, "disable show fix vertical")
        }
    }

    /**
     * Rebuilds the whole module: replaces any earlier view in rootViewGroup, binds the adapter,
     * finds the ad slot, starts the ad load, then fills the adapter with app rows plus inserted
     * ads. loadAd is asynchronous, so the adapter data set further down is normally in place
     * before loadScrollAdData splices the ad rows into it.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun initRecyclerView(
        activity: FragmentActivity?,
        homeListBean: HomeListBean,
        rootViewGroup: FrameLayout?,
        defaultTitleName: String?,
        fromPage: String?,
        adapter: HorizontalMoreDataAdapter?,
        modulePosition: Int,
        scene: String?,
        listener: OnFixDataGetListener?,
        fixBlockId: String?,
        traceId: String?,
        maxHomeAdReq: AtomicInteger
    ) {
        rootViewGroup?.removeAllViews()
        // adIndex stays 0 and isShowAdTag stays false when no entry carries ITEM_VIEW_TYPE_AD.
        var adIndex = 0
        var isShowAdTag = false
        val view = View.inflate(activity, R.layout.layout_fix, null)
        val titleGroup = view.findViewById<ViewGroup>(R.id.layout_title_more)
        val tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title)
        val ivMore = view.findViewById<AppCompatImageView>(R.id.iv_more)
        val tvMore = view.findViewById<AppCompatTextView>(R.id.tv_more)
        val rv = view.findViewById<RecyclerView>(R.id.rv)

        //标题布局间距及更多展示处理
        val isAdAppVertical = TextUtils.equals(fromPage, "from_search_ad_app_vertical")
        ViewUtil.setPadding(
            titleGroup,
            ResourcesUtil.getDimensionPixelOffset(
                activity, if (isAdAppVertical) R.dimen.dp_16 else R.dimen.dp_15
            ),
            ResourcesUtil.getDimensionPixelOffset(
                activity, if (isAdAppVertical) R.dimen.dp_11 else R.dimen.dp_6
            ),
            ResourcesUtil.getDimensionPixelOffset(
                activity, if (isAdAppVertical) R.dimen.dp_16 else R.dimen.dp_15
            ),
            ResourcesUtil.getDimensionPixelOffset(
                activity, if (isAdAppVertical) R.dimen.dp_10 else R.dimen.dp_4
            )
        )
        if (isAdAppVertical) {
            ivMore.gone()
            tvMore.gone()
        } else {
            ivMore.visible()
            tvMore.visible()
        }

        // An empty or null block title falls back to defaultTitleName.
        tvTitle.text = if (homeListBean.title.isNullOrEmpty()) defaultTitleName else homeListBean.title
        if (!isAdAppVertical) {
            ViewUtil.setMargins(tvTitle, 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16), 0)
        }
        RecyclerViewUtil.noSupportsChangeAnimations(rv)
        // Caps the recycled pools for view types 0 and 1 at 10 holders each.
        rv.recycledViewPool.setMaxRecycledViews(0, 10)
        rv.recycledViewPool.setMaxRecycledViews(1, 10)
        rv.isNestedScrollingEnabled = false
        rv.layoutManager = CatchLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.adapter = adapter
        // The listener receives the inflated root before it is attached to rootViewGroup.
        listener?.getRootView(view)
        rootViewGroup?.addView(view)
        adapter?.setBottom(true)
        // 查找广告位信息
        var adId: String? = null
        // Finds the first ad-slot entry. Example: item types [0, 0, 40003, 0] give adIndex 2,
        // which later becomes the insertion point for the loaded ad rows.
        if (!ListUtil.isEmpty(homeListBean.appList)) {
            for (i in homeListBean.appList.indices) {
                val appInfo = homeListBean.appList[i]
                if (appInfo != null && appInfo.item_type == ITEM_VIEW_TYPE_AD) {
                    adId = appInfo.fenvezoId
                    isShowAdTag = appInfo.isShowAdTag
                    adIndex = i
                    break
                }
            }
        }
        StringBuilder().append(fromPage).append(", get fix vertical adId = ")
            .append(adId).append(", adIndex = ").append(adIndex)
            .append(", isShowAdTag = ").append(isShowAdTag)

        // Ads are requested only with a non-empty adId and Constants.IS_ADADROIINIT set. Otherwise
        // expanded is set right away; while an ad load is pending expanded stays false, which
        // holds back reportShowVertical until the ad callback sets it.
        if (!TextUtils.isEmpty(adId) && Constants.IS_ADADROIINIT) {
            loadAd(
                titleGroup,
                rv,
                activity!!,
                fromPage,
                adId,
                rootViewGroup,
                adapter,
                scene,
                listener,
                adIndex,
                isShowAdTag,
                traceId
            )
        } else {
            adapter?.expanded = true
            MarketLog.errorWithTag(TAG, "initRecyclerView not reqFenvezoAd")
        }

        //替换广告
        var appList = homeListBean.appList
        if (!ListUtil.isEmpty(appList)) {
            val iterator = appList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next != null && next.item_type != 0) {
                    iterator.remove()
                }
            }
        }
        val adList = SearchRecommendBiddingUtil.getCacheAdList()
        val resultHomeLists = mutableListOf<HomeListBean>()
        MarketLog.debugWithTag(TAG, "convertAdAppBiddingRecommend start insert ad")
        // Merges the plain app rows with Constants.searchHomeManualAdList into resultHomeLists,
        // passing maxHomeAdReq as set in getData.
        SearchRecommendBiddingUtil.insertAdToAppList(
            getAppList(homeListBean), Constants.searchHomeManualAdList, resultHomeLists, maxHomeAdReq
        )
        // The cached bidding ads are then merged by convertAdAppBiddingRecommend, and the result
        // is what the adapter shows.
        val beans = SearchRecommendBiddingUtil.convertAdAppBiddingRecommend(
            resultHomeLists, adList as MutableList<INativeAdResponse>, fixBlockId
        )
        adapter?.data = beans
        adapter?.scene = scene
        adapter?.fromPage = fromPage
        adapter?.notifyDataSetChanged()
        // Exposure is reported now only when no ad load is pending; otherwise the ad callback does
        // it after setting expanded.
        if (adapter?.expanded == true) {
            reportShowVertical(rv, activity, 0, fromPage, adapter, scene)
        }

        // The whole module, title included, is hidden when nothing is left to show.
        if (ListUtil.isEmpty(adapter?.data) == true) {
            hideView(rootViewGroup, titleGroup, rv)
        } else {
            showView(rootViewGroup, titleGroup, rv)
        }
        // The arrow simply triggers the text's click handler, so both share one action.
        ivMore.setOnClickListener { tvMore.performClick() }
        // Before opening the more page, stores the adapter's ad responses, adIndex and isShowAdTag
        // in the Constants maps under the blockId. This happens only with a non-empty blockId and
        // at least one ad, and the entries stay until removeAdMapData is called for that blockId.
        tvMore.setOnClickListener {
            // 保存广告信息供更多页使用
            val adResponseList = getAdResponseList(adapter)
            if (!TextUtils.isEmpty(homeListBean.blockId) && !ListUtil.isEmpty(adResponseList)) {
                Constants.scrollAdResponseMap.put(homeListBean.blockId, adResponseList)
                Constants.scrollAdIndexMap.put(homeListBean.blockId, adIndex)
                Constants.scrollIsShowAdTagMap.put(homeListBean.blockId, isShowAdTag)
            }
            val moduleScene = UnifyReportUtil.getModuleScene(
                scene, activity?.getString(R.string.more), null, modulePosition, null
            )
            if (activity != null) {
                HorizontalMoreDataActivity.start(
                    activity,
                    homeListBean.title,
                    homeListBean.blockId,
                    fromPage,
                    moduleScene,
                    "",
                    true,
                    false,
                    null
                )
            }
        }
    }

    /**
     * With a null or empty pkgName the whole list is redrawn; otherwise every row whose app has
     * that package gets a partial update with the "update" payload, so duplicates are all
     * refreshed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(adapter: HorizontalMoreDataAdapter?, pkgName: String?) {
        adapter.run {
            if (adapter != null && !ListUtil.isEmpty(adapter.data)) {
                if (pkgName.isNullOrEmpty()) {
                    adapter.notifyDataSetChanged()
                } else {
                    for (i in adapter.data.indices) {
                        val homeListBean = adapter.data[i]
                        homeListBean?.run {
                            if (appInfo != null) {
                                if (!appInfo.packageName.isNullOrEmpty() && pkgName == appInfo.packageName) {
                                    adapter.notifyItemChanged(i, "update")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Partially updates each row whose appInfo.refId equals refId, using the same "update"
     * payload; ad rows without appInfo are skipped.
     */
    fun notifyData(adapter: HorizontalMoreDataAdapter?, refId: Int) {
        adapter.run {
            if (adapter != null && !ListUtil.isEmpty(adapter.data)) {
                for (i in adapter.data.indices) {
                    val homeListBean = adapter.data[i]
                    homeListBean?.run {
                        if (appInfo != null && appInfo.refId == refId) {
                            adapter.notifyItemChanged(i, "update")
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes a null package so notifyData takes its full-refresh branch.
     */
    fun onResume(adapter: HorizontalMoreDataAdapter?) {
        notifyData(adapter, null as String?)
    }

    /**
     * Destroys each ad response that loadAd stored with saveAdList; ads never stored there are not
     * touched.
     */
    fun onDestroy(adapter: HorizontalMoreDataAdapter?) {
        adapter.run {
            if (adapter == null || ListUtil.isEmpty(adapter.saveAdList)) {
                MarketLog.infoWithTag(TAG, "onDestroy adapter getSaveAdList isEmpty")
            } else {
                MarketLog.infoWithTag(TAG, "onDestroy getSaveAdList")
                for (nativeAdRes in adapter.saveAdList) {
                    nativeAdRes.destroy()
                }
            }
        }
    }

    /**
     * Shows all three views together so the title and list never appear without their container.
     */
    private fun showView(
        rootViewGroup: FrameLayout?,
        titleGroup: ViewGroup?,
        rv: RecyclerView?
    ) {
        rootViewGroup?.visible()
        titleGroup?.visible()
        rv?.visible()
    }

    private fun hideView(
        rootViewGroup: FrameLayout?,
        titleGroup: ViewGroup?,
        rv: RecyclerView?
    ) {
        rootViewGroup?.gone()
        titleGroup?.gone()
        rv?.gone()
    }

    /**
     * Requests native ads for adId. Every callback path sets adapter.expanded to true before
     * finishing through loadScrollAdData or handleAdLoad, so exposure reporting is unblocked
     * whatever the outcome.
     */
    private fun loadAd(
        titleGroup: ViewGroup?,
        rv: RecyclerView?,
        activity: FragmentActivity,
        fromPage: String?,
        adId: String?,
        rootViewGroup: FrameLayout?,
        adapter: HorizontalMoreDataAdapter?,
        scene: String?,
        onFixDataGetListener: OnFixDataGetListener?,
        adIndex: Int,
        isShowAdTag: Boolean,
        traceId: String?
    ) {
        StringBuilder().append(fromPage).append(", get fix vertical ad start fenvezoId = ").append(adId)
        AdManager.loadNativeAd(activity, adId, null, null, object : AdManager.OnNativeAdRequestListener {
            override fun onAdLoaded(nativeResList: List<INativeAdResponse>, fromType: INativeAdLoader?) {
                // An empty result is treated like a failure: the rows already bound are shown
                // without any ad rows.
                if (ListUtil.isEmpty(nativeResList)) {
                    StringBuilder().append(fromPage).append(", fix vertical ad success, adList is null")
                    adapter?.expanded = true
                    handleAdLoad(activity, adapter, rootViewGroup, titleGroup, rv, fromPage, scene, onFixDataGetListener)
                } else {
                    try {
                        // Each non-null response is reported as "resultAd", gets a new
                        // NativeAdActionListener and, if it is an express ad, is rendered, whether
                        // or not it is kept.
                        val resValidNativeAdList = mutableListOf<INativeAdResponse>()
                        val reqPackNames = mutableListOf<String?>()
                        for (nativeAdRes in nativeResList) {
                            if (nativeAdRes == null) {
                                continue
                            }
                            UnifyReportManager.get().reportAd("resultAd",
                                null,
                                nativeAdRes.adId,
                                nativeAdRes.packageName,
                                nativeAdRes.price,
                                null,
                                nativeAdRes.traceId, nativeAdRes.adUniqueId,
                                nativeAdRes.adSourceId, nativeAdRes.adCodeId)
                            nativeAdRes.setNativeAdActionListener(
                                NativeAdActionListener()
                            )
                            if (nativeAdRes.isExpressAd) {
                                nativeAdRes.render()
                            }
                            val fenvezoType = AdManager.getFenvezoType(nativeAdRes)
                            StringBuilder().append(fromPage).append(", fix vertical ad type=").append(fenvezoType)
                            // Keeps only types 1 or 2 that AdManager.isDownloadAdAndReport
                            // accepts, deduplicated by name: the key stored is appName, or title
                            // when appName is empty, and a new ad is dropped if either its appName
                            // or its title is already a key. Example: two ads both named "A" keep
                            // only the first.
                            if (!reqPackNames.contains(nativeAdRes.appName) && !reqPackNames.contains(nativeAdRes.title)
                                && (fenvezoType == 1 || fenvezoType == 2)
                                && AdManager.isDownloadAdAndReport(nativeAdRes, scene)) {

                                resValidNativeAdList.add(nativeAdRes)
                                reqPackNames.add(
                                    if (nativeAdRes.appName.isNullOrEmpty()) nativeAdRes.title else nativeAdRes.appName
                                )
                            }
                        }
                        StringBuilder().append(fromPage).append(", get fix vertical ad success size=").append(resValidNativeAdList.size)
                        adapter?.expanded = true
                        if (resValidNativeAdList.size > 0) {
                            // Stored so onDestroy can destroy these responses later.
                            adapter?.saveAdList(resValidNativeAdList)
                            loadScrollAdData(
                                activity, adapter, resValidNativeAdList, rootViewGroup,
                                titleGroup, rv, fromPage, scene, onFixDataGetListener,
                                adIndex, isShowAdTag
                            )
                        } else {
                            handleAdLoad(activity, adapter, rootViewGroup, titleGroup, rv, fromPage, scene, onFixDataGetListener)
                        }
                    } catch (e: Exception) {
                        StringBuilder().append(fromPage).append(", get fix vertical ad exception=").append(e.message)
                        handleAdLoad(activity, adapter, rootViewGroup, titleGroup, rv, fromPage, scene, onFixDataGetListener)
                    }
                }
            }

            override fun onAdFailed(error: String?) {
                StringBuilder().append(fromPage).append(", get fix vertical fail=").append(error)
                adapter?.expanded = true
                handleAdLoad(
                    activity,
                    adapter, rootViewGroup, titleGroup, rv, fromPage,
                    scene, onFixDataGetListener
                )
            }
        }, traceId)
    }

    /**
     * Returns the adResponse of every row with a non-zero type. It returns null for a null
     * adapter or empty data, and an empty list when no row holds an ad.
     */
    private fun getAdResponseList(adapter: HorizontalMoreDataAdapter?): MutableList<INativeAdResponse>? {
        if (adapter == null) return null
        val data = adapter.data!!
        if (ListUtil.isEmpty(data)) return null
        val adResponseList = mutableListOf<INativeAdResponse>()
        for (i in data.indices) {
            if (data[i] == null || data[i].type == 0 || data[i].adResponse == null) continue
            adResponseList.add(data[i].adResponse)
        }
        return adResponseList
    }

    /**
     * Wraps each valid ad in a type-2 row and inserts the block at index, so ads take the slot's
     * place in the list. Example: with 5 rows and index 2 the ads land at positions 2 onward; with
     * 2 rows and index 2, or a larger index, they are appended at the end.
     */
    internal fun loadScrollAdData(
        activity: FragmentActivity?,
        adapter: HorizontalMoreDataAdapter?,
        resValidNativeAdList: List<INativeAdResponse>,
        rootViewGroup: FrameLayout?,
        titleGroup: ViewGroup?,
        rv: RecyclerView?,
        fromPage: String?,
        scene: String?,
        listener: OnFixDataGetListener?,
        index: Int = 0,
        isShowAdTag: Boolean
    ) {
        if (adapter == null) return
        try {
            if (ListUtil.isEmpty(resValidNativeAdList)) return
            val adList = mutableListOf<HomeListBean?>()
            for (i in resValidNativeAdList.indices) {
                val bean = HomeListBean()
                bean.adResponse = resValidNativeAdList[i]
                // Type 2 marks an ad row; getAdResponseList and reportShowVertical both tell ad
                // rows from app rows by a non-zero type.
                bean.type = 2
                // Every ad row holds the same full list of valid ads, not just its own response.
                bean.adList = resValidNativeAdList
                bean.setNotFilterApp(isShowAdTag)
                adList.add(bean)
            }
            if (!ListUtil.isEmpty(adList)) {
                if (adapter.data?.size!! > index) {
                    adapter.data?.addAll(index, adList)
                } else {
                    adapter.data?.addAll(adList)
                }
            }

            // Reports loadSuccess(true) and redraws only when rows exist after the insert, then
            // schedules the exposure check.
            if (ListUtil.isEmpty(adapter.data)) {
                listener?.loadSuccess(false)
                hideView(rootViewGroup, titleGroup, rv)
            } else {
                listener?.loadSuccess(true)
                showView(rootViewGroup, titleGroup, rv)
                adapter.notifyDataSetChanged()
                MarketLog.infoWithTag(TAG, "loadScrollAdData reportShowVertical...")
                reportShowVertical(rv, activity, 0, fromPage, adapter, scene)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Used when no ad rows are added: shows or hides the module based on the rows already bound
     * and schedules the exposure check; a null adapter makes it return without telling the
     * listener.
     */
    internal fun handleAdLoad(
        activity: FragmentActivity?,
        adapter: HorizontalMoreDataAdapter?,
        rootViewGroup: FrameLayout?,
        titleGroup: ViewGroup?,
        rv: RecyclerView?,
        fromPage: String?,
        scene: String?,
        listener: OnFixDataGetListener?
    ) {
        if (adapter == null) return
        if (ListUtil.isEmpty(adapter.data)) {
            listener?.loadSuccess(false)
            hideView(rootViewGroup, titleGroup, rv)
        } else {
            listener?.loadSuccess(true)
            showView(rootViewGroup, titleGroup, rv)
            MarketLog.infoWithTag(TAG, "handleAdLoad reportShowVertical...")
            reportShowVertical(rv, activity, 0, fromPage, adapter, scene)
        }
    }

    /**
     * Filters a block's apps into a HomeListBean. Apps without a package are always kept and never
     * deduplicated. Others are kept when gift > 0, when not installed and either not isLaHuoApp or
     * adType 3003, or when installed and either isLaHuoApp or isNotFilterApp; kept apps are then
     * deduplicated by package and repeatPkgName is excluded. Returns null for empty input or empty
     * output.
     */
    fun convertAdAppData(
        context: Context?, title: String?, blockId: String?, oldAppInfo00s: MutableList<AppInfoBto>?,
        repeatPkgName: String?, isNotFilterApp: Boolean
    ): HomeListBean? {
        if (ListUtil.isEmpty(oldAppInfo00s)) return null
        val appInfo00s = mutableListOf<AppInfoBto>()
        val reqPackNames = mutableListOf<String?>()
        var hasShowCustom = false
        oldAppInfo00s?.run {
            for (appInfo in this) {
                if (appInfo == null) continue
                when {
                    appInfo.packageName.isNullOrEmpty() -> appInfo00s.add(appInfo)
                    // Example: an installed app with gift 0 and isLaHuoApp false is dropped unless
                    // isNotFilterApp is true; the same app not installed is kept. Apps matching
                    // none of the three cases fall through and are dropped.
                    appInfo.gift > 0 ||
                            (!AppUtils.isPackageInstalled(context, appInfo) &&
                                    (!appInfo.isLaHuoApp || appInfo.adType == 3003)) ||
                            (AppUtils.isPackageInstalled(context, appInfo) &&
                                    (appInfo.isLaHuoApp || isNotFilterApp)) -> {
                        if (!reqPackNames.contains(appInfo.packageName) && !TextUtils.equals(repeatPkgName, appInfo.packageName)) {
                            // Only the first kept app that has customStyle while in FULL_MODE gets
                            // needShowCustom true; every later kept app is set to false, and apps
                            // without a package keep their earlier value.
                            if (hasShowCustom == false && appInfo.customStyle != null &&
                                DisplayModeManager.getSelectMode() === SelectModeConfig.FULL_MODE
                            ) {
                                hasShowCustom = true
                                appInfo.needShowCustom = true
                            } else {
                                appInfo.needShowCustom = false
                            }
                            appInfo00s.add(appInfo)
                            appInfo.packageName.run { reqPackNames.add(this) }
                        }
                    }
                }
            }
        }
        MarketLog.infoWithTag(TAG, "convertAdAppData blockId = $blockId isNotFilterApp = $isNotFilterApp")
        if (ListUtil.isEmpty(appInfo00s)) return null
        val temp = HomeListBean()
        temp.appList = appInfo00s
        temp.title = title
        temp.blockId = blockId
        return temp
    }

    /**
     * Wraps each entry of temp.appList, in order, in a type-0 row; a null bean or an empty list
     * gives an empty result, never null.
     */
    fun getAppList(temp: HomeListBean?): MutableList<HomeListBean> {
        val appList = mutableListOf<HomeListBean>()
        temp.run {
            if (temp == null || ListUtil.isEmpty(temp.appList)) {
                return appList
            }
            for (i in temp.appList.indices) {
                val homeListBean = HomeListBean()
                homeListBean.appInfo = temp.appList[i]
                homeListBean.type = 0
                appList.add(homeListBean)
            }
        }
        return appList
    }

    /**
     * Converts the block, caches the wrapped app rows and the whole response through saveAppData,
     * reports loadSuccess(true) and only then builds the views, so the listener may hear success
     * again later from loadScrollAdData or handleAdLoad.
     */
    fun seaRecDataShow(
        activity: FragmentActivity?, rootViewGroup: FrameLayout?, fixBlockId: String?,
        defaultTitleName: String?, fromPage: String?, adapter: HorizontalMoreDataAdapter?,
        modulePosition: Int, scene: String?, repeatPkgName: String?,
        onFixDataGetListener: OnFixDataGetListener?, assInfo: AssemblyInfoBto,
        finalResult: GetPageAssemblyListResp, traceId: String?, maxHomeAdReq: AtomicInteger
    ) {
        // The fixBlockId argument, not the block's own id, becomes the blockId that later keys the
        // more-page maps.
        val templeBean = convertAdAppData(
            activity, assInfo.name, fixBlockId, assInfo.appList, repeatPkgName, assInfo.isNotFilterApp
        )
        if (templeBean == null || ListUtil.isEmpty(templeBean.appList)) {
            onFixDataGetListener?.loadSuccess(false)
            return
        }
        SearchRecommendBiddingUtil.saveAppData(
            getAppList(templeBean), finalResult, "102AWF101"
        )
        onFixDataGetListener?.loadSuccess(true)
        initRecyclerView(activity, templeBean, rootViewGroup, defaultTitleName,
            fromPage, adapter, modulePosition, scene, onFixDataGetListener, fixBlockId, traceId, maxHomeAdReq)
    }

    /**
     * Waits 500 ms through CoroutinesUtil.delayUI with the activity, then reports each
     * sufficiently exposed app row once. The scrollState is the value passed at call time, and the
     * callers in this class all pass 0, which is SCROLL_STATE_IDLE.
     */
    fun reportShowVertical(
        secondRv: RecyclerView?,
        activity: FragmentActivity?,
        scrollState: Int,
        fromPage: String?,
        adapter: HorizontalMoreDataAdapter?,
        scene: String?
    ) {
        try {
            CoroutinesUtil.delayUI(activity, 500) {
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    return@delayUI
                }
                val rvInvisible = ExposeUtil.isViewInvisible(secondRv)
                MarketLog.infoWithTag(TAG, "reportShowVertical isRvInvisible = $rvInvisible")
                // Nothing is reported while the list is invisible, the adapter is missing, or
                // expanded is still false during an ad load.
                if (rvInvisible) {
                    return@delayUI
                }
                if (adapter == null) return@delayUI
                if (!adapter.expanded) {
                    return@delayUI
                }
                val oldData = adapter.data ?: return@delayUI
                MarketLog.infoWithTag(TAG, "reportShowVertical oldData = ${oldData.size}")
                if (ListUtil.isEmpty(oldData)) return@delayUI
                val validPositions = mutableListOf<Pair<Int, AppInfoBto>>()
                val reqPackName = mutableListOf<String?>()
                // Collects pairs of adapter position and app for type-0 rows with a package,
                // keeping only the first row per package.
                for (i in oldData.indices) {
                    val item = oldData[i]
                    // Ad rows (type not 0) are never reported here; only app rows with a package
                    // are, and each package once.
                    if (item.type != 0) continue
                    if (item.appInfo == null) continue
                    val pkgEmpty = item.appInfo.packageName.isNullOrEmpty()
                    if (!pkgEmpty && !reqPackName.contains(oldData[i].appInfo.packageName)) {
                        validPositions.add(Pair(i, oldData[i].appInfo))
                        validPositions.run { reqPackName.add(oldData[i].appInfo.packageName) }
                    }
                }
                if (ListUtil.isEmpty(validPositions)) return@delayUI
                for (i in validPositions.indices) {
                    val adapterPosition = validPositions[i].first
                    val appInfo = validPositions[i].second
                    if (appInfo.packageName.isNullOrEmpty() && appInfo.refId <= 0) {
                        continue
                    }
                    // ExposeUtil.isSingleLineExposed decides exposure for the row's adapter
                    // position, using 75 as passed here.
                    val isEffectiveExposed =
                        ExposeUtil.isSingleLineExposed(secondRv, adapterPosition, 75)
                    // selectedPositions holds adapter positions already reported, so a row is
                    // reported once per adapter, even across repeated calls after scrolling or
                    // reloads.
                    val isShow = adapter.selectedPositions.contains(adapterPosition)
                    MarketLog.infoWithTag(
                        TAG, "reportShowVertical name = " + appInfo.name
                                + " adapterPosition = " + adapterPosition
                                + " appIndex = " + i + " isEffectiveExposed = "
                                + isEffectiveExposed + " isShow = " + isShow
                    )
                    if (isEffectiveExposed && !isShow) {
                        adapter.selectedPositions.add(adapterPosition)
                        val excessList = ArrayList<AppInfoBto?>()
                        excessList.add(appInfo)
                        OtherReportUtil.reportExposure_AppList(
                            activity, excessList, fromPage, true
                        )
                        // The app scene uses i, the index within validPositions, not the adapter
                        // position. Example: rows [ad, appA, appB] report appA with index 0 at
                        // position 1.
                        val app_scene = UnifyReportUtil.getAppScene(scene, i, null)
                        UnifyReportManager.get()
                            .reportApp("show", app_scene, appInfo.trackData,
                                if (AppUtils.isInstalledVersionOlder(activity, appInfo.packageName, appInfo.versionCode)) 1 else 0,
                                "", if (isEffectiveExposed) 1 else 0, null, null)
                    }
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "reportShowVertical exception = " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Forwards to the adapter; a null adapter does nothing.
     */
    fun teenagerContinueDownload(adapter: HorizontalMoreDataAdapter?) {
        adapter.run {
            if (adapter == null) return
            adapter.teenagerContinueDownload()
        }
    }

    /**
     * 删除展示更多相关广告数据
     *
     * @param blockId
     */
    fun removeAdMapData(blockId: String) {
        // An empty blockId is ignored; otherwise the key is removed from each of the three maps
        // the more click fills.
        if (TextUtils.isEmpty(blockId)) {
            return
        }
        // Each map is checked and cleared on its own, so a blockId present in only some of the
        // maps is still removed wherever it appears.
        if (Constants.scrollAdResponseMap != null && Constants.scrollAdResponseMap.containsKey(blockId)) {
            Constants.scrollAdResponseMap.remove(blockId)
        }
        if (Constants.scrollAdIndexMap != null && Constants.scrollAdIndexMap.containsKey(blockId)) {
            Constants.scrollAdIndexMap.remove(blockId)
        }
        if (Constants.scrollIsShowAdTagMap != null && Constants.scrollIsShowAdTagMap.containsKey(blockId)) {
            Constants.scrollIsShowAdTagMap.remove(blockId)
        }
    }
}
