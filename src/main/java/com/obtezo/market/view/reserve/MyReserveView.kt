/*
 * Shows a paged, pull-to-refresh list of the user's reserved apps, switching between loading,
 * no-network, empty and list states. entryView runs initView once, and initView starts the first
 * request. startRequestData asks MyReserveViewModel for one page using the cursor
 * wholePageReqNext. onDataLoad filters the returned apps, and setListAdapter wraps the kept ones
 * in HomeListBean rows on a shared list. Scroll and layout callbacks drive loadMore for further
 * pages and reportShowVertical for exposure reports, which track a window of already reported
 * positions. A first-page request resets the cursor, the seen-package list and that window, while
 * isBottom stops paging once the server reports no more data.
 */
package com.obtezo.market.view.reserve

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
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportUtil
import com.market.view.CommonMainTitleView
import com.market.view.SearchLoadingLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.activity.home.HorizontalMoreDataActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.mine.MyReserveReq
import com.obtezo.market.bean.mine.MyReserveResp
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.NetworkUtils
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.view.shape.ShapeTextView
import com.obtezo.market.viewModel.MyReserveViewModel
import bean.HomeListBean
import java.lang.ref.WeakReference

/**
 * 我的预约
 */
class MyReserveView(activity: FragmentActivity?, callback: DownloadCallBackInterface?) : AbsCustomView(activity) {

    /**
     * Declared before rv because property initializers run in order, and rv is looked up inside
     * this inflated view.
     */
    private val rootView: View = View.inflate(activity, R.layout.view_more_data, null)


    @JvmField
    val rv: RecyclerView? = rootView.findViewById<View>(R.id.rv) as RecyclerView
    private var adapter: HorizontalMoreDataAdapter? = null
    val activity: FragmentActivity? = activity
    private var llNoNet: LinearLayout? = null
    private var clNoData: ConstraintLayout? = null
    private var loadingView: SearchLoadingLayout? = null
    /**
     * Created in initView; setListAdapter appends to this same list and hands it to the adapter,
     * so clearing it clears what the adapter shows.
     */
    private var homeListBeanList: MutableList<HomeListBean>? = null
    private var ivEmpty: AppCompatImageView? = null
    private var tvEmptyContent: AppCompatTextView? = null
    private var tvRefresh: ShapeTextView? = null

    private var refreshLayout: SmartRefreshLayout? = null
    private val TAG = MyReserveView::class.java.simpleName
    /**
     * Set true once a response has haveMore false; loadMore then stops requesting, and a
     * first-page load resets it.
     */
    private var isBottom = false
    /**
     * Filled and read by UnifyReportUtil's exposure calls; emptied on every first-page request.
     */
    private val noEffectiveIndexList: MutableList<Int> = ArrayList()//未曝光的app集合
    /**
     * firstReportPosition is the first data index not yet reported, lastReportPosition the last
     * one reported (-1 for none), and lastVisiblePosition the last visible row clamped to the data
     * size.
     */
    private var firstReportPosition = 0 //第一个上报位置
    private var lastReportPosition = -1 //最后一个上报位置
    private var lastVisiblePosition = -1 //最后一个可视化位置
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Paging cursor taken from resp.next; null asks for the first page.
     */
    private var wholePageReqNext: String? = null
    /**
     * Package names already accepted since the last first-page request, used to drop repeats
     * across pages.
     */
    private val pkgNameList: MutableList<String> = ArrayList()
    private var viewModel: MyReserveViewModel? = null
    /**
     * Held weakly; the adapter receives whatever get() returns at the moment it is created.
     */
    private val downloadCallBack :WeakReference<DownloadCallBackInterface>
    private var initFinish = false
    private var scene: String? = null
    /**
     * False while a request is in flight; loadMore only starts a page when this is true.
     */
    private var isRefreshFinished = true
    override fun getRootView(): View {
        return rootView
    }


    /**
     * Adds listeners each time it runs, so entryView guards it to run once; it ends by showing the
     * loading state and requesting the first page.
     */
    private fun initView() {
        val cl: ViewGroup = rootView.findViewById(R.id.cl_bottom)
        val tvBottom = cl.findViewById<ShapeTextView>(R.id.tv_bottom)

        loadingView = rootView.findViewById(R.id.loading_view)
        llNoNet = rootView.findViewById<View>(R.id.layout_no_net) as LinearLayout

        clNoData = rootView.findViewById(R.id.cl_no_data)
        ivEmpty = rootView.findViewById(R.id.iv)
        tvEmptyContent = rootView.findViewById(R.id.tv)
        tvRefresh = rootView.findViewById(R.id.tv_refresh)

        ViewUtil.setPadding(rv, 0, 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_77))

        cl.visible()
        tvBottom.visible()

        tvBottom.setText(activity?.getString(R.string.button_more_reserve))
        tvBottom.setNormalColorByRes(R.color.color_FF0066FF)
        // Opens the full reserve list screen, with a module scene built from this view's scene and
        // the "more" label.
        tvBottom.debounceClick {
            if (isActivityNoOk(activity)) {
                return@debounceClick
            }
            val moduleScene = UnifyReportUtil.getModuleScene(scene, activity!!.getString(R.string.more), null, -1, null)
            HorizontalMoreDataActivity.start(activity, activity.getString(R.string.reserve), "102GWG187", "MyReserve", moduleScene, null, true, false, null)
        }


        ivEmpty?.setImageResource(R.drawable.ic_resever_empty)
        tvEmptyContent?.setText(getMContext()?.getString(R.string.reserve_empty))
        tvRefresh?.gone()

        refreshLayout = rootView.findViewById<View>(R.id.zy_refresh_layout) as SmartRefreshLayout
        // Pull-to-refresh reloads from the first page, resetting cursor and exposure state.
        refreshLayout!!.setOnRefreshListener { startRequestData(true) }
        layoutManager = LinearLayoutManager(getMContext(), RecyclerView.VERTICAL, false)
        rv?.setLayoutManager(layoutManager)
        // A network type of -1 counts as offline: toast and keep the current state instead of
        // requesting.
        rootView.findViewById<TextView>(R.id.tv_no_net_refresh).setOnClickListener { view ->
            if (AppUtils.getNetworkType(getMContext()) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error)
                return@setOnClickListener
            }
            show(LOADING_VIEW)
            startRequestData(true)
        }
        rootView.findViewById<TextView>(R.id.tv_refresh).setOnClickListener { view ->
            if (AppUtils.getNetworkType(getMContext()) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error)
                return@setOnClickListener
            }
            show(LOADING_VIEW)
            startRequestData(true)
        }
        // Idle scroll state resumes images and reports exposure; each scroll step checks paging
        // and may report the first screen early.
        rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isActivityNoOk(activity)) {
                    return
                }
                onStateChanged(rv, newState)
                reportShowVertical(rv, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isActivityNoOk(activity)) {
                    return
                }
                loadMore(rv)
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                if (adapter != null && !ListUtil.isEmpty(adapter?.data)) {
                    // Clamps to the last data index, e.g. position 10 with 10 data items becomes
                    // 9, because the RecyclerView can report positions past the data list.
                    if (lastVisiblePosition >= adapter?.data!!.size) {
                        lastVisiblePosition = adapter?.data!!.size - 1
                    }
                }
                // Until something has been reported in this refresh, reports right away instead of
                // waiting for an idle state.
                if (lastReportPosition == -1 && lastVisiblePosition >= 0) {
                    reportShowVertical(rv, RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
        // Catches the first layout after data arrives, when no scroll has happened yet, for both
        // paging and the first exposure report.
        rv?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (isActivityNoOk(activity)) {
                return@addOnLayoutChangeListener
            }
            loadMore(rv)
            if (lastVisiblePosition < 0) {
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                reportShowVertical(rv, RecyclerView.SCROLL_STATE_IDLE)
            }
        }

        homeListBeanList = ArrayList()
        show(LOADING_VIEW)
        startRequestData(true)

    }

    /**
     * Requests the next page when the last visible row is within the last two positions: with 11
     * items and row 9 visible, 9 + 1 >= 10 passes.
     */
    private fun loadMore(view: RecyclerView?) {
        if (view == null || layoutManager == null) {
            return
        }
        if (view.id == R.id.rv) {
            val vis = RecyclerViewUtil.getLastVisiblePosition(view)
            val itemCount = layoutManager!!.itemCount
            val visible = if (vis >= itemCount) itemCount - 1 else vis
            if (view.visibility == View.VISIBLE && !isBottom) {
                if (visible + 1 >= layoutManager!!.itemCount - 1 && isRefreshFinished) {
                    if (AppUtils.getNetworkType(getMContext()) == -1) {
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
     * 延迟上报
     */
    private fun loadTrapReport() {
        // Waits 500 ms so the newly set rows can be laid out before the last visible position is
        // read.
        CoroutinesUtil.delayUI(activity, 500) {
            if (isActivityNoOk(activity)) {
                return@delayUI
            }
            if (rv != null && layoutManager != null) {
                lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rv)
                if (adapter != null && !ListUtil.isEmpty(adapter?.data)) {
                    if (lastVisiblePosition >= adapter?.data!!.size) {
                        lastVisiblePosition = adapter?.data!!.size - 1
                    }
                }
                // -1 means no row is visible, so there is nothing to report.
                if (lastVisiblePosition != -1) {
                    reportShowVertical(rv, RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        }

    }

    /**
     * 列表数据加载
     */
    private fun onDataLoad(resp: MyReserveResp?, isFirst: Boolean) {
        // A null response only changes the screen on the first page; later pages leave the list as
        // it is.
        if (resp == null) {
            if (isFirst) {
                show(NO_DATA_VIEW)
            }
            return
        }
        val isHaveMore = resp.haveMore
        MarketLog.errorWithTag(TAG, "onDataLoad isHaveMore = $isHaveMore")
        wholePageReqNext = resp.next
        val list = resp.data
        // An empty page that still has more data fetches the next page with the cursor just taken
        // from resp.next; on the first page the old rows are cleared first.
        if (ListUtil.isEmpty(list)) {//无数据
            if (isHaveMore) {
                if (isFirst) {
                    homeListBeanList?.clear()
                    isBottom = false
                    adapter?.setBottom(isBottom)
                    adapter?.notifyDataSetChanged()
                }
                startRequestData(false)
                return
            }
            if (isFirst) {
                show(NO_DATA_VIEW)
            }
        } else {//有数据
            val appList: MutableList<AppInfoBto> = ArrayList()
            for (i in 0 until list!!.size) {
                val app = list[i]
                // Skips non-zero item types, packages already shown in this refresh, and apps
                // already installed.
                if (app == null || app.item_type != 0) {
                    continue
                }
                if (!TextUtils.isEmpty(app.packageName) && pkgNameList.contains(app.packageName)) {
                    continue
                }
                if (!TextUtils.isEmpty(app.packageName) && AppUtils.isPackageInstalled(getMContext(), app)) {
                    continue
                }
                // Recorded so later pages drop the same package.
                pkgNameList.add(app.packageName)
                app.initParamString()
                appList.add(app)
            }
            if (!ListUtil.isEmpty(appList)) {
                show(DATA_VIEW)
                setListAdapter(appList, isFirst)
            } else {
                // When every app was filtered out, the first page shows the empty state, and a
                // later page fetches on if more data exists.
                if (isFirst) {
                    show(NO_DATA_VIEW)
                } else if (isHaveMore) {
                    startRequestData(false)
                }
            }
        }
        // Runs for every response with haveMore false, including filtered-out and empty pages.
        if (!isHaveMore) {
            setDataLoadFinish(isFirst)
        }
    }

    /**
     * 上报垂直滑动item可见状态
     */
    private fun reportShowVertical(rv: RecyclerView?, ss: Int) {
        // Reports only while idle and on screen. Example: first 0, last visible 4, 10 items
        // reports rows 0..4 and sets first to 5; then last visible 12 clamps last to 10, reports
        // 5..9 and sets lastReportPosition to 9. Scrolling back up reports nothing new because
        // lastReportPosition is not below lastVisiblePosition.
        if (rv == null || adapter == null) {
            return
        }
        if (ss != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        try {
            if (ExposeUtil.isViewInvisible(rv)) {
                return
            }
            val exposureList: MutableList<AppInfoBto> = ArrayList()
            val list = adapter!!.data
            if (ListUtil.isEmpty(list)) {
                return
            }
            if (lastVisiblePosition != -1 && lastReportPosition < lastVisiblePosition) {
                lastReportPosition = lastVisiblePosition
                if (firstReportPosition < 0) {
                    firstReportPosition = 0
                }
                var last = lastVisiblePosition + 1
                if (last > list.size) {
                    last = list.size
                    lastReportPosition = last - 1
                }
                if (firstReportPosition >= last) {
                    return
                }
                for (bean in list.subList(firstReportPosition, last)) {
                    if (bean == null) {
                        continue
                    }
                    val app = bean.getAppInfo()
                    if (app != null) {
                        exposureList.add(app)
                    }
                }
                firstReportPosition = lastReportPosition + 1
                OtherReportUtil.reportExposure_AppList(activity, exposureList, "MyReserve", false)
                UnifyReportUtil.reportAppListExposure(activity, noEffectiveIndexList, list, exposureList, rv, scene, null, null)
            }
            // Called on every idle pass, even when no new rows were reported above.
            UnifyReportUtil.reportAppListNotEffectiveExposure(activity, noEffectiveIndexList, list, rv, scene, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 数据加载结束
     *
     * @param isFirst
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setDataLoadFinish(isFirst: Boolean) {
        // A null adapter means no row was ever shown, so a finished first load shows the empty
        // state.
        if (adapter == null) {
            if (isFirst) {
                show(NO_DATA_VIEW)
            }
            return
        }
        // Marks the end of data for both loadMore and the adapter's bottom display.
        isBottom = true
        adapter!!.setBottom(isBottom)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * 设置列表数据
     *
     * @param list
     * @param isFirst
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setListAdapter(list: List<AppInfoBto?>, isFirst: Boolean) {
        // A first page replaces the rows; later pages append to them.
        if (isFirst) {
            if (!ListUtil.isEmpty(homeListBeanList)) {
                homeListBeanList?.clear()
            }
            isBottom = false
            adapter?.setBottom(isBottom)
        }
        for (i in list.indices) {
            val app = list[i]
            if (app == null) {
                continue
            }
            val bean = HomeListBean()
            bean.setItemType(0)
            bean.setAppInfo(app)
            homeListBeanList?.add(bean)
        }
        // The first call creates and attaches the adapter, and its first layout triggers the
        // layout-listener report. Later calls reuse it and schedule a delayed report, since that
        // listener only reports while lastVisiblePosition is below 0.
        if (adapter == null) {
            adapter = HorizontalMoreDataAdapter(getMContext(), blockId, "", null, false, downloadCallBack.get())
            adapter!!.setData(homeListBeanList)
            adapter!!.setBlockId(blockId)
            adapter!!.scene = scene
            rv?.adapter = adapter
        } else {
            adapter!!.setData(homeListBeanList)
            loadTrapReport()
        }
        adapter!!.notifyDataSetChanged()
    }


    /**
     * Makes exactly one of the four state views visible; unknown codes change nothing.
     */
    private fun show(i: Int) {
        when (i) {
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

            else -> {}
        }
    }

    /**
     * 开始请求数据
     *
     * @param isFirst
     */
    private fun startRequestData(isFirst: Boolean) {
        // A first-page request resets the cursor, the seen packages and the exposure window; the
        // rows themselves are cleared later in onDataLoad or setListAdapter.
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
        }
        isRefreshFinished = false
        val req = MyReserveReq(wholePageReqNext, PAGE_SIZE)
        // Both callbacks clear isRefreshFinished and end the refresh animation, unless the
        // activity is gone.
        viewModel?.getMyReserveList(getMContext(), req, { resp: MyReserveResp ->
            MarketLog.errorWithTag(TAG, "startRequestData successBack")
            if (isActivityNoOk(activity)) {
                return@getMyReserveList
            }
            isRefreshFinished = true
            refreshLayout?.finishRefresh()
            onDataLoad(resp, isFirst)
        }, { errorCode: Int, errorMessage: String ->
            MarketLog.errorWithTag(TAG, "startRequestData>>>>>errorCode=$errorCode, errorMessage=$errorMessage")
            if (isActivityNoOk(activity)) {
                return@getMyReserveList
            }
            isRefreshFinished = true
            refreshLayout?.finishRefresh()
            // On the first page, failure shows no-network when offline and the empty view
            // otherwise; on later pages it keeps the list when rows exist.
            if (isFirst) {
                if (!NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                    show(NO_NET_VIEW)
                } else {
                    show(NO_DATA_VIEW)
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                }
                if (ListUtil.isEmpty(adapter?.data)) {
                    show(NO_DATA_VIEW)
                } else {
                    show(DATA_VIEW)
                }
            }
        })
    }

    /**
     * SmartRefreshLayout's autoRefresh runs the refresh listener set in initView; before initView
     * this does nothing.
     */
    fun autoRefresh() {
        refreshLayout?.autoRefresh()
    }

    /**
     * Builds the view only on the first entry; later entries just call super.
     */
    override fun entryView() {//第一次初始化+切换页需要进行的操作
        super.entryView()
        if (initFinish) {
            return
        }
        initView()
        initFinish = true
    }

    /**
     * Releases the adapter's image cache, if an adapter was ever created.
     */
    override fun freeViewResource() {
        super.freeViewResource()
        if (adapter != null) {
            adapter!!.freeImageCache()
        }
    }

    /**
     * Passes the package name and layout manager to the adapter to update matching rows.
     */
    override fun notifyDataSetChanged(pkgName: String?) {
        adapter?.updateItemByPackage(layoutManager, pkgName)
    }

    /**
     * Idle resumes image loading and allows the title hot word to change; dragging or settling
     * pauses both.
     */
    fun onStateChanged(rv: RecyclerView?, newState: Int) {//列表滑动监听
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                CommonMainTitleView.setNeedHotWordChange(true)
                ImageLoader.getInstance().resumeRequests(getMContext())
            }

            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                CommonMainTitleView.setNeedHotWordChange(false)
                ImageLoader.getInstance().pauseRequests(getMContext())
            }

            else -> {}
        }
    }

    /**
     * State codes for show, and PAGE_SIZE is the page size sent with every request.
     */
    companion object {
        const val LOADING_VIEW = 0 //加载中
        const val NO_NET_VIEW = 1 //无网络
        const val DATA_VIEW = 2 //展示列表
        const val NO_DATA_VIEW = 3 //无内容
        const val PAGE_SIZE = 10 //每一页数据大小
    }

    /**
     * Runs after the property initializers. The view model is scoped to the context; if the
     * context is null, viewModel stays null and requests do nothing. The scene is built once here
     * and later passed to the adapter and reports.
     */
    init {
        getMContext()?.let {
            viewModel = ViewModelProvider(it).get(MyReserveViewModel::class.java)
        }
        this.downloadCallBack = WeakReference(callback)
        scene = UnifyReportUtil.getTitleScene(null, "我的预约", null, -1, null, true)
    }

    /**
     * Does nothing before the first page has created the adapter.
     */
    fun teenagerContinueDownload() {
        if (adapter==null) return
        adapter!!.teenagerContinueDownload()
    }
}
