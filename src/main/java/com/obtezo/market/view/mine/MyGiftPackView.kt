/*
 * Shows the user's gift packs as a paged list, switching between loading, list, empty and
 * no-network panels. entryView builds the views and starts the first load only once. After that,
 * scroll and layout events fetch more pages by cursor whenever the end of the list comes into
 * view. isLoadFinish and isLoadEnd gate these requests, so a new page is asked for only after the
 * last response arrived and before the server has reported the end. Pull-to-refresh and the
 * no-network retry button clear the cursor and flags, then reload from the first page.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.activity.mine.GiftPackMoreDataActivity
import com.obtezo.market.adapter.mine.MyGiftPackAdapter2
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.mine.MyGiftPackReq
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.NetworkUtils
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.view.AbsCustomView
import com.obtezo.market.view.shape.ShapeTextView
import com.obtezo.market.viewModel.GiftPackViewModel

/**
 * activity may be null; in that case no GiftPackViewModel is obtained and loadData sends no
 * request.
 */
class MyGiftPackView constructor(
    val activity: FragmentActivity?,
    val downloadCallback: DownloadCallBackInterface?
) : AbsCustomView(activity) {
    companion object {
        private val TAG: String = MyGiftPackView::class.java.simpleName

        /**
         * Sent as the page size in every MyGiftPackReq.
         */
        const val PAGE_SIZE: Int = 10

        /**
         * State codes for show(); each one makes exactly one of the four panels visible and hides
         * the other three.
         */
        const val LOADING_VIEW: Int = 0
        const val DATA_VIEW: Int = 1
        const val NO_DATA_VIEW: Int = 2
        const val NO_NET_VIEW: Int = 3
    }

    private var viewModel: GiftPackViewModel? = null
    /**
     * Set after the first entryView, so views, listeners and the first load are set up only once.
     */
    private var initFinish = false

    private var mRv: RecyclerView? = null
    private var mSrl: SmartRefreshLayout? = null
    private var mLoadingView: ViewGroup? = null
    private var mClNoData: ConstraintLayout? = null
    private var mLayoutNoNet: ViewGroup? = null


    private var mIvEmpty: AppCompatImageView? = null
    private var mTvEmptyContent: AppCompatTextView? = null
    private var mTvRefresh: ShapeTextView? = null


    /**
     * False while a request is in flight and true once its success or failure callback has run;
     * requestMoreData refuses to start another request while it is false.
     */
    private var isLoadFinish: Boolean = false
    /**
     * Set through loadMoreEnd when the server reports no more pages or a later page fails, and
     * cleared on each first-page load and on refresh.
     */
    private var isLoadEnd: Boolean = false
    /**
     * Paging cursor taken from the last response; null asks for the first page.
     */
    private var next: String? = null

    /**
     * Created on first access, which comes from initView's setAdapter before any load runs.
     */
    private val mAdapter: MyGiftPackAdapter2 by lazy {
        MyGiftPackAdapter2(activity, downloadCallback)
    }

    init{
        if (activity != null) {
            viewModel = ViewModelProvider(activity).get(
                GiftPackViewModel::class.java
            )
        }
    }

    private val rootView: View = View.inflate(activity, R.layout.view_my_gift_pack, null)

    override fun getRootView(): View = rootView

    /**
     * Later calls only run the base behaviour, so returning to this view keeps the loaded list and
     * scroll state.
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
        // The first load shows the loading panel and replaces the adapter data.
        loadData(true, true)
    }

    private fun initView() {
        val bottomGroup = rootView.findViewById<ViewGroup>(R.id.cl_bottom)
        val bottomView = bottomGroup.findViewById<ShapeTextView>(R.id.tv_bottom)
        mSrl = rootView.findViewById(R.id.srl)
        mLoadingView = rootView.findViewById(R.id.loading_view)
        mClNoData = rootView.findViewById(R.id.cl_no_data)
        mIvEmpty = rootView.findViewById(R.id.iv)
        mTvEmptyContent = rootView.findViewById(R.id.tv)
        mTvRefresh = rootView.findViewById(R.id.tv_refresh)
        // The shared empty panel is filled with gift-pack content, and its refresh button is
        // hidden, so an empty list can only be reloaded by pull-to-refresh.
        mIvEmpty?.setImageResource(R.drawable.ic_no_gift_pack)
        mTvEmptyContent?.setText(mContext?.getString(R.string.if_get_gift_pack_success))
        mTvRefresh?.gone()
        mLayoutNoNet = rootView.findViewById(R.id.layout_no_net)
        mRv = rootView.findViewById(R.id.rv)
        bottomGroup.visible()
        bottomView.visible()
        bottomView.setText(activity?.getString(R.string.button_more_gift_pack))
        bottomView.setNormalColorByRes(R.color.zy_common_color_3385FF)
        // Opens GiftPackMoreDataActivity, skipped when the activity is no longer usable.
        bottomView.debounceClick {
            if (activity.isActivityNoOk()) {
                return@debounceClick
            }
            GiftPackMoreDataActivity.start(activity!!)
        }
        // Refresh reloads the first page without the loading panel, so the old list stays on
        // screen under the refresh header until the response replaces it.
        mSrl?.setOnRefreshListener {
            next = null
            isLoadFinish = false
            isLoadEnd = false
            loadData(true, false)
        }
        mLayoutNoNet?.findViewById<TextView>(R.id.tv_no_net_refresh)?.debounceClick {
            next = null
            isLoadFinish = false
            isLoadEnd = false
            loadData(true, false)
        }
        RecyclerViewUtil.setPadding(mRv, 0, 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_77))
        RecyclerViewUtil.noSupportsChangeAnimations(mRv)
        mRv?.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        // Scroll state pauses or resumes image loading, and every scroll event checks whether the
        // end of the list is near.
        mRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (activity.isActivityNoOk()) {
                    return
                }
                onStateChanged(mRv, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) {
                    return
                }
                loadMoreData(mRv)
            }
        })

        // Also checks after layout, so a page too short to fill the screen still leads to the next
        // page without the user scrolling.
        mRv?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?,
                                        left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (activity.isActivityNoOk()) {
                    return
                }
                loadMoreData(mRv)
            }
        })
        mRv?.setAdapter(mAdapter)
    }

    /**
     * isFirst replaces the adapter data and clears the end flag, while false appends to the
     * current list; showLoading only controls the loading panel.
     */
    private fun loadData(isFirst: Boolean, showLoading: Boolean) {
        MarketLog.errorWithTag(TAG, "Get My Gift Pack Success>>>>>" + next)
        if (showLoading) {
            show(LOADING_VIEW)
        }
        if (isFirst) {
            isLoadFinish = false
            loadMoreEnd(false)
        }

        // Uses whatever cursor the last response stored in next.
        val req = MyGiftPackReq(next, PAGE_SIZE)
        viewModel?.getMyGiftPack(
            activity,
            req,
            { resp ->
                MarketLog.errorWithTag(TAG, "Get My Gift Pack Success>>>>>")
                if (activity.isActivityNoOk()) {
                    MarketLog.errorWithTag(TAG, "Get My Gift Pack Success>>>>>activity is null")
                    return@getMyGiftPack
                }

                isLoadFinish = true
                mSrl?.finishRefresh()
                val haveMore = resp.haveMore
                // Stored before the empty check, so the skip-ahead request below already uses the
                // new cursor.
                next = resp.next
                if (ListUtil.isEmpty(resp.data)) {
                    if (haveMore) {
                        MarketLog.errorWithTag(TAG, "Get My Gift Pack Success>>>>>data is null, have next page, get next page")
                        // An empty page that still has more behind it is skipped by requesting
                        // again with the new cursor. isFirst is passed on, so that next page
                        // appends unless this was the first load.
                        isLoadFinish = false
                        loadData(isFirst, false)
                    } else {
                        MarketLog.errorWithTag(TAG, "Get My Gift Pack Success>>>>>data is null, no next page, stop get next page")
                        // Example: page one gave 10 items and page two comes back empty with
                        // haveMore false. The 10 items stay visible with the end footer. The empty
                        // panel appears only when nothing at all has loaded.
                        if (isFirst || ListUtil.isEmpty(mAdapter.data)) {
                            show(NO_DATA_VIEW)
                        } else {
                            show(DATA_VIEW)
                            loadMoreEnd(true)
                            notifyAdapter()
                        }
                    }
                    return@getMyGiftPack
                }
                MarketLog.errorWithTag(TAG, "Get My Gift Pack Success>>>>>have apps after filter, add data")
                // Appending edits the adapter's list in place; notifyAdapter below then redraws
                // every row.
                if (isFirst) {
                    mAdapter.setData(resp.data)
                } else {
                    mAdapter.data.addAll(resp.data!!)
                }
                show(DATA_VIEW)
                // Once the server says there are no more pages, requestMoreData stops issuing
                // requests until a refresh clears the flag.
                if (!haveMore) {
                    MarketLog.errorWithTag(TAG, "Get My Gift Pack Success>>>>>have apps after filter, no next page, stop get next page")
                    loadMoreEnd(true)
                }
                notifyAdapter()
            },
            { errorCode, errorMessage ->
                MarketLog.errorWithTag(TAG, "Get My Gift Pack Fail>>>>>errorCode=$errorCode, errorMessage=$errorMessage")
                if (activity.isActivityNoOk()) {
                    MarketLog.errorWithTag(TAG, "Get My Gift Pack Fail>>>>>activity is null")
                    return@getMyGiftPack
                }
                isLoadFinish = true
                mSrl?.finishRefresh()
                // A failed first load shows the no-network panel with its retry button when
                // offline, and the empty panel otherwise.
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
                    // A failed later page keeps the loaded items and marks the end, so scrolling
                    // does not retry; only a refresh starts paging again.
                    if (ListUtil.isEmpty(mAdapter.data)) {
                        show(NO_DATA_VIEW)
                    } else {
                        show(DATA_VIEW)
                        loadMoreEnd(true)
                        notifyAdapter()
                    }
                }
            }
        )
    }

    /**
     * Image requests are paused while the list is dragged or settling and resumed once it is idle.
     */
    private fun onStateChanged(rv: RecyclerView?, state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_DRAGGING,
            RecyclerView.SCROLL_STATE_SETTLING -> {
                ImageLoader.getInstance().pauseRequests(activity)
            }

            RecyclerView.SCROLL_STATE_IDLE -> {
                ImageLoader.getInstance().resumeRequests(activity)
            }

            else -> {}
        }
    }

    /**
     * Example with itemCount 10: if the last visible position is 7 it becomes 8, which is less
     * than 9, so nothing happens. If it is 8 it becomes 9 and a request is made, so loading starts
     * once the second-to-last row shows. The position is first clamped to itemCount - 1.
     */
    private fun loadMoreData(rv: RecyclerView?) {
        if (rv == null || rv.layoutManager == null) {
            return
        }
        var lastPosition = RecyclerViewUtil.getLastVisiblePosition(rv)
        val layoutManager = rv.layoutManager as LinearLayoutManager
        if (lastPosition >= layoutManager.itemCount) {
            lastPosition = layoutManager.itemCount - 1
        }
        lastPosition++
        if (lastPosition < layoutManager.itemCount - 1) {
            return
        }
        requestMoreData(rv)
    }

    /**
     * Requests only when the previous response has arrived and the end has not been reached; these
     * flags stop the many scroll and layout calls from starting duplicate requests.
     */
    private fun requestMoreData(rv: RecyclerView?) {
        if (rv == null || rv.layoutManager !is LinearLayoutManager) {
            return
        }
        if (!isLoadFinish) {
            return
        }
        if (isLoadEnd) {
            return
        }
        // Cleared before the request, so scroll events arriving until the response return early.
        isLoadFinish = false
        loadData(false, false)
    }

    /**
     * Keeps the paging flag and the adapter's bottom footer in step.
     */
    private fun loadMoreEnd(isLoadEnd: Boolean) {
        this.isLoadEnd = isLoadEnd
        mAdapter.setIsBottom(isLoadEnd)
    }

    private fun show(state: Int) {
        when (state) {
            LOADING_VIEW -> {
                mLoadingView?.visible()
                mRv?.gone()
                mClNoData?.gone()
                mLayoutNoNet?.gone()
            }
            DATA_VIEW -> {
                mLoadingView?.gone()
                mRv?.visible()
                mClNoData?.gone()
                mLayoutNoNet?.gone()
            }
            NO_DATA_VIEW -> {
                mLoadingView?.gone()
                mRv?.gone()
                mClNoData?.visible()
                mLayoutNoNet?.gone()
            }
            NO_NET_VIEW -> {
                mLoadingView?.gone()
                mRv?.gone()
                mClNoData?.gone()
                mLayoutNoNet?.visible()
            }
            else -> {

            }
        }
    }

    /**
     * Hands the value to the adapter's notifyData instead of redrawing the whole list.
     */
    override fun notifyDataSetChanged(value: String?) {
        mAdapter.notifyData(value)
    }

    /**
     * Redraws every row; called after the data is replaced or appended and when the end footer
     * changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun notifyAdapter() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Forwards to the adapter, which was built with the download callback.
     */
    fun teenagerContinueDownload() {
        mAdapter.teenagerContinueDownload()
    }
}
