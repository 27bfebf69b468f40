/*
 * Builds and runs a horizontal strip of recommended apps on a page. It fetches or receives a block
 * of apps, filters them, binds them to a FixedPageAdAppAdapter inside a RecyclerView, and then
 * mixes in native ads and bidding ads. Data comes from getData, or from preloaded LiveData through
 * handlePreFix1Result, handlePreFix2Result and convertPreResult into convertPreData, and then
 * flows through convertAdAppData into initRecyclerView, which starts loadAd and loadBiddingAd. The
 * adapter is the shared state: the ad callbacks and reportShowHorizontal all read and write its
 * appList, its isFenvezoResult flag and its report positions. Exposure reporting waits until
 * isFenvezoResult is set, which happens once the native ad request settles or when the block has
 * no ad slot.
 */
package com.obtezo.market.utils.manage

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bean.HomeListBean
import com.market.net.BlockReq
import com.market.net.data.AdPkgConfigInfo
import com.market.net.data.AppInfoBto
import com.market.net.data.AssemblyInfoBto
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.FixedPageAdAppAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.BiddingAdUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.market.activity.home.HorizontalMoreDataActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.ad.base.listener.NativeAdActionListener
import com.obtezo.market.listener.AdResultListener
import com.obtezo.market.listener.OnFixDataGetListener
import com.obtezo.market.network.AppDetailGlobalReqManager
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.ViewUtil
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * Holds no views or adapter of its own, because every call receives them as arguments. The only
 * state kept here is the three one-shot flags below, which make each preload observer act once per
 * instance.
 */
class FixedPageAdAppScrollManager {
    /**
     * Set by handlePreFix1Result on its first call, so this instance ignores later emissions of
     * the first preload.
     */
    private var isPreResultFix1 = false
    /**
     * Same guard as above, for handlePreFix2Result and the second preload.
     */
    private var isPreResultFix2 = false
    /**
     * Set by the manual-ad observer in getPreAppDetailFixLiveData1 before it checks its data, so
     * even an emission that finds nothing to insert uses up the single chance.
     */
    private var isPreResultJqcxManualAd = false
    /**
     * Merges the globally held manual ads into the strip's current list, for block "101AWX101"
     * only, and skips any ad whose package is already shown. For any other block, a maxNum of zero
     * or below, or an empty ad list, appList comes back unchanged.
     */
    private fun convertDetailJQCXManualAd(
        list: List<INativeAdResponse?>?,
        blockId: String?,
        appList: List<HomeListBean>?,
        maxNum: Int
    ): List<HomeListBean>? {
        if (!TextUtils.equals(blockId, "101AWX101") || maxNum <= 0 || ListUtil.isEmpty(list)) {
            MarketLog.infoWithTag(TAG, "convertDetailJQCXManualAd return allAppList")
            return appList
        }
        val unmatchedAdResponses: MutableList<INativeAdResponse?> = ArrayList()
        // The LinkedHashSet drops repeated names. It gathers names from both plain app items
        // (itemType 0, read from appInfo) and ad items (itemType 1, read from the ad response), so
        // neither kind gets a second copy.
        val packageNames: MutableSet<String> = LinkedHashSet()
        if (appList != null) {
            for (homeListBean in appList) {
                // itemType 0：应用，1：广告
                if (homeListBean.itemType == 0
                    && homeListBean.appInfo != null
                    && !homeListBean.appInfo.packageName.isNullOrEmpty()
                ) {
                    packageNames.add(homeListBean.appInfo.packageName)
                } else if (homeListBean.itemType == 1
                    && homeListBean.appInfo != null
                    && homeListBean.appInfo.adResponse != null
                    && !homeListBean.appInfo.adResponse.getPackageName().isNullOrEmpty()
                ) {
                    packageNames.add(homeListBean.appInfo.adResponse.getPackageName()!!)
                }
            }
        }
        // Example: the list shows packages a and b and the ads offer b and c; only the ad for c is
        // kept as a candidate.
        if (list != null) {
            for (adResponse in list) {
                val adPkgName = adResponse?.getPackageName()
                MarketLog.infoWithTag(
                    TAG,
                    "convertDetailJQCXManualAd adId = YOUR_AD_ID adPkgName " + adPkgName
                )
                // 若广告包名不在应用包名集合中，加入待插入列表
                if (!packageNames.contains(adPkgName)) {
                    unmatchedAdResponses.add(adResponse)
                }
            }
        }
        MarketLog.infoWithTag(
            TAG, ("convertDetailJQCXManualAd adId = YOUR_AD_ID"
                    + "detailJqcxManualAdList size: " + list?.size
                    + ",  unmatchedAdResponses size: " + unmatchedAdResponses.size)
        )
        // The maxNum cap and the placement of the ads are handled inside
        // BiddingAdUtil.insertAdsByPrice; this method only decides which ads are candidates.
        return BiddingAdUtil.insertAdsByPrice(appList, unmatchedAdResponses, maxNum)
    }

    /**
     * Collects, in list order, the ad responses held by every non-app item (itemType other than 0)
     * in the adapter's list; the more button uses this. Returns null for a missing adapter or an
     * empty list, and an empty list when no item carries an ad.
     */
    private fun getAdResponseList(adapter: FixedPageAdAppAdapter?): List<INativeAdResponse>? {
        if (adapter == null) {
            return null
        }
        val appList = adapter.appList!!
        if (ListUtil.isEmpty(appList)) {
            return null
        }
        val adList: MutableList<INativeAdResponse> = ArrayList()
        for (i in appList.indices) {
            if (appList[i] != null && appList[i]!!.itemType != 0
                && appList[i]!!.adResponse != null
            ) {
                adList.add(appList[i]!!.adResponse)
            }
        }
        return adList
    }

    /**
     * Wraps each AppInfoBto of the block in a new HomeListBean of itemType 0, the shape the
     * adapter takes. A null bean or an empty app list gives an empty list, never null.
     */
    private fun getAppList(homeListBean: HomeListBean?): MutableList<HomeListBean> {
        val list: MutableList<HomeListBean> = ArrayList()
        if (homeListBean == null || ListUtil.isEmpty(homeListBean.appList)) {
            return list
        }
        for (i in homeListBean.appList.indices) {
            val item = HomeListBean()
            item.appInfo = homeListBean.appList.get(i) as AppInfoBto
            item.itemType = 0
            list.add(item)
        }
        return list
    }

    /**
     * Reads the detailJqcx entry from the global ad package config. When that config has not been
     * set, it logs an error and returns null.
     */
    private val manualAddPkgList: AdPkgConfigInfo.PageInfo?
        get() {
            val adPkgConfig = Constants.adPkgConfigInfo
            if (adPkgConfig == null) {
                MarketLog.errorWithTag(
                    TAG,
                    "getManualAddPkgList adPkgConfig is null"
                )
                return null
            }
            return adPkgConfig.detailJqcx
        }

    /**
     * Final step when the native ad attempt ends without inserting ads, whether by failure, empty
     * result, nothing kept or an exception. If the adapter already has items, the strip is shown
     * and exposure reporting is scheduled; otherwise the strip is hidden. The listener hears
     * loadSuccess with the same outcome.
     */
    internal fun handleAdLoad(
        activity: FragmentActivity?,
        adapter: FixedPageAdAppAdapter?,
        llRecommendAdTitle: FrameLayout?,
        layoutTitle: ViewGroup?,
        rvRecommend: RecyclerView?,
        fromPage: String?, scene: String?,
        listener: OnFixDataGetListener?
    ) {
        if (adapter == null) {
            return
        }
        if (ListUtil.isEmpty(adapter.appList)) {
            listener?.loadSuccess(false)

            hideView(llRecommendAdTitle, layoutTitle, rvRecommend)
        } else {
            listener?.loadSuccess(true)

            showView(llRecommendAdTitle, layoutTitle, rvRecommend)
            // Runs after a delay as if scrolling had just stopped, so exposure is reported even
            // when the user never scrolls.
            reportShowHorizontal_(rvRecommend, activity, fromPage, adapter, scene)
        }
    }

    /**
     * initRecyclerView passes the outer root container in the llRecommendAdTitle slot, so hiding
     * here removes the whole strip, not only the title.
     */
    private fun hideView(llRecommendAdTitle: FrameLayout?, layoutTitle: ViewGroup?, rvRecommend: RecyclerView?) {
        llRecommendAdTitle?.gone()
        layoutTitle?.gone()
        rvRecommend?.gone()
    }

    /**
     * Requests native ads for the slot's fenvezoId. When at least one usable ad comes back, it
     * inserts them at adIndex through loadScrollAdData; every other outcome goes through
     * handleAdLoad. Every outcome sets isFenvezoResult to true, which is what lets
     * reportShowHorizontal start counting exposures. The parameter named llRecommendAdTitle
     * receives the strip's root container.
     */
    private fun loadAd(
        layoutTitle: ViewGroup?,
        rvRecommend: RecyclerView?,
        activity: FragmentActivity?,
        fromPage: String?,
        fenvezoId: String?,
        llRecommendAdTitle: FrameLayout?,
        adapter: FixedPageAdAppAdapter?,
        scene: String?,
        listener: OnFixDataGetListener?,
        adIndex: Int, isShowAdTag: Boolean,
        requestTag: String?
    ) {
        AdManager.loadNativeAd(activity, fenvezoId, null,
            scene,
            object : AdManager.OnNativeAdRequestListener {
                override fun onAdFailed(error: String?) {
                    adapter?.isFenvezoResult = true

                    handleAdLoad(
                        activity,
                        adapter,
                        llRecommendAdTitle,
                        layoutTitle,
                        rvRecommend,
                        fromPage,
                        scene,
                        listener
                    )
                }

                override fun onAdLoaded(adList: List<INativeAdResponse>, loader: INativeAdLoader?) {
                    // An empty success is treated the same as a failure.
                    if (ListUtil.isEmpty(adList)) {
                        adapter?.isFenvezoResult = true

                        handleAdLoad(
                            activity,
                            adapter,
                            llRecommendAdTitle,
                            layoutTitle,
                            rvRecommend, fromPage, scene, listener
                        )
                        return
                    }
                    // Any exception while screening the ads falls back to handleAdLoad, so the
                    // strip still settles its visibility and the listener still gets a callback.
                    try {
                        val temp: MutableList<INativeAdResponse> = ArrayList()

                        val tempName: MutableList<String?> = ArrayList()
                        for (i in adList.indices) {
                            val ad = adList.get(i)
                            if (ad != null) {
                                // Every returned ad is reported as resultAd before filtering, so
                                // this count includes ads that are dropped below.
                                UnifyReportManager.get()
                                    .reportAd("resultAd",
                                        null,
                                        ad.getAdId(),
                                        ad.getPackageName(),
                                        ad.getPrice(),
                                        null,
                                        ad.traceId,
                                        ad.adUniqueId,
                                        ad.getAdSourceId(),
                                        scene,
                                        ad.getAdCodeId())
                                // Each ad gets its own action listener, and express ads are
                                // rendered here, whether or not they pass the filter.
                                ad.setNativeAdActionListener(NativeAdActionListener())
                                if (ad.isExpressAd()) {
                                    ad.render()
                                }
                                val fenvezoType =
                                    AdManager.getFenvezoType(ad)

                                // Keeps only ads whose fenvezoType is 1 or 2 and that pass
                                // isDownloadAdAndReport. Ads are de-duplicated by name: an ad is
                                // skipped when its app name or title was already taken.
                                if (!tempName.contains(ad.appName)
                                    && !tempName.contains(ad.title)
                                    && (fenvezoType == 1 || fenvezoType == 2)
                                    && AdManager.isDownloadAdAndReport(ad, scene)
                                ) {
                                    temp.add(ad)
                                    // The stored name is appName, or title when appName is empty.
                                    // Example: an ad with no appName and title T stores T, so a
                                    // later ad whose appName is T is skipped.
                                    tempName.add(if (ad.appName.isNullOrEmpty()) ad.title else ad.appName)
                                }
                            }
                        }

                        // Set before loadScrollAdData runs, so the delayed report it schedules is
                        // not blocked by the flag check.
                        adapter?.isFenvezoResult = true

                        if (temp.size > 0) {
                            // The kept ads are saved on the adapter so that onDestroy can destroy
                            // them later.
                            adapter?.saveAdList(temp)

                            loadScrollAdData(
                                activity, adapter,
                                temp, llRecommendAdTitle, layoutTitle, rvRecommend, fromPage, scene, listener,
                                adIndex, isShowAdTag
                            )
                        } else {
                            handleAdLoad(
                                activity,
                                adapter,
                                llRecommendAdTitle,
                                layoutTitle,
                                rvRecommend,
                                fromPage, scene, listener
                            )
                        }
                    } catch (e: Exception) {
                        handleAdLoad(
                            activity,
                            adapter,
                            llRecommendAdTitle,
                            layoutTitle,
                            rvRecommend,
                            fromPage, scene, listener
                        )
                    }
                }
            }, requestTag)
    }

    /**
     * Starts the bidding ad load for the given ids. On result, it replaces the adapter's list with
     * the merge from BiddingAdUtil.matchBiddingAds. Nothing happens when either list is null.
     */
    private fun loadBiddingAd(
        activity: FragmentActivity?,
        homeListBeans: List<HomeListBean>?,
        biddingAdIds: List<String>?,
        adapter: FixedPageAdAppAdapter?,
        moduleName: String?,
        traceId: String?, scene: String?
    ) {
        if (homeListBeans == null || biddingAdIds == null) {
            return
        }
        BiddingAdUtil.loadBiddingAds(
            activity, homeListBeans,
            biddingAdIds, moduleName, object : AdResultListener {
                override fun onAdResult(
                    adResponseList: List<INativeAdResponse>?,
                    intentPageName: String?,
                    positionName: String?
                ) {
                    // The adapter's current list is preferred over the homeListBeans snapshot, so
                    // items added after the load began, such as inserted native ads, are part of
                    // the base list for the merge. The snapshot is used only when the adapter list
                    // is null or empty.
                    val list = BiddingAdUtil.matchBiddingAds(
                        if (adapter?.appList != null && adapter.appList?.isEmpty() != true) adapter.appList
                            else homeListBeans,
                        adResponseList, biddingAdIds, intentPageName, positionName, scene
                    )
                    adapter?.setListData(list)
                    adapter?.notifyDataSetChanged()
                }
            }, traceId, scene
        )
    }

    /**
     * Wraps each ad in a HomeListBean of itemType 40003 and inserts the whole run into the
     * adapter's list at adIndex. It then shows or hides the strip and notifies the listener. A
     * null or empty ad list changes nothing and calls no listener, and any exception is swallowed.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun loadScrollAdData(
        activity: FragmentActivity?, adapter: FixedPageAdAppAdapter?,
        adResponseList: List<INativeAdResponse>?,
        llRecommendAdTitle: FrameLayout?,
        layoutTitle: ViewGroup?,
        rvRecommend: RecyclerView?,
        fromPage: String?, scene: String?,
        listener: OnFixDataGetListener?,
        adIndex: Int = 0, isShowAdTag: Boolean
    ) {
        if (adapter == null) {
            return
        }
        try {
            if (!ListUtil.isEmpty(adResponseList)) {
                val adAppData: MutableList<HomeListBean> = ArrayList()
                // 填充广告数据
                for (i in adResponseList!!.indices) {
                    val homeListBean = HomeListBean()
                    homeListBean.adResponse = adResponseList[i]
                    homeListBean.itemType = 40003
                    // Every wrapper also carries the full ad list, not only its own ad.
                    homeListBean.adResponses = adResponseList
                    homeListBean.isShowAdTag = isShowAdTag
                    adAppData.add(homeListBean)
                }
                if (!ListUtil.isEmpty(adAppData)) {
                    // Example: with 5 items and adIndex 2, three ads go to positions 2 to 4 and
                    // the old items from position 2 shift to 5 and beyond. With adIndex 5 or more,
                    // the ads are appended at the end.
                    if (adapter.appList?.size!! > adIndex) {
                        adapter.appList?.addAll(adIndex, adAppData)
                    } else {
                        adapter.appList?.addAll(adAppData)
                    }
                }
                if (ListUtil.isEmpty(adapter.appList)) {
                    listener?.loadSuccess(false)

                    hideView(llRecommendAdTitle, layoutTitle, rvRecommend)
                } else {
                    listener?.loadSuccess(true)

                    showView(llRecommendAdTitle, layoutTitle, rvRecommend)
                    reportShowHorizontal_(rvRecommend, activity, fromPage, adapter, scene)
                    // A full refresh is used because a block of items was inserted in the middle
                    // of the list.
                    adapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Schedules one exposure pass after 1500 ms through CoroutinesUtil.delayUI, tied to the
     * activity. It passes SCROLL_STATE_IDLE so that the state check in reportShowHorizontal lets
     * the pass through.
     */
    internal fun reportShowHorizontal_(
        rvRecommend: RecyclerView?,
        activity: FragmentActivity?,
        fromPage: String?,
        adapter: FixedPageAdAppAdapter?, scene: String?
    ) {
        CoroutinesUtil.delayUI(activity, 1500L) {
            reportShowHorizontal(rvRecommend, activity, RecyclerView.SCROLL_STATE_IDLE, fromPage, adapter, scene)
        }
    }

    private fun showView(llRecommendAdTitle: FrameLayout?, layoutTitle: ViewGroup?, rvRecommend: RecyclerView?) {
        llRecommendAdTitle?.visible()

        layoutTitle?.visible()

        rvRecommend?.visible()
    }

    /**
     * Filters a block's apps into one HomeListBean for the strip, keeping their order and dropping
     * null entries. Entries with no package name are always kept and are neither counted nor
     * de-duplicated. Other entries must pass the install rule below, must not repeat an earlier
     * package or equal repeatDetailsPkgName, and, in blocks 101AWX101 and 101AWX103, must not be
     * in recommendAllPkgList and must fit under a cap of 6 on pad and 5 elsewhere. Returns null
     * when the input or the result is empty.
     */
    fun convertAdAppData(
        context: Context?, title: String?,
        blockId: String?,
        appList: List<AppInfoBto?>?,
        repeatDetailsPkgName: String?,
        isNotFilterApp: Boolean,
        recommendAllPkgList: List<String>?
    ): HomeListBean? {
        if (ListUtil.isEmpty(appList)) {
            return null
        }
        val allAppList: MutableList<AppInfoBto?> = ArrayList()
        val pkgList: MutableList<String?> = ArrayList()
        var recommendJQCXPkgNum = 0
        val maxJQCXRecommendPkgNum = if (AppUtils.isPadApp()) 6 else 5
        appList!!.forEach { appInfoBto ->
            if (appInfoBto == null) {
                return@forEach
            }
            if (appInfoBto.packageName.isNullOrEmpty()) {
                allAppList.add(appInfoBto)
                return@forEach
            }

            // An app is kept if its gift is above 0; or it is not installed and is either not a
            // LaHuo app or has adType 3003; or it is installed and is either a LaHuo app or in a
            // block that sets isNotFilterApp. Example: an installed non-LaHuo app with gift 0, in
            // a block without isNotFilterApp, is dropped.
            if (!((appInfoBto.gift > 0
                        || (!AppUtils.isPackageInstalled(context, appInfoBto)
                        && (!appInfoBto.isLaHuoApp || appInfoBto.adType == 3003
                        )) || (AppUtils.isPackageInstalled(context, appInfoBto)
                        && (appInfoBto.isLaHuoApp || isNotFilterApp))
                        )) || pkgList.contains(appInfoBto.packageName)
                || TextUtils.equals(
                    repeatDetailsPkgName,
                    appInfoBto.packageName
                )
            ) {
                return@forEach
            }
            if (TextUtils.equals(blockId, "101AWX101") || TextUtils.equals(blockId, "101AWX103")) {
                // recommendAllPkgList must be non-null for these two blocks, because it is
                // dereferenced with !!.
                val isRecommendJQCXPkg = recommendAllPkgList!!.contains(appInfoBto.packageName)
                // The cap counts only apps kept in these blocks. Example: on a phone with 8
                // qualifying apps, the first 5 are kept and the rest return here.
                if (isRecommendJQCXPkg || recommendJQCXPkgNum >= maxJQCXRecommendPkgNum) {
                    return@forEach
                }
                recommendJQCXPkgNum++
            }

            allAppList.add(appInfoBto)
            // Recording the package here is what lets the duplicate check above drop later copies.
            pkgList.add(appInfoBto.packageName)
        }

        MarketLog.infoWithTag(
            TAG,
            "convertAdAppData blockId = $blockId isNotFilterApp = $isNotFilterApp"
        )
        if (ListUtil.isEmpty(allAppList)) {
            return null
        }

        val homeListBean = HomeListBean()
        homeListBean.appList = allAppList
        homeListBean.title = title
        homeListBean.blockId = blockId
        return homeListBean
    }

    /**
     * 根据返回数据进行数据转换
     *
     * @param activity              context
     * @param root                  容器
     * @param needFilterInstall     为 true 时隐藏"更多"入口
     * @param blockId               模块 ID
     * @param defaultTitle          默认标题
     * @param fromPage              intent fromPage
     * @param adapter               adapter
     * @param listener              回调
     * @param biddingAdIds          竞价广告Id
     */
    fun convertPreData(
        activity: FragmentActivity?, root: FrameLayout?,
        needFilterInstall: Boolean, blockId: String?, defaultTitle: String?,
        fromPage: String?, adapter: FixedPageAdAppAdapter?, detailPosition: Int, scene: String?, repeatDetailsPkgName: String?,
        listener: OnFixDataGetListener?, biddingAdIds: List<String>? = null,
        resp: GetPageAssemblyListResp?, requestTag: String?
    ) {
        // Runs the same checks and steps as the success path of getData, for a response loaded
        // elsewhere; any failed check ends with loadSuccess(false). The listener may hear
        // loadSuccess again later, from handleAdLoad or loadScrollAdData, when the native ad
        // request settles.
        if (isActivityNoOk(activity)) {
            MarketLog.errorWithTag(
                TAG,
                "convertPreData ($defaultTitle) onDataSuccess activity is null or activity is finish"
            )
            listener?.loadSuccess(false)

            return
        }

        if (resp == null) {
            MarketLog.errorWithTag(TAG, "convertPreData ($defaultTitle) onDataSuccess resp is null")
            listener?.loadSuccess(false)

            return
        }

        if (ListUtil.isEmpty(resp.getBlockList())) {
            MarketLog.errorWithTag(
                TAG,
                "convertPreData ($defaultTitle) onDataSuccess resp.blockList is empty"
            )
            listener?.loadSuccess(false)

            return
        }

        // Only the first block is read; any further blocks in the response are ignored.
        val assInfo = resp.blockList[0]

        if (assInfo == null || ListUtil.isEmpty(assInfo.appList)) {
            MarketLog.errorWithTag(
                TAG, ("convertPreData ($defaultTitle) "
                        + "onDataSuccess assInfo is null or resp.blockList[0] is empty")
            )
            listener?.loadSuccess(false)

            return
        }

        //获取当前页面需屏蔽的Title ID 下载包名列表
        val recommendAllPkgList = listener?.allRecommendPkgList
        MarketLog.infoWithTag(
            TAG,
            "convertPreData recommendAllPkgList.size = " + recommendAllPkgList?.size
        )
        //数据转换
        val homeListBean =
            convertAdAppData(
                activity,
                assInfo.name,
                blockId, assInfo.appList, repeatDetailsPkgName,
                assInfo.isNotFilterApp(),
                recommendAllPkgList
            )

        if (homeListBean == null || ListUtil.isEmpty(homeListBean.appList)) {
            MarketLog.errorWithTag(
                TAG,
                "convertPreData ($defaultTitle) onDataSuccess homeListBean is null or homeListBean.appList is empty"
            )
            listener?.loadSuccess(false)

            return
        }

        // requestTag is passed on as the trace id for the ad and bidding requests.
        initRecyclerView(
            activity, homeListBean, root, needFilterInstall,
            defaultTitle, fromPage, adapter, detailPosition, scene, repeatDetailsPkgName,
            listener, biddingAdIds, requestTag
        )
        // Called right after initRecyclerView and before any ad result, so success here means the
        // app list was bound.
        listener?.loadSuccess(true)

    }

    /**
     * Fetches the block from the network, then runs the same validation, filtering and binding as
     * convertPreData. When teenager mode or the care version is on, the call is refused with
     * loadFail(-1, ...). A fresh SnowFlakeUtil session id tags the request and becomes the trace
     * id for the ad loads that initRecyclerView starts.
     */
    fun getData(
        activity: FragmentActivity?, root: FrameLayout?,
        needFilterInstall: Boolean, blockId: String?, defaultTitle: String?,
        fromPage: String?, adapter: FixedPageAdAppAdapter?, detailPosition: Int, scene: String?,
        repeatDetailsPkgName: String?, listener: OnFixDataGetListener?,
        biddingAdIds: List<String>? = null
    ) {
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            listener?.loadFail(-1, "disable show fix horizontal")
            return
        }

        val requestTag = SnowFlakeUtil.sessionId
        MarketLog.debugWithTag("t_traceId", "$blockId start getPageData $requestTag")

        val req = BlockReq.getHorizontalLoadMoreReq(blockId, null, 20)
        GlobalRequestManager.getPageData(null, req, requestTag, { resp: GetPageAssemblyListResp? ->
            if (isActivityNoOk(activity)) {
                listener?.loadSuccess(false)
                return@getPageData
            }
            if (resp == null) {
                listener?.loadSuccess(false)

                return@getPageData
            }

            if (ListUtil.isEmpty(resp.blockList)) {
                listener?.loadSuccess(false)
                return@getPageData
            }

            val assInfo = resp.blockList[0]

            if (assInfo == null || ListUtil.isEmpty(assInfo.appList)) {
                listener?.loadSuccess(false)
                return@getPageData
            }

            //获取当前页面需屏蔽的Title ID 下载包名列表
            val recommendAllPkgList = listener?.allRecommendPkgList
            MarketLog.infoWithTag(
                TAG,
                "getData recommendAllPkgList.size = " + recommendAllPkgList?.size
            )

            //数据转换
            val homeListBean =
                convertAdAppData(
                    activity,
                    assInfo.name,
                    blockId, assInfo.appList, repeatDetailsPkgName,
                    assInfo.isNotFilterApp(),
                    recommendAllPkgList
                )

            if (homeListBean == null || ListUtil.isEmpty(homeListBean.appList)) {
                listener?.loadSuccess(false)

                return@getPageData
            }

            initRecyclerView(
                activity, homeListBean, root, needFilterInstall, defaultTitle,
                fromPage, adapter, detailPosition, scene, repeatDetailsPkgName, listener, biddingAdIds, requestTag
            )
            listener?.loadSuccess(true)

        }, pageDataFailCallback(activity, listener))
    }

    /**
     * Failure callback for getPageData, which ignores the error code. If the activity is gone, the
     * listener gets loadSuccess(false); otherwise it gets loadFail(-1) with a fixed message.
     */
    private fun pageDataFailCallback(activity: FragmentActivity?, listener: OnFixDataGetListener?): (Int, String) -> Unit {
        return { _, msg ->
            if (isActivityNoOk(activity)) {
                listener?.loadSuccess(false)
            } else if (msg != null) {
                listener?.loadFail(
                    -1,
                    "may be zone recommend"
                )
            }
        }
    }

    /**
     * Subscribes to the first slot's preloaded data and to the manual-ad signal, both tied to the
     * activity's lifecycle. The manual-ad observer acts once per manager instance, and only when
     * both the global manual-ad list and the adapter's list are non-empty. It then merges the ads
     * in with convertDetailJQCXManualAd and calls BiddingAdUtil.clearDetailJqcxAds.
     */
    fun getPreAppDetailFixLiveData1(
        activity: FragmentActivity?, root: FrameLayout?, needFilterInstall: Boolean,
        blockId: String?, defaultTitle: String?,
        fromPage: String?, adapter: FixedPageAdAppAdapter?, detailPosition: Int, scene: String?,
        repeatDetailsPkgName: String?, listener: OnFixDataGetListener?,
        biddingAdIds: List<String>? = null
    ) {
        if (activity == null) {
            return
        }
        val instance = AppDetailGlobalReqManager
        instance.preFixLiveData1_2?.observe(activity, FixedPageAdAppRefreshObserver(
            this, blockId, activity, root, needFilterInstall, defaultTitle, fromPage, adapter,
            detailPosition, scene, repeatDetailsPkgName, listener, biddingAdIds
        ))

        instance.preReqJQCXManualAdLiveData_2
            ?.observe(activity, Observer {
                if (isPreResultJqcxManualAd) {
                    return@Observer
                }
                isPreResultJqcxManualAd = true

                val detailJqcxManualAdList = Constants.detailJqcxManualAdList

                // The adapter must already hold the app list, since the ads are merged into it. If
                // this emission arrives before that list exists, the flag above is already set and
                // no later emission will retry.
                if (ListUtil.isEmpty(detailJqcxManualAdList) || ListUtil.isEmpty(adapter?.appList)) {
                    MarketLog.errorWithTag(TAG, "getPreAppDetailFixLiveData1 detailJqcxManualAdList isEmpty")
                    return@Observer
                }

                MarketLog.infoWithTag(TAG, "getPreAppDetailFixLiveData1 convertDetailJQCXManualAd")

                val appList = convertDetailJQCXManualAd(
                    detailJqcxManualAdList,
                    blockId, adapter?.appList,
                    Constants.detailJqcxAddAdMaxNum
                )
                // Called whenever the conversion has run, whether or not the merge produced
                // anything.
                BiddingAdUtil.clearDetailJqcxAds()

                // An empty result leaves the adapter's current list as it is.
                if (ListUtil.isEmpty(appList)) {
                    return@Observer
                }
                adapter?.setListData(appList)
                adapter?.notifyDataSetChanged()
            })
    }

    /**
     * Subscribes only to the second slot's preloaded data; no manual ads are merged for this slot.
     */
    fun getPreAppDetailFixLiveData2(
        activity: FragmentActivity?, root: FrameLayout?,
        needFilterInstall: Boolean, blockId: String?, defaultTitle: String?,
        fromPage: String?, adapter: FixedPageAdAppAdapter?, detailPosition: Int, scene: String?,
        repeatDetailsPkgName: String?, listener: OnFixDataGetListener?,
        biddingAdIds: List<String>? = null
    ) {
        if (activity == null) {
            return
        }
        val instance = AppDetailGlobalReqManager
        instance.preFixLiveData2_2?.observe(activity, FixedPageAdAppLoadObserver(
            this, blockId, activity, root, needFilterInstall, defaultTitle, fromPage, adapter,
            detailPosition, scene, repeatDetailsPkgName, listener, biddingAdIds
        ))
    }

    /**
     * Replaces the contents of root with a freshly inflated strip and wires its RecyclerView to
     * the adapter. It then splits homeListBean.appList into an optional ad slot and plain apps:
     * the slot starts loadAd, and the plain apps are wrapped and bound at once, with bidding ads
     * loaded on top when ids are given. The views are shown only if the adapter ends up non-empty,
     * and the more button passes this strip's ads on to HorizontalMoreDataActivity.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun initRecyclerView(
        activity: FragmentActivity?, homeListBean: HomeListBean, root: FrameLayout?,
        needFilterInstall: Boolean, moduleName: String?,
        fromPage: String?, adapter: FixedPageAdAppAdapter?, detailPosition: Int, scene: String?,
        repeatDetailsPkgName: String?, listener: OnFixDataGetListener?,
        biddingAdIds: List<String>?, traceId: String?
    ) {
        root?.removeAllViews()
        @SuppressLint("InflateParams") val view = View.inflate(activity, R.layout.layout_fix, null)

        val layoutTitle = view.findViewById<ViewGroup>(R.id.layout_title_more)
        val tvRecommendTitle = view.findViewById<AppCompatTextView>(R.id.tv_title)
        val ivMore = view.findViewById<AppCompatImageView>(R.id.iv_more)
        val tvMore = view.findViewById<AppCompatTextView>(R.id.tv_more)
        val rvRecommend = view.findViewById<RecyclerView>(R.id.rv)

        // The top padding is smaller, dp_4 instead of dp_6, when needFilterInstall hides the more
        // entry.
        ViewUtil.setPadding(
            layoutTitle,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_15),
            if (needFilterInstall) ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_4)
            else ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_6),
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_15),
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_4)
        )
        if (needFilterInstall) {
            ivMore.gone()
            tvMore.gone()
        } else {
            ivMore.visible()
            tvMore.visible()
        }

        // The block's own title is used; moduleName is used only when that title is null or empty.
        tvRecommendTitle.setText(if (homeListBean.title.isNullOrEmpty()) moduleName else homeListBean.title)
        ViewUtil.setMargins(
            tvRecommendTitle, 0, 0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
            0
        )

        RecyclerViewUtil.setPadding(
            rvRecommend,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_6), 0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_6), 0
        )
        RecyclerViewUtil.noSupportsChangeAnimations(rvRecommend)
        // Nested scrolling is turned off, so the horizontal list does not take part in the page's
        // nested vertical scroll.
        rvRecommend.isNestedScrollingEnabled = false
        rvRecommend.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rvRecommend.adapter = adapter
        if (listener != null) {
            // The listener receives the inflated view before it is attached to root.
            listener.getRootView(view)
        }
        root?.addView(view)

        // Every scroll state change triggers a report attempt, but reportShowHorizontal acts only
        // when the state is idle.
        rvRecommend.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                reportShowHorizontal(recyclerView, activity, newState, fromPage, adapter, scene)
            }
        })

        //广告逻辑
        var adIndex = 0
        var isShowAdTag = false

        var fenvezoId: String? = null

        // The first item with item_type 40003 marks the ad slot, and its position in the raw list
        // becomes adIndex. Example: raw items app, app, slot, app give adIndex 2; once the slot is
        // stripped below, inserting at 2 puts the ads where the slot stood.
        if (!ListUtil.isEmpty(homeListBean.appList)) {
            for (i in homeListBean.appList.indices) {
                val appInfo = homeListBean.appList[i]
                if (appInfo != null && appInfo.item_type == 40003) {
                    fenvezoId = appInfo.fenvezoId
                    isShowAdTag = appInfo.isShowAdTag
                    adIndex = i
                    break
                }
            }
        }
        // Native ads are requested only when the slot carries an fenvezoId and the ad SDK flag is
        // set. Otherwise the adapter is marked as having its ad result at once, so exposure
        // reporting is not held back.
        if (!fenvezoId.isNullOrEmpty() && Constants.IS_ADADROIINIT) {

            // activity must be non-null here because of !!. loadScrollAdData inserts into whatever
            // list the adapter holds when the ads arrive, so the ads land in the list bound below
            // only if they arrive after setListData.
            loadAd(
                layoutTitle, rvRecommend, activity!!, fromPage, fenvezoId, root, adapter, scene,
                listener, adIndex, isShowAdTag, traceId
            )
        } else {
            adapter?.isFenvezoResult = true
        }

        // 只保留 item_type 为 0 的应用
        if (!ListUtil.isEmpty(homeListBean.appList)) {
            // Null entries are left in place; every non-null entry whose item_type is not 0, the
            // ad slot included, is removed.
            val iterator: MutableIterator<AppInfoBto?> = homeListBean.appList.iterator()
            while (iterator.hasNext()) {
                val appInfo = iterator.next()
                if (appInfo == null) {
                    continue
                }
                if (appInfo.item_type != 0) {
                    iterator.remove()
                }
            }
        }

        val homeListBeans: MutableList<HomeListBean> = getAppList(homeListBean)

        //存在竞价广告，进行竞价逻辑
        if (biddingAdIds != null && !ListUtil.isEmpty(biddingAdIds)) {
            loadBiddingAd(
                activity, homeListBeans, biddingAdIds,
                adapter, moduleName, traceId, scene
            )
        }
        // The plain apps are bound right away, so the strip can show without waiting for any ad.
        adapter?.setListData(homeListBeans)
        adapter?.notifyDataSetChanged()

        if (ListUtil.isEmpty(adapter?.appList)) {
            // root is passed as the first view, so an empty adapter hides the whole strip.
            hideView(root, layoutTitle, rvRecommend)
        } else {
            showView(root, layoutTitle, rvRecommend)
        }

        // The arrow icon forwards its click to the text button, so both share one handler.
        ivMore.setOnClickListener(View.OnClickListener {
            tvMore.performClick()
        })

        tvMore.setOnClickListener(View.OnClickListener {
            // Ads present in the list at click time are stored in the Constants maps, keyed by
            // block id, together with adIndex and isShowAdTag. Nothing is stored when the block id
            // or the ad list is empty; removeAdMapData clears these entries.
            val adResponses = getAdResponseList(adapter)

            if (!homeListBean.blockId.isNullOrEmpty()
                && !ListUtil.isEmpty(adResponses)
            ) {
                Constants.scrollAdResponseMap[homeListBean.blockId] = adResponses!!
                Constants.scrollAdIndexMap[homeListBean.blockId] = adIndex
                Constants.scrollIsShowAdTagMap[homeListBean.blockId] = isShowAdTag
            }

            //进行页面转跳，查看更多
            val sceneThree =
                UnifyReportUtil.getModuleScene(
                    scene,
                    activity?.getString(R.string.more), null, detailPosition, null
                )
            // The more screen starts only if the activity reference is non-null. It receives the
            // scene built above from scene, the "more" label and detailPosition.
            activity?.let { it1 ->
                HorizontalMoreDataActivity.start(
                    it1, homeListBean.title,
                    homeListBean.blockId, fromPage, sceneThree, "", true, false,
                    repeatDetailsPkgName
                )
            }
        })
    }

    /**
     * Refreshes only the items whose appInfo package equals packageName, passing the payload
     * "update" to notifyItemChanged. A null or empty name refreshes the whole list, and a missing
     * adapter or empty list does nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(adapter: FixedPageAdAppAdapter?, packageName: String?) {
        if (adapter == null || ListUtil.isEmpty(adapter.appList)) {
            return
        }
        if (packageName.isNullOrEmpty()) {
            adapter.notifyDataSetChanged()
            return
        }

        // Every matching position is notified, so each duplicate of a package is refreshed.
        for (i in adapter.appList!!.indices) {
            val homeListBean = adapter.appList!![i]
            if (homeListBean == null
                || homeListBean.appInfo == null
            ) {
                continue
            }
            if (homeListBean.appInfo.packageName.isNullOrEmpty()
                || packageName != homeListBean.appInfo.packageName
            ) {
                continue
            }
            adapter.notifyItemChanged(i, "update")
        }
    }

    /**
     * Destroys every native ad that loadAd saved on the adapter; an adapter with no saved ads only
     * logs.
     */
    fun onDestroy(adapter: FixedPageAdAppAdapter?) {
        if (adapter == null || ListUtil.isEmpty(adapter.saveAdList)) {
            MarketLog.infoWithTag(TAG, "onDestroy adapter getSaveAdList isEmpty")
            return
        }
        MarketLog.infoWithTag(TAG, "onDestroy getSaveAdList")
        for (adResponse in adapter.saveAdList!!) {
            adResponse?.destroy()
        }
    }

    /**
     * Refreshes every item, through notifyData with no package name.
     */
    fun onResume(adapter: FixedPageAdAppAdapter?) {
        notifyData(adapter, null)
    }

    /**
     * Removes the three entries the more button stored for this block id; an empty id is ignored.
     */
    fun removeAdMapData(blockId: String) {
        if (TextUtils.isEmpty(blockId)) {
            return
        }

        Constants.scrollAdResponseMap?.let {
            if (it.containsKey(blockId))
                Constants.scrollAdResponseMap.remove(blockId)
        }

        Constants.scrollAdIndexMap?.let {
            if (it.containsKey(blockId))
                Constants.scrollAdIndexMap.remove(blockId)
        }

        Constants.scrollIsShowAdTagMap?.let {
            if (it.containsKey(blockId))
                Constants.scrollIsShowAdTagMap.remove(blockId)
        }
    }

    /**
     * Reports app exposure for the strip in two passes. The first pass reports the new range from
     * firstReportPosition to lastVisiblePosition, giving each item a flag from
     * ExposeUtil.isViewExposed, and queues the index of each item not yet exposed in
     * noEffectiveIndexList. The second pass reports any queued index whose view is now exposed and
     * removes it from the queue.
     */
    fun reportShowHorizontal(
        recRecommend: RecyclerView?, activity: FragmentActivity?, state: Int,
        fromPage: String?, adapter: FixedPageAdAppAdapter?, scene: String?
    ) {
        // Only the idle state passes; scrolling states return at once.
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        try {
            // Nothing is reported while the strip is not visible, or before the ad request has
            // finished (isFenvezoResult). This keeps positions from being counted before ad items
            // are inserted.
            if (ExposeUtil.isViewInvisible(recRecommend) || !adapter?.isFenvezoResult!!) {
                return
            }
            if (adapter == null) {
                return
            }

            val appList = adapter.appList!!
            if (ListUtil.isEmpty(appList)) {
                return
            }
            //数据转换
            val valueRealList: MutableList<AppInfoBto?> = ArrayList()
            val pkgList: MutableList<String?> = ArrayList()

            //去除重复和包名为空的数据
            for (i in appList.indices) {
                if (appList[i].appInfo == null) {
                    continue
                }
                if (appList[i].appInfo.packageName.isNullOrEmpty()
                    || pkgList.contains(appList[i].appInfo.packageName)
                ) {
                    continue
                }
                valueRealList.add(appList[i].appInfo)
                pkgList.add(appList[i].appInfo.packageName)
            }
            if (ListUtil.isEmpty(valueRealList)) {
                return
            }
            // A new window exists only when something is visible and the last visible position has
            // moved past what was already reported.
            if (adapter.lastVisiblePosition != -1 && adapter.lastReportPosition < adapter.lastVisiblePosition
            ) run window@{
                adapter.lastReportPosition = adapter.lastVisiblePosition
                // Example: firstReportPosition -1, lastVisiblePosition 3 and 10 items give start 0
                // and end 4, so items 0 to 3 are reported and firstReportPosition becomes 4. If
                // lastVisiblePosition later reaches 6, items 4 to 6 follow.
                var startIndex = adapter.firstReportPosition
                if (startIndex < 0) {
                    startIndex = 0
                    adapter.firstReportPosition = startIndex
                }
                var endIndex = adapter.lastReportPosition + 1
                // Example: with lastVisiblePosition 12 and 10 items, end is clipped to 10 and
                // lastReportPosition is set to 9.
                if (endIndex > valueRealList.size) {
                    endIndex = valueRealList.size
                    adapter.lastReportPosition = endIndex - 1
                }

                // Nothing is reported when the window is empty, for example when start lies past
                // the clipped end.
                if (startIndex >= endIndex) {
                    return@window
                }

                //上报
                val subAppList = valueRealList.subList(startIndex, endIndex)

                adapter.firstReportPosition = adapter.lastVisiblePosition + 1

                OtherReportUtil.reportExposure_AppList(
                    activity,
                    subAppList, fromPage, true
                )
                //设置有效上报记录
                for (j in valueRealList.indices) {
                    // Only items inside the reported window are handled. Here j is the index in
                    // the report list, and it is used both in the scene and in
                    // noEffectiveIndexList.
                    val appInfo = valueRealList[j]
                    if (appInfo == null || (appInfo.packageName.isNullOrEmpty()
                                && appInfo.refId <= 0)
                    ) {
                        continue
                    }

                    if (!subAppList.contains(appInfo)) {
                        continue
                    }

                    //执行有效上报统计
                    val expose = ExposeUtil.isViewExposed(recRecommend, appList.indexOfFirst { it?.appInfo === appInfo }, 75)
                    // expose is found through the item's position in the adapter list, matched by
                    // identity, because that list also holds ad items. An index is queued only
                    // once.
                    if (!expose && !adapter.noEffectiveIndexList.contains(j)) {
                        adapter.noEffectiveIndexList.add(j)
                    }

                    val scene4 = UnifyReportUtil.getAppScene(scene, j, null)
                    // The fourth argument is 1 when AppUtils.isInstalledVersionOlder holds for the
                    // item's package and versionCode, else 0; the exposed flag follows expose.
                    UnifyReportManager.get().reportApp("show",
                        scene4, appInfo.getTrackData(),
                        if (AppUtils.isInstalledVersionOlder(
                                activity,
                                appInfo.packageName, appInfo.versionCode
                            )
                        ) 1 else 0,
                        "", if (expose) 1 else 0, null, null
                    )
                }
            }

            // 补报此前未有效曝光、现已曝光的条目
            val iterator = adapter.noEffectiveIndexList.iterator()
            while (iterator.hasNext()) {
                val index = iterator.next()
                // Indexes beyond the current report list are skipped but stay queued.
                if (ListUtil.isIndexOutOfBounds(valueRealList, index)) {
                    continue
                }
                val item = valueRealList[index]
                if (item == null || !ExposeUtil.isViewExposed(recRecommend, appList.indexOfFirst { it?.appInfo === item }, 75)) {
                    continue
                }
                val scene4 = UnifyReportUtil.getAppScene(scene, index, null)
                UnifyReportManager.get().reportApp("show",
                    scene4, item.getTrackData(),
                    if (AppUtils.isInstalledVersionOlder(
                            activity,
                            item.packageName, item.versionCode
                        )
                    ) 1 else 0,
                    "", 1, null, null
                )
                // An index is removed only after its exposed report is sent; items still off
                // screen stay queued for the next idle pass.
                iterator.remove()
            }
        } catch (e: Exception) {
            // Any exception ends the pass after printing its stack trace.
            e.printStackTrace()
        }
    }

    /**
     * Delegates to the adapter; without an adapter nothing happens.
     */
    fun teenagerContinueDownload(adapter: FixedPageAdAppAdapter?) {
        adapter?.teenagerContinueDownload()
    }

    /**
     * Works like notifyData by package name, but matches on appInfo.refId; every item with that
     * refId is refreshed with the "update" payload.
     */
    fun notifyData(adapter: FixedPageAdAppAdapter?, refId: Int) {
        if (adapter == null || ListUtil.isEmpty(adapter.appList)) {
            return
        }

        for (index in adapter.appList!!.indices) {
            val homeListBean = adapter.appList!![index]
            if (homeListBean == null
                || homeListBean.appInfo == null
            ) {
                continue
            }
            if (homeListBean.appInfo.refId != refId) {
                continue
            }
            adapter.notifyItemChanged(index, "update")
        }
    }

    /**
     * A preloaded slot's result: pair.first is the request tag, later used as the trace id, and
     * pair.second the response. A null response is reported as loadFail(0, "").
     */
    private fun convertPreResult(
        activity: FragmentActivity?, root: FrameLayout?, needFilterInstall: Boolean, blockId: String?,
        defaultTitle: String?, fromPage: String?, adapter: FixedPageAdAppAdapter?, detailPosition: Int,
        scene: String?, repeatDetailsPkgName: String?, listener: OnFixDataGetListener?,
        biddingAdIds: List<String>?, pair: Pair<String?, GetPageAssemblyListResp?>
    ) {
        if (pair.second != null) {
            MarketLog.errorWithTag(TAG, "convertPreData ($defaultTitle) Success>>>>>")
            convertPreData(
                activity, root, needFilterInstall, blockId,
                defaultTitle, fromPage, adapter, detailPosition, scene,
                repeatDetailsPkgName, listener, biddingAdIds, pair.second, pair.first
            )
        } else {
            MarketLog.errorWithTag(TAG, "convertPreData ($defaultTitle) loadFail>>>>>")
            listener?.loadFail(0, "")
        }
    }

    companion object {
        /**
         * The class's simple name, used as the tag on every log line here.
         */
        private val TAG = FixedPageAdAppScrollManager::class.java.simpleName

        /** The first preloaded slot's observer; it acts on the first emission only. */
        @JvmStatic
        fun handlePreFix1Result(
            manager: FixedPageAdAppScrollManager, blockId: String?, activity: FragmentActivity?, root: FrameLayout?,
            needFilterInstall: Boolean, defaultTitle: String?, fromPage: String?, adapter: FixedPageAdAppAdapter?,
            detailPosition: Int, scene: String?, repeatDetailsPkgName: String?, listener: OnFixDataGetListener?,
            biddingAdIds: List<String>?, pair: Pair<String?, GetPageAssemblyListResp?>
        ) {
            // The flag lives on the manager instance, so a new manager acts on the next emission
            // again.
            if (manager.isPreResultFix1) return
            manager.isPreResultFix1 = true
            manager.convertPreResult(activity, root, needFilterInstall, blockId, defaultTitle, fromPage, adapter,
                detailPosition, scene, repeatDetailsPkgName, listener, biddingAdIds, pair)
        }

        /** The second preloaded slot's observer; it acts on the first emission only. */
        @JvmStatic
        fun handlePreFix2Result(
            manager: FixedPageAdAppScrollManager, blockId: String?, activity: FragmentActivity?, root: FrameLayout?,
            needFilterInstall: Boolean, defaultTitle: String?, fromPage: String?, adapter: FixedPageAdAppAdapter?,
            detailPosition: Int, scene: String?, repeatDetailsPkgName: String?, listener: OnFixDataGetListener?,
            biddingAdIds: List<String>?, pair: Pair<String?, GetPageAssemblyListResp?>
        ) {
            if (manager.isPreResultFix2) return
            manager.isPreResultFix2 = true
            manager.convertPreResult(activity, root, needFilterInstall, blockId, defaultTitle, fromPage, adapter,
                detailPosition, scene, repeatDetailsPkgName, listener, biddingAdIds, pair)
        }
    }
}
