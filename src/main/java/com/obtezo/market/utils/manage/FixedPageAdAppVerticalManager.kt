/*
 * Builds a vertical list module of apps and native ads inside a caller-supplied container and
 * adapter. getData or getDetailRecommendData fetch an app block, filter it through
 * convertAdAppData and pass the result to initRecyclerView. initRecyclerView inflates the layout,
 * may start a native ad request (loadAd) and a bidding ad request (loadBiddingAd), then loads the
 * plain apps into the adapter. Ad results are spliced into the adapter's list by loadScrollAdData
 * or, on failure, settled by handleAdLoad, and exposure is reported after a delay by
 * reportShowVertical. Shared state is the adapter's data list, its expanded flag, saved ad list
 * and selectedPositions, plus Constants maps keyed by block id that the "more" page reads.
 */
package com.obtezo.market.utils.manage

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.market.net.BlockReq
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.AppInfoBto
import com.market.net.response.GetIntelligentRecommendResp
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.FixedPageAdBiddingUtil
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
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.network.util.ReqUtil
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.other.CatchLinearLayoutManager
import displaymode.DisplayModeManager
import bean.HomeListBean

/**
 * Keeps no state of its own. Every method works on the adapter, views and listener passed in, or
 * on the global maps in Constants.
 */
class FixedPageAdAppVerticalManager {
    companion object{
        /**
         * Log tag for every MarketLog call in this class.
         */
        private val TAG = FixedPageAdAppVerticalManager::class.java.simpleName
        /**
         * Item type that marks the entry in a fetched app list that carries the fenvezoId for the
         * ad request. initRecyclerView uses only the first such entry and removes it, together
         * with every other non-zero-type entry, before showing the list.
         */
        const val ITEM_VIEW_TYPE_AD = 40003
    }

    /**
     * 获取广告列表
     * @param adapter HorizontalMoreDataAdapter?
     * @return MutableList<INativeAdResponse>?
     */
    /** A page request failure: a host that is gone gets loadSuccess(false), any other the failure. */
    private fun PageDataFailCallback(activity: FragmentActivity?, listener: OnFixDataGetListener?): (Int, String) -> Unit =
        { code, msg -> if (isActivityNoOk(activity)) listener?.loadSuccess(false) else listener?.loadFail(code, msg) }

    /**
     * Failure callback for the recommend request. Unlike PageDataFailCallback, it does not check
     * whether the host is still alive and always forwards the code and message to loadFail.
     */
    private fun RecommendFailCallback(listener: OnFixDataGetListener?): (Int, String) -> Unit =
        { code, msg -> listener?.loadFail(code, msg) }

    /**
     * Collects the ad responses now in the adapter, so that tapping "more" can hand them to the
     * next page. It returns null for a missing adapter or empty data. Otherwise it returns a list
     * that may be empty.
     */
    private fun getAdResponseList(adapter: HorizontalMoreDataAdapter?): MutableList<INativeAdResponse>? {
        if (null == adapter) {
            return null
        }
        val appList = adapter.getData()!!
        if(ListUtil.isEmpty(appList)){
            return null
        }
        val adResponse = ArrayList<INativeAdResponse>()
        val appListSize: Int = appList.size
        for (i in 0 until appListSize) {
            // Items of type 0 are plain apps built by getAppList, so only non-zero-type items,
            // such as the type-2 ad items from loadScrollAdData, can contribute. A non-zero item
            // whose response is null is skipped.
            if (null != appList[i] && 0 != appList[i]!!.getItemType()) {
                if (null != appList[i]!!.getAdResponse()) {
                    adResponse.add(appList[i]!!.getAdResponse()!!)
                }
            }
        }
        return adResponse
    }

    /**
     * Wraps each AppInfoBto of the block in its own HomeListBean of item type 0. This is the form
     * the adapter and reportShowVertical expect for plain apps. A null bean or empty list gives an
     * empty, non-null list.
     */
    private fun getAppList(homeListBean: HomeListBean?): MutableList<HomeListBean>{
        val appList = ArrayList<HomeListBean>()
        if(null == homeListBean || ListUtil.isEmpty(homeListBean.getAppList())){
            return appList
        }
        for(i in 0 until homeListBean.getAppList()!!.size){
            val homeListBeanApp = HomeListBean()
            homeListBeanApp.setAppInfo(homeListBean.getAppList()!![i])
            homeListBeanApp.setItemType(0)
            appList.add(homeListBeanApp)
        }
        return appList
    }

    /**
     * 处理广告加载结果
     * @param activity FragmentActivity?
     * @param adapter HorizontalMoreDataAdapter?
     * @param adContainerBanner FrameLayout?
     * @param titleMoreLayout ViewGroup?
     * @param recyclerView RecyclerView?
     * @param fromPage String?
     * @param scene String?
     * @param listener OnFixDataGetListener?
     */
    internal fun handleAdLoad(
        activity: FragmentActivity?,
        adapter: HorizontalMoreDataAdapter?,
        adContainerBanner: FrameLayout?,
        titleMoreLayout: ViewGroup?,
        recyclerView: RecyclerView?,
        fromPage: String?,
        scene: String?,
        listener: OnFixDataGetListener?,
    ) {
        // With no adapter there is nothing to settle, so the listener is not called at all on this
        // path.
        if (null == adapter) {
            return
        }
        // This is the end state for every failed or empty ad result. The module is shown only if
        // the plain apps already in the adapter are non-empty. The listener may already have had
        // loadSuccess from getData, so it can receive it a second time here.
        if (ListUtil.isEmpty(adapter.getData())) {
            listener?.loadSuccess(false)
            hideView(adContainerBanner, titleMoreLayout, recyclerView)
        } else {
            listener?.loadSuccess(true)
            showView(adContainerBanner, titleMoreLayout, recyclerView)

            MarketLog.infoWithTag(TAG, "handleAdLoad reportShowVertical...")
            //刚拉到广告上报下内容区域展示
            reportShowVertical(recyclerView, activity, 0, fromPage, adapter, scene)
        }
    }

    /**
     * 隐藏
     * @param adContainerBanner FrameLayout?
     * @param titleMoreLayout ViewGroup?
     * @param recyclerView RecyclerView?
     */
    private fun hideView(
        adContainerBanner: FrameLayout?,
        titleMoreLayout: ViewGroup?,
        recyclerView: RecyclerView?,
    ) {
        // All three views are hidden together so that no empty title or blank container is left
        // behind.
        adContainerBanner?.gone()
        titleMoreLayout?.gone()
        recyclerView?.gone()
    }

    /**
     * 请求横向广告
     * @param titleMoreLayout ViewGroup?
     * @param recyclerView RecyclerView?
     * @param activity FragmentActivity?
     * @param fromPage String
     * @param fenvezoId String?
     * @param adContainerBanner FrameLayout?
     * @param adapter HorizontalMoreDataAdapter?
     * @param scene String?
     * @param listener OnFixDataGetListener?
     * @param adIndex Int
     * @param traceId String?
     */
    private fun loadAd(
        titleMoreLayout: ViewGroup?,
        recyclerView: RecyclerView?,
        activity: FragmentActivity,
        fromPage: String?,
        fenvezoId: String?,
        adContainerBanner: FrameLayout?,
        adapter: HorizontalMoreDataAdapter?,
        scene: String?,
        listener: OnFixDataGetListener?,
        adIndex: Int,
        isShowAdTag: Boolean,
        traceId: String?,
    ) {
        // Requests native ads for the fenvezoId found in the block. Every failure path sets
        // expanded to true and ends in handleAdLoad, so the list still appears without ads. A
        // non-empty result goes to loadScrollAdData.
        AdManager.loadNativeAd(
            activity,
            fenvezoId,
            null,
            scene,
            object : AdManager.OnNativeAdRequestListener {
                // A failed request is treated like an empty result. The adapter is expanded so
                // that reportShowVertical will accept it.
                override fun onAdFailed(errorMsg: String?) {
                    //广告拉取失败，那么直接展开数据
                    adapter?.expanded = true
                    handleAdLoad(
                        activity,
                        adapter,
                        adContainerBanner,
                        titleMoreLayout,
                        recyclerView,
                        fromPage,
                        scene,
                        listener,
                    )
                }

                // The loaded ads are reported, filtered and de-duplicated here before any are
                // inserted into the list.
                override fun onAdLoaded(adList: List<INativeAdResponse>, loader: INativeAdLoader?) {
                    if (ListUtil.isEmpty(adList)) {
                        //广告拉取失败，那么直接展开数据
                        adapter?.expanded = true
                        handleAdLoad(
                            activity,
                            adapter,
                            adContainerBanner,
                            titleMoreLayout,
                            recyclerView,
                            fromPage,
                            scene,
                            listener,
                        )
                        return
                    }

                    // Any exception while handling the ads falls back to showing the plain list
                    // through handleAdLoad.
                    try {
                        val resultList = ArrayList<INativeAdResponse>()
                        // Holds the app name, or the title when the app name is empty, of each
                        // accepted ad. For example, if the first ad is accepted with app name X, a
                        // later ad whose title is X is rejected.
                        val adNameList = ArrayList<String?>()
                        val length: Int = adList.size
                        for (i in 0 until length) {
                            val nativeAdResponse = adList[i]
                            // Every non-null ad is reported as "resultAd" before filtering, so
                            // rejected ads are reported too.
                            if (null != nativeAdResponse) {
                                //广告接口请求后广告返回字段上报
                                UnifyReportManager.get().reportAd(
                                                "resultAd",
                                                null,
                                                nativeAdResponse.getAdId(),
                                                nativeAdResponse.getPackageName(),
                                                nativeAdResponse.getPrice(),
                                                null,
                                                nativeAdResponse.getTraceId(),
                                                nativeAdResponse.getAdUniqueId(),
                                                nativeAdResponse.getAdSourceId(),
                                                scene,
                                                nativeAdResponse.getAdCodeId(),
                                            )

                                // A fresh action listener is attached to each ad, including ads
                                // that are later rejected.
                                nativeAdResponse.setNativeAdActionListener(
                                                NativeAdActionListener()
                                            )
                                // Express ads are rendered before filtering, so render runs even
                                // for ads the checks below reject.
                                if (nativeAdResponse.isExpressAd()) {
                                    // 模板广告提前渲染
                                    nativeAdResponse.render()
                                }
                                // Only the values 1 and 2 from getFenvezoType let an ad into the
                                // list.
                                val adTypeTmp =
                                    AdManager.getFenvezoType(nativeAdResponse)

                                // An ad is kept only if its fenvezo type is 1 or 2 and neither its
                                // app name nor its title has been seen yet. This drops duplicates
                                // that share a name under different ids.
                                if (!adNameList.contains(nativeAdResponse.getAppName()) &&
                                                !adNameList.contains(nativeAdResponse.getTitle()) &&
                                                (adTypeTmp == 1 || adTypeTmp == 2)
                                            ) {
                                    // The last gate is AdManager.isDownloadAdAndReport. Only ads
                                    // that pass it are kept and have their name recorded for
                                    // de-duplication.
                                    if(AdManager.isDownloadAdAndReport(nativeAdResponse, scene)){
                                        resultList.add(nativeAdResponse)
                                        adNameList.add(
                                            if(TextUtils.isEmpty(nativeAdResponse.getAppName()))
                                                nativeAdResponse.getTitle()
                                            else
                                                nativeAdResponse.getAppName()
                                        )
                                    }
                                }
                            }
                        }

                        // Set before the branch, so the adapter is expanded whether or not any ad
                        // survived filtering.
                        adapter?.expanded = true
                        if (resultList.size > 0) {
                            //广告拉取成功后，需要手动缓存一下广告列表
                            adapter?.saveAdList(resultList)
                            // adIndex is the position of the ad-marker entry in the block's
                            // original list. The ads are inserted there, in the order they
                            // arrived.
                            loadScrollAdData(
                                activity,
                                adapter,
                                resultList,
                                adContainerBanner,
                                titleMoreLayout,
                                recyclerView,
                                fromPage,
                                scene,
                                listener,
                                adIndex,
                                isShowAdTag
                            )
                        }else{
                            //广告拉取失败，那么直接展开数据
                            handleAdLoad(
                                activity,
                                adapter,
                                adContainerBanner,
                                titleMoreLayout,
                                recyclerView,
                                fromPage,
                                scene,
                                listener,
                            )
                        }
                    } catch (e: Exception) {
                        //广告拉取失败，那么直接展开数据
                        handleAdLoad(
                            activity,
                            adapter,
                            adContainerBanner,
                            titleMoreLayout,
                            recyclerView,
                            fromPage,
                            scene,
                            listener,
                        )
                    }
                }
            }
        ,traceId)
    }

    /**
     * loadBiddingAd
     * @param activity FragmentActivity?
     * @param appList MutableList<HomeListBean>?
     * @param biddingAdIds List<String>?
     * @param adapter HorizontalMoreDataAdapter?
     * @param title String?
     * @param traceId String?
     * @param scene String?
     */
    private fun loadBiddingAd(
        activity: FragmentActivity?,
        appList: MutableList<HomeListBean>?,
        biddingAdIds: List<String>?,
        adapter: HorizontalMoreDataAdapter?,
        title: String?,
        traceId: String?,
        scene: String?
    ) {
        // A missing app list or missing id list means no bidding request is made at all.
        if (null == appList || null == biddingAdIds) {
            return
        }
        FixedPageAdBiddingUtil.loadBiddingAd(
            activity,
            appList,
            biddingAdIds,
            title,
            object : AdResultListener {
                // When the bidding result arrives, it is merged with the current list and the
                // adapter's whole list is replaced.
                @SuppressLint("NotifyDataSetChanged")
                override fun onAdResult(
                    list: List<INativeAdResponse>?,
                    searchId: String?,
                    source: String?
                ) {
                    // If the result arrives after initRecyclerView has called setData, this is the
                    // adapter's live list, including any ad items already inserted. Otherwise it
                    // falls back to the list that was passed in.
                    val oldData = if(adapter?.data != null && adapter.data?.isEmpty() == false){ //排序后续后，大部分情况这个队列不为空，需要用他进行竞价排序处理
                        adapter.data
                    }else{
                        appList
                    }
                    val convertList =
                        FixedPageAdBiddingUtil.convertBiddingAd(
                            oldData,
                            list,
                            biddingAdIds,
                            searchId,
                            source,
                            scene
                        )
                    //直接替换到未变更之前
                    adapter?.setData(convertList)
                    // A full refresh is used because the whole list has just been replaced.
                    adapter?.notifyDataSetChanged()
                }
            },
            traceId,
            scene
        )
    }

    /**
     * 加载广告数据
     * @param activity FragmentActivity?
     * @param adapter HorizontalMoreDataAdapter?
     * @param resultList MutableList<INativeAdResponse>
     * @param adContainerBanner FrameLayout?
     * @param titleMoreLayout ViewGroup?
     * @param recyclerView RecyclerView?
     * @param fromPage String?
     * @param scene String?
     * @param listener OnFixDataGetListener?
     * @param adIndex Int
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun loadScrollAdData(
        activity: FragmentActivity?,
        adapter: HorizontalMoreDataAdapter?,
        resultList: MutableList<INativeAdResponse>,
        adContainerBanner: FrameLayout?,
        titleMoreLayout: ViewGroup?,
        recyclerView: RecyclerView?,
        fromPage: String?,
        scene: String?,
        listener: OnFixDataGetListener?,
        adIndex: Int = 0,
        isShowAdTag: Boolean,
    ) {
        // With no adapter the listener is not called on this path.
        if (null == adapter) {
            return
        }
        // Any exception in this method is swallowed. In that case the listener is not called and
        // the view visibility is left unchanged.
        try {
            if (!ListUtil.isEmpty(resultList)) {
                // Each ad becomes a type-2 item that holds its own response, the full list of
                // accepted ads and the ad-tag flag. getAdResponseList later finds these items by
                // their non-zero type.
                val insertNativeAdList = ArrayList<HomeListBean>()
                for (j in 0 until resultList.size) {
                    val insertNativeAd = HomeListBean()
                    insertNativeAd.setAdResponse(resultList[j])
                    insertNativeAd.setItemType(2)
                    insertNativeAd.setAdList(resultList)
                    insertNativeAd.setShowAdTag(isShowAdTag)
                    insertNativeAdList.add(insertNativeAd)
                }
                if (!ListUtil.isEmpty(insertNativeAdList)) {
                    val appListSize = adapter.getData()?.size
                    // Inserts the ad items at adIndex when the list is longer than that, and
                    // appends them otherwise. For example, with 3 apps and adIndex 1 the ads go
                    // between the first and second app. With adIndex 5 they go after all 3.
                    if (appListSize!! > adIndex) {
                        adapter.getData()?.addAll(adIndex, insertNativeAdList)
                    } else {
                        adapter.getData()?.addAll(insertNativeAdList)
                    }
                }

                // After insertion the list is normally non-empty. The empty branch mirrors
                // handleAdLoad.
                if (ListUtil.isEmpty(adapter.getData())) {
                    listener?.loadSuccess(false)
                    hideView(adContainerBanner, titleMoreLayout, recyclerView)
                } else {
                    listener?.loadSuccess(true)
                    showView(adContainerBanner, titleMoreLayout, recyclerView)

                    // A full refresh is needed because a block of items was inserted in the middle
                    // of the list.
                    adapter.notifyDataSetChanged()

                    MarketLog.infoWithTag(TAG, "loadScrollAdData reportShowVertical...")
                    //广告先拉到，然后刷新adapter，才能绑上数据，这个时候就需要广告拉取后进行上报
                    reportShowVertical(recyclerView, activity, 0, fromPage, adapter, scene)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 显示
     * @param adContainerBanner FrameLayout?
     * @param titleMoreLayout ViewGroup?
     * @param recyclerView RecyclerView?
     */
    private fun showView(
        adContainerBanner: FrameLayout?,
        titleMoreLayout: ViewGroup?,
        recyclerView: RecyclerView?,
    ) {
        // Shows the same three views that hideView hides.
        adContainerBanner?.visible()
        titleMoreLayout?.visible()
        recyclerView?.visible()
    }

    /**
     * Filters a fetched app list into the HomeListBean that initRecyclerView displays. It returns
     * null when the input or the filtered result is empty.
     */
    fun convertAdAppData(
        context: Context?,
        clientModuleName: String?,
        blockId: String?,
        appList: List<AppInfoBto?>?,
        oldPackageName: String?,
        isNotFilterApp: Boolean,
        nAppList: List<String>?,
    ): HomeListBean? {
        if (ListUtil.isEmpty(appList)) {
            return null
        }
        //过滤专题及已安装应用
        val filterAppList = ArrayList<AppInfoBto>()
        //过滤重复应用
        val pkgAppList = ArrayList<String>()
        //过滤应用个数(通过模块逻辑，限制应用个数）
        var filterSize = 0
        // Null entries are dropped. Entries with an empty package name are always kept, and they
        // are neither de-duplicated nor counted toward the limit below.
        appList!!.forEach {
            if (null == it) {
                return@forEach
            }

            //专题跳转继续保留
            if (TextUtils.isEmpty(it.getPackageName())) {
                filterAppList.add(it)
                return@forEach
            }

            //过滤已安装应用
            if ((it.getGift() > 0 || (!AppUtils.isPackageInstalled(
                    context,
                    it
                ) &&
                        (!it.isLaHuoApp() ||
                                it.getAdType() == 3003)) ||
                        AppUtils.isPackageInstalled(context, it) &&
                        (it.isLaHuoApp() || isNotFilterApp))
                && !pkgAppList.contains(it.getPackageName()) && !TextUtils.equals(
                    oldPackageName,
                    it.getPackageName()
                )
            ) {
                // For the five block ids listed here, an app whose package is in nAppList is also
                // dropped, and at most 5 apps are kept. For example, if 8 apps qualify and none is
                // in nAppList, only the first 5 are kept. Other block ids have no limit.
                if(!TextUtils.equals(blockId, "101AWX201") &&
                    !TextUtils.equals(blockId, "101AWX202") &&
                    !TextUtils.equals(blockId, "101AWX203") &&
                    !TextUtils.equals(blockId, "101AWX204") &&
                    !TextUtils.equals(blockId, "101AWX205")){
                    filterAppList.add(it)
                    pkgAppList.add(it.getPackageName())
                }else{
                    if(!nAppList!!.contains(it.getPackageName()) && filterSize < 5){
                        filterSize ++
                        filterAppList.add(it)
                        pkgAppList.add(it.getPackageName())
                    }
                }
            }
        }

        MarketLog.infoWithTag(TAG, "convertAdAppData blockId = $blockId isNotFilterApp = $isNotFilterApp")

        if (ListUtil.isEmpty(filterAppList)) {
            return null
        }

        // Marks the first app with a non-null custom style for custom display, and only in
        // FULL_MODE. Every other app, and every app outside FULL_MODE, is explicitly set to false.
        var isFirstUseCustom = false
        filterAppList.forEach { app ->
            val customStyle = app.getCustomStyle()
            // 首位应用使用自定义UI
            if (!isFirstUseCustom && customStyle != null && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {
                app.setNeedShowCustom(true)
                isFirstUseCustom = true
            } else {
                app.setNeedShowCustom(false)
            }
        }

        // The block's module name becomes the title. initRecyclerView falls back to titleName when
        // it is empty.
        return HomeListBean().apply {
            setAppList(filterAppList)
            setTitle(clientModuleName)
            setBlockId(blockId)
        }
    }

    /**
     * Loads a block of apps through the page-data request and, if anything survives filtering,
     * builds the module with initRecyclerView.
     */
    fun getData(
        activity: FragmentActivity?,
        adContainerBanner: FrameLayout?,
        blockId: String?,
        titleName: String?,
        fromPage: String?,
        adapter: HorizontalMoreDataAdapter?,
        itemPosition: Int,
        scene: String?,
        oldPackageName: String?,
        listener: OnFixDataGetListener?,
        biddingAdIds: List<String>? = null,
    ) {
        // In teenager or care mode the module is never shown, and the listener gets loadFail with
        // code -1.
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            listener?.loadFail(-1,"disable show fix vertical")
            return
        }
        // The same trace id is passed on through initRecyclerView to the ad and bidding requests.
        val traceId = SnowFlakeUtil.sessionId
        MarketLog.debugWithTag("t_traceId", "$blockId start getPageData $traceId")
        val getPageAssemblyListReq = BlockReq.getHorizontalLoadMoreReq(blockId, null, 20)
        GlobalRequestManager.getPageData(
            null, getPageAssemblyListReq, traceId,
            { getPageAssemblyListResp: GetPageAssemblyListResp? ->
                if (activity.isActivityNoOk()) {
                    //未完成的请求处理
                    listener?.loadSuccess(false)
                    // If the host is gone when the response arrives, the listener gets
                    // loadSuccess(false) and no views are touched.
                    return@getPageData
                }
                if (null == getPageAssemblyListResp) {
                    listener?.loadSuccess(false)
                    return@getPageData
                }
                if (ListUtil.isEmpty(getPageAssemblyListResp.blockList)) {
                    listener?.loadSuccess(false)
                    return@getPageData
                }

                // Only the first block of the response is used. Any further blocks are ignored.
                val appBlockList = getPageAssemblyListResp.blockList[0]

                if (null != appBlockList && !ListUtil.isEmpty(appBlockList.appList)) {
                    //获取当前所有推荐的包名，用于过滤
                    val nAppList = if (listener != null) {
                        listener.getAllRecommendPkgList()
                    } else {
                        null
                    }
                    MarketLog.infoWithTag(TAG, "getData recommendAllPkgList.size = ${nAppList?.size}")

                    //数据转换
                    val bto =
                        convertAdAppData(
                            activity,
                            appBlockList.name,
                            blockId,
                            appBlockList.appList,
                            oldPackageName,
                            appBlockList.isNotFilterApp(),
                            nAppList,
                        )

                    // loadSuccess(true) is sent before the views are built. The ad path can later
                    // call loadSuccess again through handleAdLoad or loadScrollAdData.
                    if (null != bto && !ListUtil.isEmpty(bto.getAppList())) {
                        listener?.loadSuccess(true)
                        initRecyclerView(
                            activity,
                            bto,
                            adContainerBanner,
                            titleName,
                            fromPage,
                            adapter,
                            itemPosition,
                            scene,
                            listener,
                            biddingAdIds,
                            traceId,
                        )
                    }else{
                        listener?.loadSuccess(false)
                    }
                } else {
                    listener?.loadSuccess(false)
                }
            },
            PageDataFailCallback(activity, listener)
        )
    }

    /**
     * Loads detail-page recommendations related to the given app and builds the module the same
     * way as getData.
     */
    fun getDetailRecommendData(
        activity: FragmentActivity?,
        adContainerBanner: FrameLayout?,
        appDetailInfoBto: AppDetailInfoBto?,
        blockId: String?,
        titleName: String?,
        fromPage: String?,
        adapter: HorizontalMoreDataAdapter?,
        itemPosition: Int,
        scene: String?,
        oldPackageName: String?,
        listener: OnFixDataGetListener?,
        biddingAdIds: List<String>? = null,
    ) {
        // Unlike getData, teenager or care mode returns here without notifying the listener.
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            return
        }

        // Labels come from the new label name when it is set. Otherwise the label list's string
        // form is used with brackets and spaces removed, so a list printing as [a, b] becomes a,b.
        // If neither is available, the labels are empty.
        val labelList = appDetailInfoBto?.getLabelNames()
        val labels: String? = if (TextUtils.isEmpty(appDetailInfoBto?.getNewLabelName())) {
            if (labelList != null && !TextUtils.isEmpty(labelList.toString())) {
                labelList.toString().replace("[", "").replace("]", "").replace(" ", "")
            }else{
                ""
            }
        } else {
            appDetailInfoBto?.getNewLabelName()
        }

        // blockId must be non-null here, because it is unwrapped with !!.
        val getIntelligentRecommendReq = ReqUtil.getIntelligentRecommendReq(
            blockId!!,
            appDetailInfoBto?.getpName(),
            labels,
        )

        // 发送网络请求, 加载推荐的相关应用
        val traceId = SnowFlakeUtil.sessionId
        MarketLog.debugWithTag("t_traceId", "$blockId start getRecommend $traceId")
        GlobalRequestManager.getRecommend(
            null,
            activity,
            getIntelligentRecommendReq,
            { getIntelligentRecommendResp: GetIntelligentRecommendResp ->
                MarketLog.errorWithTag(TAG, "Get Detail Recommend Horizontal  Success>>>>>")
                //activity非存活状态下, 直接结束此回调
                if (activity.isActivityNoOk()) {
                    // A host that is no longer alive ends the callback without any listener call,
                    // unlike the page-data path.
                    return@getRecommend
                }

                // An empty recommendation list reports loadSuccess(false) and leaves the container
                // as it is.
                if (ListUtil.isEmpty(getIntelligentRecommendResp.appList)) {
                    listener?.loadSuccess(false)
                    return@getRecommend
                }

                //获取当前所有推荐的包名，用于过滤
                val nAppList = if (listener != null) {
                    listener.getAllRecommendPkgList()
                } else {
                    null
                }
                MarketLog.infoWithTag(TAG, "getDetailRecommendData recommendAllPkgList.size = ${nAppList?.size}")

                //数据转换
                val bto =
                    convertAdAppData(
                        activity,
                        getIntelligentRecommendResp.clientModuleName,
                        blockId,
                        getIntelligentRecommendResp.appList,
                        oldPackageName,
                        false,
                        nAppList,
                    )

                // Here loadSuccess(true) comes after initRecyclerView, the reverse of the order in
                // getData.
                if (null != bto && !ListUtil.isEmpty(bto.getAppList())) {

                    initRecyclerView(
                        activity,
                        bto,
                        adContainerBanner,
                        titleName,
                        fromPage,
                        adapter,
                        itemPosition,
                        scene,
                        listener,
                        biddingAdIds,
                        traceId,
                    )
                    listener?.loadSuccess(true)
                }else{
                    listener?.loadSuccess(false)
                }
            },
            RecommendFailCallback(listener), traceId)
    }

    /**
     * Builds the module for a filtered block: inflates the layout into the container, wires the
     * adapter, starts the optional ad requests, fills the adapter with the plain apps and reports
     * exposure. The block's app list is modified in place along the way.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun initRecyclerView(
        activity: FragmentActivity?,
        homeListBean: HomeListBean,
        adContainerBanner: FrameLayout?,
        titleName: String?,
        fromPage: String?,
        adapter: HorizontalMoreDataAdapter?,
        itemPosition: Int,
        scene: String?,
        listener: OnFixDataGetListener?,
        biddingAdIds: List<String>?,
        traceId: String?,
    ) {
        // Clears the container first, so that calling this again replaces the module instead of
        // stacking a second layout.
        adContainerBanner?.removeAllViews()
        val view = View.inflate(activity, R.layout.layout_fix, null)
        val titleMoreLayout = view.findViewById<ViewGroup>(R.id.layout_title_more)
        val tvTitle: TextView = view.findViewById<AppCompatTextView>(R.id.tv_title)
        val ivMore: ImageView = view.findViewById<AppCompatImageView>(R.id.iv_more)
        val tvMore = view.findViewById<AppCompatTextView>(R.id.tv_more)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv)

        // fromPage selects the styling. The search page gets its own padding and no title margin,
        // and only the "me" page shows the "more" controls.
        val isSearch = TextUtils.equals(fromPage, "from_search_ad_app_vertical")
        val isMe = TextUtils.equals(fromPage, "from_me_ad_app_scroll")

        //点击更多和标题
        ViewUtil.setPadding(
            titleMoreLayout,
            ResourcesUtil.getDimensionPixelOffset(
                activity,
                if (isSearch) R.dimen.dp_16 else R.dimen.dp_15
            ),
            ResourcesUtil.getDimensionPixelOffset(
                activity,
                if (isSearch) R.dimen.dp_11 else R.dimen.dp_6
            ),
            ResourcesUtil.getDimensionPixelOffset(
                activity,
                if (isSearch) R.dimen.dp_16 else R.dimen.dp_15
            ),
            ResourcesUtil.getDimensionPixelOffset(
                activity,
                if (isSearch) R.dimen.dp_10 else R.dimen.dp_4
            )
        )
        // The "more" icon and text are visible only for the "me" page. Their click handlers are
        // still installed below.
        if (!isMe) {
            ivMore.gone()
            tvMore.gone()
        } else {
            ivMore.visible()
            tvMore.visible()
        }
        //标题设置
        tvTitle.text =
            if (homeListBean.getTitle().isNullOrEmpty()) titleName else homeListBean.getTitle()
        //非搜索页面设置标题右边距
        if (!isSearch) {
            ViewUtil.setMargins(
                tvTitle, 0, 0, ResourcesUtil.getDimensionPixelOffset(
                    activity,
                    R.dimen.dp_16
                ), 0
            )
        }

        //其他逻辑设置
        RecyclerViewUtil.noSupportsChangeAnimations(recyclerView)
        // Nested scrolling is off and the layout is vertical, so the list takes its full height
        // inside the parent's scrolling.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setLayoutManager(
            CatchLinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        recyclerView.setAdapter(adapter)
        // The listener receives the inflated root before it is attached to the container.
        listener?.getRootView(view)
        adContainerBanner?.addView(view)

        //是否有底部横线
        adapter?.setBottom(true)

        //loadAd
        var fenvezoId: String? = null
        // These default to no ad, index 0 and no tag when the block has no ad-marker entry.
        var showAdTag = false
        var adIndex = 0
        if (!ListUtil.isEmpty(homeListBean.getAppList())) {
            // Only the first entry whose item type equals ITEM_VIEW_TYPE_AD is used. Its index
            // becomes the insertion point for the loaded ads.
            for (i in 0 until homeListBean.getAppList()!!.size) {
                if (null != homeListBean.getAppList()
                        ?.get(i) && ITEM_VIEW_TYPE_AD == homeListBean.getAppList()!!.get(i).getItem_type()
                ) {
                    fenvezoId = homeListBean.getAppList()!!.get(i).fenvezoId
                    adIndex = i
                    showAdTag = homeListBean.getAppList()!!.get(i).isShowAdTag
                    break
                }
            }
        }
        // The ad request starts only when a fenvezoId was found and Constants.IS_ADADROIINIT is
        // set. activity must then be non-null.
        if (!TextUtils.isEmpty(fenvezoId) && Constants.IS_ADADROIINIT) {
            // The request is issued before the adapter receives its data below. Its callbacks
            // splice ads into whatever list the adapter holds when they run.
            loadAd(
                titleMoreLayout, recyclerView, activity!!, fromPage, fenvezoId,
                adContainerBanner, adapter, scene, listener, adIndex, showAdTag, traceId
            )
        } else {
            //没有请求广告，adapter就立马展开
            adapter?.expanded = true
            // With no ad request, the list is expanded at once, so the exposure report below can
            // proceed.
            MarketLog.errorWithTag(TAG, "initRecyclerView not reqFenvezoAd")
        }

        //剔除广告放入补充
        if (!ListUtil.isEmpty(homeListBean.getAppList())) {
            // Removes every non-null entry whose item type is not 0, including the ad marker, from
            // the bean's own list. Only type-0 apps are left for getAppList. Removal is done
            // through the iterator so that the list can be changed while it is walked.
            val cIterator = homeListBean.getAppList()!!.iterator()
            while (cIterator.hasNext()) {
                val homeListBean =
                    cIterator.next()
                if (homeListBean == null || homeListBean.getItem_type() == 0) {
                    continue
                }
                cIterator.remove()
            }
        }

        //数据设置
        val tempList: MutableList<HomeListBean> =
            getAppList(homeListBean)
        //增加竞价二方广告
        if (biddingAdIds != null && ListUtil.isEmpty(biddingAdIds).not()) {
            // The bidding request receives the same list object that is set on the adapter next,
            // so its fallback merge starts from these plain apps.
            loadBiddingAd(activity, tempList, biddingAdIds, adapter, titleName, traceId, scene)
        }
        adapter?.setData(tempList)
        adapter?.setScene(scene)
        adapter?.setFromPage(fromPage)
        // setScene and setFromPage are applied before the full refresh, so the bound rows see
        // them.
        adapter?.notifyDataSetChanged()

        //已展开时上报曝光
        if (adapter?.expanded == true) {
            reportShowVertical(recyclerView, activity, 0, fromPage,adapter, scene)
        }

        //展示
        if (ListUtil.isEmpty(adapter?.getData())) {
            hideView(adContainerBanner, titleMoreLayout, recyclerView)
        } else {
            showView(adContainerBanner, titleMoreLayout, recyclerView)
        }

        //执行点击
        ivMore.setOnClickListener {
            // The icon simply forwards its click to the text, so both controls behave the same.
            tvMore.performClick()
        }
        tvMore.setOnClickListener {
            // Before the "more" page opens, the current ads, their insertion index and the tag
            // flag are stored in the Constants maps under the block id. Nothing is stored when the
            // block id is empty or there are no ad items, and any earlier entry then stays.
            // removeAdMapData clears the entries.
            val adsResList = getAdResponseList(adapter)
            if (!TextUtils.isEmpty(homeListBean.blockId) && !ListUtil.isEmpty(adsResList)) {
                val key = homeListBean.blockId!!
                Constants.scrollAdResponseMap[key] = adsResList!!
                Constants.scrollAdIndexMap[key] = adIndex
                Constants.scrollIsShowAdTagMap[key] = showAdTag
            }

            //跳转更多页面的来源场景
            val moreScene = UnifyReportUtil.getModuleScene(
                scene, activity?.getString(R.string.more),
                null, itemPosition, null
            )
            // The page is opened only when an activity is available. Without one, the click still
            // stores the ad maps but navigates nowhere.
            if (activity != null) {
                HorizontalMoreDataActivity.start(
                    activity,
                    homeListBean.title, homeListBean.blockId,
                    fromPage, moreScene, "", true, false, null
                )
            }
        }
    }

    /**
     * 刷新指定包名的条目，包名为空时全部刷新
     * @param adapter HorizontalMoreDataAdapter?
     * @param pkgName String?
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(adapter: HorizontalMoreDataAdapter?, pkgName: String?) {
        // Nothing happens for a missing adapter or empty data.
        if (null == adapter || ListUtil.isEmpty(adapter.getData())) {
            return
        }
        // A null or empty package name refreshes everything. Otherwise every row whose app has
        // exactly that package is refreshed with the "update" payload, so duplicates are all
        // updated.
        if (pkgName.isNullOrEmpty()) {
            adapter.notifyDataSetChanged()
        } else {
            for (i in adapter.getData()!!.indices) {
                val appInfo = adapter.getData()!![i]
                // Ad items have no appInfo, so they are skipped and never refreshed by package
                // name.
                if (null == appInfo || null == appInfo.appInfo) {
                    continue
                }
                if (!TextUtils.isEmpty(appInfo.appInfo!!.packageName) &&
                    pkgName == appInfo.appInfo!!.packageName
                ) {

                    adapter.notifyItemChanged(i, "update")
                }
            }
        }
    }

    /**
     * 销毁老的广告数据
     * @param adapter HorizontalMoreDataAdapter?
     */
    fun onDestroy(adapter: HorizontalMoreDataAdapter?) {
        // Calls destroy on each ad saved by saveAdList in loadAd. Ads that were filtered out were
        // never saved and are not destroyed here.
        if(null != adapter && !ListUtil.isEmpty(adapter.getSaveAdList())){
            MarketLog.infoWithTag(TAG, "onDestroy getSaveAdList")
            adapter.getSaveAdList().forEach { item ->
                item.destroy()
            }
        }else{
            MarketLog.infoWithTag(TAG, "onDestroy adapter getSaveAdList isEmpty")
        }
    }

    /**
     * 刷新全部数据
     * @param adapter HorizontalMoreDataAdapter?
     */
    fun onResume(adapter: HorizontalMoreDataAdapter?) {
        // A resume always triggers a full refresh, because the package name passed is null.
        notifyData(adapter, null)
    }

    /**
     * removeAdMapData
     * @param blockId String
     */
    fun removeAdMapData(blockId: String){
        // An empty block id is ignored. Otherwise it removes that block's entries from all three
        // maps that the "more" click fills.
        if(TextUtils.isEmpty(blockId)){
            return
        }
        if(null != Constants.scrollAdResponseMap && Constants.scrollAdResponseMap.containsKey(blockId)){
            Constants.scrollAdResponseMap.remove(blockId)
        }
        if(null != Constants.scrollAdIndexMap && Constants.scrollAdIndexMap.containsKey(blockId)){
            Constants.scrollAdIndexMap.remove(blockId)
        }
        if(null != Constants.scrollIsShowAdTagMap && Constants.scrollIsShowAdTagMap.containsKey(blockId)){
            Constants.scrollIsShowAdTagMap.remove(blockId)
        }
    }

    /**
     * 展示时候去上报
     * @param recyclerView RecyclerView?
     * @param activity FragmentActivity?
     * @param itemPosition Int
     * @param fromPage String?
     * @param adapter HorizontalMoreDataAdapter?
     * @param scene String?
     */
    fun reportShowVertical(
        recyclerView: RecyclerView?,
        activity: FragmentActivity?,
        itemPosition: Int,
        fromPage: String?,
        adapter: HorizontalMoreDataAdapter?,
        scene: String?
    ) {
        // The try only guards the scheduling of the delayed block.
        try {
            // Runs 500 ms later on the UI thread, after the adapter has had time to bind the new
            // rows. Every call in this class passes itemPosition 0, so they all get past the next
            // check.
            CoroutinesUtil.delayUI(activity, 500) {
                //只在itemPosition为0时上报
                if (itemPosition == 0) {
                    val isInvisible =
                        ExposeUtil.isViewInvisible(recyclerView)

                    MarketLog.infoWithTag(TAG, "reportShowVertical isRvInvisible = $isInvisible")

                    //view可视的情况下才上报
                    if (isInvisible) {
                        return@delayUI
                    }

                    //adapter
                    if (adapter == null || !adapter.expanded) {
                        return@delayUI
                    }

                    //数据
                    val appList = adapter.getData()!!
                    MarketLog.infoWithTag(TAG, "reportShowVertical oldData = ${appList.size}")
                    if (ListUtil.isEmpty(appList)) {
                        return@delayUI
                    }

                    //收集包名，去重
                    val pkgAppList = ArrayList<Pair<Int, AppInfoBto>>()
                    val packageNameList = ArrayList<String?>()
                    for (i in 0 until appList.size) {
                        val homeListBean = appList[i]
                        val appInfoBto = homeListBean.appInfo
                        if (homeListBean.itemType == 0 && null != appInfoBto && !TextUtils.isEmpty(
                                appInfoBto.packageName
                            )
                        ) {
                            if (!packageNameList.contains(appInfoBto.packageName)) {
                                pkgAppList.add(Pair(i, appInfoBto))
                                packageNameList.add(appInfoBto.packageName)
                            }
                        }
                    }

                    if (ListUtil.isEmpty(pkgAppList)) {
                        return@delayUI
                    }

                    //数据循环上报
                    for (i in pkgAppList.indices) {
                        val adapterPosition = pkgAppList[i].first
                        val appInfo = pkgAppList[i].second
                        if (!TextUtils.isEmpty(appInfo.packageName) || appInfo.getRefId() > 0) {
                            // Each row is checked with ExposeUtil.isSingleLineExposed, passing the
                            // recycler view, the row's adapter position and 75.
                            val isEffectiveExposed =
                                ExposeUtil.isSingleLineExposed(recyclerView, adapterPosition, 75)
                            // selectedPositions records adapter positions that have already been
                            // reported, so each position is reported at most once over the
                            // adapter's life.
                            val isShow = adapter.selectedPositions.contains(adapterPosition)
                            MarketLog.infoWithTag(
                                TAG,
                                "reportShowVertical name = ${appInfo.getName()} adapterPosition = $adapterPosition appIndex = $i isEffectiveExposed = $isEffectiveExposed isShow = $isShow"
                            )

                            //有效曝光且未上报过时上报
                            if (isEffectiveExposed && !isShow) {
                                // The position is recorded before the report calls, so a repeated
                                // delayed run skips it.
                                adapter.selectedPositions.add(adapterPosition)

                                //上报
                                val appListReport = ArrayList<AppInfoBto>()
                                appListReport.add(appInfo)
                                OtherReportUtil.reportExposure_AppList(activity, appListReport, fromPage, true)

                                // The scene index is the app's index among the de-duplicated apps,
                                // not its adapter position. In the example above, B is reported
                                // with index 1 while it sits at position 2.
                                val scrollItemSceneId = UnifyReportUtil.getAppScene(scene, i, null)
                                UnifyReportManager.get().reportApp(
                                        "show",
                                        scrollItemSceneId,
                                        appInfo.getTrackData(),
                                        if(AppUtils.isInstalledVersionOlder(activity, appInfo.getPackageName(),
                                                appInfo.getVersionCode())) 1 else 0, "",
                                        if (isEffectiveExposed) 1 else 0, null, null)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "reportShowVertical exception = ${e.message}")
            e.printStackTrace()
        }
    }

    fun teenagerContinueDownload(adapter: HorizontalMoreDataAdapter?) {
        // Delegates to the adapter.
        adapter?.teenagerContinueDownload()
    }

    /**
     * Refreshes every row whose app has the given refId, using the "update" payload. Rows without
     * appInfo, such as ad items, are skipped.
     */
    fun notifyData(adapter: HorizontalMoreDataAdapter?, refId: Int) {
        if (null == adapter || ListUtil.isEmpty(adapter.getData())) {
            return
        }
        for (i in adapter.getData()?.indices!!) {
            val homeListBean = adapter.getData()?.get(i)
            val appInfo = homeListBean?.appInfo
            if (null != homeListBean && null != appInfo) {
                if (appInfo.getRefId() == refId ) {
                    adapter.notifyItemChanged(i, "update")
                }
            }
        }
    }
}
