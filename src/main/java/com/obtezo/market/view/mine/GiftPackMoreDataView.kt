/*
 * Shows a paged, pull-to-refresh list of gift-pack apps for one block, fetched through a shared
 * CustomViewModel. entryView builds the views once and starts the first load. loadData requests
 * the page named by the cursor next, fills the adapter and picks one of four panels through show.
 * Scrolling and layout changes call loadMoreData and then requestMoreData, which lets a page
 * request start only when none is in flight and the end has not been reached. Refresh and the
 * no-network retry clear the cursor and both flags before reloading the first page.
 */
package com.obtezo.market.view.mine

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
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
import com.market.net.data.AssemblyInfoBto
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.adapter.mine.GiftPackMoreDataAdapter
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.NetworkUtils
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.view.shape.ShapeTextView
import com.obtezo.market.viewModel.CustomViewModel

/**
 * With a null activity no view model is created, so every loadData call sends no request and no
 * callback runs.
 */
class GiftPackMoreDataView(val activity: FragmentActivity?) :
    AbsCustomView(activity) {
    private val rootView: View
    private var viewModel: CustomViewModel? = null
    private var loadingView: ViewGroup? = null
    private var rv: RecyclerView? = null
    private var srl: SmartRefreshLayout? = null
    private var clNoData: ConstraintLayout? = null
    private var ivEmpty: AppCompatImageView? = null
    private var tvEmptyContent: AppCompatTextView? = null
    private var tvRefresh: ShapeTextView? = null
    private var layoutNoNet: ViewGroup? = null

    /**
     * Set after the first entryView so that views and listeners are bound only once.
     */
    private var initFinish = false

    /**
     * True only after a response or failure has arrived. requestMoreData needs it, so paging
     * cannot start before the first page returns or while a request is running.
     */
    private var isLoadFinish = false
    /**
     * Always changed through loadMoreEnd, so the adapter's end footer stays in step with this
     * flag.
     */
    private var isLoadEnd = false
    /**
     * Paging cursor passed to BlockReq. Null asks for the first page.
     */
    private var next: String? = null

    /**
     * Created on first use, which reads blockId from the base class at that moment.
     */
    private val adapter: GiftPackMoreDataAdapter by lazy {
        GiftPackMoreDataAdapter(activity, blockId)
    }

    /**
     * The view model is scoped to the activity, so other views in the same activity get the same
     * instance.
     */
    init {
        if (activity != null) {
            viewModel = ViewModelProvider(activity).get(CustomViewModel::class.java)
        }
        rootView = View.inflate(activity, R.layout.view_more_gift_pack, null)
    }

    override fun getRootView() = rootView

    /**
     * entryView may be called many times. Only the first call sets up views and loads data.
     */
    override fun entryView() {
        super.entryView()
        if (initFinish) {
            return
        }
        initView()
        initData()
        initFinish = true
    }

    private fun initData() {
        loadData(true, true)
    }

    private fun initView() {
        srl = rootView.findViewById(R.id.srl)
        loadingView = rootView.findViewById(R.id.loading_view)
        clNoData = rootView.findViewById(R.id.cl_no_data)
        ivEmpty = rootView.findViewById(R.id.iv)
        tvEmptyContent = rootView.findViewById(R.id.tv)
        tvRefresh = rootView.findViewById(R.id.tv_refresh)
        ivEmpty?.setImageResource(R.drawable.ic_no_gift_pack)
        tvEmptyContent?.text = mContext?.getString(R.string.no_gift_pack)
        tvRefresh?.gone()
        layoutNoNet = rootView.findViewById(R.id.layout_no_net)
        rv = rootView.findViewById(R.id.rv)
        // isFirst is true, so the new first page replaces the adapter data. Loading is false
        // because the refresh header already shows progress.
        srl?.setOnRefreshListener {
            next = null
            isLoadEnd = false
            isLoadFinish = false
            loadData(true, false)
        }
        // This retry button does the same reset and reload as pull-to-refresh.
        layoutNoNet?.run {
            val tvNoNetRefresh = findViewById<TextView>(R.id.tv_no_net_refresh)
            tvNoNetRefresh?.debounceClick {
                next = null
                isLoadEnd = false
                isLoadFinish = false
                loadData(true, false)
            }
        }
        RecyclerViewUtil.noSupportsChangeAnimations(rv)
        rv?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (activity.isActivityNoOk()) return
                onStateChanged(rv, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) {
                    return
                }
                loadMoreData(rv)
            }
        })
        // Scroll events never fire when a short page does not fill the screen. A layout change
        // then checks the last visible row and can fetch the next page.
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
                if (activity.isActivityNoOk()) {
                    return
                }
                loadMoreData(rv)
            }
        })
        rv?.adapter = adapter
    }

    /**
     * isFirst replaces the list, and failures show full-screen panels. Otherwise rows are appended
     * and the existing list is kept.
     */
    private fun loadData(isFirst: Boolean, showLoading: Boolean) {
        MarketLog.errorWithTag(TAG, "Get Gift Pack More Data Start>>>>>${next}")
        if (showLoading) {
            show(LOADING_VIEW)
        }
        // A new first load clears the end flag so the adapter drops its end footer.
        if (isFirst) {
            isLoadFinish = false
            loadMoreEnd(false)
        }
        val tabMenu = TabMenu()
        tabMenu.pageId = blockId
        val request = BlockReq.getBlockReq(tabMenu, next)
        val traceId = SnowFlakeUtil.sessionId
        MarketLog.debugWithTag("t_traceId", "$blockId start getPageData $traceId")
        viewModel?.getPageData(activity, request, { resp ->
            MarketLog.errorWithTag(TAG, "Get Gift Pack More Data Success>>>>>")
            if (activity.isActivityNoOk()) {
                MarketLog.errorWithTag(TAG, "Get Gift Pack More Data Success>>>>>activity is null")
                return@getPageData
            }
            // The response is handled, so a later scroll may request again.
            isLoadFinish = true
            srl?.finishRefresh()
            val isHaveMore = resp.isHaveMore
            // The page counts as empty when there is no block, the first block is null, or its app
            // list is empty.
            if (ListUtil.isEmpty(resp.blockList) || resp.blockList[0] == null
                || ListUtil.isEmpty((resp.blockList[0] as AssemblyInfoBto).appList)
            ) {
                val emptyNext = if (ListUtil.isEmpty(resp.blockList)) null else (resp.blockList[0] as? AssemblyInfoBto)?.next
                // An empty page that still names a new cursor is skipped by fetching the next one
                // with the same isFirst. Comparing with the current next stops a loop when the
                // server returns the same cursor, e.g. next "p2" returning empty with next "p2"
                // ends here.
                if (isHaveMore && emptyNext != null && emptyNext != next) {
                    MarketLog.errorWithTag(TAG, "Get Gift Pack More Data Success>>>>>data is null, have next page, get next page")
                    next = emptyNext
                    isLoadFinish = false
                    loadData(isFirst, false)
                } else {
                    MarketLog.errorWithTag(TAG, "Get Gift Pack More Data Success>>>>>data is null, no next page, stop get next page")
                    // With nothing to show, the empty panel appears. Otherwise the rows already
                    // loaded stay and are marked as the end.
                    if (isFirst || ListUtil.isEmpty(adapter.data)) {
                        show(NO_DATA_VIEW)
                    } else {
                        show(DATA_VIEW)
                        loadMoreEnd(true)
                        notifyAdapter()
                    }
                }
            } else {
                val block = resp.blockList[0] as AssemblyInfoBto
                val appList = block.appList
                // The cursor advances to the next page named by this block.
                next = block.next
                MarketLog.errorWithTag(TAG, "Get Gift Pack More Data Success>>>>>have apps after filter, add data")
                // The first page replaces the adapter list. Later pages are appended to it.
                if (isFirst) {
                    adapter.data = appList
                } else {
                    adapter.data.addAll(appList)
                }
                show(DATA_VIEW)
                // isHaveMore false marks the end, so requestMoreData stops after this page.
                if (!isHaveMore) {
                    MarketLog.errorWithTag(TAG, "Get Gift Pack More Data Success>>>>>have apps after filter, no next page, stop get next page")
                    loadMoreEnd(true)
                }
                notifyAdapter()
            }
        }, { errorCode, errorMessage ->
            MarketLog.errorWithTag(
                TAG,
                "Get Gift Pack More Data Fail>>>>>errorCode=${errorCode}, errorMessage=${errorMessage}"
            )
            if (activity.isActivityNoOk()) {
                MarketLog.errorWithTag(TAG, "Get Gift Pack More Data Fail>>>>>activity is null")
                return@getPageData
            }
            isLoadFinish = true
            srl?.finishRefresh()
            // A first-page failure shows the no-network panel when offline and the empty panel
            // otherwise.
            if (isFirst) {
                if (!NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                    show(NO_NET_VIEW)
                } else {
                    show(NO_DATA_VIEW)
                }
            } else {
                // A later-page failure keeps loaded rows but marks the end, so scrolling does not
                // retry. Only refresh can resume paging.
                if (!NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                }
                if (ListUtil.isEmpty(adapter.data)) {
                    show(NO_DATA_VIEW)
                } else {
                    show(DATA_VIEW)
                    loadMoreEnd(true)
                    notifyAdapter()
                }
            }
        }, traceId)
    }

    /**
     * Requests more when the row after the last visible one is at or past the second-to-last
     * index. With 10 items, a last visible row of 8 becomes 9, and 9 >= 9 requests more. A last
     * visible row of 7 becomes 8, so nothing is requested.
     */
    private fun loadMoreData(recyclerView: RecyclerView?) {
        if (recyclerView == null || recyclerView.layoutManager == null) {
            return
        }
        var lastVisibleItemPosition =
            RecyclerViewUtil.getLastVisiblePosition(recyclerView)
        // The layout manager is cast to LinearLayoutManager, which initView sets. A reported
        // position past the end is clamped to the last index.
        if (lastVisibleItemPosition >= (recyclerView.layoutManager as LinearLayoutManager).itemCount) {
            lastVisibleItemPosition =
                (recyclerView.layoutManager as LinearLayoutManager).itemCount - 1
        }
        lastVisibleItemPosition++
        if (lastVisibleItemPosition >= (recyclerView.layoutManager as LinearLayoutManager).itemCount - 1) {
            requestMoreData(recyclerView)
        }
    }

    /**
     * The parameter shadows the field, so this.isLoadEnd is needed to write the field.
     */
    private fun loadMoreEnd(isLoadEnd: Boolean) {
        this.isLoadEnd = isLoadEnd
        adapter.setLoadEnd(isLoadEnd)
    }

    /**
     * The whole list is redrawn because pages are replaced or appended without tracking which
     * ranges changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun notifyAdapter() {
        adapter.notifyDataSetChanged()
    }

    // Pauses image loading while the list scrolls and resumes it once idle.
    private fun onStateChanged(recyclerView: RecyclerView?, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                ImageLoader.getInstance().resumeRequests(activity)
            }
            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                ImageLoader.getInstance().pauseRequests(activity)
            }
        }
    }

    /**
     * These guards allow at most one page request at a time and none once the end is marked.
     * isLoadFinish is cleared before loadData, so repeated scroll callbacks do not duplicate the
     * request.
     */
    private fun requestMoreData(recyclerView: RecyclerView?) {
        if (recyclerView == null || recyclerView.layoutManager !is LinearLayoutManager || !isLoadFinish || isLoadEnd) {
            return
        }
        isLoadFinish = false
        loadData(false, false)
    }

    /**
     * Each known state leaves exactly one of loading, list, empty or no-network visible. Any other
     * value changes nothing.
     */
    private fun show(state: Int) {
        when (state) {
            LOADING_VIEW -> {
                loadingView?.visible()
                rv?.gone()
                clNoData?.gone()
                layoutNoNet?.gone()
            }
            DATA_VIEW -> {
                loadingView?.gone()
                rv?.visible()
                clNoData?.gone()
                layoutNoNet?.gone()
            }
            NO_DATA_VIEW -> {
                loadingView?.gone()
                rv?.gone()
                clNoData?.visible()
                layoutNoNet?.gone()
            }
            NO_NET_VIEW -> {
                loadingView?.gone()
                rv?.gone()
                clNoData?.gone()
                layoutNoNet?.visible()
            }
        }
    }

    /**
     * Model change notices are ignored. The list changes only through loadData.
     */
    override fun notifyDataSetChanged(model: String?) {

    }

    /**
     * State codes accepted by show.
     */
    companion object {
        private val TAG = GiftPackMoreDataView::class.java.simpleName
        const val LOADING_VIEW = 0
        const val DATA_VIEW = 1
        const val NO_DATA_VIEW = 2
        const val NO_NET_VIEW = 3
    }
}
