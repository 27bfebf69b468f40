/*
 * Stacks a full-size list over a loading view and a state text in one FrameLayout and shows one of
 * them per state. Nothing loads until the first entryView, which creates the adapter and the
 * activity-scoped CustomViewModel and requests the first page. Scrolling near the end asks for the
 * next page with the cursor the previous answer gave. Answers replace or extend the adapter's
 * data, and failures show the no-network text only for a refresh.
 */
package com.obtezo.market.view.home

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.market.net.BlockReq
import com.market.net.TabMenu
import com.market.net.data.ImageAssInfoBto
import com.market.view.SearchLoadingLayout
import com.obtezo.appstore.R
import com.obtezo.market.adapter.HorizontalSmallCardMoreDataAdapter
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.viewModel.CustomViewModel

/**
 * The "more" list of a small-card block: every card (app or web page) of the block, paged on
 * scroll through the page-data API, with loading, empty and no-network states.
 */
class HorizontalSmallCardListView(
    private val activity: FragmentActivity?,
    private val downloadCallBack: DownloadCallBackInterface?,
    private val fromPage: String?,
    private val scene: String?,
    blockId: String?
) : AbsCustomView(activity) {

    init {
        this.blockId = blockId
    }

    /**
     * The activity must not be null: each of these views is built with it, and a null activity
     * throws here.
     */
    private val rootView = FrameLayout(activity!!)
    private val rv = RecyclerView(activity!!)
    private val loadingView = SearchLoadingLayout(activity!!)
    private val tvState = TextView(activity!!)
    private var adapter: HorizontalSmallCardMoreDataAdapter? = null
    private var viewModel: CustomViewModel? = null
    private var next: String? = null
    /**
     * next is the server's position for the following page, haveMore stops requests from
     * scrolling, and loading drops calls while one request is out.
     */
    private var haveMore = true
    private var loading = false
    private var initFinish = false

    init {
        rv.layoutManager = LinearLayoutManager(activity)
        tvState.gravity = Gravity.CENTER
        tvState.setTextColor(ContextCompat.getColor(activity!!, R.color.color_888888))
        // Tapping the empty or no-network text starts a fresh first-page request.
        tvState.setOnClickListener { requestData(true) }
        rootView.addView(rv, FrameLayout.LayoutParams(-1, -1))
        rootView.addView(loadingView, FrameLayout.LayoutParams(-1, -1))
        rootView.addView(tvState, FrameLayout.LayoutParams(-1, -1))
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                // Loads ahead: with 20 items, the next page is requested once position 18 is
                // visible while scrolling down, and repeated scroll events are dropped by the
                // loading check.
                if (dy > 0 && lm.findLastVisibleItemPosition() >= lm.itemCount - 2) requestData(false)
            }
        })
    }

    override fun getRootView(): View = rootView

    override fun entryView() {
        super.entryView()
        // Later entries only set the entered flag and keep the adapter and data from the first
        // entry.
        if (initFinish) return
        initFinish = true
        adapter = HorizontalSmallCardMoreDataAdapter(activity, blockId, downloadCallBack)
        adapter?.setFromPage(fromPage)
        adapter?.setScene(scene)
        rv.adapter = adapter
        // Scoped to the activity, so this is the same CustomViewModel that anything else in that
        // activity gets.
        viewModel = activity?.let { ViewModelProvider(it)[CustomViewModel::class.java] }
        requestData(true)
    }

    private fun requestData(isRefresh: Boolean) {
        // Paging stops once haveMore is false, but a refresh always goes through unless a request
        // is already out.
        if (loading || (!isRefresh && !haveMore)) return
        loading = true
        if (isRefresh) {
            next = null
            haveMore = true
            showState(LOADING)
        }
        val req = TabMenu()
        req.pageId = blockId
        viewModel?.getPageData(getMContext(), BlockReq.getBlockReq(req, next), { resp ->
            loading = false
            // loading was cleared before this check, so an answer that arrives after the activity
            // has finished does not block later requests.
            if (activity.isActivityNoOk()) return@getPageData
            val block = resp.blockList?.firstOrNull()
            val cards: List<ImageAssInfoBto> = block?.imgList?.filterNotNull() ?: emptyList()
            next = block?.next
            // An empty page ends paging even when the server reports more, so a cursor that keeps
            // returning nothing can't cause endless requests.
            haveMore = resp.isHaveMore() && cards.isNotEmpty()
            // A refresh replaces the list, and a following page is appended to it.
            if (isRefresh) adapter?.setData(cards.toMutableList()) else adapter?.addData(cards)
            adapter?.setBottom(!haveMore)
            adapter?.notifyDataSetChanged()
            // The state is judged on the adapter's whole list, so an empty following page after
            // earlier data still shows the list.
            showState(if (adapter?.data.isNullOrEmpty()) EMPTY else DATA)
        }, { _, _ ->
            loading = false
            if (activity.isActivityNoOk()) return@getPageData
            // A failed following page leaves the list shown. Because haveMore is unchanged, the
            // next scroll to the end tries again with the same cursor.
            if (isRefresh) showState(NO_NET)
        }, SnowFlakeUtil.sessionId)
    }

    private fun showState(state: Int) {
        // Each state shows one layer: loading hides the list, and the text appears only for EMPTY
        // or NO_NET, with its message set just before.
        loadingView.visibility = if (state == LOADING) View.VISIBLE else View.GONE
        if (state == DATA) rv.visible() else rv.gone()
        when (state) {
            EMPTY -> tvState.setText(R.string.zy_no_data_errors)
            NO_NET -> tvState.setText(R.string.zy_no_network_error)
        }
        tvState.visibility = if (state == EMPTY || state == NO_NET) View.VISIBLE else View.GONE
    }

    override fun notifyDataSetChanged(packageName: String?) {
        adapter?.refreshItemByPackageName(rv, packageName)
    }

    fun notifyDataSetChanged(refId: Int) {
        adapter?.refreshItemByRefId(rv, refId)
    }

    fun teenagerContinueDownload() {
        adapter?.teenagerContinueDownload()
    }

    override fun freeViewResource() {
        super.freeViewResource()
        adapter?.freeImageCache()
    }

    private companion object {
        const val LOADING = 0
        const val NO_NET = 1
        const val DATA = 2
        const val EMPTY = 3
    }
}
