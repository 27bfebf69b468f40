/*
 * Shows a two-pane category page. The left list holds every named third-level category of the
 * chosen tree, app or game, and the right list pages through the selected category's apps. Loading
 * starts in lazyLoad once the view exists and the fragment is visible. requestLeftData fetches the
 * tree, dealLeftCate flattens it through saveThirdCate and selects index 0, and requestRightData
 * and dealRightData then fill the right list page by page. mRefreshFinished allows one right-side
 * request at a time. The scroll and layout listeners feed reportShowVertical, which reports each
 * newly visible app once and reports it again when an under-exposed one later reaches 75%.
 */
package com.market.classification

import com.obtezo.common.widgets.CenterLayoutManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.market.classification.adapter.LeftAdapter2
import com.market.classification.adapter.RightAdapter2
import com.market.classification.bean.CateFirst
import com.market.classification.bean.CateListReq
import com.market.classification.bean.CateSecond
import com.market.classification.bean.CateThird
import com.market.net.data.AppInfoBto
import com.market.net.request.BaseReq
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.market.view.SearchLoadingLayout
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.other.CatchLinearLayoutManager
import com.obtezo.market.viewModel.ClassificationFragmentViewModel
import com.obtezo.ui.fragment.basefragment.BaseFragment

class ClassificationFragment : BaseFragment() {
    /**
     * Chooses which tree of the category reply fills the left list. dealLeftCate compares it with
     * REQ_TYPE_APP and REQ_TYPE_GAME.
     */
    private var reqType = 0
    private var fromPage: String? = null
    private var scene: String? = null

    /**
     * Inflated once and reused each time the view is recreated. See onCreateView.
     */
    private var clContainer: View? = null

    // 标志位：标志已经初始化完成。
    private var isPrepared = false

    // 是否已被加载过。
    private var isLoaded = false

    private var leftRecyclerView: RecyclerView? = null // 一级

    private var rightRecyclerView: RecyclerView? = null // 二级

    /**
     * Shown while a first page of the right list loads. dealRightData or an error hides it.
     */
    private var loadingLayout: SearchLoadingLayout? = null

    /**
     * The full-page and right-pane empty states share these two views. The margin set in
     * showNoDataView and showNoNetView decides which area they cover.
     */
    private var llNoNet: LinearLayout? = null

    private var llNoData: LinearLayoutCompat? = null

    /**
     * Retry button inside the no-network view. Its click handler is set at the end of initView.
     */
    private var tvNoNet: TextView? = null

    private var leftAdapter: LeftAdapter2? = null

    private var rightAdapter: RightAdapter2? = null

    private var vLeftLine: View? = null

    private var viewModel: ClassificationFragmentViewModel? = null

    private var mCallBackInterface: DownloadCallBackInterface? = null

    /**
     * Flattened third-level categories from every second-level entry. Left-list positions index
     * straight into this list.
     */
    private var cateThirds: MutableList<CateThird> = ArrayList() // 三级标签

    /**
     * The category the right list shows. The scroll listener and the retry button request its
     * pages.
     */
    private var currentCateThird: CateThird? = null // 当前三级标签

    private var emptyViewIsFull = true // 空视图是否为整个页面

    /**
     * Indexes into mAppList of items that were reported with effect 0 and are still waiting to
     * reach 75% visibility.
     */
    private var noEffectiveIndexList: MutableList<Int> = ArrayList() // 曝光不满足的下标list
    /**
     * These three positions carry the exposure window from one report to the next. A
     * lastReportPosition of -1 means nothing has been reported yet for this category. A
     * lastVisiblePosition of -1 lets the layout listener take the first measurement.
     */
    private var firstReportPosition = 0 // 第一个应该上报的数据下标
    private var lastReportPosition = -1 // 近期上报的数据下标
    private var lastVisiblePosition = -1 // 最后可见的item的下标
    /**
     * Paging cursor sent with the next request. It is reset to empty before each first page.
     */
    private var mNext: String? = "" // 下一页使用
    /**
     * Cleared together with mAppList on each first-page request, so duplicates are dropped per
     * category.
     */
    private val mPkgList: MutableList<String> = ArrayList() // 去重包名
    private val mAppList: MutableList<AppInfoBto> = ArrayList() // 去重列表
    /**
     * False while a right-side request is in flight. It also blocks left clicks, so the selection
     * cannot change mid-request.
     */
    private var mRefreshFinished = true // 刷新结束标志

    /**
     * Put back on the left list when a click arrives during a request.
     */
    private var lastLeftSelectedPosition = 0 // 上次选中的下标

    /**
     * Takes the category reply's data and fills cateThirds from the requested tree. When that list
     * is not empty, it selects the first category and starts its first page. Any failure ends at
     * the full-page no-data view.
     */
    private fun dealLeftCate(cateFirst: CateFirst?) {
        try {
            if (cateFirst == null) {
                // A reply without data leaves isLoaded false, so the next lazyLoad tries again.
                showNoDataView(View.VISIBLE, true)
                return
            }
            // Any other reqType adds nothing, which leads to the full-page no-data view.
            when (reqType) {
                REQ_TYPE_APP -> saveThirdCate(cateFirst.appCate)
                REQ_TYPE_GAME -> saveThirdCate(cateFirst.gameCate)
            }
            if (ListUtil.isEmpty(cateThirds)) {
                showNoDataView(View.VISIBLE, true)
                return
            }
            // The first category is selected by default, and its first page is requested right
            // away.
            leftAdapter?._selectPosition = 0
            leftAdapter?.setData(cateThirds)
            leftAdapter?.notifyDataSetChanged()
            vLeftLine?.let { it.visible() }
            // isLoaded is set only after a non-empty category list, so failures leave lazyLoad and
            // retry able to load again.
            isLoaded = true
            loadingLayout?.let { it.visible() }
            currentCateThird = cateThirds[0]
            // Sets the same block id, category id, name and position that a left click sets,
            // before the first request.
            rightAdapter?.setBlockId("${cateThirds[0].cateId}")
            rightAdapter?.setCateId(cateThirds[0].cateId)
            rightAdapter?.setCateName(cateThirds[0].cate)
            rightAdapter?.setCatePosition(0)
            requestRightData(cateThirds[0], true)
        } catch (e: Exception) {
            MarketLog.errorWithTag(
                TAG, "dealLeftCate error ==> " + e.message
            )
            // Any exception here, including one thrown by the adapters, falls back to the
            // full-page empty state.
            showNoDataView(View.VISIBLE, true)
        }
    }

    /**
     * Applies one page reply. It stores the cursor and appends unseen apps to the adapter and
     * mAppList. Then isFirst and the cursor decide between the footer and the empty view.
     */
    private fun dealRightData(cateInfos: List<AppInfoBto>?, next: String?, isFirst: Boolean) {
        // The cursor is stored even when the page is empty, so the scroll check sees "over".
        this.mNext = next
        // A null or empty page goes straight to the empty-or-footer handling below, and mAppList
        // stays unchanged.
        if (cateInfos != null && !ListUtil.isEmpty(cateInfos)) {
            val filterList: MutableList<AppInfoBto> = ArrayList()
            for (appInfoBto in cateInfos) {
                // Pages are deduplicated by package name, and entries without one are dropped.
                // mAppList gets exactly the items handed to the adapter, so reporting can index
                // mAppList by adapter position.
                if (!TextUtils.isEmpty(appInfoBto.packageName) && !mPkgList.contains(appInfoBto.packageName)) {
                    filterList.add(appInfoBto)
                    mPkgList.add(appInfoBto.packageName)
                }
            }
            mAppList.addAll(filterList)
            loadingLayout?.let { it.gone() }
            rightRecyclerView?.let { it.visible() }
            // Only the filtered list is added, so a page made entirely of repeats adds no rows but
            // still updates the cursor.
            rightAdapter?.addData(filterList)
            rightAdapter?.notifyDataSetChanged()
            if (isFirst) {
                // A first page jumps back to the top, so a new category does not open at the old
                // scroll offset.
                rightRecyclerView?.scrollToPosition(0)
            }
            // An empty cursor or "over" means there are no more pages, so the bottom footer is
            // shown.
            if (TextUtils.isEmpty(mNext) || REQUEST_OVER.equals(mNext, ignoreCase = true)) {
                // The footer is only ever turned on here. A first-page request turns it off again.
                rightAdapter?.setBottom(true)
            }
        } else {
            if (isFirst) {
                loadingLayout?.let { it.gone() }
                // An empty first page shows the no-data view at the right-pane offset, because
                // false selects the dp_74 margin. The right list stays hidden.
                showNoDataView(View.VISIBLE, false)
            } else {
                // An empty later page that carries "over" still marks the end of the list.
                if (REQUEST_OVER.equals(next, ignoreCase = true)) {
                    rightAdapter?.setBottom(true)
                }
            }
        }
    }

    /**
     * Finds the views, wires both lists and their listeners, and builds the right adapter. It runs
     * once per cached view, from onCreateView.
     */
    private fun initView(view: View) {
        leftRecyclerView = view.findViewById(R.id.left_recyclerView)
        vLeftLine = view.findViewById(R.id.v_left_line)
        rightRecyclerView = view.findViewById(R.id.right_recyclerView)
        loadingLayout = view.findViewById(R.id.loadingLayout)
        llNoNet = view.findViewById(R.id.layout_no_net)
        tvNoNet = view.findViewById(R.id.tv_no_net_refresh)
        llNoData = view.findViewById(R.id.layout_classification_no_data)
        val context = context
        // With a null context, both adapters stay unset, and every later call on them does
        // nothing.
        if (context != null) {
            leftRecyclerView?.layoutManager = CenterLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            leftAdapter = LeftAdapter2(context, leftRecyclerView)
            leftRecyclerView?.adapter = leftAdapter
            leftAdapter?.setOnItemClickListener(object : LeftAdapter2.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    if (ListUtil.isIndexOutOfBounds(cateThirds, position)) {
                        return
                    }
                    // While a right-side request is in flight, clicks are ignored and the
                    // highlight is put back on the previous category.
                    if (!mRefreshFinished) { // 正在刷新，点击不生效
                        leftAdapter?.setSelectPosition(lastLeftSelectedPosition) // 重置选中状态
                        return
                    }
                    lastLeftSelectedPosition = position // 记住本次筛选位置
                    // A new category restarts exposure bookkeeping, so its first screen is
                    // reported from index 0.
                    noEffectiveIndexList.clear()
                    firstReportPosition = 0
                    lastReportPosition = -1
                    lastVisiblePosition = -1
                    val cateThird = cateThirds[position]
                    currentCateThird = cateThird
                    // Sets the same four adapter values that dealLeftCate sets for index 0, then
                    // restarts paging with a first-page request.
                    rightAdapter?.setBlockId("${cateThird.cateId}")
                    rightAdapter?.setCateId(cateThird.cateId)
                    rightAdapter?.setCateName(cateThird.cate)
                    rightAdapter?.setCatePosition(position)
                    requestRightData(cateThird, true)
                }
            })
            // Adds dp_10 of top padding above the first right-hand row.
            RecyclerViewUtil.setPadding(
                rightRecyclerView,
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_10),
                0,
                0
            )
            RecyclerViewUtil.noSupportsChangeAnimations(rightRecyclerView)
            rightRecyclerView?.layoutManager = CatchLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rightRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (isActivityNoOk(activity)) {
                        return
                    }
                    // Exposure reporting runs on the main thread, where the lists are changed.
                    reportShowVertical(newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (isActivityNoOk(activity)) {
                        return
                    }
                    // Nothing to track until the adapter holds data.
                    if (rightAdapter == null || rightAdapter!!.data == null || ListUtil.isEmpty(rightAdapter!!.data)) {
                        return
                    }
                    lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                    // The first scroll event after data arrives triggers a report, because no idle
                    // state change may follow.
                    if (lastReportPosition == -1 && lastVisiblePosition >= 0) {
                        reportShowVertical(RecyclerView.SCROLL_STATE_IDLE)
                    }
                    // Reaching the last row asks for the next page. Repeated calls while a request
                    // is pending are dropped by the mRefreshFinished guard.
                    if (lastVisiblePosition == recyclerView.adapter!!.itemCount - 1) { // 滑动到最后一个
                        // Only a null cursor or "over" stops paging here. The footer is shown and
                        // no request is sent.
                        if (mNext == null || REQUEST_OVER.equals(mNext, ignoreCase = true)) {
                            rightAdapter?.setBottom(true)
                            return
                        }
                        // 请求下一页数据
                        requestRightData(currentCateThird, false)
                    }
                }
            })
            rightRecyclerView?.addOnLayoutChangeListener(OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
                if (isActivityNoOk(activity)) {
                    return@OnLayoutChangeListener
                }
                // Reports the first screen once items are laid out without any scrolling. Clicks
                // reset lastVisiblePosition to -1, so this runs again for each category.
                if (lastVisiblePosition < 0) {
                    lastVisiblePosition =
                        RecyclerViewUtil.getLastVisiblePosition(rightRecyclerView!!)
                    reportShowVertical(RecyclerView.SCROLL_STATE_IDLE)
                }
            })

            activity?.let {
                // mCallBackInterface is read only here, so setDownloadCallBackInterface must be
                // called before onCreateView for the adapter to receive it.
                rightAdapter = RightAdapter2(it, mCallBackInterface, scene, fromPage, "")
                rightRecyclerView?.adapter = rightAdapter
                // The right list starts hidden. dealRightData shows it when the first non-empty
                // page arrives.
                rightRecyclerView?.let { recyclerView -> recyclerView.gone() }
            }
        }
        // A full-page error means the categories never loaded, so they are fetched again.
        // Otherwise only the current category's first page is retried.
        tvNoNet?.setOnClickListener(View.OnClickListener {
            if (emptyViewIsFull) {
                // isPrepared and visibility are forced to true and isLoaded to false, so the state
                // matches what lazyLoad expects before this direct reload.
                isPrepared = true
                setFragmentVisible(true)
                isLoaded = false
                requestLeftData()
            } else {
                requestRightData(currentCateThird, true)
            }
        })
    }

    /**
     * Reports app exposure for the right list in two passes. The first is a batch for rows newly
     * inside the visible range, with one unified show event per row. The second retries rows that
     * were earlier less than 75% shown. It returns early unless the activity is alive, the list
     * has an adapter and a layout manager, there is data, the scroll is idle and the list is
     * visible.
     */
    private fun reportShowVertical(scrollState: Int) {
        try {
            if (isActivityNoOk(activity)) {
                MarketLog.errorWithTag(
                    TAG, "activity is not active"
                )
                return
            }
            if (rightRecyclerView == null || rightRecyclerView!!.adapter == null || rightRecyclerView!!.layoutManager == null) {
                return
            }
            if (mAppList.isEmpty()) {
                return
            }

            // Reports only when scrolling has stopped.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE) { // 滑动停止才上报
                return
            }

            if (ExposeUtil.isViewInvisible(rightRecyclerView)) { // 页面不可见不上报
                return
            }

            if (ListUtil.isEmpty(mAppList)) {
                return
            }

            val exposureList = ArrayList<AppInfoBto>()

            // Only items newly scrolled into view are reported. The batch runs from
            // firstReportPosition through lastVisiblePosition, inclusive. For example, first=0 and
            // lastVisible=5 reports 0..5; a later lastVisible of 9 reports 6..9.
            if (lastVisiblePosition != -1 && lastReportPosition < lastVisiblePosition) {
                // lastReportPosition moves forward before the batch is cut, so a batch that ends
                // up empty is not tried again for the same range.
                lastReportPosition = lastVisiblePosition
                var sir = firstReportPosition
                // A negative start is set to 0 and saved, so subList is never given a negative
                // index.
                if (sir < 0) {
                    firstReportPosition = 0
                    sir = 0
                }
                // eir is the exclusive end that subList needs, one past the last visible row.
                var eir = lastVisiblePosition + 1
                // lastVisiblePosition can pass the end of mAppList (for example a footer row).
                // With size 10 and lastVisible 10, eir is clipped to 10 and lastReportPosition to
                // 9.
                if (eir > mAppList.size) {
                    eir = mAppList.size
                    lastReportPosition = eir - 1
                }
                // An empty window ends the whole call before both the batch and the retry pass.
                // For example, start 10 with mAppList size 10 returns here.
                if (sir >= eir) {
                    return
                }
                val lastSubList = mAppList.subList(sir, eir)
                if (!ListUtil.isEmpty(lastSubList)) {
                    exposureList.addAll(lastSubList)
                }
                // The next batch starts right after the last reported index, so no index is sent
                // twice as a fresh batch.
                firstReportPosition = lastReportPosition + 1

                // The list-level report is keyed by fromPage and the category name joined by two
                // underscores. For example, fromPage "a" and category "b" give "a__b".
                val pagePosition = "${fromPage}__${currentCateThird?.cate}"
                // 上报app曝光
                OtherReportUtil.reportExposure_AppList(
                    context, exposureList, pagePosition, false
                )

                // Walks all of mAppList and keeps only members of the batch, so each unified event
                // carries the item's absolute index in the list.
                for (index in mAppList.indices) {
                    val appInfo = mAppList[index] ?: continue
                    // Skips entries that have neither a package name nor a positive refId.
                    if (appInfo.packageName.isNullOrEmpty() && appInfo.refId <= 0) {
                        continue
                    }
                    // Only items in the current batch are reported here.
                    if (!exposureList.contains(appInfo)) {
                        continue
                    }
                    val exposureEffect = ExposeUtil.isSingleLineExposed(
                        rightRecyclerView,
                        index,
                        75
                    )
                    // Items that are not at least 75% shown are reported now with effect 0 and
                    // kept for a later retry.
                    if (!exposureEffect && !noEffectiveIndexList.contains(index)) {
                        noEffectiveIndexList.add(index)
                    }
                    // Each show event carries the module scene built from the current category and
                    // the left selection, the item's index and its track data. It also sends 1 or
                    // 0 for whether the installed version is older than the listed one, and the
                    // exposure effect.
                    UnifyReportManager.get().reportApp(
                        "show",
                        UnifyReportUtil.getAppScene(
                            UnifyReportUtil.getModuleScene(
                                scene,
                                currentCateThird?.cate,
                                "${currentCateThird?.cateId}",
                                leftAdapter?._selectPosition ?: -1,
                                "",
                            ),
                            index, null
                        ),
                        appInfo.getTrackData(),
                        if (AppUtils.isInstalledVersionOlder(
                                activity,
                                appInfo.packageName,
                                appInfo.versionCode
                            )
                        ) 1 else 0,
                        "",
                        if (exposureEffect) 1 else 0,  // 曝光值计算
                        null,
                        null
                    )
                }
            }

            // Retry pass for earlier under-exposed items. Each one is reported again with effect 1
            // once it reaches 75%, then dropped from the list, so this happens at most once per
            // index.
            val iterator = noEffectiveIndexList.iterator()
            // Runs on every idle report, even when no new rows came into view, so scrolling back
            // over a half-shown row can complete its exposure.
            while (iterator.hasNext()) {
                val itemPosition = iterator.next()
                // Indexes stay valid because the list is only cleared on a first-page request, and
                // noEffectiveIndexList is cleared on a category click.
                val appInfo = mAppList[itemPosition]
                val exposureEffect =
                    ExposeUtil.isSingleLineExposed(
                        rightRecyclerView,
                        itemPosition,
                        75
                    )

                if (exposureEffect) {
                    UnifyReportManager.get().reportApp(
                        "show",
                        UnifyReportUtil.getAppScene(
                            UnifyReportUtil.getModuleScene(
                                scene,
                                currentCateThird?.cate,
                                "${currentCateThird?.cateId}",
                                leftAdapter?._selectPosition ?: -1,
                                "",
                            ),
                            itemPosition, null
                        ),
                        appInfo.trackData,
                        if (AppUtils.isInstalledVersionOlder(
                                activity,
                                appInfo.packageName,
                                appInfo.versionCode
                            )
                        ) 1 else 0,
                        "",
                        if (exposureEffect) 1 else 0,  // 曝光值计算
                        null, null
                    )

                    iterator.remove()
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(
                TAG, "report error ==> " + e.message
            )
        }
    }

    /**
     * Fetches the category tree with an empty base request. Success goes to dealLeftCate. Failure
     * shows the full-page no-network view only when the left list has no rows, and always shows a
     * toast.
     */
    private fun requestLeftData() {
        try {
            viewModel?.getClassificationNew(
                activity,
                BaseReq(),
                { resp ->
                    MarketLog.infoWithTag(
                        TAG, "get left cate success"
                    )
                    dealLeftCate((resp.data))
                },
                { code, errorMessage ->
                    MarketLog.errorWithTag(
                        TAG, "get left cate fail code = " + code + ", msg = " + errorMessage
                    )
                    if (isActivityNoOk(activity)) {
                        return@getClassificationNew
                    }
                    // The full-page no-network view appears only if no categories are shown yet.
                    if (leftRecyclerView?.childCount == 0) {
                        showNoNetView(View.VISIBLE, true)
                    }
                    // The toast appears on every failure, even when categories are already on
                    // screen.
                    ToastUtil.showToast(R.string.net_error)
                })
        } catch (e: Exception) {
            MarketLog.errorWithTag(
                TAG, "get left cate fail ==> " + e.message
            )
            // An exception thrown by the call itself shows no-data rather than no-network.
            showNoDataView(View.VISIBLE, true)
        }

    }

    /**
     * Requests one page of a category's apps, and isFirst resets the list and cursor first.
     * Replies go to dealRightData. Failures go to the right-pane no-network view or to a toast.
     */
    private fun requestRightData(cateThird: CateThird?, isFirst: Boolean) {
        try {
            // Allows only one request at a time. The flag is set back to true in both callbacks,
            // in the catch block, and on the null-category path.
            if (!mRefreshFinished) {
                return
            }
            mRefreshFinished = false
            // Both right-pane empty states are hidden up front. dealRightData or the error
            // callback shows one again when needed.
            showNoNetView(View.GONE, false)
            showNoDataView(View.GONE, false)
            // A null category ends without a request. A first page shows no-data, and a later page
            // only marks the footer when the cursor is "over".
            if (cateThird == null) {
                loadingLayout?.let { it.gone() }
                if (isFirst) {
                    showNoDataView(View.VISIBLE, false)
                } else {
                    if (REQUEST_OVER.equals(mNext, ignoreCase = true)) {
                        rightAdapter?.setBottom(true)
                    }
                }
                mRefreshFinished = true
                return
            }
            // A first-page request clears the dedupe set, the report list and the adapter, and
            // sends an empty cursor.
            if (isFirst) { // 如果是刷新
                mNext = ""
                mPkgList.clear()
                mAppList.clear()
                rightRecyclerView?.let { it.gone() }
                rightAdapter?.clearData()
                rightAdapter?.notifyDataSetChanged()
                rightAdapter?.setBottom(false)
                loadingLayout?.let { it.visible() }
            }
            // Asks for 16 items per page, continuing from the mNext cursor.
            val req = CateListReq(
                cateThird.cate,
                cateThird.cateId,
                16,
                mNext
            )
            // Both callbacks free the request flag before anything else, so the next scroll or
            // click can request again.
            viewModel?.getClassificationListNew(activity,
                req,
                { resp ->
                    mRefreshFinished = true
                    dealRightData(resp.appList, resp.next, isFirst)
                },
                { code, errorMessage ->
                    mRefreshFinished = true
                    // A failed first page leaves the list hidden and shows the no-network view at
                    // the right-pane offset. Its retry repeats this first page.
                    if (isFirst) {
                        loadingLayout?.let { it.gone() }
                        showNoNetView(View.VISIBLE, false)
                        return@getClassificationListNew
                    }
                    // When a later page fails, the toast appears only if some items are already on
                    // screen; the list is left as is.
                    if (!mAppList.isEmpty()) {
                        ToastUtil.showToast(R.string.net_error)
                    }
                })
        } catch (e: Exception) {
            MarketLog.errorWithTag(
                TAG, "requestRightData error ==> " + e.message
            )
            // The request flag is freed before the fallback view, so another category can still be
            // clicked.
            mRefreshFinished = true
            showNoDataView(View.VISIBLE, false)
        }
    }

    /**
     * Flattens the second-level list into cateThirds in reply order: every named third-level
     * category of each second-level entry, in turn.
     */
    private fun saveThirdCate(secondCates: List<CateSecond>?) {
        // A null or empty list shows the full-page no-data view. dealLeftCate then finds
        // cateThirds empty and shows it again.
        if (secondCates == null || ListUtil.isEmpty(secondCates)) {
            showNoDataView(View.VISIBLE, true)
            return
        }
        try {
            for (second in secondCates) {
                val cateList = second.cateList
                // Second-level entries without children add nothing.
                if (cateList == null || ListUtil.isEmpty(cateList)) {
                    continue
                }
                for (cateThird in cateList) {
                    // Third-level categories without a name are skipped.
                    if (TextUtils.isEmpty(cateThird.cate)) {
                        continue
                    }
                    MarketLog.debugWithTag(
                        TAG,
                        "cateThird = $cateThird"
                    )
                    // Appends to cateThirds without clearing it first.
                    cateThirds.add(cateThird)
                }
            }
        } catch (e: Exception) {
            // A failure partway through keeps the categories added so far.
            MarketLog.errorWithTag(
                TAG, "saveThirdCate error ==> " + e.message
            )
        }
    }

    /**
     * isFirst picks a zero margin (the whole page) instead of the dp_74 offset used for the
     * right-hand list's empty state.
     */
    private fun showNoDataView(type: Int, isFirst: Boolean) {
        // Showing one empty state always hides the other.
        if (type == View.VISIBLE) llNoNet?.let { it.gone() }
        llNoData?.visibility = type
        if (isFirst) {
            ViewUtil.setMargins(llNoData, 0, 0, 0, 0)
        } else {
            ViewUtil.setMargins(
                llNoData,
                ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_74), 0, 0, 0
            )
        }
    }

    /**
     * Same margin rule as showNoDataView: a full-page view gets zero margins, and otherwise it is
     * offset by dp_74 from the left.
     */
    private fun showNoNetView(type: Int, emptyViewIsFull: Boolean) {
        llNoNet?.visibility = type
        if (emptyViewIsFull) {
            ViewUtil.setMargins(llNoNet, 0, 0, 0, 0)
        } else {
            ViewUtil.setMargins(
                llNoNet,
                ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_74), 0, 0, 0
            )
        }
        // Remembered so the retry button knows which request to repeat.
        this.emptyViewIsFull = emptyViewIsFull
        if (type == View.VISIBLE) llNoData?.let { it.gone() }
    }


    /**
     * Scrolls only the right list back to the top, with animation.
     */
    fun clickMenuPageScrollTop() {
        rightRecyclerView?.smoothScrollToPosition(0)
    }


    override val layout: Int get() {
        return R.layout.fragment_classification_2
    }

    override fun lazyLoad() {
        // Loads only once the view exists, the fragment is visible, and nothing has been loaded
        // yet.
        if (isPrepared && isFragmentVisible && !isLoaded) {
            requestLeftData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the view model is never created, and the safe calls on it do nothing.
        val bundle = arguments ?: return
        // The view model is scoped to the fragment, so it outlives view recreation along with the
        // cached view.
        viewModel = ViewModelProvider(this)[ClassificationFragmentViewModel::class.java]
        // A missing reqType reads as -1, which equals REQ_TYPE_APP.
        reqType = bundle.getInt("reqType", -1)
        fromPage = bundle.getString("fromPage")
        scene = bundle.getString("scene")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached and reused. It must be detached from its previous parent
        // before being returned, because a view can have only one parent. initView and the first
        // lazyLoad run only once.
        if (clContainer != null) { // 已经初始化过,缓存视图
            (clContainer?.parent as? ViewGroup)?.removeView(clContainer)
        } else {
            // Inflated with attachToRoot false, because the fragment manager adds the returned
            // view itself.
            clContainer = inflater.inflate(layout, container, false)
            initView(clContainer!!)
            isPrepared = true
            // lazyLoad also runs here, so a fragment already marked visible starts loading as soon
            // as its view exists.
            lazyLoad()
        }
        return clContainer
    }

    // 外部调用
    fun notifyDataSetChanged(packageName: String?) {
        // Forwards only to the right adapter. The left list is not touched.
        rightAdapter?.notifyItem(packageName)
    }

    // 外部调用
    fun notifyDataSetChanged(res: Int) {
        rightAdapter?.notifyItem(res)
    }

    /**
     * Redraws every right-hand row, for changes that are not tied to one package.
     */
    fun notifyDataSetChanged() {
        rightAdapter?.notifyDataSetChanged()
    }

    fun teenagerContinueDownload() {
        rightAdapter?.teenagerContinueDownload()
    }

    /**
     * Only stores the callback. An adapter built before this call is not updated here.
     */
    fun setDownloadCallBackInterface(callBackInterface: DownloadCallBackInterface?) {
        mCallBackInterface = callBackInterface
    }

    companion object {
        private const val TAG = "ClassificationFragment"
        /**
         * Negative codes passed as "reqType" in newInstance choose the app or game category tree.
         */
        private const val REQ_TYPE_APP = -1 // 应用
        private const val REQ_TYPE_GAME = -2 // 游戏
        /**
         * Cursor value that marks the last page, compared ignoring case as in CateListActivity.
         */
        private const val REQUEST_OVER = "over"

        /**
         * The values are passed as arguments, so a fragment the system recreates reads the same
         * reqType, fromPage and scene in onCreate.
         */
        @JvmStatic
        fun newInstance(
            reqType: Int,
            fromPage: String?,
            scene: String?,
        ): ClassificationFragment {
            val fragment = ClassificationFragment()
            val bundle = Bundle()
            bundle.putInt("reqType", reqType)
            bundle.putString("fromPage", fromPage)
            bundle.putString("scene", scene)
            fragment.arguments = bundle
            return fragment
        }
    }
}
