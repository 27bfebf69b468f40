/*
 * Shows a vertical, paged list of apps whose comma-separated label list contains detailTag, with
 * loading, empty and no-network panels, pull-to-refresh, scroll-triggered paging and exposure
 * reporting. Nothing is built until entryView runs initView, which wires the listeners and starts
 * the first clean request through CustomViewModel. Each response goes through onDataLoad, which
 * filters and dedups items before setListAdapter wraps them in HomeListBean rows for the adapter.
 * Scroll and layout callbacks share isRefreshFinished and isBottom to gate paging, and share
 * firstReportPosition, lastReportPosition and lastVisiblePosition so each row is reported as
 * exposed once per clean load.
 */
package com.obtezo.market.view.detail

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportUtil
import com.market.view.CommonMainTitleView
import com.market.view.SearchLoadingLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.appstore.R
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.detail.AppDetailTagReq
import com.obtezo.market.bean.detail.AppDetailTagResp
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.viewModel.CustomViewModel
import bean.HomeListBean
import java.lang.ref.WeakReference

/**
 * The download callback is held weakly, and the adapter receives whatever it still points to at
 * the moment the adapter is first created.
 */
class AppDetailTagView(
    val activity: FragmentActivity?,
    dcbi: DownloadCallBackInterface?,
    private val detailTag: String?,
    blockId: String?
    ) : AbsCustomView(activity) {
    /**
     * Inflated eagerly in the constructor, so getRootView works before entryView, but the other
     * children are looked up only in initView.
     */
    private val rootView: View = View.inflate(activity, R.layout.view_more_data, null)
    private val rv: RecyclerView? = rootView.findViewById<View>(R.id.rv) as RecyclerView
    private var llNoNet: LinearLayout? = null
    private var clNoData: ConstraintLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: HorizontalMoreDataAdapter? = null
    private val downloadCallBack: WeakReference<DownloadCallBackInterface?>
    private var loadingView: SearchLoadingLayout? = null
    private var viewModel: CustomViewModel? = null
    /**
     * Guards initView so that repeated entryView calls never add listeners twice or restart the
     * first request.
     */
    private var initFinish = false
    /**
     * Set once the server reports no further pages. It stops loadMore until a clean load resets it
     * in setListAdapter.
     */
    private var isBottom = false
    /**
     * Paging cursor taken from the last response and sent with the next request. Null means start
     * from the first page.
     */
    private var wholePageReqNext: String? = null
    /**
     * Shared with UnifyReportUtil across report calls and emptied on every clean load.
     */
    private val noEffectiveIndexList = mutableListOf<Int>()
    /**
     * Start of the next range to report as exposed, which is always one past lastReportPosition
     * after a report.
     */
    private var firstReportPosition = 0
    /**
     * Highest position already reported. -1 means nothing has been reported since the last clean
     * load.
     */
    private var lastReportPosition = -1
    /**
     * Cached last visible row, clamped to the adapter's data size minus one. -1 until the list has
     * been measured.
     */
    private var lastVisiblePosition = -1
    /**
     * Package names already accepted in this load, used to drop duplicates that arrive on later
     * pages.
     */
    private val pkgNameList = mutableListOf<String>()
    /**
     * False while a request is in flight, so loadMore cannot start a second page request at the
     * same time.
     */
    private var isRefreshFinished = true
    private var scene: String? = null
    /**
     * Backing list handed to the adapter with setData. It is cleared in place on clean loads.
     */
    private var homeListBeanList: MutableList<HomeListBean>? = null

    init {
        downloadCallBack = WeakReference(dcbi)
        this.blockId = blockId
        mContext?.let {
            // When mContext is null, viewModel stays null and every startRequestData call silently
            // requests nothing.
            viewModel = ViewModelProvider(it)[CustomViewModel::class.java]
        }
        // Computed once and passed to both the adapter and every exposure report.
        scene = UnifyReportUtil.getTitleScene(
            null,
            "应用详情标签",
            null,
            -1,
            null,
            true
        )
    }

    private fun initView() {
        loadingView = rootView.findViewById(R.id.loading_view)
        llNoNet = rootView.findViewById<View>(R.id.layout_no_net) as LinearLayout
        clNoData = rootView.findViewById(R.id.cl_no_data)
        refreshLayout = rootView.findViewById<View>(R.id.zy_refresh_layout) as SmartRefreshLayout
        // A pull starts a clean reload. Both request callbacks call finishRefresh to stop the
        // spinner.
        refreshLayout?.setOnRefreshListener {
            startRequestData(true)
        }
        layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv?.setLayoutManager(layoutManager)
        rootView.findViewById<TextView>(R.id.tv_no_net_refresh)
            .setOnClickListener { onNoNetRefreshClick() }
        rootView.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            onRefreshClick()
        }
        rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (activity.isActivityNoOk()) {
                    return
                }
                // Pauses image loading while the list is dragged or settling, and reports exposure
                // only once it comes to rest.
                onStateChanged(rv, newState)
                reportShowVertical(rv, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) {
                    return
                }
                // Each scroll may trigger the next page before the visible-position cache is
                // refreshed.
                loadMore(rv)
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                // isEmpty is null when the adapter or its data is null, so clamping only happens
                // when data exists. For example, with 10 rows and last visible 10, which is the
                // extra bottom row, the value becomes 9.
                val isEmpty = adapter?.data?.let { ListUtil.isEmpty(adapter?.data) }
                if (isEmpty == false && lastVisiblePosition >= adapter!!.data.size) {
                    lastVisiblePosition = adapter!!.data.size - 1
                }
                // The first report happens here without waiting for the idle state, so rows
                // visible before any real scroll still get reported.
                if (lastReportPosition == -1 && lastVisiblePosition >= 0) {
                    reportShowVertical(rv, RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
        // Layout changes also drive paging and the first report, which covers a list that is shown
        // but never scrolled.
        rv?.addOnLayoutChangeListener { v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int -> onLayoutChangedInternal(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) }
        homeListBeanList = mutableListOf()
        // The loading panel stays up until the first response or failure swaps it out.
        show(LOADING_VIEW)
        startRequestData(true)
    }

    private fun onNoNetRefreshClick() {
        // A network type of -1 is treated as offline: a toast is shown and the current panel is
        // kept.
        if (AppUtils.getNetworkType(mContext) == -1) {
            ToastUtil.showToast(R.string.zy_no_network_error)
            return
        }
        show(LOADING_VIEW)
        startRequestData(true)
    }

    /**
     * Behaves the same as onNoNetRefreshClick but is attached to the other refresh button.
     */
    private fun onRefreshClick() {
        if (AppUtils.getNetworkType(mContext) == -1) {
            ToastUtil.showToast(R.string.zy_no_network_error)
            return
        }
        show(LOADING_VIEW)
        startRequestData(true)
    }

    private fun onLayoutChangedInternal(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        if (activity.isActivityNoOk()) {
            return
        }
        loadMore(rv)
        // Runs only until lastVisiblePosition is first set, so only the initial layout produces a
        // report here.
        if (lastVisiblePosition < 0) {
            lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
            reportShowVertical(rv, RecyclerView.SCROLL_STATE_IDLE)
        }
    }

    /**
     * 加载更多
     *
     * @param view 响应对应事件的view
     */
    private fun loadMore(view: RecyclerView?) {
        if (view == null || layoutManager == null) {
            return
        }
        // Only the list with id rv can trigger paging. Any other view returns at once.
        val lastVisiblePosition: Int = if (view.id == R.id.rv) {
            var p = RecyclerViewUtil.getLastVisiblePosition(view)
            if (p >= layoutManager!!.itemCount) {
                p = layoutManager!!.itemCount - 1
            }
            p
        } else {
            return
        }
        if (view.visibility == View.VISIBLE && !isBottom) {
            // Triggers when the last visible row is within one of the final item. For example,
            // with itemCount 11 and p = 9, 9 + 1 >= 10 starts the next page.
            if (lastVisiblePosition + 1 >= layoutManager!!.itemCount - 1) {
                // 判断是否有网络
                if (isRefreshFinished) {
                    if (AppUtils.getNetworkType(mContext) == -1) {
                        ToastUtil.showToast(R.string.zy_no_network_error)
                        return
                    }
                    MarketLog.errorWithTag(TAG, "loadMore->")
                    startRequestData(false)
                }
            }
        }
    }

    /**
     * 加载数据完后发埋点
     */
    private fun loadTrapReport() {
        // Waits 500 ms before reading the visible range after a new page, then reports any newly
        // visible rows.
        CoroutinesUtil.delayUI(activity, 500) {
            if (rv == null || layoutManager == null) {
                return@delayUI
            }
            lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
            val isEmpty = adapter?.data?.let { ListUtil.isEmpty(adapter?.data) }
            if (isEmpty == false && lastVisiblePosition >= adapter!!.data.size) {
                lastVisiblePosition = adapter!!.data.size - 1
            }
            if (lastVisiblePosition != -1) {
                reportShowVertical(rv, RecyclerView.SCROLL_STATE_IDLE)
            }
        }
    }

    private fun onDataLoad(response: AppDetailTagResp?, isClean: Boolean) {
        // A null response on a clean load shows the empty panel. On a paging load the current rows
        // stay as they are.
        if (response == null) {
            if (isClean) {
                show(NO_DATA_VIEW)
            }
            return
        }
        val isHaveMore = response.haveMore
        MarketLog.errorWithTag(TAG, "onDataLoad isHaveMore = $isHaveMore")
        // The cursor advances even when every item on this page is filtered out, so the next
        // request moves past it.
        wholePageReqNext = response.next
        val list = response.appList
        if (!ListUtil.isEmpty(list)) {
            val infoBtoList = mutableListOf<AppInfoBto>()
            // Because && binds tighter than ||, an item is kept if it has a gift, or if it is not
            // installed and either not LaHuo or has adType 3003, or if it is installed and LaHuo.
            // It must also have item_type 0, be shown and not be seen before.
            list!!.forEach { item ->
                var isEquals = false
                // 过滤重复的应用
                if (item != null && item.item_type == 0 && !pkgNameList.contains(item.packageName)
                    && item.isShow
                    && (item.gift > 0 || !AppUtils.isPackageInstalled(mContext, item)
                            && (!item.isLaHuoApp || item.adType == 3003)
                            || AppUtils.isPackageInstalled(
                        mContext,
                        item
                    ) && item.isLaHuoApp)
                ) {
                    val newLabelName = item.newLabelName
                    if (!TextUtils.isEmpty(newLabelName)) {
                        // Labels are matched exactly against detailTag. Empty labels are skipped.
                        val labelNames = newLabelName.split(",").toTypedArray()
                        labelNames.forEach { name ->
                            if (!TextUtils.isEmpty(name)) {
                                if (name == detailTag) {
                                    isEquals = true
                                    // This only ends the current lambda call, so the remaining
                                    // labels are still checked, but isEquals stays true.
                                    return@forEach
                                }
                            }
                        }
                    }
                    if (isEquals) {
                        item.initParamString()
                        infoBtoList.add(item)
                        // Only accepted packages are recorded, so a rejected item does not block
                        // the same package on a later page.
                        pkgNameList.add(item.packageName)
                    } else {
                        MarketLog.errorWithTag(TAG, "Detail Tag No Equals Tag>>>>>")
                    }
                }
            }
            if (!ListUtil.isEmpty(infoBtoList)) {
                show(DATA_VIEW)
                setListAdapter(infoBtoList, isClean)
            } else {
                // If a page had items but none passed the filter, a clean load shows the empty
                // view. A paging load asks for the next page right away instead, while more remains.
                if (isClean) {
                    show(NO_DATA_VIEW)
                } else if (isHaveMore) {
                    startRequestData(false)
                }
            }
        } else {
            // A page with no items chains straight into the next request while haveMore holds.
            if (isHaveMore) {
                startRequestData(false)
            }
        }
        // Runs after any chained request has been started, and marks the list as finished only
        // when the server says there is nothing more.
        if (!isHaveMore) {
            setDataLoadFinish(isClean)
        }
    }

    private fun onStateChanged(v: RecyclerView?, scrollState: Int) {
        when (scrollState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Idle state lets the title hot word change again and resumes image requests for
                // this context.
                CommonMainTitleView.setNeedHotWordChange(true)
                ImageLoader.getInstance().resumeRequests(mContext)
            }

            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                CommonMainTitleView.setNeedHotWordChange(false)
                ImageLoader.getInstance().pauseRequests(mContext)
            }
        }
    }

    /**
     * 专用于RecyclerView 的滚动上报
     *
     * @param view         本身是一个用于上报曝光的 view
     * @param scrollState state
     */
    private fun reportShowVertical(view: RecyclerView?, scrollState: Int) {
        // Reports only at rest and only after an adapter exists.
        if (view != null && adapter != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            try {
                if (ExposeUtil.isViewInvisible(view)) {
                    return
                }
                val infoBtoList = mutableListOf<AppInfoBto>()
                val datas: List<HomeListBean>? = adapter!!.data
                if (ListUtil.isEmpty(datas)) {
                    return
                }
                // Reports only positions not yet reported. For example, with first 0, lastReport
                // -1 and last visible 5, rows 0 to 5 are reported and first becomes 6. A later
                // last visible of 9 then reports rows 6 to 9.
                var last = lastVisiblePosition
                if (last != -1 && lastReportPosition < last) {
                    lastReportPosition = last
                    var first = firstReportPosition
                    if (first < 0) {
                        firstReportPosition = 0
                        first = 0
                    }
                    // 结束位置不包含在上报范围内
                    last++
                    if (last > datas!!.size) {
                        last = datas.size
                        lastReportPosition = last - 1
                    }
                    // Nothing new lies between the two bounds, so the report is skipped.
                    if (first >= last) {
                        return
                    }
                    for (a in datas.subList(first, last)) {
                        if (a == null) {
                            continue
                        }
                        val bto = a.getAppInfo()
                        if (bto != null) {
                            infoBtoList.add(bto)
                        }
                    }
                    // 通知下次
                    firstReportPosition = lastReportPosition + 1
                    OtherReportUtil.reportExposure_AppList(
                        activity,
                        infoBtoList,
                        "AppDetailTag",
                        false
                    )
                    UnifyReportUtil.reportAppListExposure(
                        activity,
                        noEffectiveIndexList,
                        datas,
                        infoBtoList,
                        view,
                        scene,
                        null,
                        detailTag
                    )
                }
                // Runs on every idle report, even when no new positions were added above.
                UnifyReportUtil.reportAppListNotEffectiveExposure(
                    activity,
                    noEffectiveIndexList,
                    datas,
                    view,
                    scene,
                    null,
                    detailTag
                )
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setDataLoadFinish(isClean: Boolean) {
        // A null adapter means no page has yet produced an accepted item.
        if (adapter == null) {
            if (isClean) {
                show(NO_DATA_VIEW)
            }
            return
        }
        // The adapter is told the list has reached its end and is fully redrawn.
        isBottom = true
        adapter!!.setBottom(isBottom)
        adapter!!.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setListAdapter(list: List<AppInfoBto>, isClean: Boolean) {
        // A clean load drops the old rows and clears the bottom state before adding the new ones.
        if (isClean) {
            if (!ListUtil.isEmpty(homeListBeanList)) {
                homeListBeanList?.clear()
            }
            isBottom = false
            adapter?.setBottom(false)
        }
        for (element in list) {
            val item = element
            if (item != null) {
                val bean = HomeListBean()
                bean.setItemType(0)
                bean.setAppInfo(item)
                homeListBeanList?.add(bean)
            }
        }
        // The first accepted page creates the adapter and attaches it to rv. That page gets its
        // first exposure report from the scroll and layout listeners, not from loadTrapReport.
        if (adapter == null) {
            adapter = HorizontalMoreDataAdapter(
                mContext,
                blockId,
                "",
                detailTag,
                true,
                downloadCallBack.get()
            )
            adapter!!.setData(homeListBeanList)
            adapter!!.setBlockId(blockId)
            adapter!!.setScene(scene)
            rv?.setAdapter(adapter)
        } else {
            // Later pages reuse the same list object and schedule a delayed exposure report.
            adapter!!.setData(homeListBeanList)
            loadTrapReport()
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * 设置页面展示状态
     *
     * @param state 状态：0==>加载中视图、1==>内容视图、2-->无数据视图、3-->无网络视图
     */
    private fun show(state: Int) {
        // Exactly one of the four panels is left visible. An unknown state changes nothing.
        when (state) {
            LOADING_VIEW -> {
                loadingView?.visible()
                llNoNet?.gone()
                rv?.gone()
                clNoData?.gone()
            }

            DATA_VIEW -> {
                loadingView?.gone()
                llNoNet?.gone()
                rv?.visible()
                clNoData?.gone()
            }

            NO_DATA_VIEW -> {
                loadingView?.gone()
                llNoNet?.gone()
                rv?.gone()
                clNoData?.visible()
            }

            NO_NET_VIEW -> {
                loadingView?.gone()
                llNoNet?.visible()
                rv?.gone()
                clNoData?.gone()
            }
        }
    }

    /**
     * 启动加载整页数据任务，如果isClean为true，那么之前的分页游标、已加载的包名及上报位置均被重置
     *
     * @param isClean 是否是重新刷新整页数据
     */
    private fun startRequestData(isClean: Boolean) {
        // A clean load restarts paging, dedup and exposure tracking from the first page.
        if (isClean) {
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
        }
        // Cleared before the call and set back to true in both callbacks, unless the activity has
        // gone away.
        isRefreshFinished = false
        val detailTagReq = AppDetailTagReq(detailTag, wholePageReqNext, PAGE_SIZE)
        viewModel?.getAppDetailTagList(mContext, detailTagReq, {
            MarketLog.errorWithTag(TAG, "Get Detail Tag Success>>>>>")
            if (activity.isActivityNoOk()) {
                return@getAppDetailTagList
            }
            refreshLayout?.finishRefresh()
            isRefreshFinished = true
            onDataLoad(it, isClean)
        }, { errorCode, errorMessage ->
            MarketLog.errorWithTag(TAG, "Get Detail Tag Fail>>>>>errorCode=$errorCode, errorMessage=$errorMessage")
            if (activity.isActivityNoOk()) {
                return@getAppDetailTagList
            }
            refreshLayout?.finishRefresh()
            // A failed clean load shows the no-network panel. A failed page keeps the list and
            // shows a toast only when offline.
            if (isClean) {
                show(NO_NET_VIEW)
            } else {
                if (AppUtils.getNetworkType(mContext) == -1) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                }
            }
            isRefreshFinished = true
        })
    }

    override fun entryView() {
        super.entryView()
        // Later entries do nothing more, so the list and its state survive re-entry.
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
     * Updates only the row holding this package, located through the layout manager.
     */
    override fun notifyDataSetChanged(packageName: String?) {
        adapter?.updateItemByPackage(layoutManager, packageName)
    }

    fun teenagerContinueDownload() {
        adapter?.teenagerContinueDownload()
    }

    fun notifyDataSetChanged(diff: Int) {
        adapter?.notifyAdapter(diff)
    }

    companion object {
        private val TAG = AppDetailTagView::class.java.simpleName
        /**
         * Page size sent with every request.
         */
        const val PAGE_SIZE = 10
        /**
         * State values accepted by show.
         */
        const val LOADING_VIEW = 0
        const val DATA_VIEW = 1
        const val NO_DATA_VIEW = 2
        const val NO_NET_VIEW = 3
    }
}
