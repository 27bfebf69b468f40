/*
 * Shows one block's apps as a vertical, paged list with an optional bottom button, and reports
 * which rows users actually see. The constructor inflates the layout, binds the list and refresh
 * views and gets an activity-scoped CustomViewModel. The first entryView call runs initView, which
 * wires the listeners and starts the first refresh. startRequestData asks the view model for a
 * page, and onDataLoad filters and de-duplicates the apps before handing them to setListAdapter,
 * which wraps them as HomeListBean rows and, on a refresh, inserts this block's ads from the
 * shared Constants maps. Scroll and layout callbacks drive loadMore paging and reportShowVertical
 * exposure reporting, while show switches between four state panels. freeViewResource removes this
 * block's entries from the shared maps.
 */
package com.obtezo.market.view.home

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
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
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.market.view.CommonMainTitleView
import com.market.view.SearchLoadingLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.appstore.R
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.activity.home.PageAssemblyActivity
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.base.extension.debounceClick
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
import com.obtezo.market.utils.manage.MarketFrameInfoManager
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.view.other.CatchLinearLayoutManager
import com.obtezo.market.view.shape.ShapeTextView
import com.obtezo.market.viewModel.CustomViewModel
import statistics.StatisticsManager
import bean.HomeListBean
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

/**
 * Data is only requested once entryView has run initView, and blockId must be non-null for paging
 * to go past the first page.
 */
class HorizontalMoreDataView(
    val activity: FragmentActivity?,
    dcbi: DownloadCallBackInterface?,
    fromPage: String?,
    scene: String?,
    sceneExtra: String?,
    blockId: String?,
    val isShowBottomButton: Boolean,
    repeatDetailsPkgName: String?
) : AbsCustomView(activity) {
    /**
     * Held through a WeakReference, so this view does not keep the callback alive; the adapter
     * gets whatever downloadCallBack.get() returns when the adapter is created, which is null if
     * the referent is gone.
     */
    private val downloadCallBack: WeakReference<DownloadCallBackInterface>
    private val scene: String?
    private val sceneExtra: String?
    private val rootView: View

    /**
     * 整个页面的分页索引
     */
    private var wholePageReqNext: String? = null
    /**
     * Gates loadMore so that only one paging request is in flight; startRequestData sets it to
     * false, and it becomes true again when a response is passed to onDataLoad or when the request
     * fails.
     */
    private var isRefreshFinished = true
    /**
     * onDataLoad drops any app with this package name, so the list never repeats it.
     */
    private var repeatDetailsPkgName: String?
    private val rv: RecyclerView?
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Lets entryView run initView only once, however often the view is entered.
     */
    private var initFinish = false
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: HorizontalMoreDataAdapter? = null
    private var viewModel: CustomViewModel? = null


    /**
     * Backing list handed to the adapter through setData; a refresh clears it in place, and
     * setListAdapter can replace it with the ad-only list when no apps passed the filter.
     */
    private var homeListBeanList: MutableList<HomeListBean>? = null
    private var loadingView: SearchLoadingLayout? = null
    private var llNoNet: LinearLayout? = null
    private var clNoData: ConstraintLayout? = null

    private var ivEmpty: AppCompatImageView? = null
    private var tvEmptyContent: AppCompatTextView? = null
    private var tvRefresh: ShapeTextView? = null

    /**
     * Filled by the callback in getPageFrameInfoStr and forwarded unchanged to
     * PageAssemblyActivity when the bottom button is tapped.
     */
    private var frameStr: String? = null

    /**
     * Set by setDataLoadFinish once the server reports no more pages; while true, loadMore sends
     * no requests. Refresh paths reset it.
     */
    private var isBottom = false

    /**
     * Absolute adapter indices that were reported as shown but not exposed enough; each
     * reportShowVertical call re-checks them and removes an index once it is exposed enough.
     */
    private val noEffectiveIndexList: MutableList<Int> = mutableListOf()
    /**
     * Together with lastReportPosition this forms a moving window, so each row is batch-reported
     * only once per refresh; startRequestData(true) resets all three positions.
     */
    private var firstReportPosition = 0 //开始曝光位置
    private var lastReportPosition = -1 // 结束曝光位置
    private var lastVisiblePosition = -1 //最后可见位置
    /**
     * Cleared only on refresh, so de-duplication covers every page loaded since the last refresh.
     */
    private val pkgNameList: MutableList<String> = mutableListOf() //根据pkgName避免数据重复

    /**
     * Only the list and refresh views are bound here; the loading, no-net and no-data panels are
     * bound in initView, so show calls made before that only toggle the list.
     */
    init {
        downloadCallBack = WeakReference(dcbi)
        this.scene = scene
        this.sceneExtra = sceneExtra
        this.repeatDetailsPkgName = repeatDetailsPkgName
        this.fromPage = fromPage
        this.blockId = blockId
        // Inflated with no parent, so the layout is attached wherever getRootView's result is
        // added.
        rootView = View.inflate(activity, R.layout.view_more_data, null)
        rv = rootView.findViewById<View>(R.id.rv) as RecyclerView
        refreshLayout = rootView.findViewById<View>(R.id.zy_refresh_layout) as SmartRefreshLayout
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            // Scoped to the activity, so every CustomViewModel user in that activity shares one
            // instance; with a null activity, viewModel stays null and startRequestData sends
            // nothing.
            viewModel = ViewModelProvider(fragmentActivity).get(
                CustomViewModel::class.java
            )
        }

        getPageFrameInfoStr()
    }

    /**
     * Reads the local frame info for the fixed key and keeps the delivered string in frameStr.
     */
    private fun getPageFrameInfoStr() {
        MarketFrameInfoManager.loadLocalPageFrameInfo("page_fast_play_frame_json") {
            frameStr = it
        }
    }

    override fun getRootView(): View {
        return rootView
    }

    /**
     * Order matters: the panels are bound before any show call, the layout manager is set before
     * loadMore reads it, and homeListBeanList exists before the first response reaches
     * setListAdapter.
     */
    private fun initView() {
        // Binds the state panels and sets up the optional "more" button at the bottom.
        fun initBottomLayout() {
            val clBottom = rootView.findViewById<ViewGroup>(R.id.cl_bottom)

            val tvBottom = clBottom.findViewById<ShapeTextView>(R.id.tv_bottom)
            //初始化数据
            loadingView = rootView.findViewById(R.id.loading_view)
            llNoNet = rootView.findViewById<View>(R.id.layout_no_net) as LinearLayout
            clNoData = rootView.findViewById(R.id.cl_no_data)
            ivEmpty = rootView.findViewById(R.id.iv)
            tvEmptyContent = rootView.findViewById(R.id.tv)
            tvRefresh = rootView.findViewById(R.id.tv_refresh)

            // The fast-play record page gets its own empty image and text and hides the refresh
            // button, because there is nothing to reload.
            if (TextUtils.equals(fromPage, "fastPlayRecord")) {
                ivEmpty?.setImageResource(R.drawable.ic_fast_play_record_empty)
                tvEmptyContent?.text = mContext?.getString(R.string.fast_play_record_empty)
                tvRefresh?.gone()
            }

            // Bottom padding keeps the last rows from being hidden under the bottom button.
            if (isShowBottomButton) {
                ViewUtil.setPadding(
                    rv, 0, 0, 0,
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_77)
                )
                clBottom.visible()
                tvBottom.visible()
                tvBottom.text = activity?.getString(R.string.button_more_fast_play)
                tvBottom.setNormalColorByRes(R.color.color_FF0066FF)
                // debounceClick ignores rapid repeat taps. The handler builds a title scene from a
                // fixed title and blockId, then a module scene from that, and opens
                // PageAssemblyActivity with it.
                tvBottom.debounceClick {
                    //跳转到更多的页面
                    if (activity.isActivityNoOk()) return@debounceClick
                    val titleScene: String? = UnifyReportUtil.getTitleScene(
                        null, "秒玩记录",
                        blockId, -1, null, true
                    )
                    // The non-null assertion relies on the isActivityNoOk check above returning
                    // early.
                    val title: String = activity!!.getString(R.string.more)
                    val moduleScene = UnifyReportUtil.getModuleScene(
                        titleScene, title, null, -1, null
                    )
                    PageAssemblyActivity.start(
                        this@HorizontalMoreDataView.activity, activity.getString(R.string.fast_play), frameStr, fromPage, moduleScene
                    )
                }
            }
        }

        initBottomLayout()

        if (refreshLayout != null) {
            // A pull-to-refresh clears the rows and the end-of-data flag, then freezes the list's
            // layout until the success callback calls suppressLayout(false).
            refreshLayout?.setOnRefreshListener { // 触发加载数据
                homeListBeanList?.clear()
                isBottom = false
                rv?.suppressLayout(true)
                startRequestData(true)
            }
        }

        // Vertical, not reversed; the same manager is read by loadMore and
        // notifyDataSetChanged(packageName).
        layoutManager =
            CatchLinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false)
        rv?.layoutManager = layoutManager

        // Retry from the no-network panel: it only toasts while offline; otherwise it shows the
        // loading panel (0 is LOADING_VIEW) and refreshes.
        rootView.findViewById<TextView>(R.id.tv_no_net_refresh).setOnClickListener {
            if (AppUtils.getNetworkType(getMContext()) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error)
                return@setOnClickListener
            }
            //走到这里lv是会走刷新的
            show(0)
            startRequestData(true)
        }

        // Same retry flow, used from the empty-data panel.
        rootView.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            if (AppUtils.getNetworkType(getMContext()) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error)
                return@setOnClickListener
            }
            show(0)
            startRequestData(true)
        }

        // Scroll events drive both paging and exposure reporting.
        rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (activity.isActivityNoOk()) return
                onStateChanged(recyclerView, newState)
                // Exposure reporting runs on the main thread, in the scroll callback.
                reportShowVertical(recyclerView, newState)
            }

            // Each scroll step checks paging, then clamps the last visible position to the last
            // data index, since the adapter can show a row beyond its data. For example, with 10
            // data rows and position 10 visible, lastVisiblePosition becomes 9.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) return
                loadMore(rv)
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                adapter?.let {
                    if (!ListUtil.isEmpty(it.data) && lastVisiblePosition >= it.data.size) {
                        lastVisiblePosition = it.data.size - 1
                    }
                }
                // The first report fires once something is visible and nothing has been reported
                // yet.
                if (lastReportPosition == -1 && lastVisiblePosition >= 0) {
                    reportShowVertical(rv, 0)
                }
            }
        })

        // A layout change can leave the list short of the screen with no scroll, so paging is
        // checked here too, and a report is tried while lastVisiblePosition is still 0.
        rv?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (activity.isActivityNoOk()) return@addOnLayoutChangeListener
            loadMore(rv)
            if (lastVisiblePosition == 0) {
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                reportShowVertical(rv, 0)
            }
        }

        // 初始化数据
        homeListBeanList = java.util.ArrayList()
        show(LOADING_VIEW)
        startRequestData(true)
    }

    /**
     * Requests the next page when the last visible row, plus one, reaches the last item. For
     * example, with itemCount 11 and row 9 visible, 9 + 1 = 10 >= 10 and a request is sent; with
     * row 8 visible, 9 < 10 and nothing happens.
     */
    private fun loadMore(rv: RecyclerView?) {
        // The id check limits paging to this view's own list.
        if (rv == null || layoutManager == null || rv.id != R.id.rv) {
            return
        }

        var lastPosition: Int = RecyclerViewUtil.getLastVisiblePosition(rv)
        if (lastPosition >= layoutManager!!.itemCount) {
            lastPosition = layoutManager!!.itemCount - 1
        }

        if (rv.visibility != View.VISIBLE) {
            return  //屏幕外。不需要决要
        }

        if (isBottom) {
            return
        }
        lastPosition += 1

        // The request also needs the previous one to be finished and a blockId; while offline the
        // user gets a toast instead.
        if (lastPosition >= layoutManager!!.itemCount - 1) {
            if (isRefreshFinished && blockId != null) {
                if (AppUtils.getNetworkType(getMContext()) == -1) {
                    // 网络不通提示
                    ToastUtil.showToast(R.string.zy_no_network_error)
                    return
                }
                MarketLog.errorWithTag(TAG, "loadMore->")
                startRequestData(false)
            }
        }
    }

    /**
     * Runs 500 ms later on the UI thread, after a later page is set into the adapter, so the list
     * has laid out the new rows before visible positions are read; it reports unless the last
     * visible position is 0.
     */
    private fun loadTrapReport() {
        val interval: Long = 500L
        CoroutinesUtil.delayUI(activity, interval) {
            if (rv == null || layoutManager == null) return@delayUI
            lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
            adapter?.let {
                if (!ListUtil.isEmpty(it.data) && lastVisiblePosition >= it.data.size) {
                    lastVisiblePosition = it.data.size - 1
                }
            }
            if (lastVisiblePosition != 0) {
                reportShowVertical(rv, 0)
            }
        }
    }

    /**
     * Handles a page response: a null response shows the empty panel only on refresh, and only the
     * first block's app list is used.
     */
    private fun onDataLoad(resp: GetPageAssemblyListResp?, isRefresh: Boolean) {
        if (resp == null) {
            if (isRefresh) {
                show(NO_DATA_VIEW)
            }
            return
        }
        val isHaveMore = resp.isHaveMore
        MarketLog.errorWithTag(
            TAG, "onDataLoad isHaveMore = $isHaveMore"
        )

        val blockList = resp.blockList
        if (!ListUtil.isEmpty(blockList) && blockList[0] != null) {
            val pageBto = blockList[0]
            val appList = pageBto.appList
            // The cursor is saved before any follow-up request, so a chained
            // startRequestData(false) asks for the page after this one.
            wholePageReqNext = pageBto.next
            if (ListUtil.isEmpty(appList)) {
                // An empty page that still has more data asks for the next page at once, so the
                // user does not see an empty panel between pages.
                if (isHaveMore) {
                    startRequestData(false)
                } else {
                    if (isRefresh) {
                        show(NO_DATA_VIEW)
                    }
                }
            } else {
                val bboList = ArrayList<AppInfoBto>()
                var hasCustom = false
                for (appInfoBto in appList) {
                    // Because && binds tighter than ||, the last three lines are three
                    // alternatives: the app has a gift; or it is not installed and either
                    // isLaHuoApp is false or getAdType is 3003; or it is installed and either
                    // isLaHuoApp or the block's isNotFilterApp is true. The earlier conditions
                    // apply to all three.
                    if (appInfoBto != null && appInfoBto.getItem_type() == 0 && !pkgNameList.contains(
                            appInfoBto.getPackageName()
                        ) && !TextUtils.equals(repeatDetailsPkgName, appInfoBto.getPackageName()
                        ) && appInfoBto.isShow
                        && (appInfoBto.getGift() > 0
                                || !AppUtils.isPackageInstalled(getMContext(), appInfoBto)
                                && (!appInfoBto.isLaHuoApp() || appInfoBto.getAdType() == 3003)
                                || AppUtils.isPackageInstalled(getMContext(), appInfoBto)
                                && (appInfoBto.isLaHuoApp() || pageBto.isNotFilterApp))
                    ) {
                        appInfoBto.initParamString()
                        // hasCustom is local, so in each response only the first app with a custom
                        // style is marked to show it.
                        if (!hasCustom && appInfoBto.getCustomStyle() != null) {
                            appInfoBto.isNeedShowCustom = true
                            hasCustom = true
                        } else {
                            appInfoBto.isNeedShowCustom = false
                        }

                        bboList.add(appInfoBto)
                        // Empty package names are not recorded, so such apps never hide each
                        // other.
                        if (!TextUtils.isEmpty(appInfoBto.getPackageName())) {
                            pkgNameList.add(appInfoBto.getPackageName())
                        }
                    }
                }

                MarketLog.infoWithTag(TAG, "convertAdAppData blockId = $blockId isNotFilterApp = " + pageBto.isNotFilterApp)

                if (ListUtil.isEmpty(bboList) == false) {
                    show(DATA_VIEW)
                    setListAdapter(bboList, isRefresh)
                } else {
                    // When every app was filtered out but ads exist for this block, a refresh
                    // still shows the list, which then holds only the ads.
                    val scrollAdResponseMap = Constants.scrollAdResponseMap
                    if (!TextUtils.isEmpty(blockId) && scrollAdResponseMap != null && scrollAdResponseMap[blockId] != null && isRefresh) {
                        show(DATA_VIEW)
                        setListAdapter(bboList, isRefresh)
                    } else {
                        // With nothing to show, more data chains another request; on refresh, no
                        // more data leads to the empty panel, and a paging response with no more
                        // data changes nothing.
                        if (isRefresh) {
                            if (bboList.isEmpty() && isHaveMore) {
                                startRequestData(false)
                            } else {
                                show(NO_DATA_VIEW)
                            }
                        } else if (isHaveMore) {
                            startRequestData(false)
                        }
                    }
                }
            }
        } else if (isRefresh) {
            show(NO_DATA_VIEW)
        }

        // Runs after any outcome, including an empty panel, so loadMore stops once the server has
        // no more data.
        if (isHaveMore == false) {
            setDataLoadFinish() //已经没有可供加载的数据了
        }
    }

    /**
     * The position argument is a scroll state, and reporting runs only for 0 (idle). Example: with
     * firstReportPosition 0, lastVisiblePosition 5 and 10 rows, rows 0 to 5 are reported and the
     * window moves to start at 6; if lastVisiblePosition later becomes 8, rows 6 to 8 are
     * reported.
     */
    private fun reportShowVertical(rvHome: RecyclerView?, position: Int) {
        if (rvHome == null || adapter == null) {
            return
        }
        if (position != 0) {
            return
        }
        try {
            if (ExposeUtil.isViewInvisible(rvHome)) {
                return
            }
            val reportList: MutableList<AppInfoBto> = ArrayList()
            val dataList: List<HomeListBean> = adapter!!.data
            if (ListUtil.isEmpty(dataList)) {
                return
            }

            //如果滚动已经产生，等于0的情况就可以不去处理
            if (lastVisiblePosition != 0 && lastReportPosition < lastVisiblePosition) {
                //真正上报的可见位置
                lastReportPosition = lastVisiblePosition

                if (firstReportPosition < 0) {
                    firstReportPosition = 0
                }

                // endRep is exclusive and clamped to the data size; for example,
                // lastVisiblePosition 12 with 10 rows gives endRep 10 and lastReportPosition 9.
                var endRep = lastVisiblePosition + 1
                if (endRep > dataList.size) {
                    endRep = dataList.size
                    lastReportPosition = endRep - 1
                }

                // An empty window means every visible row has already been reported.
                if (firstReportPosition >= endRep) return
                val subDataList: List<HomeListBean> = dataList.subList(firstReportPosition, endRep)

                val size = subDataList.size
                for (i in 0 until size) {
                    val homeListBean = subDataList.get(i)
                    if (homeListBean == null) {
                        continue
                    }
                    val appInfoBto = homeListBean.getAppInfo()
                    if (appInfoBto != null) {
                        reportList.add(appInfoBto)
                    }
                }

                firstReportPosition = lastReportPosition + 1

                // One batch exposure event for the new window; per-item events follow.
                OtherReportUtil.reportExposure_AppList(activity, reportList, fromPage, false)

                val dataSize = dataList.size
                // The scan covers the whole list so that each item keeps its absolute index, which
                // feeds both the scene and the exposure check. Only items in the new window are
                // reported, and items with neither a package name nor a positive refId are
                // skipped.
                for (index in 0 until dataSize) {
                    val appInfoBto = dataList[index].getAppInfo()
                    if (appInfoBto == null) {
                        continue
                    }

                    if (!TextUtils.isEmpty(appInfoBto.getPackageName()) || appInfoBto.getRefId() > 0) {
                        if (reportList.contains(appInfoBto)) {
                            val isMini: Boolean = appInfoBto.isWxMiniProgram()
                            // Rows for which isWxMiniProgram is true are checked against 50 and
                            // all others against 75.
                            val exposeUtilProportion: Int =
                                if (isMini) 50 else 75
                            val singleLineExposed: Boolean = ExposeUtil.isSingleLineExposed(
                                rvHome, index, exposeUtilProportion
                            )
                            // A row that is not exposed enough is still reported, with flag 0, and
                            // its index is queued for the retry loop below.
                            if (!singleLineExposed && !noEffectiveIndexList.contains(index)) {
                                noEffectiveIndexList.add(index)
                            }
                            val appScene = UnifyReportUtil.getAppScene(scene, index, sceneExtra)
                            // 1 when the installed version is older than the offered version code,
                            // otherwise 0.
                            val check: Int = if (AppUtils.isInstalledVersionOlder(
                                    activity, appInfoBto.getPackageName(), appInfoBto.getVersionCode()
                                )
                            ) {
                                1
                            } else {
                                0
                            }
                            UnifyReportManager.get()
                                .reportApp(
                                    "show",
                                    appScene,
                                    appInfoBto.getTrackData(),
                                    check,
                                    "",
                                    if (singleLineExposed) 1 else 0,
                                    null,
                                    null
                                )
                        }
                    }
                }
            }

            // Runs on every idle report, even with no new window. Queued rows that are now exposed
            // enough are reported again with flag 1 and dequeued; indices past the list end stay
            // queued until a refresh clears the queue.
            val iterator: MutableIterator<Int> = noEffectiveIndexList.iterator()
            while (iterator.hasNext()) {
                val index = iterator.next()
                if (ListUtil.isIndexOutOfBounds(dataList, index)) {
                    continue
                }
                val appInfoBto = dataList[index].getAppInfo()
                if (appInfoBto == null) {
                    continue
                }
                val isMini = appInfoBto.isWxMiniProgram()
                val exposeUtilProportion =
                    if (isMini) 50 else 75
                if (ExposeUtil.isSingleLineExposed(rvHome, index, exposeUtilProportion)) {
                    val appScene = UnifyReportUtil.getAppScene(scene, index, sceneExtra)
                    val isIncrease: Int = if (AppUtils.isInstalledVersionOlder(
                            activity, appInfoBto.getPackageName(), appInfoBto.getVersionCode()
                        )
                    ) {
                        1
                    } else {
                        0
                    }
                    UnifyReportManager.get().reportApp(
                        "show",
                        appScene,
                        appInfoBto.getTrackData(),
                        isIncrease,
                        "",
                        1,
                        null,
                        null
                    )
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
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

    @SuppressLint("NotifyDataSetChanged")
    private fun setListAdapter(bboList: List<AppInfoBto>, isRefresh: Boolean) {
        if (isRefresh) {
            if (!ListUtil.isEmpty(homeListBeanList)) {
                homeListBeanList?.clear()
            }
            isBottom = false
            if (adapter != null) {
                adapter!!.setBottom(isBottom)
            }
        }

        val size = bboList.size
        for (index in 0 until size) {
            val appInfoBto = bboList[index] ?: continue
            val listBean = HomeListBean()
            listBean.setItemType(0)
            listBean.setAppInfo(appInfoBto)
            homeListBeanList?.add(listBean)
        }


        if (!TextUtils.isEmpty(blockId)) {
            val scrollAdResponseMap = Constants.scrollAdResponseMap
            if (scrollAdResponseMap != null && scrollAdResponseMap[blockId] != null && isRefresh) {
                val scrollAdHomeListBeanList: MutableList<HomeListBean> = ArrayList()
                // Each ad response becomes a row of type 2, with this block's ad-tag flag when one
                // is stored.
                val scrollAdResponseList = scrollAdResponseMap[blockId]!!
                val listSize = scrollAdResponseList.size
                for (a in 0 until listSize) {
                    val scrollAdHomeListBean = HomeListBean()
                    scrollAdHomeListBean.setItemType(2)
                    scrollAdHomeListBean.setAdResponse(scrollAdResponseList[a])
                    val scrollIsShowAdTagMap = Constants.scrollIsShowAdTagMap
                    if (scrollIsShowAdTagMap != null && scrollIsShowAdTagMap[blockId] != null) {
                        scrollAdHomeListBean.setShowAdTag(scrollIsShowAdTagMap[blockId]!!)
                    }

                    scrollAdHomeListBeanList.add(scrollAdHomeListBean)
                }

                if (!ListUtil.isEmpty(scrollAdHomeListBeanList)) {
                    if (ListUtil.isEmpty(homeListBeanList) == false) {
                        // A missing index for this blockId makes the non-null assertion throw.
                        val index: Int = Constants.scrollAdIndexMap[blockId]!!
                        if (homeListBeanList!!.size > index) {
                            homeListBeanList?.addAll(index, scrollAdHomeListBeanList)
                        } else {
                            homeListBeanList?.addAll(scrollAdHomeListBeanList)
                        }

                    } else {
                        // The list reference is replaced here, and the adapter picks it up through
                        // setData below.
                        homeListBeanList = scrollAdHomeListBeanList
                    }
                }
            }
        }

        // The first call creates and attaches the adapter. Later calls only swap in the data and
        // schedule loadTrapReport, because first-page exposure already comes from the scroll and
        // layout callbacks.
        if (adapter == null) {
            adapter = HorizontalMoreDataAdapter(
                activity, blockId, sceneExtra, null, false, downloadCallBack.get()
            )
            adapter?.setData(homeListBeanList)
            adapter?.setBlockId(blockId)
            adapter?.setScene(scene)
            adapter?.setFromPage(fromPage)
            rv?.adapter = adapter
        } else {
            adapter?.setData(homeListBeanList)
            loadTrapReport()
        }

        adapter!!.notifyDataSetChanged()

    }

    /**
     * Makes exactly one of the loading, no-network, list and empty panels visible; any other state
     * value changes nothing.
     */
    private fun show(state: Int) {
        when (state) {
            LOADING_VIEW -> {
                loadingView?.visible()
                llNoNet?.gone()
                rv?.gone()
                clNoData?.gone()
            }

            NO_NET_VIEW -> {
                loadingView?.gone()
                llNoNet?.visible()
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
        }
    }

    /**
     * A refresh drops the paging cursor, the exposure window, the retry queue and the seen package
     * names, so the first page is fetched and reported fresh; paging keeps them. blockId goes out
     * as the page id, along with the saved cursor.
     */
    private fun startRequestData(isRefresh: Boolean) {
        if (isRefresh) {
            wholePageReqNext = null
            if (!ListUtil.isEmpty(noEffectiveIndexList)) { // 曝光列表数据清空
                ListUtil.clear(noEffectiveIndexList)
            }
            if (!ListUtil.isEmpty(pkgNameList)) { // 根据pkgName避免数据重复
                pkgNameList.clear()
            }

            firstReportPosition = 0
            lastReportPosition = -1
            lastVisiblePosition = -1
        }
        isRefreshFinished = false

        val req = TabMenu()
        req.pageId = blockId
        val menu = BlockReq.getBlockReq(req, wholePageReqNext)
        // The session id is passed with the request and logged, so the request can be traced.
        val sessionId: String = SnowFlakeUtil.sessionId
        MarketLog.debugWithTag("t_traceId", "$blockId start getPageData $sessionId")
        viewModel?.getPageData(getMContext(), menu, { resp ->
            MarketLog.errorWithTag(TAG, "Get Horizontal More Data Success>>>>>")
            if (activity.isActivityNoOk()) return@getPageData
            refreshLayout?.finishRefresh()
            rv?.suppressLayout(false)
            // A response is used when this is a refresh, when rows are already shown, or when its
            // first block has apps; otherwise, for example a first page loaded through paging with
            // nothing to show, the empty panel appears.
            if (isRefresh || (!ListUtil.isEmpty(adapter?.data)
                            || !ListUtil.isEmpty(resp.blockList)
                            && resp.blockList[0] != null
                            && !ListUtil.isEmpty((resp.blockList[0] as AssemblyInfoBto).getAppList()))) {
                isRefreshFinished = true
                onDataLoad(resp, isRefresh)
            } else {
                show(NO_DATA_VIEW)
            }
        }, { errorCode, errorMessage ->
            MarketLog.errorWithTag(
                TAG,
                "Get Horizontal More Data Fail>>>>>errorCode=$errorCode, errorMessage=$errorMessage"
            )
            // On failure a refresh shows the no-network panel, while a paging request only toasts
            // when offline and leaves the current rows on screen.
            if (activity.isActivityNoOk()) return@getPageData
            refreshLayout?.finishRefresh()
            if (isRefresh) {
                show(NO_NET_VIEW)
            } else {
                if (AppUtils.getNetworkType(getMContext()) == -1) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                }
            }
            isRefreshFinished = true
        }, sessionId)
    }

    /**
     * The first entry builds the view and starts loading; every entry then reports a show_page
     * event with the block id and the titleName extra from the hosting context's intent.
     */
    override fun entryView() {
        super.entryView()
        if (initFinish) {
            return
        }
        initView()
        initFinish = true

        val extendMap: MutableMap<String, String?> = HashMap()
        extendMap["ass_id"] = blockId
        val title: String? = getMContext()?.intent?.getStringExtra("titleName")
        extendMap["title"] = title
        val fromPage: String? = fromPage
        StatisticsManager.getInstance().reportEvent("show_page", fromPage, extendMap)
    }

    /**
     * Removes this block's ad responses, ad index and ad-tag flag from the shared Constants maps,
     * so a later view with the same blockId starts without them, then frees the adapter's image
     * cache.
     */
    override fun freeViewResource() {
        super.freeViewResource()
        if (!TextUtils.isEmpty(blockId)) {
            if (Constants.scrollAdResponseMap != null && Constants.scrollAdResponseMap.containsKey(
                    blockId
                )
            ) {
                (Constants.scrollAdResponseMap as MutableMap<String, MutableList<INativeAdResponse>?>).remove(
                    blockId
                )
            }
        }
        if (!TextUtils.isEmpty(blockId)) {
            if (Constants.scrollAdIndexMap != null && Constants.scrollAdIndexMap.containsKey(
                    blockId
                )
            ) {
                (Constants.scrollAdIndexMap as MutableMap<String, Int?>).remove(blockId)
            }
        }
        if (!TextUtils.isEmpty(blockId)) {
            if (Constants.scrollIsShowAdTagMap != null && Constants.scrollIsShowAdTagMap.containsKey(
                    blockId
                )
            ) {
                (Constants.scrollIsShowAdTagMap as MutableMap<String?, Boolean?>)
                    .remove(blockId)
            }
        }

        if (adapter != null) {
            adapter!!.freeImageCache()
        }
    }

    /**
     * Lets the adapter find and refresh the row for a package, using the layout manager to locate
     * it.
     */
    override fun notifyDataSetChanged(packageName: String?) {
        adapter?.updateItemByPackage(layoutManager, packageName)
    }

    /**
     * Image requests are paused while the list is dragged or settling and resumed when it goes
     * idle; the title view's hot-word change is allowed only while the list is idle.
     */
    fun onStateChanged(rvHome: RecyclerView?, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                CommonMainTitleView.setNeedHotWordChange(true)
                ImageLoader.getInstance().resumeRequests(getMContext());
            }

            RecyclerView.SCROLL_STATE_DRAGGING -> {
                CommonMainTitleView.setNeedHotWordChange(false)
                ImageLoader.getInstance().pauseRequests(getMContext());
            }

            RecyclerView.SCROLL_STATE_SETTLING -> {
                CommonMainTitleView.setNeedHotWordChange(false)
                ImageLoader.getInstance().pauseRequests(getMContext());
            }
        }
    }

    /**
     * Delegates to the adapter; nothing happens before the first page has created it.
     */
    fun teenagerContinueDownload() {
        adapter?.teenagerContinueDownload()
    }

    /**
     * Refreshes one adapter position; nothing happens while no adapter exists.
     */
    fun notifyDataSetChanged(position: Int) {
        adapter?.notifyAdapter(position)
    }

    /**
     * State values for show; the retry handlers pass the literal 0, which equals LOADING_VIEW.
     */
    companion object {
        private val TAG = HorizontalMoreDataView::class.java.simpleName
        const val LOADING_VIEW = 0
        const val NO_NET_VIEW = 1
        const val DATA_VIEW = 2
        const val NO_DATA_VIEW = 3
    }
}
