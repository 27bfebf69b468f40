/*
 * Shows paged app search results in a RecyclerView and merges into each page the ads, a horizontal
 * card, a flow card and a clicked pre-installed app. A search starts at searchRequestFirst or
 * entryView and runs through getSearchResult_. The response lands in handleSearchResult, which
 * lifts out card entries and then sends page zero to dealFirstSearchData and later pages to
 * dealSearchData. Scrolling near the end calls loadMore, which bumps pageNumber and requestCursor
 * and repeats the request. The shared isRefreshFinished flag must be false for a response to be
 * applied, and it blocks further paging until it is true again; exposure reporting runs on scroll
 * idle through reportShowVertical.
 */
package com.obtezo.market.view.search

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.market.net.data.AdPkgConfigInfo
import com.market.net.data.AppInfoBto
import com.market.net.response.FlowInfoBto
import com.market.net.response.SearchResultResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.holder.HorizontalListHolder
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.InterfaceTimingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.SearchResultBiddingUtil
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.adapter.search.SearchResultAdapter
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.search.SearchResultReq
import com.obtezo.market.listener.AdTwoPhaseListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.KeyboardUtils
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.view.other.CatchLinearLayoutManager
import com.obtezo.market.viewModel.SearchViewModel
import overscroll.OverScrollDecorAdapter
import overscroll.VerticalOverScrollEffect
import displaymode.DisplayModeManager
import bean.HomeListBean
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Builds its own root view in getRootView and keeps search state in mutable fields that last
 * across searches. reset, clearSearchRecord and clearAdapter each clear a different subset, so
 * what carries into a new search depends on which of them has been called.
 */
class SearchResultView(
    private val searchActivity: SearchActivity?,
    private val activity: FragmentActivity?,
    private var downloadCallBackInterface: DownloadCallBackInterface?,
    private var viewModel: SearchViewModel?,
    private var scene: String?
) : AbsCustomView(activity) {

    companion object {
        /**
         * Codes for showView. Any other value, such as the -1 passed after an empty or missing
         * page, leaves visibility as it is.
         */
        const val RESULT_VIEW: Int = 0
        const val LOADING_VIEW: Int = 1
        const val FAILURE_VIEW: Int = 2
        private val TAG = SearchResultView::class.java.simpleName
        /**
         * Also the factor that turns pageNumber into requestCursor. dealFirstSearchData compares
         * the first page size against the literal 16, which matches this value.
         */
        const val REQUEST_PAGE_SIZE = 16 //请求页数的一页显示几个个
        /**
         * Marks ad placeholders inside horizontal card entries. handleSearchResult reads the last
         * one with a non-empty fenvezoId and then removes all of them from the card's list.
         */
        const val ITEM_VIEW_TYPE_AD: Int = 40003 //广告页ViewType
    }

    private var searchResultListener: SearchResultListener? = null//搜索结果的监听
    private var rootView: FrameLayout? = null
    internal var rvSearchResult: RecyclerView? = null//搜索结果的列表
    private var layoutManager: CatchLinearLayoutManager? = null
    private var searchResultLoadingView: LinearLayout? = null
    private var searchResultAdapter: SearchResultAdapter? = null //搜索结果适配器
    private var sceneExtra: String = ""
    /**
     * Written by loadMore and clamped to itemCount - 1; loadOtherPageNativeAd reads it as the
     * start of its ad binding range.
     */
    private var endIndex = 0 // 列表最后可见的位置
    /**
     * Offset sent with each request. Zero means the first page: it selects dealFirstSearchData and
     * enables the success or not-found callbacks. Only loadMore advances it, and only
     * clearSearchRecord sets it back to zero.
     */
    private var requestCursor = 0
    private var inputWord: String? = null //输入词
    private var firstPackName //搜索结果的第一个pkg_name
            : String? = null
    private var firstLabel //搜索结果的第一个标签
            : String? = null
    private var overScrollDecorAdapter: OverScrollDecorAdapter? = null
    private var vertOverScrollEffect: VerticalOverScrollEffect? = null
    /**
     * Shared with UnifyReportUtil on every idle exposure pass and emptied by reset.
     */
    private val noEffectiveIndexList = mutableListOf<Int>() //listview中无效曝光的应用
    /**
     * firstReportPosition and lastReportPosition bound the range already reported.
     * reportShowVertical sends items from firstReportPosition up to the new last visible position,
     * then moves firstReportPosition past that range, so each position is reported once per
     * search. -1 means nothing has been reported yet.
     */
    private var firstReportPosition = 0
    private var lastReportPosition = -1
    /**
     * Last visible adapter position, clamped to data.size - 1 by onScrolled and loadTrapReport.
     * reportShowVertical reads this field instead of querying the list.
     */
    private var lastVisiblePosition = -1
    /**
     * False while a request is in flight. The deal methods return early unless it is false, and
     * loadMore starts a page only while it is true, so at most one paging request runs at a time.
     * The failure callback, the deal methods and cancelTask set it back to true.
     */
    private var isRefreshFinished = true

    //    是否为追加搜索结果,追加搜索结果添加热词卡片
    private var isAddSearchStyle = false
    /**
     * Zero-based page index. It also selects the cached ad list that is passed to
     * SearchResultBiddingUtil for that page.
     */
    private var pageNumber = 0
    /**
     * Raw item count of the last response with data, taken before card entries are removed; -1
     * until such a response arrives. A first page with fewer than 16 items is treated as the end
     * of the results.
     */
    private var dataSize: Int = -1
    private var initFinish: Boolean = false
    /**
     * Once true, loadMore stops requesting pages. It is set when a page is short or empty and
     * cleared by disposeSearchBtnEvent.
     */
    private var isBottom: Boolean = false
    private var mSearchFrom: String? = null//用户搜索行为和来源
    private var mIsAddHot: Int = -1//1：包含热词、预装、历史词
    /**
     * Flow card settings from the first page's response. getSearchNotFoundStyleList inserts a card
     * only when this is present and its showSite is positive.
     */
    private var mFlowInfoBto: FlowInfoBto? = null
    /**
     * When mSearchFrom is clickPreAppButton, this app is inserted into the results or swapped in
     * for its matching entry.
     */
    private var mClickPreAppInfo: AppInfoBto? = null//点击预装应用入口的应用

    private val timingUtil = InterfaceTimingUtil()

    /**
     * Cap and running count for manual ad insertion, passed as AtomicInteger objects so
     * SearchResultBiddingUtil can read and update them. handleSearchResult resets both on each
     * first page when adPkgConfigInfo has a searchResult; otherwise the earlier values stay.
     */
    private val maxInsertAdNum = AtomicInteger(0)
    private val currentInsertCount = AtomicInteger(0)

    //初始化搜索结果列表的滑动监听器
    private fun addScrollListener() {
        // Exposure reporting and keyboard hiding run on every scroll state change, while paging
        // and position tracking run on every scroll step.
        rvSearchResult?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (isActivityNoOk(activity)) return

                // reportShowVertical acts only on the idle state, so dragging and settling changes
                // do nothing there.
                reportShowVertical(rvSearchResult, newState)


                KeyboardUtils.hideSoftInput(activity)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isActivityNoOk(activity)) return

                // Paging is checked before lastVisiblePosition is refreshed. loadMore reads the
                // position from the list itself and clamps it into endIndex.
                loadMore(rvSearchResult)
                // The listener is registered only on a non-null rvSearchResult in getRootView,
                // which is why the non-null assertion holds here.
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rvSearchResult!!)
                if (searchResultAdapter != null && !ListUtil.isEmpty(
                        searchResultAdapter!!.data
                    ) && lastVisiblePosition >= searchResultAdapter!!.data.size
                ) {
                    lastVisiblePosition = searchResultAdapter!!.data.size - 1
                }
                // Before any report has been sent (lastReportPosition is -1), the first scroll
                // reports the visible rows at once instead of waiting for idle, so the initial
                // screen is counted.
                if (lastReportPosition == -1 && lastVisiblePosition >= 0) {
                    reportShowVertical(rvSearchResult, RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
    }

    //处理搜索结果数据
    @SuppressLint("NotifyDataSetChanged")
    private fun dealFirstSearchData(
        word: String?,
        resp: SearchResultResp?,
        bto: AppInfoBto?,
        traceId: String?
    ) {
        // Builds the first page in this order: drop null items and tag the rest, place the clicked
        // pre-installed app, create or reuse the adapter, insert the card row, then add native,
        // manual and cached ads. flowInfo is saved first so setSearchNotFoundStyle can use it
        // later in this call.
        mFlowInfoBto = resp?.flowInfo
        val dataResult: MutableList<AppInfoBto?> = ArrayList()
        if (resp != null) {
            val searchResultData = resp.searchResultData
            // A response that arrives after cancelTask, or after loading has finished, is dropped
            // here. The list, the flag and the listener callbacks are all skipped.
            if (isRefreshFinished) return
            if (!ListUtil.isEmpty(searchResultData)) {
                showView(RESULT_VIEW)
                val listSize: Int = searchResultData.size
                var isUnfoldStyle = false
                var isExistPreSearchIndex = -1
                for (i in 0 until listSize) {
                    var tmp = searchResultData[i]
                    if (tmp == null) continue

                    // When the same package appears more than once, the last match wins. Version
                    // codes are only logged, so a different version still counts as the same app.
                    if (TextUtils.equals(
                            mSearchFrom,
                            "clickPreAppButton"
                        ) && mClickPreAppInfo != null
                    ) {
                        if (tmp.packageName == mClickPreAppInfo?.packageName) {
                            MarketLog.infoWithTag(
                                TAG,
                                "dealFirstSearchData isExistPreSearchVerNotEqualIndex = $i pkgName = ${mClickPreAppInfo?.packageName} " +
                                        "preVersionCode = ${mClickPreAppInfo?.versionCode} resultVersionCode = ${tmp.versionCode}"
                            )
                            //非完全一样的应用认为是同一个应用
                            isExistPreSearchIndex = i
                        }
                    }

                    //spreadStyle为3的应用也视为广告
                    if (!tmp.isAd && tmp.spreadStyle == 3) {
                        tmp.isAd = true
                    }

                    //初始化应用附带参数相关的字符串
                    tmp.initParamString()

                    tmp.traceId = traceId

                    // Only the first item with a customStyle in full mode gets the expanded
                    // layout. Every other item is set to false explicitly, which clears any value
                    // left from before.
                    if (!isUnfoldStyle && tmp.customStyle != null && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {//第一个自定义普通版app需要显示展开样式
                        isUnfoldStyle = true
                        tmp.needShowCustom = true
                    } else {
                        tmp.needShowCustom = false
                    }

                    dataResult.add(tmp)
                    MarketLog.infoWithTag(TAG, "bindApp name = ${tmp.name} isLaHuoApp = ${tmp.isLaHuoApp}")
                }

                if (TextUtils.equals(
                        mSearchFrom,
                        "clickPreAppButton"
                    ) && mClickPreAppInfo != null
                ) {
                    // Not found in the results: the app is inserted at index 1 when there are at
                    // least two items, and appended otherwise. Example: 5 results give the app
                    // index 1 in a list of 6; 1 result gives it index 1 by appending.
                    if (isExistPreSearchIndex == -1) {
                        if (dataResult.size >= 2) {
                            dataResult.add(1, mClickPreAppInfo)//点击预装按钮的时候 需要将预装APP插入到第二位
                        } else {
                            dataResult.add(mClickPreAppInfo)
                        }

                        UnifyReportManager.get().reportClickSearchPreAppToResult(
                            "insetSearchPreAppToResult",
                            1,
                            mClickPreAppInfo?.trackData
                        )
                    } else {
                        // Already in the results: the found entry is reported and then overwritten
                        // by the clicked app, so the list length does not change.
                        if (isExistPreSearchIndex != -1 && !ListUtil.isIndexOutOfBounds(
                                dataResult.size,
                                isExistPreSearchIndex
                            )
                        ) {
                            UnifyReportManager.get().reportClickSearchPreAppToResult(
                                "replaceSearchPreAppToResult",
                                isExistPreSearchIndex,
                                dataResult.get(isExistPreSearchIndex)!!.trackData
                            )
                            dataResult[isExistPreSearchIndex] = mClickPreAppInfo
                        }
                    }
                }
                // The adapter is created once and reused across pages and searches until
                // clearAdapter drops it. Only its scene is refreshed on each first page.
                if (searchResultAdapter == null) {
                    searchResultAdapter = SearchResultAdapter(
                        activity, this, downloadCallBackInterface, word,
                        resp.ylhFiltPkgList
                    )
                    searchResultAdapter!!.setBlockId(blockId)
                    searchResultAdapter!!.setFromPage(fromPage ?: "Search")
                }
                val newScene = UnifyReportUtil.getTitleScene(
                    scene, "\u641c\u7d22\u7ed3\u679c", "102AWF301", -1,
                    getSceneExtra(), mSearchFrom, mIsAddHot, false
                )
                MarketLog.infoWithTag(
                    TAG,
                    "dealFirstSearchData mSearchFrom = ${mSearchFrom} mIsAddHot = ${mIsAddHot} newScene = ${newScene}"
                )
                searchResultAdapter?.setScene(newScene)
                // Reattached on every first page, whereas dealSearchData attaches only an adapter
                // it has just created.
                rvSearchResult?.adapter = this.searchResultAdapter
                if (listSize > 0 && searchResultAdapter != null) {
                    val firstDataListSize = dataResult.size
                    // The card row goes to index 2 whenever there are three or more items, and to
                    // the end otherwise. Example: 5 items put it third in a list of 6; 2 items
                    // append it as the third of 3. A null bto adds nothing.
                    if (firstDataListSize >= 4) {//包四或者包四以上一定在第三位插应用
                        bto?.let { dataResult.add(2, bto) }
                    } else if (firstDataListSize == 3) {
                        bto?.let { dataResult.add(2, bto) }
                    } else {
                        bto?.let { dataResult.add(bto) }
                    }

                    var clickPreAppPkgName: String? = null
                    if (TextUtils.equals(
                            mSearchFrom,
                            "clickPreAppButton"
                        ) && mClickPreAppInfo != null &&
                        !TextUtils.isEmpty(mClickPreAppInfo?.packageName)
                    ) {
                        clickPreAppPkgName = mClickPreAppInfo?.packageName
                    }

                    // Starts the first-page native ad load. Its results reach the adapter later
                    // through the two-phase listener in loadFirstPageNativeAd.
                    loadFirstPageNativeAd(dataResult, clickPreAppPkgName, traceId)
                    // Manual ads are inserted up to maxInsertAdNum, counted with
                    // currentInsertCount. The result is then merged with the cached ads for the
                    // current pageNumber.
                    val manualAdList = SearchResultBiddingUtil.insertAdToAppList(
                        dataResult,
                        SearchResultBiddingUtil.getManualAdList(),
                        maxInsertAdNum,
                        currentInsertCount
                    )
                    val bindAdDataList =
                        SearchResultBiddingUtil.bindCacheAds(
                            manualAdList,
                            SearchResultBiddingUtil.getCacheAdList(pageNumber),
                            pageNumber,
                            clickPreAppPkgName,
                            traceId
                        )
                    searchResultAdapter!!.setData(bindAdDataList)

                    // A first page shorter than a full page means there is nothing more to load,
                    // so bottom is set and the flow card can be placed now. After a full page the
                    // card is left to dealSearchData.
                    if (dataSize == -1 || dataSize < 16) {
                        isBottom = true
                        searchResultAdapter!!.setBottom(isBottom)
                        setSearchNotFoundStyle(searchResultAdapter)
                    }

                    // A full refresh, because both the list contents and the bottom flag may have
                    // changed.
                    searchResultAdapter!!.notifyDataSetChanged()

                    // Closes the timing opened by reqStart in getSearchResult_. Only first pages
                    // that contain data reach this point.
                    timingUtil.reqEnd()
                    timingUtil.logDuration("\u641c\u7d22\u7ed3\u679c", "reqStart", "reqEnd")

                    MarketLog.errorWithTag(TAG, "Get Search Result Show>>>>>$inputWord")
                }
            } else {
                // Empty page: visibility is left unchanged, bottom is set so paging stops, and the
                // flow card is tried against whatever the adapter already holds.
                showView(-1)
                isBottom = true
                searchResultAdapter?.setBottom(isBottom)
                setSearchNotFoundStyle(searchResultAdapter)
                searchResultAdapter?.notifyDataSetChanged()
            }
            isRefreshFinished = true
        } else {
            showView(-1)
        }

        // Listener callbacks fire only for the first page. An empty list here means not found,
        // whether or not a response existed.
        if (requestCursor == 0) {
            if (!ListUtil.isEmpty(dataResult)) {
                searchResultListener?.searchSuccess()
            } else if (resp != null) {
                searchResultListener?.searchNotFound()
            } else {
                searchResultListener?.searchNotFound()
            }
        }

        MarketLog.errorWithTag("market_target", " Search Result $inputWord Get Finish")
    }

    //处理搜索结果数据
    @SuppressLint("NotifyDataSetChanged")
    private fun dealSearchData(word: String?, searchResultResp: SearchResultResp?, traceId: String?) {
        // Appends a later page. Items are tagged as on the first page and the clicked pre-app
        // replaces its match, but there is no spreadStyle ad marking, no pre-app insertion, no
        // card row and no manual ads. Only this page's native ad load and the cached ads are
        // added.
        val dataResult: MutableList<AppInfoBto?> = ArrayList()
        // A response with a non-zero errorCode skips all list work but is still marked finished
        // below.
        if (searchResultResp != null && searchResultResp.errorCode == 0) {
            val searchResultData = searchResultResp.searchResultData
            if (isRefreshFinished) return
            if (!ListUtil.isEmpty(searchResultData)) {
                showView(RESULT_VIEW)
                val listSize: Int = searchResultData.size
                var isUnfoldStyle = false
                var isExistPreSearchIndex = -1

                for (i in 0 until listSize) {
                    var tmp = searchResultData[i]
                    if (tmp == null) continue
                    if (TextUtils.equals(
                            mSearchFrom,
                            "clickPreAppButton"
                        ) && mClickPreAppInfo != null
                    ) {
                        val preSearchPkgName = mClickPreAppInfo?.packageName
                        if (tmp.packageName == preSearchPkgName) {
                            isExistPreSearchIndex = i
                        }
                    }
                    //初始化应用附带参数相关的字符串
                    tmp.initParamString()

                    tmp.traceId = traceId

                    if (!isUnfoldStyle && tmp.customStyle != null && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {//第一个自定义普通版app需要显示展开样式
                        isUnfoldStyle = true
                        tmp.needShowCustom = true
                    } else {
                        tmp.needShowCustom = false
                    }

                    dataResult.add(tmp)
                }

                if (TextUtils.equals(
                        mSearchFrom,
                        "clickPreAppButton"
                    ) && mClickPreAppInfo != null
                ) {
                    if (isExistPreSearchIndex != -1 && !ListUtil.isIndexOutOfBounds(
                            dataResult.size,
                            isExistPreSearchIndex
                        )
                    ) {
                        UnifyReportManager.get().reportClickSearchPreAppToResult(
                            "replaceSearchPreAppToResult",
                            isExistPreSearchIndex,
                            dataResult[isExistPreSearchIndex]!!.trackData
                        )
                        dataResult[isExistPreSearchIndex] = mClickPreAppInfo
                    }
                }

                // When no adapter exists, one is created and attached here so the page can still
                // be shown.
                if (searchResultAdapter == null) {
                    searchResultAdapter = SearchResultAdapter(
                        activity, this, downloadCallBackInterface, word,
                        searchResultResp.ylhFiltPkgList
                    )
                    searchResultAdapter!!.setBlockId(blockId)
                    searchResultAdapter!!.setFromPage(fromPage ?: "Search")
                    rvSearchResult!!.adapter = this.searchResultAdapter
                }


                val newScene = UnifyReportUtil.getTitleScene(
                    scene, "\u641c\u7d22\u7ed3\u679c", "102AWF301", -1,
                    getSceneExtra(), mSearchFrom, mIsAddHot, false
                )
                searchResultAdapter?.setScene(newScene)
                if (dataResult.size > 0 && searchResultAdapter != null) {
                    val list: MutableList<AppInfoBto?>
                    var clickPreAppPkgName: String? = null

                    if (TextUtils.equals(
                            mSearchFrom,
                            "clickPreAppButton"
                        )
                    ) {
                        if (mClickPreAppInfo != null && !TextUtils.isEmpty(mClickPreAppInfo?.packageName)) {
                            clickPreAppPkgName = mClickPreAppInfo?.packageName
                        }
                    }

                    // Called before addData, so the ad range computed there uses the adapter size
                    // from before this page is appended.
                    loadOtherPageNativeAd(dataResult, clickPreAppPkgName, traceId)

                    list = SearchResultBiddingUtil.bindCacheAds(
                        dataResult,
                        SearchResultBiddingUtil.getCacheAdList(pageNumber),
                        pageNumber,
                        clickPreAppPkgName,
                        traceId
                    )

                    // Appends rather than replaces, then gives the flow card a chance; the card is
                    // inserted at most once per search.
                    searchResultAdapter!!.addData(list)

                    setSearchNotFoundStyle(searchResultAdapter)

                    searchResultAdapter!!.notifyDataSetChanged()

                    // Schedules a delayed exposure pass so rows revealed by the append are
                    // reported without waiting for another scroll.
                    loadTrapReport()
                }
            } else {
                // An empty later page marks the end, so loadMore stops.
                isBottom = true
                searchResultAdapter?.setBottom(isBottom)
                setSearchNotFoundStyle(searchResultAdapter)
                searchResultAdapter?.notifyDataSetChanged()
            }
        }
        // Reached on every path that gets past the early return, including error codes, so paging
        // can resume.
        isRefreshFinished = true
        if (requestCursor == 0) {
            if (!ListUtil.isEmpty(dataResult)) {
                rvSearchResult?.scrollToPosition(0)
                searchResultListener?.searchSuccess()
            } else if (searchResultResp != null && searchResultResp.errorCode == 0) {
                searchResultListener?.searchNotFound()
            } else {
                searchResultListener?.searchNotFound()
            }
        }
    }

    /**
     * Puts the flow card into the adapter's own list and sets that list back. Nothing changes when
     * getSearchNotFoundStyleList returns null or an empty list.
     */
    private fun setSearchNotFoundStyle(searchResultAdapter: SearchResultAdapter?) {
        val appInfoBtos: MutableList<AppInfoBto>? = getSearchNotFoundStyleList(searchResultAdapter)
        if (!ListUtil.isEmpty(appInfoBtos) && searchResultAdapter != null) {
            searchResultAdapter.setData(appInfoBtos)
        }
    }

    /**
     * Returns the adapter's data list with one item_type 20 card carrying flowUrl. The card goes
     * at index showSite when the list is longer than showSite, and is appended otherwise. Example:
     * showSite 5 with 8 items puts the card at index 5; with 3 items it becomes the fourth row.
     * Returns null if a card was already added this search, the adapter is missing or empty, flow
     * info is absent, showSite is not positive, or anything throws.
     */
    private fun getSearchNotFoundStyleList(searchResultAdapter: SearchResultAdapter?): MutableList<AppInfoBto>? {
        try {
            if (isAddSearchStyle) {
                MarketLog.errorWithTag(TAG, "getSearchNotFoundStyleList isAddSearchStyle = true")
                return null
            }
            if (searchResultAdapter == null || ListUtil.isEmpty(searchResultAdapter.data)) {
                MarketLog.errorWithTag(TAG, "getSearchNotFoundStyleList searchResultAdapter is null")
                return null
            }
            if (mFlowInfoBto == null) {
                MarketLog.errorWithTag(TAG, "getSearchNotFoundStyleList mFlowInfoBto is null")
                return null
            }
            MarketLog.errorWithTag(
                TAG,
                "getSearchNotFoundStyleList showSite = ${mFlowInfoBto?.showSite} flowUrl = ${mFlowInfoBto?.flowUrl}"
            )
            if (mFlowInfoBto?.showSite!! <= 0) {
                return null
            }

            // 直接在适配器当前数据中插入卡片
            val appInfoBtos: MutableList<AppInfoBto> = searchResultAdapter.data
            val adapterSize = searchResultAdapter.data?.size!!
            val bto = AppInfoBto()
            bto.item_type = 20
            bto.flowUrl = mFlowInfoBto?.flowUrl
            if (adapterSize > mFlowInfoBto?.showSite!!) {
                appInfoBtos.add(mFlowInfoBto?.showSite!!, bto)
            } else {
                appInfoBtos.add(bto)
            }
            // Set only after a successful insert, so each search gets at most one card until reset
            // clears the flag.
            isAddSearchStyle = true
            return appInfoBtos
        } catch (e: Exception) {
        }

        return null
    }

    //获取搜索的数据
    private fun getSearchResult_(inputWord: String?, isLoadMore: Boolean) {
        // Stores the word for paging, starts the timer that dealFirstSearchData stops, and sends a
        // request at the current requestCursor with the installed app list. The response or the
        // error comes back through the two callbacks below.
        this.inputWord = inputWord

        timingUtil.reqStart()

        MarketLog.errorWithTag(TAG, "Get Search Result Start 1>>>>>$inputWord")
        val req = SearchResultReq(
            this.inputWord,
            requestCursor,
            REQUEST_PAGE_SIZE,
            Constants.installedAppList
        )
        MarketLog.errorWithTag(TAG, "Get Search Result Start 2>>>>>$inputWord")

        // One trace id per request, shared by the native ad load, the request, and every item and
        // ad bound from its response.
        val traceId = SnowFlakeUtil.sessionId
        MarketLog.debugWithTag("t_traceId","search start getPageData $traceId")
        // The AdManager native ad load runs only for a fresh search, not for paging.
        if (!isLoadMore) {
            AdManager.loadCsjNativeAdToDsp(
                activity, traceId, Constants.csjDspSearchResultSwitch,
                UnifyReportUtil.getTitleScene(
                    scene,
                    "\u641c\u7d22\u7ed3\u679c",
                    "102AWF301",
                    -1,
                    getSceneExtra(),
                    mSearchFrom,
                    mIsAddHot,
                    false
                )
            )
        }

        viewModel?.getSearchResult(activity, req, { response ->
            MarketLog.errorWithTag(TAG, "Get Search Result Success>>>>>$inputWord")
            // Responses that arrive after the activity is no longer usable are ignored, and
            // isRefreshFinished then stays false.
            if (isActivityNoOk(activity)) return@getSearchResult
            handleSearchResult(inputWord, response, traceId)
        }, { errorCode, errorMessage ->
            MarketLog.errorWithTag(
                TAG,
                "Get Search Result Fail>>>>>$inputWord>>>errorCode=${errorCode}, errorMessage=${errorMessage}"
            )
            // Cleared before the activity check so paging can be retried after a failure.
            isRefreshFinished = true
            if (isActivityNoOk(activity)) return@getSearchResult
            //400表示搜索词敏感
            if (errorCode == 400) searchResultListener?.searchSensitivityTip()
            else searchResultListener?.searchFailure()
        }, traceId)
    }

    /**
     * Entry point for each response. An empty or missing first page shows the failure view and
     * reports not found without touching the adapter. Otherwise each horizontal card entry
     * (item_type 1) gets a HomeListBean, and the cards are then lifted out of the main list. The
     * last card becomes the card row for the first page. requestCursor then chooses the first-page
     * path or the later-page path.
     */
    internal fun handleSearchResult(word: String?, response: SearchResultResp?, traceId: String?) {
        if ((response == null || ListUtil.isEmpty(response.searchResultData)) && requestCursor == 0) {
            showView(FAILURE_VIEW)
            searchResultListener?.searchNotFound()
        } else {
            var searchResultBto: AppInfoBto? = null
            if (response != null && !ListUtil.isEmpty(response.searchResultData)) {
                // Counted before card entries are removed, so a card entry counts toward the 16
                // used for the bottom check.
                dataSize = response.searchResultData.size
                for (entry in response.searchResultData) {// 适配首页接口的横滑格式数据
                    if (null == entry) continue

                    // item_type为1表示横滑卡片
                    if (entry.item_type == 1) {
                        var adId: String? = null
                        var adIndex = 0
                        var isShowAdTag = false
                        if (!ListUtil.isEmpty(entry.appInfoBtos)) {
                            // When several ad items carry an fenvezoId, the last one wins. adIndex
                            // is its position before the loop below strips ad items from
                            // appInfoBtos.
                            for (idx in entry.appInfoBtos.indices) {
                                val item = entry.appInfoBtos[idx]
                                if (item != null && item.item_type == ITEM_VIEW_TYPE_AD) {
                                    if (!item.fenvezoId.isNullOrEmpty()) {
                                        adId = item.fenvezoId
                                        isShowAdTag = item.isShowAdTag
                                        adIndex = idx
                                    }
                                }
                            }
                        }
                        val homeListBean = HomeListBean().apply {
                            setPageContent("101AWF301")
                            setAdId(adId)
                            setShowAdTag(isShowAdTag)
                            setAdIndex(adIndex)
                            setTitle(entry.item_title)
                            setAppList(entry.appInfoBtos)
                            setTraceId(traceId)
                        }
                        entry.homeListBean = homeListBean
                    }
                    // Runs for every entry, not only for cards. Ad placeholders are always
                    // dropped, and an installed app is dropped unless its isLaHuoApp is set.
                    if (!ListUtil.isEmpty(entry.appInfoBtos)) {
                        entry.appInfoBtos.iterator().apply {
                            while (hasNext()) {
                                val item = next() ?: continue
                                if (item.item_type == ITEM_VIEW_TYPE_AD) {
                                    remove()
                                    continue
                                }
                                //移除真实安装的应用 保留拉活的应用
                                if (AppUtils.isPackageInstalled(activity, item) && !item.isLaHuoApp) {
                                    remove()
                                }
                            }
                        }
                    }
                }

                // Card entries are removed from the main list. If there are several, only the last
                // one is kept as searchResultBto.
                response.searchResultData.iterator().apply {
                    while (hasNext()) {// 过滤首页横滑里面的应用
                        val entry = next() ?: continue
                        if (entry.item_type == 1) {
                            remove()
                            searchResultBto = entry
                        }
                    }
                }
            }

            if (requestCursor == 0) {
                // Runs first, so the promoted keyword app sits at index 0 before the first page is
                // built.
                updateResultList(response)//把广告插入到第一个
                firstPackName = response!!.searchResultData.getOrNull(0)?.packageName
                val newLabelName = response.searchResultData.getOrNull(0)?.newLabelName
                firstLabel = if (!newLabelName.isNullOrEmpty())
                    newLabelName else ""

                val adPkgConfigInfo: AdPkgConfigInfo? = Constants.adPkgConfigInfo
                // The manual ad cap and count are reset for the new search only when the config
                // carries a searchResult.
                if (adPkgConfigInfo != null) {
                    val searchResult = adPkgConfigInfo.searchResult
                    if (searchResult != null) {
                        val addNum = searchResult.addNum
                        maxInsertAdNum.set(addNum)
                        currentInsertCount.set(0)
                    }
                }
                dealFirstSearchData(word, response, searchResultBto, traceId)
            } else {
                dealSearchData(word, response, traceId)
            }
        }
    }

    /**
     * 首次加载资源位
     */
    private fun loadFirstPageNativeAd(
        list: MutableList<AppInfoBto?>,
        clickPreAppPkgName: String?,
        traceId: String?
    ) {
        // The listener binds both phases into searchResultAdapter as it stands when each callback
        // runs. It passes true for the first phase and false for the second, together with the
        // pre-app package name.
        SearchResultBiddingUtil.loadFirstPageAds(
            activity,
            inputWord,
            list,
            clickPreAppPkgName,
            object : AdTwoPhaseListener {
                override fun onAdFisrtResult(adResponseList: MutableList<INativeAdResponse>) {
                    SearchResultBiddingUtil.bindFirstPageAds(
                        searchResultAdapter,
                        adResponseList,
                        clickPreAppPkgName,
                        true
                    )
                }

                override fun onAdScendResult(adResponses: MutableList<INativeAdResponse>?) {
                    SearchResultBiddingUtil.bindFirstPageAds(
                        searchResultAdapter,
                        adResponses,
                        clickPreAppPkgName,
                        false
                    )
                }
            },
            traceId
        )
    }

    /**
     * 滑动到底部时加载更多内容
     */
    private fun loadMore(listView: RecyclerView?) {
        // Needs both the list and its layout manager, which exist only after getRootView.
        if (null == listView || null == layoutManager) return

        // Fires when the last visible position is within two of the end, the list is shown and no
        // request is pending. Example: with 16 items and last visible 14, 15 >= 15 holds, so page
        // 1 is requested with cursor 16.
        if (listView.id == R.id.rv_search_result) {
            endIndex = RecyclerViewUtil.getLastVisiblePosition(listView)
            if (endIndex >= layoutManager!!.itemCount) {
                endIndex = layoutManager!!.itemCount - 1
            }
            if (listView.visibility == View.VISIBLE && endIndex + 1 >= layoutManager!!.itemCount - 1 && isRefreshFinished) {
                // A blank word or a reached bottom stops paging. isRefreshFinished goes false
                // before the request, so further scroll events do not start another one.
                if (!inputWord.isNullOrEmpty() && !isBottom) {
                    pageNumber++
                    requestCursor = pageNumber * REQUEST_PAGE_SIZE
                    isRefreshFinished = false
                    getSearchResult_(inputWord, true)
                }
            }
        }
    }

    private fun loadOtherPageNativeAd(
        list: MutableList<AppInfoBto?>,
        preAppPackageName: String?,
        traceId: String?
    ) {
        try {
            var startIndex = 0
            var endIndex = 0
            // startIndex is the last visible position recorded by loadMore. endIndex is the last
            // index the list will have once this page is appended, or 0 when the adapter is empty
            // or the page would not extend past startIndex. Example: 17 items, a 16-item page and
            // last visible 15 give the range 15 to 32.
            startIndex = this@SearchResultView.endIndex
            if (searchResultAdapter != null && !ListUtil.isEmpty(searchResultAdapter!!.data) &&
                searchResultAdapter!!.data.size + list.size - 1 > startIndex
            ) {
                endIndex = searchResultAdapter!!.data.size + list.size - 1
            }
            MarketLog.infoWithTag(TAG, "loadOtherPageNativeAd startIndex = $startIndex endIndex = $endIndex")
            // Both bounds are captured now, so ads bound when the callback fires use the range
            // from the time of the request.
            SearchResultBiddingUtil.loadOtherPageAds(
                activity,
                pageNumber,
                list,
                preAppPackageName,
                { adResponses ->
                    SearchResultBiddingUtil.bindOtherPageAds(
                        searchResultAdapter,
                        adResponses,
                        startIndex,
                        endIndex,
                        preAppPackageName
                    )
                }, traceId
            )
        } catch (exception: Exception) {
            MarketLog.infoWithTag(TAG, "loadOtherPageNativeAd Exception = ${exception.message}")
        }
    }

    private fun loadTrapReport() {
        // After a 500 ms delay, reports exposure from the clamped last visible position. Position
        // 0 is skipped, just as reportShowVertical skips it.
        CoroutinesUtil.delayUI(activity, 500, {
            if (null != rvSearchResult && null != layoutManager) {
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rvSearchResult)
                if (searchResultAdapter != null && !ListUtil.isEmpty(searchResultAdapter!!.data) &&
                    lastVisiblePosition >= searchResultAdapter!!.data.size
                ) {
                    lastVisiblePosition = searchResultAdapter!!.data.size - 1
                }
                if (0 != lastVisiblePosition) reportShowVertical(rvSearchResult!!, RecyclerView.SCROLL_STATE_IDLE)
            }
        })
    }

    /**
     * //list竖向嵌套所在的recyclerview或者viewpager显示出来后所有曝光统计,包含横滑,横滑上报曝光比较特殊，ListView本身需要判断位置上报过后，才去上报横滑中的曝光
     *
     * @param recyclerView
     * @param scrollState
     */
    internal fun reportShowVertical(recyclerView: RecyclerView?, scrollState: Int) {
        // Does nothing until an adapter exists.
        if (null == recyclerView || searchResultAdapter == null) return

        try {
            val newScene = UnifyReportUtil.getTitleScene(
                scene,
                "\u641c\u7d22\u7ed3\u679c",
                "102AWF301",
                -1,
                getSceneExtra(),
                mSearchFrom,
                mIsAddHot,
                false
            )
            // Only the idle state (0) reports.
            if (scrollState == 0) {
                val isInvisible: Boolean =
                    ExposeUtil.isViewInvisible(recyclerView)
                if (isInvisible) return

                val appInfos: MutableList<AppInfoBto> = ArrayList()
                val data = searchResultAdapter!!.data
                if (ListUtil.isEmpty(data)) return

                val listSize = data.size
                // Each attached horizontal card first reports its own items, using the adapter's
                // scroll state for that position. Rows without an attached view are skipped.
                for (i in 0 until listSize) {
                    val appInfoBtos = data[i] ?: continue
                    val viewHolder =
                        recyclerView.getChildViewHolder(recyclerView.layoutManager?.findViewByPosition(i) ?: continue)
                    if (viewHolder is HorizontalListHolder) {
                        viewHolder.reportShowHorizontal(
                            searchResultAdapter!!.scrollList[i],
                            appInfoBtos.homeListBean, 0, i, false
                        )
                    }
                }

                val currentVisiblePosition = lastVisiblePosition
                // New rows are reported only when the last visible position has grown past the
                // last reported one. Example: with nothing reported and position 5 visible, rows 0
                // to 5 go out and firstReportPosition becomes 6; a later idle at 9 sends rows 6 to
                // 9. Scrolling back up sends nothing.
                if (currentVisiblePosition != 0 && this.lastReportPosition < currentVisiblePosition) {
                    this.lastReportPosition = currentVisiblePosition
                    var currentFirstPosition = firstReportPosition //上次第一曝光的样式
                    if (currentFirstPosition < 0) {
                        this.firstReportPosition =
                            0
                        currentFirstPosition = 0
                    }
                    // The subList end is exclusive, hence the + 1. It is clamped to data.size, and
                    // lastReportPosition is pulled back to match.
                    var lastPosition = currentVisiblePosition + 1
                    if (lastPosition > data.size) {
                        lastPosition = data.size
                        this.lastReportPosition = lastPosition - 1
                    }
                    if (currentFirstPosition >= lastPosition) return

                    for (appInfoBtos in data.subList(currentFirstPosition, lastPosition)) {
                        appInfoBtos?.apply {
                            appInfos.add(this)
                        }
                    }
                    this.firstReportPosition = this.lastReportPosition + 1
                    // The same batch goes to both reporting paths, with fromPage falling back to
                    // Search.
                    OtherReportUtil.reportExposure_AppList(
                        activity,
                        appInfos,
                        fromPage ?: "Search", true, newScene
                    )
                    UnifyReportUtil.reportAppListExposure(
                        activity,
                        noEffectiveIndexList,
                        data,
                        appInfos,
                        recyclerView,
                        newScene,
                        getSceneExtra(),
                        null
                    )
                }
                // Runs on every idle pass, even when no new rows were reported.
                UnifyReportUtil.reportAppListNotEffectiveExposure(
                    activity,
                    noEffectiveIndexList,
                    data,
                    recyclerView,
                    newScene,
                    getSceneExtra(),
                    null
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the initial search once per instance, guarded by initFinish. isRefreshFinished is set
     * false first so the response is applied.
     */
    override fun entryView() {
        super.entryView()

        if (initFinish) return

        showView(LOADING_VIEW)
        isRefreshFinished = false
        getSearchResult_(inputWord, false)

        initFinish = true
    }

    fun setOnSearchResultListener(searchResultListener: SearchResultListener?) {
        this.searchResultListener = searchResultListener
    }

    fun setSceneExtra(sceneExtra: String?) {
        // Null becomes empty. getSceneExtra prefers the activity's value over this one.
        this.sceneExtra = sceneExtra ?: ""
    }

    /**
     * reset runs first because it clears mSearchFrom and mIsAddHot, which are then set from the
     * arguments. It leaves pageNumber, requestCursor, dataSize and isRefreshFinished untouched.
     * The response counts as a first page only when requestCursor is 0, which clearSearchRecord
     * provides, and it is applied only when isRefreshFinished is false, which
     * disposeSearchBtnEvent provides.
     */
    fun searchRequestFirst(searchWord: String?, mSearchFrom: String? = null, isAddHot: Int = -1, clickPreAppInfo: AppInfoBto? = null) {
        MarketLog.infoWithTag(
            TAG,
            "searchRequestFirst searchWord = $searchWord searchFrom = $mSearchFrom isAddHot = $isAddHot"
        )
        reset()
        this.mSearchFrom = mSearchFrom
        this.mIsAddHot = isAddHot
        showView(LOADING_VIEW)
        mClickPreAppInfo = clickPreAppInfo
        getSearchResult_(searchWord, false)
    }

    /**
     * Clears exposure tracking, the flow card state and the search source. It does not clear the
     * paging counters, the adapter or the clicked pre-app.
     */
    private fun reset() {
        ListUtil.clear(noEffectiveIndexList)
        this.firstReportPosition = 0
        this.lastVisiblePosition = -1
        this.lastReportPosition = -1
        isAddSearchStyle = false
        mFlowInfoBto = null
        mSearchFrom = null
        mIsAddHot = -1
    }

    @SuppressLint("NotifyDataSetChanged")
    fun disposeSearchBtnEvent() {
        // Reopens paging for a new search and marks a request as pending, which the deal methods
        // require before they apply a response.
        if (isBottom) {
            isBottom = false
            searchResultAdapter?.setBottom(isBottom)
            searchResultAdapter?.notifyDataSetChanged()
        }
        isRefreshFinished = false
    }

    fun cancelTask() {
        // Only the flag changes. Responses that arrive later are discarded by the early return in
        // the deal methods.
        isRefreshFinished = true
    }

    fun clearAdapter() {
        // The next response that has data creates and attaches a fresh adapter.
        rvSearchResult?.adapter = null
        searchResultAdapter = null
    }

    fun clearSearchRecord() {
        // Puts paging back on the first page, so the next response goes to dealFirstSearchData,
        // and forgets the page size used for the bottom check.
        pageNumber = 0
        requestCursor = 0
        dataSize = -1
    }

    override fun freeViewResource() {
        // Releases adapter resources and marks loading finished so pending responses are dropped.
        searchResultAdapter?.onDestroy()
        searchResultAdapter?.freeImageCache()
        cancelTask()
    }

    override fun getRootView(): View {
        // Inflated without a parent. The list then gets a vertical layout manager, the scroll
        // listener and an overscroll effect.
        rootView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_search_result, null) as FrameLayout
        rvSearchResult = rootView?.findViewById(R.id.rv_search_result)
        layoutManager = CatchLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvSearchResult?.layoutManager = layoutManager
        searchResultLoadingView = rootView?.findViewById(R.id.search_result_loading_view)
        addScrollListener()

        overScrollDecorAdapter = OverScrollDecorAdapter(rvSearchResult)
        vertOverScrollEffect = VerticalOverScrollEffect(overScrollDecorAdapter)
        var recyclerViewPool = rvSearchResult?.recycledViewPool
        // The recycled pool keeps up to 10 views each for view types 0 and 1.
        recyclerViewPool?.setMaxRecycledViews(0, 10)
        recyclerViewPool?.setMaxRecycledViews(1, 10)
        rvSearchResult?.setRecycledViewPool(recyclerViewPool)
        return rootView!!
    }

    /**
     * Changes the response in place before the first page is built. Index 0 is marked as an ad
     * when an item named after the scene extra exists at a later index. The loop stops after its
     * first step, so only index 0 is ever touched. Example: a match at index 3 marks item 0; a
     * match at index 0 changes nothing.
     */
    private fun updateResultList(searchResultResp: SearchResultResp?) {
        var hasAdAppBtoIsInstalled = false
        searchResultResp ?: return

        if (!ListUtil.isEmpty(searchResultResp.searchResultData)) {
//          单个品宣包
            val idx = searchResultResp.searchResultData.indexOfFirst { item ->
                !item?.name.isNullOrEmpty() && getSceneExtra().isNotEmpty() && item?.name == getSceneExtra()
            }

            if (idx != -1) {
                for (i in 0 until idx) {
                    if (!ListUtil.isIndexOutOfBounds(searchResultResp.searchResultData.size, i)) {
                        if (searchResultResp.searchResultData[i] != null && i == 0) {
                            searchResultResp.searchResultData[i]!!.isAd = true
                        }
                        break
                    }
                }
            }
        }

        // From keywordAppList, the first app that is not installed is marked as an ad and inserted
        // at index 0. When every one is installed, the first entry is inserted anyway.
        // hasAdAppBtoIsInstalled is true when a non-installed app was found.
        if (!ListUtil.isEmpty(searchResultResp.keywordAppList)) {
            for (bto in searchResultResp.keywordAppList) {
                if (bto == null) continue

                if (AppUtils.isPackageInstalled(getMContext(), bto)) {
                    continue
                } else {
                    hasAdAppBtoIsInstalled = true
                    bto.isAd = true
                    searchResultResp.searchResultData.add(0, bto)
                    break
                }
            }
            if (!hasAdAppBtoIsInstalled) {
                searchResultResp.keywordAppList[0].isAd = true
                searchResultResp.searchResultData.add(0, searchResultResp.keywordAppList[0])
            }
        }
    }

    /**
     * FAILURE_VIEW hides both the loading view and the list, leaving the caller's not-found
     * handling to show the outcome.
     */
    private fun showView(pos: Int) {
        when (pos) {
            RESULT_VIEW -> {
                searchResultLoadingView?.gone()
                rvSearchResult?.visible()
            }

            LOADING_VIEW -> {
                searchResultLoadingView?.visible()
                rvSearchResult?.gone()
            }

            FAILURE_VIEW -> {
                searchResultLoadingView?.gone()
                rvSearchResult?.gone()
            }
        }
    }

    /**
     * The activity's scene extra wins whenever it is non-null; the stored value is only the
     * fallback.
     */
    fun getSceneExtra(): String {
        searchActivity?.getSceneExtra()?.let { return it }
        return sceneExtra
    }

    fun isResultSuccess(): Boolean {
        // A visible list counts as success, so the loading and failure states both read false.
        return rvSearchResult?.visibility == View.VISIBLE
    }

    override fun notifyDataSetChanged(word: String?) {
        // Forwarded to the adapter, by word here and by position in the overload below.
        searchResultAdapter?.notifyData(word)
    }

    fun notifyDataSetChanged(postion: Int) {
        searchResultAdapter?.notifyData(postion)
    }

    fun teenagerContinueDownload() {
        searchResultAdapter?.teenagerContinueDownload()
    }

    /**
     * Callbacks for the outcome of the first page. searchSuccess and searchNotFound come from
     * handleSearchResult and the deal methods; searchFailure and searchSensitivityTip come from
     * the request failure path.
     */
    interface SearchResultListener {
        fun searchSuccess()
        fun searchNotFound()
        fun searchFailure()
        fun searchSensitivityTip()
    }

    fun setFromPage(fromPage: String) {
        // fromPage is passed to a newly created adapter and used in exposure reports, with Search
        // used when it is null.
        this.fromPage = fromPage
    }

    fun setScene(scene: String?) {
        // scene is an input to every getTitleScene call, so a change affects the next adapter
        // scene and the next exposure reports.
        this.scene = scene
    }
}
