/*
 * Shows a paged list for one block together with the block 102GWG188 inside an inflated layout,
 * and switches among loading, no-network, data and no-data panels. entryView runs initView once,
 * which wires listeners and calls startRequestData(true). CustomViewModel.getPageData then calls
 * back into onDataLoad, which builds HomeListBean rows through setListAdapter and marks the end of
 * the list through setDataLoadFinish. Scroll and layout callbacks drive loadMore, which requests
 * the next page with the wholePageReqNext cursor, and reportShowVertical, which reports exposure
 * of ad apps and keeps retrying items that were not visible enough. isRefreshFinished stops a new
 * page request while one is in flight, and a first-page request resets the paging and reporting
 * state.
 */
package com.obtezo.market.view.home

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.BlockReq
import com.market.net.TabMenu
import com.market.net.data.AppInfoBto
import com.market.net.data.AssemblyInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.market.view.CommonMainTitleView
import com.market.view.SearchLoadingLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.adapter.list.ActivityAdapter
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.view.cutsom.BounceNestedScrollView
import com.obtezo.market.viewModel.CustomViewModel
import java.lang.ref.WeakReference
import bean.HomeListBean

/**
 * The activity may be null, and no child view is looked up until entryView calls initView, so
 * every view field except rv stays null before then.
 */
class ActivityView(
    activity: FragmentActivity?, dcbi: DownloadCallBackInterface?, fromPage: String?,
    private val scene: String?, blockId: String?
) : AbsCustomView(activity) {
    /**
     * View-state codes accepted by show(); any other value leaves the panels unchanged.
     */
    companion object {
        private val TAG: String = ActivityView::class.java.simpleName
        const val LOADING_VIEW = 0
        const val NO_NET_VIEW = 1
        const val DATA_VIEW = 2
        const val NO_DATA_VIEW = 3
    }

    /**
     * Inflated once in init and handed out by getRootView.
     */
    private val rootView: View
    val activity: FragmentActivity?
    private val downloadCallBack: WeakReference<DownloadCallBackInterface>
    private var bnsLayout:BounceNestedScrollView? = null
    private var ivTopBg:ImageView? = null
    private var loadingView: SearchLoadingLayout? = null
    private var llNoNet: LinearLayout? = null
    private var clNoData: ConstraintLayout? = null
    private var rlCard: RelativeLayout? = null
    /**
     * Rows accumulated across pages; the adapter is given this same list, and a first-page load
     * clears it.
     */
    private var homeListBeanList:MutableList<HomeListBean>? = null
    private var adapter:ActivityAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set once a response reports no more data; loadMore does nothing while it is true, until a
     * first-page request resets it.
     */
    private var isBottom:Boolean = false
    /**
     * Adapter indices that were reported as shown but not exposed enough; each idle report
     * rechecks them and removes those that have become exposed.
     */
    private val noEffectiveIndexList: MutableList<Int> = ArrayList()
    /**
     * Start index of the next exposure range, which is the last reported index plus one.
     */
    private var firstReportPosition = 0
    /**
     * Highest index already reported; -1 means nothing has been reported since the last first-page
     * request.
     */
    private var lastReportPosition = -1
    private var lastVisiblePosition = -1
    /**
     * Paging cursor taken from the last response and passed to BlockReq; null requests the first
     * page.
     */
    private var wholePageReqNext:String? = null
    private val pkgNameList: MutableList<String> = ArrayList()
    internal val rv: RecyclerView?
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * False while a page request is in flight; loadMore and refreshData check it before starting
     * another.
     */
    internal var isRefreshFinished = true
    private var initFinish = false
    private var viewModel: CustomViewModel? = null

    /**
     * ViewModelProvider(activity) returns an activity-scoped CustomViewModel; with a null activity
     * no view model exists.
     */
    init {
        this.activity = activity
        this.fromPage = fromPage
        this.blockId = blockId
        rootView = View.inflate(activity, R.layout.view_activity, null)
        rv = rootView.findViewById(R.id.rv)
        if (activity != null) {
            viewModel = ViewModelProvider(activity)[CustomViewModel::class.java]
        }
        downloadCallBack = WeakReference(dcbi)
    }

    /**
     * Called from entryView at most once; it binds views and listeners, then shows the loading
     * panel and starts the first request.
     */
    private fun initView() {
        bnsLayout = rootView.findViewById(R.id.bns_layout)
        bnsLayout?.setEnableBounce(false, true)
        ivTopBg = rootView.findViewById(R.id.iv_top_bg)
        setTopBgWidthAndHeight()
        loadingView = rootView.findViewById(R.id.loading_view)
        llNoNet = rootView.findViewById(R.id.layout_no_net)
        clNoData = rootView.findViewById(R.id.cl_no_data)
        rlCard = rootView.findViewById(R.id.rl_card)
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv?.layoutManager = layoutManager
        rv?.isNestedScrollingEnabled = false
        // Retry on the no-network panel: with network type -1 only a toast appears; otherwise the
        // view restarts from the first page.
        rootView.findViewById<TextView>(R.id.tv_no_net_refresh).setOnClickListener {
            if (AppUtils.getNetworkType(activity) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error)
                return@setOnClickListener
            }
            show(LOADING_VIEW)
            startRequestData(true)
        }
        // Same retry behaviour for the tv_refresh button.
        rootView.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            if (AppUtils.getNetworkType(activity) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error)
                return@setOnClickListener
            }
            show(LOADING_VIEW)
            startRequestData(true)
        }

        // Idle or scroll state changes toggle image loading and trigger exposure reports;
        // onScrolled handles paging and the first report.
        rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (activity.isActivityNoOk()) {
                    return
                }
                onStateChanged(rv, newState)
                reportShowVertical(rv, newState)
            }

            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) {
                    return
                }
                loadMore(rv)
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                // Clamp to the last data index, e.g. data size 5 with visible position 6 gives 4,
                // so later subList ranges stay inside data.
                if (adapter != null && !ListUtil.isEmpty(adapter!!.data) && lastVisiblePosition >= adapter!!.data.size) {
                    lastVisiblePosition = adapter!!.data.size - 1
                }

                // Reports the first visible range as soon as scrolling starts, while nothing has
                // been reported yet.
                if (lastReportPosition == -1 && lastVisiblePosition >= 0) {
                    reportShowVertical(rv, RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
        // Layout changes cover content that appears without any scroll: paging is rechecked, and
        // the initial visible range is reported while lastVisiblePosition is still 0 or less.
        rv?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (activity.isActivityNoOk()) {
                return@addOnLayoutChangeListener
            }
            loadMore(rv)
            if (lastVisiblePosition <= 0) {
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                reportShowVertical(rv, RecyclerView.SCROLL_STATE_IDLE)
            }
        }
        homeListBeanList = ArrayList()
        show(LOADING_VIEW)
        startRequestData(true)
    }

    /**
     * Requests the next page when the last visible item is among the final two. Example: itemCount
     * 10 and last visible 8 give 8+1 >= 9, so a request starts unless the list is at the bottom, a
     * request is running, blockId is null or there is no network.
     */
    private fun loadMore(recyclerView: RecyclerView?) {
        if (recyclerView == null || layoutManager == null) {
            return
        }
        // Only this view's own list triggers paging.
        if (recyclerView.id != R.id.rv) {
            return
        }
        var lastVisibleItemPosition = RecyclerViewUtil.getLastVisiblePosition(recyclerView)
        // Clamp so that a position past the item count is treated as the last item.
        if (lastVisibleItemPosition >= layoutManager!!.itemCount) {
            lastVisibleItemPosition = layoutManager!!.itemCount - 1
        }
        if (recyclerView.visibility != View.VISIBLE) {
            return
        }
        if (!isBottom && lastVisibleItemPosition + 1 >= layoutManager!!.itemCount - 1) {
            if (!isRefreshFinished) {
                return
            }
            if (blockId == null) {
                return
            }
            if (AppUtils.getNetworkType(activity) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error)
                return
            }
            MarketLog.e(TAG, "loadMore->")
            startRequestData(false)
        }
    }

    /**
     * Waits 500 ms so appended rows can be laid out, then reports the newly visible range; it
     * skips the report when the last visible position is 0.
     */
    private fun loadTrapReport(){
        CoroutinesUtil.delayUI(activity, 500L) {
            if (rv == null || layoutManager == null) {
                return@delayUI
            }
            lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
            if (adapter != null && !ListUtil.isEmpty(adapter!!.data) && lastVisiblePosition >= adapter!!.data.size) {
                lastVisiblePosition = adapter!!.data.size - 1
            }
            if (lastVisiblePosition == 0) {
                return@delayUI
            }
            reportShowVertical(rv, RecyclerView.SCROLL_STATE_IDLE)
        }
    }

    /**
     * Handles one response. A null response shows the no-data panel only on the first page and
     * does not touch isBottom.
     */
    internal fun onDataLoad(resp: GetPageAssemblyListResp?, isFirst: Boolean) {
        if (resp == null) {
            if (isFirst) {
                show(NO_DATA_VIEW)
            }
            return
        }
        val isHaveMore = resp.isHaveMore
        MarketLog.e(TAG, "onDataLoad isHaveMore = $isHaveMore")
        val blockList = resp.blockList
        if (!ListUtil.isEmpty(blockList)) {
            val bigPicApps: MutableList<ImageAssInfoBto> = ArrayList()
            val smallPicApps: MutableList<AppInfoBto> = ArrayList()
            var assBto: AssemblyInfoBto? = null
            // Example: a 102GWG188 block with 3 apps and another block with 2 images give 3 small
            // and 2 big entries; with several other blocks, assBto ends up as the last one.
            for (bto in blockList) {
                if (bto.blockId == "102GWG188") {
                    smallPicApps.addAll(bto.appList)
                } else {
                    bigPicApps.addAll(bto.imgList)
                    assBto = bto
                }
            }
            // A top picture restyles the card only on the first page (setRlCardView ignores later
            // pages), but it is reloaded into ivTopBg on every page.
            if (!TextUtils.isEmpty(assBto?.topPic)) {
                setRlCardView(ListUtil.isEmpty(bigPicApps), isFirst)
                ivTopBg.visible()
                ImageLoader.getInstance().loadRoundImage(activity, ivTopBg, assBto?.topPic, 0, 0,
                    0, R.drawable.shape_placeholder_rectangle)
            } else {
                ivTopBg.gone()
                ViewUtil.setMargins(rlCard, 0, 0, 0, 0)
                rlCard?.background = activity?.getDrawable(R.drawable.shape_activity_rectangle)
            }

            // Becomes null when the response has no block other than 102GWG188, so the next
            // request starts without a cursor.
            wholePageReqNext = assBto?.next
            if (ListUtil.isEmpty(bigPicApps) && ListUtil.isEmpty(smallPicApps)) {
                // An empty page that still has more triggers the next request at once, without
                // changing the visible panel.
                if (isHaveMore) {
                    startRequestData(false)
                } else {
                    if (isFirst) {
                        if (TextUtils.isEmpty(assBto?.topPic)) {
                            show(NO_DATA_VIEW)
                        }else{
                            show(DATA_VIEW)
                            adapter?.data = null
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            } else {
                show(DATA_VIEW)
                setListAdapter(bigPicApps, smallPicApps, isFirst)
            }
        } else if (isFirst) {
            show(NO_DATA_VIEW)
        }
        // Any response without more data marks the bottom, including empty pages.
        if (!isHaveMore) {
            setDataLoadFinish()
        }

    }

    /**
     * Reports exposure only at idle, while the list is visible and the adapter has data. The new
     * range runs from firstReportPosition to lastVisiblePosition inclusive.
     */
    internal fun reportShowVertical(recyclerView: RecyclerView?, newState: Int) {
        if (recyclerView == null || adapter == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        try {
            if (ExposeUtil.isViewInvisible(recyclerView)) {
                return
            }

            val appInfoList: MutableList<AppInfoBto> = ArrayList()
            val data = adapter!!.data
            if (ListUtil.isEmpty(data)) {
                return
            }
            var last = lastVisiblePosition
            // Example: first 0, last visible 3 and size 10 report items 0 to 3, and the next range
            // starts at 4. With size 3, last becomes 3 and lastReportPosition becomes 2. A visible
            // position of 0 never opens a range.
            if (last != 0 && lastReportPosition < last) {
                lastReportPosition = last
                if (firstReportPosition < 0) firstReportPosition = 0
                val first = firstReportPosition
                last++
                if (last > data.size) {
                    last = data.size
                    lastReportPosition = last - 1
                }
                if (first >= last) {
                    return
                }
                // Collects the ad app of each new row, skipping the 102GWG188 row and rows without
                // adAppInfo.
                for (item in data.subList(first, last)) {
                    if (item == null || item.getBlockId() == "102GWG188") {
                        continue
                    }
                    if (item.getImageAssInfo()?.adAppInfo != null) {
                        item.getImageAssInfo()?.adAppInfo?.let { appInfoList.add(it) }
                    }
                }
                firstReportPosition = lastReportPosition + 1

                // One batch exposure report for the whole new range.
                OtherReportUtil.reportExposure_AppList(activity, appInfoList, fromPage, false)
                // Walks all data but acts only on apps collected from the new range; contains()
                // relies on the equality of AppInfoBto.
                for (i in data.indices) {
                    if (data[i].getImageAssInfo() == null || data[i].getImageAssInfo()?.adAppInfo == null
                        || data[i].getBlockId() == "102GWG188") {
                        continue
                    }
                    val appInfo = data[i].getImageAssInfo()?.adAppInfo ?: continue
                    // Rows with neither a package name nor a positive refId get no unified report.
                    if (TextUtils.isEmpty(appInfo.packageName) && appInfo.refId <= 0) continue
                    if (appInfoList.contains(appInfo)) {
                        // ExposeUtil.isViewExposed gets 50 for isWxMiniProgram apps and 75
                        // otherwise; a row that fails the check is queued for later rechecks.
                        val result = ExposeUtil.isViewExposed(recyclerView, i, if (appInfo.isWxMiniProgram) 50 else 75)
                        if (!result) {         //第一次计算
                            if (!noEffectiveIndexList.contains(i)) noEffectiveIndexList.add(i)
                        }
                        val sceneId = UnifyReportUtil.getModuleScene(scene, activity?.getString(R.string.daily_pack),
                            "701AWH001", 0, "")
                        val appCustomParam = UnifyReportUtil.getAppScene(sceneId, i, null)
                        // The fourth argument is 1 when the installed version is older than
                        // versionCode, and the exposure flag reflects the check above.
                        UnifyReportManager.get().reportApp("show", appCustomParam, appInfo.trackData,
                                if (AppUtils.isInstalledVersionOlder(activity, appInfo.packageName, appInfo.versionCode)) 1 else 0,
                                "", if (result) 1 else 0, null, null)
                    }
                }
            }
            // Runs on every idle call even without a new range. Queued rows that are now exposed
            // are reported with flag 1 and dequeued, and indices outside the current data stay
            // queued.
            val it: MutableIterator<Int> = noEffectiveIndexList.iterator()
            while (it.hasNext()) {
                val index = it.next()
                if (!ListUtil.isIndexOutOfBounds(data, index) && data[index].getImageAssInfo() != null
                    && data[index].getImageAssInfo()?.adAppInfo != null) {
                    val appInfo = data[index].getImageAssInfo()?.adAppInfo
                    if (appInfo != null && ExposeUtil.isViewExposed(recyclerView, index, if (appInfo.isWxMiniProgram) 50 else 75)) {
                        val sceneId = UnifyReportUtil.getModuleScene(scene, activity?.getString(R.string.daily_pack),
                            "701AWH001", 0, "")
                        val appCustomParam = UnifyReportUtil.getAppScene(sceneId, index, null)
                        UnifyReportManager.get().reportApp("show", appCustomParam, appInfo.trackData,
                                if (AppUtils.isInstalledVersionOlder(activity, appInfo.packageName, appInfo.versionCode)) 1 else 0,
                                "", 1, null, null)
                        it.remove()
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setDataLoadFinish() {
        if (adapter == null) {
            return
        }
        isBottom = true
        adapter!!.setBottom(isBottom)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * The first page clears the accumulated rows and the bottom flag. Each big-picture entry with
     * an ad app becomes a type-0 row, and when DeviceInfoCache has an Android id every page also
     * appends one type-1 row for 102GWG188, even if its app list is empty.
     */
    @SuppressLint("NotifyDataSetChanged", "UseCompatLoadingForDrawables")
    private fun setListAdapter(bigPicApps: List<ImageAssInfoBto>?,
                               smallPicApps: List<AppInfoBto>?, isFirst: Boolean) {
        if (isFirst) {
            if(!ListUtil.isEmpty(homeListBeanList)) {
                homeListBeanList?.clear()
            }
            isBottom = false
            adapter?.setBottom(false)
        }
        if (bigPicApps != null) {
            for (i in bigPicApps.indices) {
                val bto = bigPicApps[i]
                if (bto == null || bto.adAppInfo == null) {
                    continue
                }
                val homeListBean = HomeListBean()
                homeListBean.setBlockId(blockId)
                homeListBean.setImageAssInfo(bigPicApps[i])
                homeListBean.setItemType(0)
                homeListBeanList?.add(homeListBean)
            }
        }
        if (!TextUtils.isEmpty(DeviceInfoCache.getAndroidId())) {
            val homeListBean = HomeListBean()
            homeListBean.setBlockId("102GWG188")
            homeListBean.setAppList(smallPicApps)
            homeListBean.setItemType(1)
            homeListBeanList?.add(homeListBean)
        }

        // Card styling depends on whether any rows exist and applies only on the first page.
        setRlCardView(ListUtil.isEmpty(homeListBeanList), isFirst)

        // The adapter is created on the first successful page; later pages hand it the whole
        // accumulated list, which already holds earlier pages.
        if (adapter == null) {
            adapter = ActivityAdapter(activity, blockId, downloadCallBack.get())
            adapter?.setData(homeListBeanList)
            adapter?.setBlockId(blockId)
            adapter?.setScene(scene)
            adapter?.setFromPage(fromPage)
            rv?.adapter = adapter
        } else {
            adapter?.setData(homeListBeanList)
            // Reached on later pages and on refreshes once the adapter exists; the first build
            // relies on the layout listener for its initial report.
            loadTrapReport()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Ignored after the first page. An empty list gets the flat rectangle with no margin;
     * otherwise the card gets shape_activity_bg and is pulled up by dp_negative_17.
     */
    private fun setRlCardView(isEmpty: Boolean, isFirst: Boolean) {
        if (!isFirst) return
        if (isEmpty) {
            ViewUtil.setMargins(rlCard, 0, 0, 0, 0)
            rlCard?.background = activity?.getDrawable(R.drawable.shape_activity_rectangle)
        } else {
            rlCard?.background = activity?.getDrawable(R.drawable.shape_activity_bg)
            ViewUtil.setMargins(rlCard, 0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_negative_17), 0, 0)
        }
    }

    /**
     * Exactly one of the four panels is left visible for each known state; DATA_VIEW shows
     * bnsLayout.
     */
    private fun show(viewState: Int) {
        when (viewState) {
            LOADING_VIEW -> {
                loadingView?.visible()
                llNoNet?.gone()
                bnsLayout?.gone()
                clNoData?.gone()
            }
            NO_NET_VIEW -> {
                loadingView?.gone()
                llNoNet?.visible()
                bnsLayout?.gone()
                clNoData?.gone()
            }
            DATA_VIEW -> {
                loadingView?.gone()
                llNoNet?.gone()
                bnsLayout?.visible()
                clNoData?.gone()
            }
            NO_DATA_VIEW -> {
                loadingView?.gone()
                llNoNet?.gone()
                bnsLayout?.gone()
                clNoData?.visible()
            }
            else -> {}
        }
    }

    /**
     * A first-page request clears the cursor, the retry queue and the report positions before
     * building the request for blockId and 102GWG188.
     */
    private fun startRequestData(isFirst: Boolean) {
        if (isFirst) {
            wholePageReqNext = null
            if (!ListUtil.isEmpty(noEffectiveIndexList)) {
                ListUtil.clear(noEffectiveIndexList)
            }
            if (!ListUtil.isEmpty(pkgNameList)) {
                pkgNameList.clear()
            }
            firstReportPosition = 0
            lastReportPosition = -1
            lastVisiblePosition = -1
            isBottom = false
            adapter?.setBottom(false)
        }
        isRefreshFinished = false
        val topMenuOfPageAssembly = TabMenu()
        val blockInfo1 = TabMenu.BlockInfo()
        blockInfo1.blockId = blockId
        val blockInfo2 = TabMenu.BlockInfo()
        blockInfo2.blockId = "102GWG188"
        val listPageAss = mutableListOf(blockInfo1, blockInfo2)
        topMenuOfPageAssembly.pageAssList = listPageAss
        val blockReq = BlockReq.getBlockReq(topMenuOfPageAssembly, wholePageReqNext)
        // The session id ties the start, success and failure log lines of one request together.
        val sessionId = SnowFlakeUtil.sessionId
        MarketLog.logDebugWithTagAndTraceId("t_traceId", "$blockId start getPageData $sessionId")
        viewModel?.getPageData(activity, blockReq, { resp ->
            MarketLog.e(TAG, "Get Topic Success>>>>> $sessionId")
            // Once the activity is unusable the callback returns early, leaving the refresh flag
            // and panels as they are.
            if (activity.isActivityNoOk()) {
                return@getPageData
            }
            refreshLayout?.finishRefresh()
            isRefreshFinished = true
            onDataLoad(resp, isFirst)
        }, { errorCode, errorMessage ->
            MarketLog.e(TAG, "Get Topic Fail>>>>>errorCode=$errorCode, errorMessage=$errorMessage")
            if (activity.isActivityNoOk()) {
                return@getPageData
            }
            refreshLayout?.finishRefresh()
            // A failed first page shows the no-network panel; a failed later page keeps the list
            // and shows a toast only when there is no network.
            if (isFirst) {
                show(NO_NET_VIEW)
            } else {
                if (AppUtils.getNetworkType(activity) == -1) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                }
            }
            isRefreshFinished = true
        }, sessionId)
    }

    /**
     * Scrolls bnsLayout, not rv, back to the top.
     */
    fun clickMenuPageScrollTop() {
        bnsLayout?.scrollTo(0, 0)
    }

    /**
     * Initializes lazily on first entry; later entries only run the superclass logic.
     */
    override fun entryView() {
        super.entryView()
        if (initFinish) {
            return
        }
        initView()
        initFinish = true
    }

    override fun freeViewResource() {
        super.freeViewResource()
        adapter?.freeImageCache()
    }

    override fun getRootView(): View {
        return rootView
    }

    /**
     * Refreshes the adapter only when source is null or empty; any non-empty source is ignored.
     */
    override fun notifyDataSetChanged(source: String?) {
        if (!TextUtils.isEmpty(source)) {
            return
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Image requests pause while dragging or settling and resume at idle; the hot word flag of
     * CommonMainTitleView follows the same states.
     */
    fun onStateChanged(recyclerView: RecyclerView?, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                CommonMainTitleView.setNeedHotWordChange(true)
                ImageLoader.getInstance().resumeRequests(activity)
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                CommonMainTitleView.setNeedHotWordChange(false)
                ImageLoader.getInstance().pauseRequests(activity)
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                CommonMainTitleView.setNeedHotWordChange(false)
                ImageLoader.getInstance().pauseRequests(activity)
            }
            else -> {}
        }
    }

    /**
     * While a request is running, the refresh spinner is finished and the call is dropped; without
     * network only a toast appears.
     */
    fun refreshData() {
        if (!isRefreshFinished) {
            if (refreshLayout != null) {
                refreshLayout!!.finishRefresh()
            }
            MarketLog.i(TAG, "refreshData return")
            return
        }
        if (AppUtils.getNetworkType(activity) == -1) {
            ToastUtil.showToast(R.string.zy_no_network_error)
            return
        }
        startRequestData(true)
    }

    /**
     * A null layout is ignored, so any earlier layout is kept.
     */
    fun setRefreshLayout(refreshLayout: SmartRefreshLayout?) {
        if (refreshLayout == null) {
            return
        }
        this.refreshLayout = refreshLayout
    }

    /**
     * Height is dp_240 on a portrait pad, dp_140 on a portrait phone and dp_320 in landscape; the
     * width argument -1 is passed to ViewUtil unchanged.
     */
    fun setTopBgWidthAndHeight() {
        activity?.let {
            ivTopBg?.let {iv->
                var heightId:Int
                if(AppUtils.isPortrait()){
                    heightId = if (AppUtils.isPadApp()) R.dimen.dp_240 else R.dimen.dp_140
                }else{
                    heightId = R.dimen.dp_320
                }
                ViewUtil.setWidthAndHeight(iv, -1, ResourcesUtil.getDimensionPixelOffset(it, heightId))
            }
        }
    }

    /**
     * Delegates to the adapter, and does nothing before the first page has created it.
     */
    fun teenagerContinueDownload(){
        adapter?.teenagerContinueDownload()
    }
}
