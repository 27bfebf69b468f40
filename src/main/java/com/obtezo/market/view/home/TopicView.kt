/*
 * Builds and drives a paginated topic list screen: it inflates a layout with a RecyclerView, a
 * pull-to-refresh container, a loading view, a no-network panel and a no-data panel, and show
 * switches which of them is visible. Nothing is wired until entryView runs initView once, which
 * sets the listeners and sends the first request. Each request goes through
 * CustomViewModel.getPageData; onDataLoad filters the success result, setListAdapter wraps it into
 * HomeListBean rows with optional scroll ads and a topic header, and TopicAdapter renders them.
 * Scrolling loads the next page near the end, fades the TopicActivity title bar over a topic
 * header, and sends exposure reports that track which rows were already reported. Scroll ad data
 * is read from, and later removed from, Constants maps keyed by blockId.
 */
package com.obtezo.market.view.home

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.market.view.CommonMainTitleView
import com.market.view.SearchLoadingLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.widgets.refresh.CommonRefreshHeader
import com.obtezo.market.activity.home.TopicActivity
import com.obtezo.market.adapter.list.TopicAdapter
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PageTypeUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.viewModel.CustomViewModel
import displaymode.DisplayModeManager
import bean.HomeListBean
import java.lang.ref.WeakReference

/**
 * A custom view for one block: blockId is the page id sent with every request and the key into the
 * shared scroll ad maps, while scene and fromPage are passed on to the adapter and to the reports.
 */
class TopicView(
    activity: FragmentActivity?, dcbi: DownloadCallBackInterface?, fromPage: String?,
    scene: String?, blockId: String?
) : AbsCustomView(activity) {
    /**
     * Inflated in init, so it exists from construction on, while the loading, no-network and
     * no-data views are looked up only in initView.
     */
    private val rootView: View

    override fun getRootView(): View = rootView
    /**
     * Base scene string; reportShowVertical turns it into a per-row scene with
     * UnifyReportUtil.getAppScene.
     */
    private val scene: String?

    private val refreshLayout: SmartRefreshLayout?

    private var loadingView: SearchLoadingLayout? = null
    /**
     * Null until initView runs, so show before that point changes only the RecyclerView.
     */
    private var llNoNet: LinearLayout? = null
    private var clNoData: ConstraintLayout? = null

    /**
     * Held weakly; the adapter gets whatever get() returns when it is created, which may be null.
     */
    private val downloadCallBack: WeakReference<DownloadCallBackInterface?>

    /**
     * Paging cursor taken from the first block's next field and passed to BlockReq; set back to
     * null for a first-page request, so a refresh starts from the beginning.
     */
    private var wholePageReqNext: String? = null


    /**
     * 记录主题页专题视图的高度
     */
    private var topicViewHeight = 0
    /**
     * Scroll distance at which the topic header has fully left the area below the status bar and
     * toolbar; the title bar fades in across the last toolBarHeight pixels before it.
     */
    private var topicAlphaDistance = 0

    /**
     * Sum of vertical scroll deltas, counted only for a new-style topic in a TopicActivity; set
     * back to 0 whenever the list is at its top.
     */
    private var totalDy = 0


    /**
     * The rows the adapter displays: app rows, scroll ad rows and, for a new-style topic, a header
     * at index 0. It stays null until initView creates it.
     */
    private var homeListBeanList: MutableList<HomeListBean>? = null

    /**
     * Row indices that were reported as shown but not visible enough; reportShowVertical checks
     * them again on later idle states and removes each one once it is reported as visible.
     */
    private val noEffectiveIndexList: MutableList<Int>

    /**
     * Highest row index already included in an exposure batch; -1 means nothing has been reported
     * since the last first-page request.
     */
    private var lastReportPosition = -1

    /**
     * Start of the next exposure batch, always one past the end of the last batch.
     */
    private var firstReportPosition = 0

    /**
     * Set once a response says there are no more pages; loadMore stops requesting, and only a
     * first-page setListAdapter clears it.
     */
    private var isBottom = false

    /**
     * Last visible row, clamped to the adapter's data size, updated on scroll and layout changes
     * and read by reportShowVertical.
     */
    private var lastVisiblePosition = -1

    /**
     * Package names already added across pages, so an app that comes back on a later page is
     * dropped.
     */
    private val pkgNameList: MutableList<String>

    /**
     * False while a request is in flight; loadMore only starts a new request when it is true.
     */
    private var isRefreshFinished = true

    /**
     * Guards entryView so listeners are registered and the first request is sent only once.
     */
    private var initFinish = false

    private var layoutManager: LinearLayoutManager? = null
    /**
     * True when the first page's block has a non-empty top picture; selects the header layout, the
     * title fade, and the minus-one scene index in reports.
     */
    private var isNewTopic = false
    private var isWhiteTopic = false
    /**
     * Computed in initView from DimenUtil; used for the title fade and, for a topic without a
     * header, as top padding and margin.
     */
    private var statusAndToolBarHeight = 0
    private var toolBarHeight = 0

    /**
     * Host activity; the TopicActivity-specific code (title, alpha, topic style) runs only when it
     * is one.
     */
    val activity: FragmentActivity?

    private var viewModel: CustomViewModel? = null

    /**
     * The list view from R.id.rv; loadMore only acts on a RecyclerView with that id.
     */
    internal val rv: RecyclerView?
    private var adapter: TopicAdapter? = null

    /**
     * Argument values for show; each one picks the single content view that stays visible.
     */
    companion object {
        /**
         * The constant LOADING_VIEW.
         */
        const val LOADING_VIEW: Int = 0

        /**
         * The constant NO_NET_VIEW.
         */
        const val NO_NET_VIEW: Int = 1

        /**
         * The constant DATA_VIEW.
         */
        const val DATA_VIEW: Int = 2

        /**
         * The constant NO_DATA_VIEW.
         */
        const val NO_DATA_VIEW: Int = 3

        private val TAG: String? = TopicView::class.java.simpleName
    }

    /**
     * The shared collections and constructor arguments are stored before inflation; views inside
     * the layout that need sizes or listeners wait for initView.
     */
    init {
        this.activity = activity

        noEffectiveIndexList = java.util.ArrayList<Int>()

        pkgNameList = java.util.ArrayList()

        downloadCallBack = WeakReference<DownloadCallBackInterface?>(dcbi)
        this.fromPage = fromPage
        this.scene = scene
        this.blockId = blockId

        rootView = View.inflate(activity, R.layout.view_more_data, null)
        rv = rootView.findViewById<View>(R.id.rv) as RecyclerView
        refreshLayout = rootView.findViewById<View>(R.id.zy_refresh_layout) as SmartRefreshLayout

        // The view model comes from the activity's ViewModelProvider, so views in the same
        // activity share one instance.
        if (null != activity) {
            viewModel = ViewModelProvider(activity).get<CustomViewModel>(CustomViewModel::class.java)
        }
        val layout = rootView.findViewById<CommonRefreshHeader>(R.id.zy_common_header)
        val statusBarHeight = DimenUtil.getStatusBarHeight(activity as Activity)
        // Pushes the refresh header down by the status bar height so it is not drawn under the
        // status bar.
        val layoutParams = layout.getLayoutParams()
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = statusBarHeight
    }

    /**
     * One-time setup called from entryView: measures bar heights, finds the state views, registers
     * refresh, retry, scroll and layout listeners, then shows the loading view and sends the
     * first-page request.
     */
    private fun initView() {
        statusAndToolBarHeight = DimenUtil.getStatusAndToolBarHeight(activity as Activity)
        toolBarHeight = DimenUtil.getToolBarHeight(activity as Activity)
        topicViewHeight = ResourcesUtil.getDimensionPixelOffset(this.activity, R.dimen.dp_239)
        // Example: header 700, status plus toolbar 200 gives a fade distance of 500.
        topicAlphaDistance = topicViewHeight - statusAndToolBarHeight

        loadingView = rootView.findViewById<SearchLoadingLayout?>(R.id.loading_view)
        llNoNet = rootView.findViewById<View>(R.id.layout_no_net) as LinearLayout

        clNoData = rootView.findViewById<ConstraintLayout?>(R.id.cl_no_data)
        // Pull-to-refresh always reloads from the first page, which resets paging and report state
        // in startRequestData.
        this.refreshLayout?.setOnRefreshListener {
            this.startRequestData(
                true
            )
        }

        layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
        this.rv?.setLayoutManager(layoutManager)

        // Retry on the no-network panel: with network type -1 it only shows a toast; otherwise it
        // shows the loading view and reloads the first page.
        rootView.findViewById<TextView>(R.id.tv_no_net_refresh).setOnClickListener { v: View? ->
            if (AppUtils.getNetworkType(this.activity) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error)
                return@setOnClickListener
            }
            this.show(LOADING_VIEW)
            this.startRequestData(true)
        }

        // Same retry behavior for the refresh button on the no-data panel.
        rootView.findViewById<TextView>(R.id.tv_refresh).setOnClickListener { v: View? ->
            if (AppUtils.getNetworkType(this.activity) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error)
                return@setOnClickListener
            }
            this.show(LOADING_VIEW)
            this.startRequestData(true)
        }

        rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isActivityNoOk(activity)) {
                    return
                }

                // Pauses image loading while the list moves and resumes it once it stops.
                onStateChanged(this@TopicView.rv, newState)
                // Exposure reporting runs only for the idle state.
                reportShowVertical(this@TopicView.rv, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isActivityNoOk(activity)) {
                    return
                }

                // Fade the title bar in while the topic header scrolls out of view
                if (isNewTopic && this@TopicView.activity is TopicActivity) {
                    // Accumulated before the alpha checks, so the fade depends on total distance
                    // scrolled rather than on the single step dy.
                    totalDy += dy
                    try {
                        MarketLog.errorWithTag(
                            TAG,
                            "Topic>>>>>" +
                                    "\nstatusAndToolBarHeight=" + statusAndToolBarHeight +
                                    "\ntoolBarHeight=" + toolBarHeight +
                                    "\ntopicViewHeight=" + topicViewHeight +
                                    "\ntopicAlphaDistance=" + topicAlphaDistance +
                                    "\ntopicAlphaDistance - toolBarHeight=" + (topicAlphaDistance - toolBarHeight) +
                                    "\ndy=" + dy +
                                    "\ntotalDy=" + totalDy +
                                    "\nrv.canScrollVertically(-1)=" + rv!!.canScrollVertically(-1) +
                                    "\nalpha=" + (1 - (topicAlphaDistance - totalDy).toFloat() / toolBarHeight)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // When the header is no taller than the status bar plus toolbar there is no
                    // fade range, so the title bar stays transparent.
                    if (topicViewHeight <= statusAndToolBarHeight) {
                        this@TopicView.activity.setAlpha(0f)
                    } else {
                        // canScrollVertically(-1) is false only at the top, so that branch resets
                        // the running total, keeping it in step with the real offset.
                        if (rv!!.canScrollVertically(-1)) {
                            if (totalDy > 0) {
                                // Example with fade distance 500 and toolbar 140: totalDy below
                                // 360 gives alpha 0, 430 gives 1 - 70/140 = 0.5, and above 500
                                // gives 1.
                                if (totalDy < topicAlphaDistance - toolBarHeight) {
                                    this@TopicView.activity.setAlpha(0f)
                                } else if (totalDy >= topicAlphaDistance - toolBarHeight && totalDy <= topicAlphaDistance) {
                                    this@TopicView.activity.setAlpha(
                                        1 - (topicAlphaDistance - totalDy).toFloat() / toolBarHeight
                                    )
                                } else {
                                    this@TopicView.activity.setAlpha(1f)
                                }
                            } else {
                                this@TopicView.activity.setAlpha(0f)
                            }
                        } else {
                            totalDy = 0
                            this@TopicView.activity.setAlpha(0f)
                        }
                    }
                }

                // Checked on every scroll step, so a new page is requested as soon as the end of
                // the list comes near.
                loadMore(rv)

                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                // Keeps the position within the adapter's data, since reportShowVertical uses it
                // as a list bound.
                if (adapter != null && !ListUtil.isEmpty(adapter!!.getData()) && lastVisiblePosition >= adapter!!.getData().size) {
                    lastVisiblePosition = adapter!!.getData().size - 1
                }
                // Sends the first exposure batch during a scroll when nothing has been reported
                // yet, without waiting for the idle state.
                if (lastReportPosition == -1 && lastVisiblePosition >= 0) {
                    reportShowVertical(this@TopicView.rv, 0)
                }
            }
        })

        // Layout changes, such as rows being bound after data arrives, can also bring the end of
        // the list into view or make the first rows visible, so paging and reporting are checked
        // here too.
        rv?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (isActivityNoOk(activity)) {
                    return
                }
                loadMore(rv)
                // Runs only once lastVisiblePosition is exactly 0; it starts at -1 after a
                // first-page request and is updated on scroll.
                if (lastVisiblePosition == 0) {
                    lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                    reportShowVertical(this@TopicView.rv, 0)
                }
            }
        })

        // Created here rather than in init, so setListAdapter has a list to fill when the first
        // response arrives.
        homeListBeanList = ArrayList<HomeListBean>()
        show(LOADING_VIEW)
        this.startRequestData(true)
    }

    /**
     * Requests the next page when the last visible row is within the final two items, the list is
     * showing, no request is running, no end has been reached, and a blockId exists.
     */
    private fun loadMore(recyclerView: RecyclerView?) {
        if (recyclerView == null || layoutManager == null || recyclerView.getId() != R.id.rv) {
            return
        }

        var lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(recyclerView)
        // Clamps the position so a value past the end cannot pass the threshold test on its own.
        if (lastVisiblePosition >= layoutManager!!.getItemCount()) {
            lastVisiblePosition = layoutManager!!.getItemCount() - 1
        }

        if (recyclerView.getVisibility() == View.VISIBLE && !isBottom) {
            // Example: with 20 items, last visible index 18 gives 19 >= 19 and starts a load;
            // index 17 does not.
            if (lastVisiblePosition + 1 >= layoutManager!!.getItemCount() - 1 && isRefreshFinished && this.blockId != null) {
                if (AppUtils.getNetworkType(activity) == -1) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                    return
                }
                MarketLog.errorWithTag(TAG, "loadMore->")
                this.startRequestData(false)
            }
        }
    }

    /**
     * Called from setListAdapter after later pages are set, before the notifyDataSetChanged that
     * follows; the delayed block therefore reads the last visible position after that update has
     * been posted.
     */
    private fun loadTrapReport() {
        CoroutinesUtil.delayUI(
            activity, 500
        ) {
            if (rv == null || layoutManager == null) {
                return@delayUI
            }

            lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
            if (adapter != null && !ListUtil.isEmpty(adapter!!.getData()) && lastVisiblePosition >= adapter!!.getData().size) {
                lastVisiblePosition = adapter!!.getData().size - 1
            }
            // A position of 0 is skipped here as it is in reportShowVertical, which does not
            // report a batch ending at 0.
            if (lastVisiblePosition != 0) {
                reportShowVertical(rv, 0)
            }
        }
    }

    /**
     * Turns one page response into rows. Only the first block is used; apps are filtered, and an
     * empty result either fetches the next page or, on the first page, shows the no-data view.
     */
    private fun onDataLoad(response: GetPageAssemblyListResp?, isFirst: Boolean) {
        if (null == response) {
            if (isFirst) {
                show(NO_DATA_VIEW)
            }
            return
        }

        val isHaveMore = response.isHaveMore
        MarketLog.errorWithTag(TAG, "onDataLoad isHaveMore = " + isHaveMore)

        val assemblyInfoBtoList: MutableList<AssemblyInfoBto?>? = response.blockList
        // Both a missing list and a null first block are treated as no data.
        if (!ListUtil.isEmpty(assemblyInfoBtoList) && null != assemblyInfoBtoList!![0]) {
            val assemblyInfoBto = assemblyInfoBtoList[0]!!
            val appInfoBtoList = assemblyInfoBto.appList
            // The cursor is saved before filtering, so a follow-up request continues after this
            // page even when every app here is dropped.
            wholePageReqNext = assemblyInfoBto.next

            if (ListUtil.isEmpty(appInfoBtoList)) {
                // An empty page that says more exist triggers another request at once, chaining
                // until apps arrive or the pages run out.
                if (isHaveMore) {
                    this.startRequestData(false)
                } else {
                    if (isFirst) {
                        show(NO_DATA_VIEW)
                    }
                }
            } else {
                val dataList: MutableList<AppInfoBto?> = java.util.ArrayList<AppInfoBto?>()

                var findScrollCardApp = false
                for (i in appInfoBtoList.indices) {
                    val appInfoBto = appInfoBtoList[i]!!

                    // Keeps only entries with item type 0 that are marked to show and whose
                    // package was not added on an earlier page.
                    if (appInfoBto.getItem_type() != 0 || this.pkgNameList.contains(appInfoBto.getPackageName()) || !appInfoBto.isShow()) {
                        continue
                    }

                    // Runs initParamString for each kept entry before it is styled or added.
                    appInfoBto.initParamString()
                    /**只取一个app的滚动卡cardAd，如果本次刷新取到了继续往下也不再取  */
                    if (!findScrollCardApp && null != appInfoBto.getCustomStyle() && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {
                        // findScrollCardApp is local, so each response can mark at most one app
                        // for custom display, and only in FULL_MODE.
                        findScrollCardApp = true
                        appInfoBto.setNeedShowCustom(true)
                    } else {
                        appInfoBto.setNeedShowCustom(false)
                    }

                    dataList.add(appInfoBto)

                    // Empty package names are not recorded, so entries without one are never
                    // dropped as duplicates.
                    if (!TextUtils.isEmpty(appInfoBto.getPackageName())) {
                        this.pkgNameList.add(appInfoBto.getPackageName())
                    }
                }

                // Everything was filtered out. On the first page, the data view is still shown if
                // this block has scroll ads to fill it; later pages fetch the next page if one exists.
                if (ListUtil.isEmpty(dataList)) {
                    val scrollAdMap = Constants.scrollAdResponseMap
                    if (TextUtils.isEmpty(blockId) || null == scrollAdMap || scrollAdMap[blockId] == null || !isFirst) {
                        if (isFirst) {
                            show(NO_DATA_VIEW)
                        } else if (isHaveMore) {
                            this.startRequestData(false)
                        }
                    } else {
                        // A first page that has scroll ads for this block is shown even with no
                        // app rows, letting setListAdapter fill it with the ads.
                        show(DATA_VIEW)
                        this.setListAdapter(assemblyInfoBto, dataList, isFirst)
                    }
                } else {
                    show(DATA_VIEW)
                    this.setListAdapter(assemblyInfoBto, dataList, isFirst)
                }
            }
        } else if (isFirst) {
            show(NO_DATA_VIEW)
        }

        // Marks the list as finished after any response without more pages, including one that
        // produced no rows.
        if (!isHaveMore) {
            setDataLoadFinish()
        }
    }


    /**
     * Report show vertical.
     *
     * @param recyclerView the recycler view
     * @param scrollState  the scroll state
     */
    fun reportShowVertical(recyclerView: RecyclerView?, scrollState: Int) {
        // Works only in the idle state (0) and only after an adapter exists; other states return
        // at once.
        if (recyclerView == null || adapter == null || scrollState != 0) {
            return
        }

        try {
            if (ExposeUtil.isViewInvisible(recyclerView)) {
                return
            }

            val appList: MutableList<AppInfoBto?> = java.util.ArrayList<AppInfoBto?>()
            val data = adapter!!.getData()
            if (ListUtil.isEmpty(data)) {
                return
            }

            // Example: with firstReportPosition 0, lastReportPosition -1, last visible 4 and 10
            // rows, rows 0 to 4 are reported and the next batch starts at 5.
            var lastVisibleItemPos = lastVisiblePosition
            // Only moves forward: a batch is sent only when the last visible row is past
            // everything reported, so scrolling back up reports nothing new.
            if (lastVisibleItemPos != 0 && lastReportPosition < lastVisibleItemPos) {
                lastReportPosition = lastVisibleItemPos
                if (firstReportPosition < 0) {
                    firstReportPosition = 0
                }
                lastVisibleItemPos += 1
                // Example: last visible 12 with 10 rows gives an end of 10 and lastReportPosition
                // 9, keeping subList in bounds.
                if (lastVisibleItemPos > data.size) {
                    lastVisibleItemPos = data.size
                    lastReportPosition = lastVisibleItemPos - 1
                }
                if (firstReportPosition >= lastVisibleItemPos) {
                    return
                }
                // Null rows and rows without app info, such as ads or the header, are skipped, so
                // the batch holds apps only.
                for (homeListBean in data.subList(
                    firstReportPosition,
                    lastVisibleItemPos
                )) {
                    if (homeListBean == null) {
                        continue
                    }
                    if (homeListBean.getAppInfo() != null) {
                        appList.add(homeListBean.getAppInfo())
                    }
                }

                firstReportPosition = lastReportPosition + 1
                // The whole batch goes out in one call through OtherReportUtil; the loop below
                // then reports each of those apps one by one through UnifyReportManager.
                OtherReportUtil.reportExposure_AppList(activity, appList, fromPage, false)

                for (i in data.indices) {
                    val appInfoBto = data[i]!!.getAppInfo()
                    if (appInfoBto == null) {
                        continue
                    }

                    // Skips rows outside this batch, and rows with neither a package name nor a
                    // positive refId.
                    if (appInfoBto.getPackageName().isNullOrEmpty() && appInfoBto.getRefId() <= 0 || !appList.contains(
                            appInfoBto
                        )
                    ) {
                        continue
                    }

                    // The exposure check gets 50 for mini-program entries and 75 for others.
                    val isVisible = ExposeUtil.isSingleLineExposed(
                        recyclerView, i,
                        if (appInfoBto.isWxMiniProgram()) 50 else 75
                    )

                    // Rows that fail the check are recorded once, to be checked again on later
                    // idle states.
                    if (!isVisible && !noEffectiveIndexList.contains(i)) {
                        noEffectiveIndexList.add(i)
                    }

                    // For a new-style topic the header sits at index 0, so one is subtracted to
                    // count from the first row after it.
                    val scene = UnifyReportUtil.getAppScene(
                        this.scene,
                        if (isNewTopic) i - 1 else i, null
                    )
                    // Each app is reported even when not visible enough, with the visibility flag
                    // set to 0 in that case.
                    UnifyReportManager.get()
                        .reportApp(
                            "show", scene, appInfoBto.getTrackData(),
                            if (AppUtils.isInstalledVersionOlder(
                                    activity,
                                    appInfoBto.getPackageName(), appInfoBto.getVersionCode()
                                )
                            ) 1 else 0,
                            "",
                            if (isVisible) 1 else 0,
                            null,
                            null
                        )
                }
            }
            // Runs on every idle call, even when no new batch was sent, so pending rows are
            // reported as soon as they become visible.
            val iterator = noEffectiveIndexList.iterator()
            while (iterator.hasNext()) {
                var infoPosition = iterator.next()
                // Stored indices may point past the data after a refresh shrinks the list; those
                // are skipped but kept.
                if (ListUtil.isIndexOutOfBounds(data, infoPosition)) {
                    continue
                }

                val appInfoBto = data[infoPosition]!!.getAppInfo()
                if (appInfoBto == null) {
                    continue
                }

                if (ExposeUtil.isSingleLineExposed(
                        recyclerView, infoPosition,
                        if (appInfoBto.isWxMiniProgram()) 50 else 75
                    )
                ) {
                    val scene = UnifyReportUtil.getAppScene(
                        this.scene,
                        if (isNewTopic) infoPosition - 1 else infoPosition, null
                    )
                    UnifyReportManager.get()
                        .reportApp(
                            "show", scene, appInfoBto.getTrackData(),
                            if (AppUtils.isInstalledVersionOlder(
                                    activity,
                                    appInfoBto.getPackageName(), appInfoBto.getVersionCode()
                                )
                            ) 1 else 0,
                            "", 1, null, null
                        )

                    // Removed only after a visible report, so each pending row gets at most one
                    // such report.
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置页数据加载结束
     */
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
     * Builds the rows for one page. The first page clears the old rows and the end flag, inserts
     * this block's scroll ads and, for a TopicActivity, sets the topic style; later pages only
     * append app rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setListAdapter(
        assemblyInfoBto: AssemblyInfoBto,
        dataList: MutableList<AppInfoBto?>, isFirst: Boolean
    ) {
        if (isFirst) {
            if (!ListUtil.isEmpty(homeListBeanList)) {
                if (homeListBeanList != null) {
                    homeListBeanList!!.clear()
                }
            }
            isBottom = false
            if (adapter != null) {
                adapter!!.setBottom(false)
            }
        }

        // Null entries are skipped; each app becomes a row of item type 0.
        for (appInfoBto in dataList) {
            if (null != appInfoBto) {
                val homeListBean = HomeListBean()
                // item type 0: app entry
                homeListBean.setItemType(0)
                homeListBean.setAppInfo(appInfoBto)
                if (homeListBeanList != null) {
                    homeListBeanList!!.add(homeListBean)
                }
            }
        }
        if (!TextUtils.isEmpty(blockId)) {
            val scrollAdMap = Constants.scrollAdResponseMap
            // Ads are inserted only on the first page, so they are not repeated when later pages
            // append.
            if (null != scrollAdMap && scrollAdMap[blockId] != null && isFirst) {
                val nativeAdResponseList = ArrayList<HomeListBean>()
                for (i in Constants.scrollAdResponseMap[blockId]!!.indices) {
                    val homeListBean = HomeListBean()
                    // item type 2: ad entry
                    homeListBean.setItemType(2)
                    homeListBean.setAdResponse(Constants.scrollAdResponseMap[blockId]!![i])
                    nativeAdResponseList.add(homeListBean)
                }
                if (!ListUtil.isEmpty(nativeAdResponseList)) {
                    if (!ListUtil.isEmpty(homeListBeanList)) {
                        // Example: 10 app rows and an ad index of 3 put the ads at 3; with only 2
                        // rows the ads are appended at the end.
                        val adIndex = Constants.scrollAdIndexMap[blockId]!!.toInt()
                        if (homeListBeanList!!.size > adIndex) {
                            if (homeListBeanList != null) {
                                homeListBeanList!!.addAll(adIndex, nativeAdResponseList)
                            }
                        } else {
                            if (homeListBeanList != null) {
                                homeListBeanList!!.addAll(nativeAdResponseList)
                            }
                        }
                    } else {
                        // With no app rows the ad list itself becomes the row list that the
                        // adapter is given.
                        homeListBeanList = nativeAdResponseList
                    }
                }
            }
        }

        if (isFirst && activity is TopicActivity) {
            // A non-empty top picture selects the new-style layout; font value "1" sets the white
            // flag, and both are passed to the adapter when it is created.
            isNewTopic = !TextUtils.isEmpty(assemblyInfoBto.getTopPic())
            isWhiteTopic = (assemblyInfoBto.getFont() == "1")
            // The new style adds bottom padding for the navigation bar, paints the list with the
            // block's background color and hides the title bar until scrolling fades it in.
            if (isNewTopic) {
                activity.setTitle(assemblyInfoBto.getBrief())
                RecyclerViewUtil.setPadding(
                    rv, 0, 0, 0,
                    DimenUtil.getNavigationBarHeight(this.activity)
                )
                if (rv != null) {
                    rv.setBackgroundColor(Color.parseColor(assemblyInfoBto.getBackground()))
                }

                this.activity.isNewTopic(
                    assemblyInfoBto.getBackground(),
                    isWhiteTopic
                )
                /**滑动时再做对应的距离变化  */
                activity.setAlpha(0f)
                val pageTypeBean = PageTypeUtil.buildTopicHeader(assemblyInfoBto)
                if (null != pageTypeBean && homeListBeanList != null) {
                    // The header is inserted after the ads, so it stays at index 0 and the ads
                    // move down by one.
                    homeListBeanList!!.add(0, pageTypeBean)
                }
            } else {
                // The style without a header offsets the refresh header and the list by the status
                // bar plus toolbar height, with a fully opaque title bar.
                this.activity.setTitle()
                ViewUtil.setMargins(
                    if (refreshLayout != null) (if (refreshLayout.getRefreshHeader() != null) refreshLayout.getRefreshHeader().getView() else null) else null,
                    0, statusAndToolBarHeight, 0, 0
                )
                RecyclerViewUtil.setPadding(rv, 0, statusAndToolBarHeight, 0, 0)

                this.activity.isOldTopic()
                this.activity.setAlpha(1f)
            }
        }

        // The adapter is created once, with the topic flags from this first page; later calls give
        // it the updated row list and schedule a delayed exposure pass.
        if (adapter == null) {
            adapter = TopicAdapter(
                activity,
                this.blockId,
                "",
                null,
                downloadCallBack.get(),
                isNewTopic,
                isWhiteTopic
            )
            adapter!!.setData(homeListBeanList)

            adapter!!.setBlockId(this.blockId)

            adapter!!.setScene(this.scene)

            adapter!!.setFromPage(fromPage)

            if (this.rv != null) {
                this.rv.setAdapter(adapter)
            }
        } else {
            adapter!!.setData(homeListBeanList)
            this.loadTrapReport()
        }

        // A full redraw on every page, since ads and the header can be inserted in the middle or
        // at the start.
        adapter!!.notifyDataSetChanged()
    }


    /**
     * Shows exactly one of the loading, no-network, list and no-data views and hides the other
     * three; any other value changes nothing.
     */
    private fun show(type: Int) {
        when (type) {
            LOADING_VIEW -> {
                loadingView?.visible()
                llNoNet?.gone()
                if (this.rv != null) {
                    rv.gone()
                }
                clNoData?.gone()
            }

            NO_NET_VIEW -> {
                loadingView?.gone()
                llNoNet?.visible()
                if (this.rv != null) {
                    rv.gone()
                }
                clNoData?.gone()
            }

            DATA_VIEW -> {
                loadingView?.gone()
                llNoNet?.gone()
                if (this.rv != null) {
                    rv.visible()
                }
                clNoData?.gone()
            }

            NO_DATA_VIEW -> {
                loadingView?.gone()
                llNoNet?.gone()
                if (this.rv != null) {
                    rv.gone()
                }
                clNoData?.visible()
            }
        }
    }


    /**
     * Sends one page request. A first-page request resets the cursor, the duplicate filter, the
     * report positions and the topic flags before building the request.
     */
    private fun startRequestData(isFirst: Boolean) {
        if (isFirst) {
            this.wholePageReqNext = null
            if (!ListUtil.isEmpty(noEffectiveIndexList)) {
                ListUtil.clear(noEffectiveIndexList)
            }

            if (!ListUtil.isEmpty(pkgNameList)) {
                pkgNameList.clear()
            }

            firstReportPosition = 0
            lastReportPosition = -1
            lastVisiblePosition = -1
            // Cleared so that setListAdapter sets the style again from the new first page.
            isNewTopic = false
            isWhiteTopic = false
        }

        // Set before sending so that scroll events cannot start a second request meanwhile.
        isRefreshFinished = false

        val menu = TabMenu()
        menu.setPageId(blockId)
        // Built from the block id and the saved cursor; a null cursor asks for the first page.
        val blockReq: BlockReq = BlockReq.getBlockReq(menu, this.wholePageReqNext)

        if (!ListUtil.isEmpty(blockReq.blocks)) {
            // The first block of the request is given a size of 16.
            blockReq.blocks!![0]!!
                .setSize(16)
        }

        // One session id is used in the trace log and passed with this request.
        val sessionId = SnowFlakeUtil.sessionId
        MarketLog.debugWithTag("t_traceId", blockId + " start getPageData " + sessionId)
        viewModel?.getPageData(
            activity, blockReq,
            { resp ->
                MarketLog.errorWithTag(TAG, "Get Topic Success>>>>>")
                // Responses that arrive after the activity is gone are dropped.
                if (isActivityNoOk(activity)) {
                    return@getPageData
                }

                if (refreshLayout != null) {
                    refreshLayout.finishRefresh()
                }
                // For a later page, if the list is still empty and this response has no apps
                // either, the no-data view is shown and the response is not processed.
                if (!isFirst) {
                    if (ListUtil.isEmpty(if (adapter != null) adapter!!.getData() else null)
                        && (ListUtil.isEmpty(resp.blockList) || resp.blockList[0] == null || ListUtil.isEmpty(
                            resp.blockList[0]!!.appList
                        ))
                    ) {
                        show(NO_DATA_VIEW)
                        return@getPageData
                    }
                }
                // Cleared before onDataLoad, because onDataLoad may start the next request at
                // once.
                isRefreshFinished = true
                onDataLoad(resp, isFirst)
            },
            { errorCode, errorMsg ->
                MarketLog.errorWithTag(
                    TAG,
                    "Get Topic Fail>>>>>errorCode=$errorCode, errorMessage=$errorMsg"
                )
                if (isActivityNoOk(activity)) {
                    return@getPageData
                }

                // On a failed first page a TopicActivity still gets its title set.
                if (isFirst && activity is TopicActivity) {
                    activity.setTitle()
                }

                if (refreshLayout != null) {
                    refreshLayout.finishRefresh()
                }
                // A failed first page shows the no-network panel; a failed later page keeps the
                // current list and shows a toast only when the network type is -1.
                if (isFirst) {
                    show(NO_NET_VIEW)
                } else {
                    if (AppUtils.getNetworkType(activity) == -1) {
                        ToastUtil.showToast(R.string.zy_no_network_error)
                    }
                }

                isRefreshFinished = true
            },
            sessionId
        )
    }

    /**
     * Initializes the view the first time it is entered; later entries only run the base behavior.
     */
    override fun entryView() {
        super.entryView()

        if (initFinish) {
            return
        }
        initView()

        initFinish = true
    }

    /**
     * Removes this block's entries from the three shared scroll ad maps and frees the adapter's
     * image cache.
     */
    override fun freeViewResource() {
        super.freeViewResource()
        if (!TextUtils.isEmpty(this.blockId)) {
            if (null != Constants.scrollAdResponseMap && Constants.scrollAdResponseMap.containsKey(
                    this.blockId
                )
            ) {
                Constants.scrollAdResponseMap.remove(this.blockId)
            }
        }
        if (!TextUtils.isEmpty(this.blockId)) {
            if (null != Constants.scrollAdIndexMap && Constants.scrollAdIndexMap.containsKey(this.blockId)) {
                Constants.scrollAdIndexMap.remove(this.blockId)
            }
        }
        if (!TextUtils.isEmpty(this.blockId)) {
            if (null != Constants.scrollIsShowAdTagMap && Constants.scrollIsShowAdTagMap.containsKey(
                    this.blockId
                )
            ) {
                Constants.scrollIsShowAdTagMap.remove(this.blockId)
            }
        }
        if (null != adapter) {
            adapter!!.freeImageCache()
        }
    }

    /**
     * Forwards a key-based update to the adapter, which uses the layout manager to find the
     * affected rows.
     */
    override fun notifyDataSetChanged(key: String?) {
        if (null != adapter) {
            adapter!!.updateItem(layoutManager, key)
        }
    }

    /**
     * Image requests are paused while dragging or settling and resumed when idle; the hot word
     * change flag in CommonMainTitleView follows the same states.
     */
    fun onStateChanged(recyclerView: RecyclerView?, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                CommonMainTitleView.setNeedHotWordChange(true)
                ImageLoader.getInstance().resumeRequests(activity)
            }

            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                CommonMainTitleView.setNeedHotWordChange(false)
                ImageLoader.getInstance().pauseRequests(activity)
            }
        }
    }

    /**
     * Forwards to the adapter; does nothing before the adapter has been created.
     */
    fun teenagerContinueDownload() {
        if (null != adapter) {
            adapter!!.teenagerContinueDownload()
        }
    }

    /**
     * Refreshes one row by adapter position; does nothing before the adapter exists.
     */
    fun notifyDataSetChanged(position: Int) {
        if (null != adapter) {
            adapter!!.notifyAdapter(position)
        }
    }
}
