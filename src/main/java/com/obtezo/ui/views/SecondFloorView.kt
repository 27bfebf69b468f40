/*
 * Builds the panel shown as the second level of a SmartRefreshLayout: a grid of recent items and
 * recommended apps, plus header, "more" and go-to-mini-program entries. The constructor inflates
 * the layout, sets up the grid and its spacing decoration, loads frame info, seeds fixed items
 * into the shared SecondData and registers adapter callbacks. Two block requests go through
 * CustomViewModel into accumulated lists. Each result is copied into SecondData, and that same
 * object is passed back to the adapter after every change. Paging state lives in mNext, deletion
 * goes through SecondFloorViewModel, and the owner drives refresh(), refreshIfNeed(),
 * onConfigurationChange() and release().
 */
package com.obtezo.ui.views

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.market.net.BlockReq
import com.market.net.TabMenu
import com.market.net.data.AppInfoBto
import com.market.net.data.AssemblyInfoBto
import com.market.net.response.BaseInfo
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.unify.UnifyReportUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.TwoLevelHeader
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.adapter.SecondFloorGridItemAdapter
import com.obtezo.common.beans.SecondData
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.activity.home.PageAssemblyActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.bean.recently.RemoveWXGameReq
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.manage.MarketFrameInfoManager
import com.obtezo.market.viewModel.CustomViewModel
import com.obtezo.market.viewModel.SecondFloorViewModel

class SecondFloorView(activity: FragmentActivity, refreshLayout: SmartRefreshLayout) {
    private val TAG = "SecondFloorViewNew"

    /**
     * Nulled by release(); callbacks that outlive release see null here.
     */
    private var mActivity: FragmentActivity? = null
    private var mRootView: View? = null
    private var mRecyclerView: RecyclerView? = null
    private var mRefreshLayout: SmartRefreshLayout

    private var mCustomViewModel: CustomViewModel? = null
    private var mSecondFloorViewModel: SecondFloorViewModel? = null
    private var mAdapter: SecondFloorGridItemAdapter? = null

    private var mLayoutManager: GridLayoutManager? = null
    private var mDecoration: SecondItemDecoration? = null

    private var mFrameInfo: String? = null
    /**
     * Cursor for the next recent page: null before any load, the server's next token while more
     * exists, and the empty string once the server reports no more.
     */
    private var mNext: String? = null

    /**
     * The one SecondData instance handed to the adapter on every update; recent and recommended
     * sublists are cleared and refilled in place instead of being replaced.
     */
    private var mSecondData: SecondData = SecondData()
    private var mHeader1: SecondData.SecondBean = SecondData.SecondBean(0)
    private var mHeader2: SecondData.SecondBean = SecondData.SecondBean(4)
    private var mHasMore: SecondData.SecondBean = SecondData.SecondBean(3)
    private var mGoWx: SecondData.SecondBean = SecondData.SecondBean(2)
    /**
     * Accumulated recent items across pages; SecondItemDecoration holds a reference to this same
     * list, so later edits are visible to it without rebuilding.
     */
    private var mRecentAppInfoList: ArrayList<AppInfoBto> = ArrayList()
    private var mRecommendAppInfoList: ArrayList<AppInfoBto> = ArrayList()

    init {
        mActivity = activity
        mRefreshLayout = refreshLayout

        // initView must run first because it creates mAdapter, which initData and initCallback use
        // and which adapterRecycleView dereferences with !!.
        initView()
        getPageFrameInfoStr()
        initData()
        initCallback()
    }


    /**
     * Rebuilds the layout manager and decoration from the current device mode and orientation;
     * called at setup and again from onConfigurationChange on pads.
     */
    private fun adapterRecycleView() {
        // Phones always use 4 columns; pads use 6 in portrait and 8 in landscape.
        val itemSpanCount: Int = if (!AppUtils.isPadApp()) {
            4
        } else {
            if (AppUtils.isPortrait()) 6 else 8
        }
        mLayoutManager = GridLayoutManager(mActivity, itemSpanCount)
        mLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = mAdapter?.getItemViewType(position)
                // Adapter view types 1 and 5 occupy one cell each; every other type spans the full
                // row, so headers and buttons sit on their own lines.
                if (itemViewType == 1 || itemViewType == 5) {
                    return 1
                }
                return itemSpanCount
            }
        }
        mRecyclerView?.setLayoutManager(mLayoutManager)

        // Removing the old decoration keeps offsets from adding up when this method runs again
        // after a configuration change.
        if (mDecoration != null) {
            mRecyclerView?.removeItemDecoration(mDecoration!!)
        }
        mDecoration = SecondItemDecoration(
            itemSpanCount, mAdapter!!,
            mRecentAppInfoList, mRecommendAppInfoList
        )
        if (mRecyclerView != null) {
            mRecyclerView!!.addItemDecoration(mDecoration!!)
        }
        // Posted so offsets are recomputed after the new layout manager has laid out with the
        // current width.
        mRecyclerView?.post { mRecyclerView?.invalidateItemDecorations() }
    }

    /**
     * Spaces grid cells of view types 1 and 5 so that the fixed-width icons spread evenly across
     * the row; other types get no offsets.
     */
    class SecondItemDecoration(
        val spanCount: Int, val adapter: SecondFloorGridItemAdapter,
        val mRecentAppInfoList: List<AppInfoBto>,
        val mRecommendAppInfoList: List<AppInfoBto>
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            val pos: Int = parent.getChildAdapterPosition(view)
            val itemViewType: Int = adapter.getItemViewType(pos)
            if (itemViewType != 1 && itemViewType != 5)
                return

            val list: MutableList<Any>? = adapter.data
            // Returns early on an empty adapter list or a position outside it, such as the
            // NO_POSITION value given while a view is being removed.
            if (list.isNullOrEmpty() || ListUtil.isIndexOutOfBounds(list, pos))
                return
            val item: Any? = list.get(pos)
            if (item is AppInfoBto) {
                val isWX: Boolean = item.isWxMiniProgram
                // The item's place within its own list (recent for mini-program entries,
                // recommended otherwise) gives its row and column, not its adapter position, since
                // each list starts after its own header.
                val index: Int =
                    if (isWX) mRecentAppInfoList.indexOf(item) else mRecommendAppInfoList.indexOf(item)
                val count: Int =
                    if (isWX) mRecentAppInfoList.size else mRecommendAppInfoList.size
                val actualWidth: Int = spanCount
                val rowIndex: Int = index / actualWidth
                val columnIndex: Int = index % actualWidth
                // 计算列表的行数
                val row: Int = (count + actualWidth - 1) / actualWidth
                // On pads the first and last rows get no vertical offset and middle rows get 8dp
                // above and below; a single row counts as the first row.
                if (AppUtils.isPadApp()) { // 左右自适应的平铺分布
                    if (rowIndex == 0) { // 第一行
                        outRect.top = 0
                        outRect.bottom = 0
                    } else if (rowIndex == row - 1) { // 最后一行
                        outRect.top = 0
                        outRect.bottom = 0
                    } else {
                        outRect.top = DimenUtil.dp2px(8f)
                        outRect.bottom = DimenUtil.dp2px(8f)
                    }
                }
                // On a zero width, horizontal offsets are skipped and a later
                // invalidateItemDecorations pass fills them in.
                val widthP: Int = parent.measuredWidth
                if (widthP <= 0) {
                    MarketLog.errorWithTag("SecondFloorView", "widthP = 0")
                    return
                }
                val visualWidth = DimenUtil.dp2px(52f)
                if (AppUtils.isPadApp()) {
                    val spacing = DimenUtil.dp2px(12f)
                    val itemDynamicWidth = DimenUtil.dp2px(52f)
                    val parentWidth = parent.width
                    val itemSpanCount = spanCount
                    // Each column owns an equal slice of the parent width, and the icon is placed
                    // inside its slice by left and right offsets.
                    val itemEvenWidth = parentWidth.toFloat() / itemSpanCount

                    // The gap between icons after a 12dp margin at each edge: with width 1600,
                    // margin 36, icon 156 and 8 columns, (1600-72-1248)/7 = 40.
                    val wEvenSpace = (parentWidth - 2 * spacing
                                - itemDynamicWidth * itemSpanCount).toFloat() / (itemSpanCount -1)
                    // l is the icon's absolute left edge; continuing the example, column 1 gives l
                    // = 196+36 = 232, so left = 232-200 = 32 and right = 400-388 = 12.
                    val l = columnIndex * (itemDynamicWidth + wEvenSpace) + spacing
                    outRect.left = (l - (columnIndex * itemEvenWidth)).toInt()
                    outRect.right = (((columnIndex + 1) * itemEvenWidth) - (l + itemDynamicWidth)).toInt()
                } else {
                    // 原始列表：列间距按列位置分到左右两侧
                    val closerWidth = ((widthP - visualWidth * spanCount) / (spanCount - 1) + 0.5).toInt()
                    // The phone path splits one inter-column gap across all cells so that every
                    // cell gives up the same total. With width 1080, icon 156 and 4 columns, the
                    // gap is 152, so column 0 gets left 0 and right 114, column 1 gets 38 and 76,
                    // column 3 gets 114 and 0.
                    outRect.left = columnIndex * closerWidth / spanCount
                    outRect.right = closerWidth - (columnIndex + 1) * closerWidth / spanCount
                }
            }
        }
    }

    /**
     * Full reload: the recent list from its first page and the recommended list.
     */
    private fun getData() {
        getRecentData(null)
        getRecommendData()
    }

    /**
     * Requests one block of up to size items, passing the paging cursor only when one is given; a
     * missing error handler becomes a no-op.
     */
    private fun getListData(
        id: String, next: String?, size: Int = 12,
        block: ((resp: GetPageAssemblyListResp?) -> Unit),
        error: ((errorCode: Int, errorMessage: String) -> Unit)?
    ) {
        val info = TabMenu.BlockInfo().apply {
            blockId = id
            this.size = size
        }
        if (next != null) {
            info.next = next
        }
        val req = BlockReq()
        req.blocks = mutableListOf<TabMenu.BlockInfo>(info)
        // The trace id is logged before the request so that request logs can be matched to it.
        val traceId: String = SnowFlakeUtil.sessionId
        MarketLog.debugWithTag("t_traceId", "$id start getPageData $traceId")
        mCustomViewModel?.getPageData(mActivity, req, block, error ?: { _, _ -> }, traceId)
    }

    /**
     * mFrameInfo stays null until this callback has delivered a value; the mini-program button
     * passes whatever it holds at click time.
     */
    private fun getPageFrameInfoStr() {
        MarketFrameInfoManager.loadLocalPageFrameInfo("page_fast_play_frame_json") {
            mFrameInfo = it
        }
    }

    /**
     * With isAppend false the recent list is replaced from the first page; with true the page is
     * added to what is already loaded, as for "more" clicks and refills after a delete.
     */
    private fun getRecentData(next: String?, isAppend: Boolean = false, size: Int = 12) {
        getListData("101GWN100", next, size = size,
            block = { resp: GetPageAssemblyListResp? ->
                if (resp == null) return@getListData

                val tempList: List<AssemblyInfoBto?>? = resp.blockList
                if (tempList == null || ListUtil.isEmpty(tempList) || tempList[0] == null) {
                    // An empty or missing block clears the visible recent list, but
                    // mRecentAppInfoList and mNext are left as they were.
                    mSecondData.getRecentList().clear()
                    mAdapter?.setData(mSecondData)
                    return@getListData
                }
                val bto: AssemblyInfoBto = tempList[0]!!
                if (!isAppend) {
                    mRecentAppInfoList.clear()
                }
                mRecentAppInfoList.addAll(bto.appList)

                mSecondData.getRecentList().clear()
                mSecondData.getRecentList().addAll(mRecentAppInfoList)
                if (resp.isHaveMore()) {
                    // 后面还有数据
                    mNext = bto.next
                    // The "more" entry is shown only while the server reports further pages.
                    mSecondData.setHasMore(mHasMore)
                } else {
                    // The empty string, not null, tells removeRecentPlay that no further page
                    // exists.
                    mNext = ""
                    mSecondData.setHasMore(null)
                }

                mAdapter?.setData(mSecondData)
            },
            error = { _: Int, _: String ->
                mSecondData.getRecentList().clear()
                if (isAppend) mSecondData.getRecentList().addAll(mRecentAppInfoList)

                mAdapter?.setData(mSecondData)
            })
    }

    /**
     * Requests 20 recommendations and keeps at most 12 that are not installed on the device.
     */
    private fun getRecommendData() {
        getListData("101AWS8001", null, size = 20,
            block = { resp: GetPageAssemblyListResp? ->
                if (resp == null) {
                    mSecondData.getRecommendList().clear()

                    mAdapter?.setData(mSecondData)
                    return@getListData
                }

                val tempList: List<AssemblyInfoBto?>? = resp.blockList
                if (tempList == null || ListUtil.isEmpty(tempList) || tempList[0] == null) {
                    mSecondData.getRecommendList().clear()

                    mAdapter?.setData(mSecondData)
                    return@getListData
                }

                val bto: AssemblyInfoBto? = tempList[0]
                mRecommendAppInfoList.clear()
                if (bto == null || bto.appList == null ||
                    bto.appList.size <= 0
                ) {
                    mSecondData.getRecommendList().clear()
                    mAdapter?.setData(mSecondData)
                    return@getListData
                }
                for (item in bto.appList) { // 判断是否安装
                    if (mRecommendAppInfoList.size >= 12) {
                        break
                    }
                    // Installed apps are skipped, so fewer than 12 remain if the response has many
                    // installed entries.
                    if (!AppUtils.isPackageInstalled(mActivity, item)) {
                        mRecommendAppInfoList.add(item)
                    }
                }

                // 说明有推荐数据
                if (mRecommendAppInfoList.size > 0) {
                    mSecondData.getRecommendList().clear()
                    mSecondData.getRecommendList().addAll(mRecommendAppInfoList)

                    // The second header is set only when at least one recommendation is left.
                    mSecondData.setHeader2(mHeader2)
                    mAdapter?.setData(mSecondData)
                } else {
                    mSecondData.getRecommendList().clear()
                    mAdapter?.setData(mSecondData)
                }
            },
            error = { _: Int, _: String ->
                mSecondData.getRecommendList().clear()

                mAdapter?.setData(mSecondData)
            })
    }

    /**
     * Wires adapter actions: delete removes a recent item, "more" loads the next recent page, and
     * the mini-program button opens the fast-play page.
     */
    private fun initCallback() {
        mAdapter?.setDeleteClickedCallback(object : SecondFloorGridItemAdapter.DeleteClickedCallback {
            override fun onClicked(appInfoBto: AppInfoBto) {
                removeRecentPlay(appInfoBto)
            }
        })
        mAdapter?.setMoreClickedCallback(object : SecondFloorGridItemAdapter.MoreClickedCallback {
            override fun onClicked() {
                // Appends the page after the stored cursor; mNext is updated by the response.
                getRecentData(mNext, true)
            }
        })
        mAdapter?.setGoWxClickedCallback(object : SecondFloorGridItemAdapter.GoWxClickedCallback {
            override fun onClicked() {
                // Guards against clicks after release() or after the activity is no longer usable,
                // since the code below dereferences mActivity with !!.
                if (isActivityNoOk(mActivity)) return

                val titleScene = UnifyReportUtil.getTitleScene(
                    null,
                    "首页二楼",
                    null, -1, null,
                    true
                )
                val moduleScene = UnifyReportUtil.getModuleScene(
                    titleScene,
                    mActivity!!.getString(R.string.zy_second_floor_recent_title), "101GWN100", 0, null
                )
                PageAssemblyActivity.startFromSecondFloor(
                    mActivity!!, mActivity!!.getString(R.string.fast_play),
                    mFrameInfo, "Home", moduleScene
                )
            }
        })
    }

    /**
     * Seeds the first header and the mini-program button before any data arrives, so the grid is
     * not blank while requests are pending.
     */
    private fun initData() {
        mSecondData.setHeader1(mHeader1)
        mSecondData.setGoWx(mGoWx)
        mAdapter?.setData(mSecondData)
    }

    private fun initView() {
        mRootView = View.inflate(mActivity, R.layout.zy_second_floor_view, null)
        mRecyclerView = mRootView?.findViewById(R.id.rv_main)
        mRecyclerView?.setNestedScrollingEnabled(false)
        // Both view models are scoped to the activity, so they are shared with other users of the
        // same activity.
        mCustomViewModel = ViewModelProvider(mActivity!!).get(CustomViewModel::class.java)
        mSecondFloorViewModel = ViewModelProvider(mActivity!!).get(SecondFloorViewModel::class.java)
        mAdapter = SecondFloorGridItemAdapter(mActivity!!)

        // Must run after mAdapter exists, because the span lookup and the decoration read from it.
        adapterRecycleView()

        mRecyclerView?.setAdapter(mAdapter)
        // The adapter keeps its own reference to the list view.
        mAdapter?.mRecyclerView = mRecyclerView

        val backHomeTv = mRootView?.findViewById<TextView>(R.id.tv_back_home)
        backHomeTv?.setTextSize(if (DisplayUtil.isShowZoom()) 12f else 16f)
        val backHome =
            mRootView?.findViewById<RelativeLayout>(R.id.rl_back_home)
        // Collapses the refresh layout's two-level header back to the first level; this assumes
        // the header is a TwoLevelHeader.
        backHome?.debounceClick {
            (mRefreshLayout.getRefreshHeader() as TwoLevelHeader).finishTwoLevel()
        }

    }

    val rootView: View?
        get() = mRootView

    /**
     * Only pads change column count with orientation, so phones skip the rebuild.
     */
    fun onConfigurationChange() {
        if (AppUtils.isPadApp()) {
            mRootView?.requestLayout()
            adapterRecycleView()
        }
    }

    fun refresh() {
        getData()
    }

    /**
     * Loads the recent list only when nothing is loaded yet, for example after an earlier request
     * failed.
     */
    fun refreshIfNeed() {
        if (mRecentAppInfoList.size <= 0) {
            getRecentData(null)
        }
    }

    /**
     * Drops the activity and list references; the instance must not be reused for view work
     * afterwards.
     */
    fun release() {
        mAdapter?.release()
        mActivity = null
        mRecyclerView = null
    }

    /**
     * Deletes the item on the server, then updates the local list without a full reload.
     */
    fun removeRecentPlay(bto: AppInfoBto?) {
        if (bto == null) return

        val req = RemoveWXGameReq(bto.wxUserName)
        mSecondFloorViewModel?.deleteRecentPlay(mActivity, req,
            { resp: BaseInfo ->
                if (resp.errorCode == 0) { // 删除成功，移除卡片
                    // mRecentAppInfoList is edited first, so either branch below rebuilds the
                    // visible list without the deleted item.
                    mRecentAppInfoList.remove(bto)
                    if (TextUtils.isEmpty(mNext)) {
                        // 没有更多了，就直接修改数据源，不重新请求
                        mSecondData.getRecentList().clear()
                        mSecondData.getRecentList().addAll(mRecentAppInfoList)
                        mAdapter?.setData(mSecondData)
                    } else {
                        // 还有更多数据，补拉一条
                        getRecentData(mNext, true, 1)
                    }
                } else {
                    ToastUtil.showToast(
                        MarketApplication.getInstance()
                            .getString(R.string.zy_second_floor_delete_fail)
                    )
                }
            },
            { _: Int, _: String ->
                ToastUtil.showToast(
                    MarketApplication.getInstance()
                        .getString(R.string.zy_second_floor_delete_fail)
                )
            })
    }
}
