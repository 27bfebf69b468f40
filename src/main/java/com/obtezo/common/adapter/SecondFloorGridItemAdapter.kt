/*
 * Adapts a SecondData object for a RecyclerView grid. It flattens the data into one mixed list of
 * app items and section beans, maps each entry to a view type, and binds grid cells, two section
 * headers, a "more" row and an empty-list prompt. Taps on cells open either a mini program or an
 * app detail page and report the click, and cell exposure callbacks report shows once per entity.
 * The adapter needs a non-null activity at construction, then setData, with callbacks set before
 * the user interacts; release() drops the activity and every dedupe list.
 */
package com.obtezo.common.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import imageloader.ImageLoader

import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.beans.SecondData
import com.obtezo.common.holder.NotFoundStyleHolder
import com.obtezo.common.util.AppUtils
import com.obtezo.market.activity.home.HorizontalMoreDataActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.ui.views.ExposeLayout

import java.util.concurrent.CopyOnWriteArrayList

/**
 * mActivity must be non-null when the adapter is built, because the title and popup property
 * initializers dereference it; release() later sets it to null, after which click handlers that
 * use mActivity!! would throw.
 */
class SecondFloorGridItemAdapter(private var mActivity: FragmentActivity?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Header1
     */
    inner class Header1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Title of the recent section; the tip beside it is shown or hidden in onBindViewHolder
         * depending on whether the recent list is empty.
         */
        val title = itemView.findViewById<TextView>(R.id.tv_recently_title)
        val tip = itemView.findViewById<TextView>(R.id.tv_long_press_tip)
    }

    /**
     * 去玩小游戏的View
     */
    inner class GoWXViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val desc = itemView.findViewById<TextView>(R.id.tv_go_play_wx_game)

        init {
            // The spans color characters 0 to 11 and 13 to 16 and leave index 12 in the default
            // color; the string resource must be at least 17 characters long or setSpan throws
            // IndexOutOfBoundsException.
            val str = mActivity!!.getString(R.string.zy_second_floor_recent_no_play_tips)
            val ss = SpannableString(str)
            ss.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(mActivity!!, R.color.color_66FFFFFF)
                ), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(mActivity!!, R.color.white)
                ), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            desc.text = ss
            // The click is forwarded to whatever GoWxClickedCallback was set; if none was set the
            // tap does nothing.
            itemView.debounceClick { mGoWxClickedCallback?.onClicked() }
        }
    }

    /**
     * 更多
     */
    inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val more = itemView.findViewById<TextView>(R.id.tv_wx_game_more)

        init {
            // Plain click listener, unlike the debounced one in GoWXViewHolder, so repeated taps
            // each reach MoreClickedCallback.
            itemView.setOnClickListener {
               mMoreClickedCallback?.onClicked()
            }
        }
    }

    /**
     * Header2
     */
    inner class Header2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.tv_recommend_title)
        val ivMore = itemView.findViewById<ImageView>(R.id.iv_arrow_right)
        val more = itemView.findViewById<TextView>(R.id.tv_more)

        init {
            // The arrow forwards to the text's click so both views open the same screen through
            // one handler.
            ivMore.setOnClickListener {
                more.performClick()
            }
            more.setOnClickListener {
                // Builds the scene chain page, then module, then "more" entry; each getModuleScene
                // call takes the previous scene as its parent, so the order matters.
                val pageScene = UnifyReportUtil.getTitleScene(
                    null,
                    "首页二楼",
                    null,
                    -1,
                    null,
                    true
                )
                val eventClickScene = UnifyReportUtil.getModuleScene(
                    pageScene,
                    mActivity!!.getString(R.string.zy_second_floor_recommond_title),
                    "101AWS8001",
                    1,
                    null
                )
                val appClickScene = UnifyReportUtil.getModuleScene(
                    eventClickScene,
                    mActivity!!.getString(R.string.more),
                    null,
                    1,
                    null
                )
                // The screen title is read from the header's current text, and the module code
                // passed matches the one the recommend cells use.
                HorizontalMoreDataActivity.start(
                    mActivity!!, title.text.toString(),
                    "101AWS8001",
                    "Home", appClickScene, "", false, false, null
                )
            }
        }
    }

    /**
     * Grid Content
     */
    inner class GridViewHolder(
        itemView: View,
        enableDelete: Boolean,
        private val mItemViewType: Int
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holder shared by recent and recommend cells; mItemViewType is fixed at creation and
         * decides which report codes and sublist a click uses.
         */
        val textView = itemView.findViewById<TextView>(R.id.tv_name)
        val imageView = itemView.findViewById<ImageView>(R.id.iv_icon)

        init {
            if (enableDelete) {
                // All cells share one popup and button, so each long press rebinds the delete
                // click; the position is read when delete is tapped, not when the popup opens.
                itemView.setOnLongClickListener { _ ->
                    deleteButton?.findViewById<Button>(R.id.btn_delete)?.setOnClickListener {
                        deletePop?.dismiss()
                        val position = absoluteAdapterPosition
                        // Only mini program items reach the delete callback; the click is dropped
                        // if the list changed so the position is out of range.
                        if (position in mDataList.indices) {
                            val item = mDataList[position]
                            if (item is AppInfoBto && item.isWxMiniProgram()) {
                                mDeleteClickedCallback?.onClicked(item)
                            }
                        }
                    }
                    // Transparent background, and isOutsideTouchable dismisses the popup on a
                    // touch outside it.
                    deletePop?.setBackgroundDrawable(ColorDrawable(0))
                    deletePop?.isOutsideTouchable = true // 点击外部隐藏 PopupWindow
                    deletePop?.isFocusable = true
                    val location = IntArray(2)
                    itemView.getLocationInWindow(location) // 获取itemView在窗口中的位置
                    // Centers the popup above the cell; before the button is measured its width
                    // and height read 0 (or null), so 66dp and 36dp are used instead. Example:
                    // cell at x=100, width 200, button 132px gives x = 100 + 100 - 66 = 134.
                    deletePop?.showAtLocation(
                        itemView, Gravity.NO_GRAVITY,
                        location[0] + itemView.width / 2 -
                                (deleteButton?.width.takeUnless {
                                    (it == 0)
                                } ?: DimenUtil.dp2px(itemView.context, 66)) / 2,
                        location[1] -
                                (deleteButton?.height.takeUnless {
                                    (it == 0)
                                } ?: DimenUtil.dp2px(itemView.context, 36))
                    )
                    // Returning true consumes the long press so the normal click listener does not
                    // also fire.
                    true
                }
            }

            itemView.setOnClickListener {
                val position = absoluteAdapterPosition
                // The position is checked at tap time because the list may have been replaced or
                // cleared since binding; non-app entries are ignored.
                if (position in mDataList.indices) {
                    val item = mDataList[position]
                    if (item !is AppInfoBto) return@setOnClickListener

                    val pageScene = UnifyReportUtil.getTitleScene(
                        null,
                        "首页二楼",
                        null,
                        -1,
                        null,
                        true
                    )
                    // The title, flag and module code all come from the holder's fixed view type;
                    // any other type yields null, -1 and null.
                    val eventScene = when (mItemViewType) {
                        VIEW_TYPE_RECENT_LIST -> {
                            RECENT_TILTE
                        }

                        VIEW_TYPE_RECOMMEND_LIST -> {
                            RECOMMEND_TILTE
                        }

                        else -> {
                            null
                        }
                    }
                    val sceneFlag = when (mItemViewType) {
                        VIEW_TYPE_RECENT_LIST -> 0
                        VIEW_TYPE_RECOMMEND_LIST -> 1
                        else -> -1
                    }
                    val moduleScene = when (mItemViewType) {
                        VIEW_TYPE_RECENT_LIST -> {
                            "101GWN100"
                        }

                        VIEW_TYPE_RECOMMEND_LIST -> {
                            "101AWS8001"
                        }

                        else -> {
                            null
                        }
                    }
                    val index = when (mItemViewType) {
                        VIEW_TYPE_RECENT_LIST -> {
                            // The index is the item's place in its own sublist, not its adapter
                            // position, since the flat list also holds header rows; indexOf uses
                            // equals, so duplicates report the first match, and missing data gives
                            // -1.
                            mSecondData?.recentList?.indexOf(item) ?: -1
                        }

                        VIEW_TYPE_RECOMMEND_LIST -> {
                            mSecondData?.recommendList?.indexOf(item) ?: -1
                        }

                        else -> {
                            -1
                        }
                    }
                    // The click scene is chained page, then module, then app index, the same chain
                    // reportItemShow builds for shows.
                    val eventClickScene = UnifyReportUtil.getModuleScene(
                        pageScene,
                        eventScene,
                        moduleScene,
                        sceneFlag,
                        ""
                    )
                    val appClickScene =
                        UnifyReportUtil.getAppScene(eventClickScene, index, "")

                    // The mini program check mirrors getItemViewType, so in practice recent cells
                    // launch mini programs and recommend cells open the detail page.
                    if (item.isWxMiniProgram()) {
                        AppUtils.launchWxMiniProgram(
                            mActivity,
                            item.getWxUserName(), item.downUrl, item.getWxExtData()
                        )
                    } else {
                        IntentUtil.startAppDetail(
                            mActivity,
                            item.refId, "Home",
                            moduleScene, false,
                            item.dl_calback, item.adType, item.downUrl,
                            item.packageName, null,
                            item, null, appClickScene,
                            item.trackData, false
                        )
                    }

                    // Reporting is handed to CoroutinesUtil.launchIO with the position and scene
                    // captured at tap time, after navigation has already started.
                    CoroutinesUtil.launchIO(mActivity) {
                        reportItemClicked(position, item, appClickScene)
                    }
                }
            }
        }
    }

    private var mDeleteClickedCallback: DeleteClickedCallback? = null
    private var mMoreClickedCallback: MoreClickedCallback? = null
    private var mGoWxClickedCallback: GoWxClickedCallback? = null

    /**
     * Read once at construction; these strings double as report titles for the two grid types.
     */
    private val RECENT_TILTE: String =
        mActivity!!.getString(R.string.zy_second_floor_recent_title)
    private val RECOMMEND_TILTE: String =
        mActivity!!.getString(R.string.zy_second_floor_recommond_title)

    /**
     * Flat list in display order holding AppInfoBto and SecondData.SecondBean entries;
     * getItemViewType branches on each entry's runtime type.
     */
    private val mDataList: ArrayList<Any> = arrayListOf()
    var mRecyclerView: RecyclerView? = null
    /**
     * Inflated once with no parent and wrapped in a single PopupWindow that every grid cell
     * reuses.
     */
    private var deleteButton: View? =
        LayoutInflater.from(mActivity).inflate(R.layout.zy_delete_pop, null)
    private var deletePop: PopupWindow? = PopupWindow(
        deleteButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
    )
    private var mSecondData: SecondData? = null
    /**
     * Returns the live backing list, not a copy, so callers that change it must notify the adapter
     * themselves.
     */
    val data: ArrayList<Any>?
        get() = mDataList

    /**
     * Clears the dedupe lists as well, so after new data is set every item would be reported as
     * shown again.
     */
    fun release() {
        mActivity = null
        mRecyclerView = null
        mSecondData = null
        mOtherReportList.clear()
        mDataList.clear()

        validExposeList.clear()
        normalExposeList.clear()
    }

    /**
     * Replaces the whole list and rebinds everything; the exposure dedupe lists are kept, so items
     * already reported stay suppressed after a refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(secondData: SecondData) {
        mDataList.clear()
        mSecondData = secondData
        mDataList.addAll(secondData.toList())
        notifyDataSetChanged()
    }

    fun setDeleteClickedCallback(deleteClickedCallback: DeleteClickedCallback) {
        mDeleteClickedCallback = deleteClickedCallback
    }

    fun setMoreClickedCallback(moreClickedCallback: MoreClickedCallback) {
        mMoreClickedCallback = moreClickedCallback
    }
    fun setGoWxClickedCallback(goWxClickedCallback: GoWxClickedCallback) {
        mGoWxClickedCallback = goWxClickedCallback
    }

    override fun getItemCount(): Int = mDataList.size

    /**
     * App items are typed by isWxMiniProgram alone, not by the sublist they came from; beans
     * supply their own itemType, and any other entry gets -1, which onCreateViewHolder turns into
     * a placeholder holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = mDataList[position]) {
            is AppInfoBto -> {
                if (item.isWxMiniProgram()) {
                    VIEW_TYPE_RECENT_LIST
                } else {
                    VIEW_TYPE_RECOMMEND_LIST
                }
            }

            is SecondData.SecondBean -> {
                item.itemType
            }

            else -> {
                -1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the current list rather than taken from the holder; the cast
        // below assumes they still agree.
        val viewType = getItemViewType(position)
        when (viewType) {
            VIEW_TYPE_RECENT_LIST, VIEW_TYPE_RECOMMEND_LIST -> {
                val item = mDataList[position] as? AppInfoBto ?: return
                (holder as GridViewHolder).apply {
                    textView.textSize =
                        if (DisplayUtil.isShowZoom()) 7f else 10f
                    textView.text = item.getName()
                        .takeIf { //超过5个字，显示前5个字，后面加“...”
                            it.length > 5
                        }?.let {
                            it.substring(0, 5) + "..."
                        } ?: item.getName()

                    // Corner radius comes from dp_14, and the app logo drawable serves as the
                    // placeholder.
                    ImageLoader.getInstance().loadRoundImage(
                        mActivity, imageView, item.getImgUrl(),
                        0,
                        0, ResourcesUtil.getDimensionPixelOffset(
                            mActivity, R.dimen.dp_14
                        ),
                        R.drawable.ic_app_logo_dark
                    )
                }
                (holder.itemView as ExposeLayout).setExposeCallback({
                    //有效曝光
                    if (!isValidExpose(item)) {
                        // The first callback handles valid exposure and the second normal
                        // exposure; each checks its dedupe list, sends the report through launchIO
                        // and marks the item at once, so a rebind before the report finishes still
                        // sees it as reported.
                        CoroutinesUtil.launchIO(mActivity) {
                            reportItemShow(position, viewType, true, item)
                        }
                        addValidExposeObject(item)
                    }
                }, {
                    if (!normalExpose(item)) {
                        CoroutinesUtil.launchIO(mActivity) {
                            reportItemShow(position, viewType, false, item)
                        }
                        addNormalExposeObject(item)
                    }
                })
            }

            //推荐列表为空则隐藏推荐标题栏
            VIEW_TYPE_HEADER2 -> {
                // When the recommend list is null rather than empty, the condition is false and
                // the header stays visible.
                if (mSecondData?.recommendList?.isEmpty() == true) {
                    holder.itemView.gone()
                } else {
                    holder.itemView.visible()
                }
                (holder as Header2ViewHolder).apply {
                    if (DisplayUtil.isShowZoom()) {
                        title.textSize = 13f
                        more.textSize = 10f
                    } else {
                        title.textSize = 16f
                        more.textSize = 13f
                    }
                }
            }

            // Only the text size is bound here; the click was wired when the holder was created.
            VIEW_TYPE_RECENT_MORE -> {
                (holder as MoreViewHolder).apply {
                    more.textSize =
                        if (DisplayUtil.isShowZoom())
                            10f
                        else
                            14f

                }
            }

            //最近列表为空则提示：去玩小游戏
            VIEW_TYPE_RECENT_GO_WX -> {
                // The prompt shows only when the recent list exists and is empty; a null list
                // hides it.
                if (mSecondData?.recentList?.isEmpty() == true) {
                    holder.itemView.visible()
                } else {
                    holder.itemView.gone()
                }
                (holder as GoWXViewHolder).apply {
                    desc.textSize =
                        if (DisplayUtil.isShowZoom())
                            10f
                        else
                            14f

                }
            }

            VIEW_TYPE_HEADER1 -> {
                (holder as Header1ViewHolder).apply {
                    // The long-press tip is hidden when there is nothing in the recent list to
                    // long-press.
                    if (mSecondData?.recentList?.isEmpty() == true) {
                        tip.gone()
                    } else {
                        tip.visible()
                    }

                    if (DisplayUtil.isShowZoom()) {
                        title.textSize = 13f
                        tip.textSize = 10f
                    } else {
                        title.textSize = 16f
                        tip.textSize = 14f
                    }
                }
            }
        }
    }

    /**
     * Recent and recommend cells share one layout; only recent cells are created with
     * delete-on-long-press enabled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_RECENT_LIST -> {
                LayoutInflater.from(mActivity).inflate(R.layout.zy_second_floor_grid_item, parent, false).let {
                    GridViewHolder(it, true, VIEW_TYPE_RECENT_LIST)
                }
            }

            VIEW_TYPE_RECENT_GO_WX -> {
                LayoutInflater.from(mActivity).inflate(R.layout.zy_second_floor_view_go_wx, parent, false).let {
                    GoWXViewHolder(it)
                }
            }
            VIEW_TYPE_RECENT_MORE -> {
                LayoutInflater.from(mActivity).inflate(R.layout.zy_second_floor_view_more, parent, false).let {
                    MoreViewHolder(it)
                }
            }

            VIEW_TYPE_RECOMMEND_LIST -> {
                LayoutInflater.from(mActivity).inflate(R.layout.zy_second_floor_grid_item, parent, false).let {
                    GridViewHolder(it, false, VIEW_TYPE_RECOMMEND_LIST)
                }
            }

            VIEW_TYPE_HEADER2 -> {
                LayoutInflater.from(mActivity).inflate(R.layout.zy_second_floor_view_header2, parent, false).let {
                    Header2ViewHolder(it)
                }
            }

            VIEW_TYPE_HEADER1 -> {
                LayoutInflater.from(mActivity).inflate(R.layout.zy_second_floor_view_header1, parent, false).let {
                    Header1ViewHolder(it)
                }
            }

            else -> NotFoundStyleHolder<Any>(LinearLayout(mActivity))
        }
    }

    //曝光上报相关 ====================================================================================
    //有效/可见曝光
    private val validExposeList = CopyOnWriteArrayList<AppInfoBto>()
    /**
     * Copy-on-write lists let the dedupe checks iterate while items are being added, including
     * from the launched report blocks.
     */
    private val normalExposeList = CopyOnWriteArrayList<AppInfoBto>()

    private fun addValidExposeObject(item: AppInfoBto) {
        validExposeList.add(item)
    }

    private fun addNormalExposeObject(item: AppInfoBto) {
        normalExposeList.add(item)
    }

    /**
     * An item counts as already validly exposed if an equal object is listed, or if a listed item
     * has the same mini program user name (for mini programs) or the same package name
     * (otherwise).
     */
    private fun isValidExpose(item: AppInfoBto): Boolean {
        return if (validExposeList.contains(item)) true
        else {
            //默认包名相同是同个“实体”
            if (item.isWxMiniProgram()) return isWXReportedInList(validExposeList, item)
            return isNormalReportedInList(validExposeList, item)
        }
    }

    /**
     * A prior valid exposure also suppresses the normal one, but a normal exposure does not block
     * a later valid one.
     */
    private fun normalExpose(item: AppInfoBto): Boolean {
        return if (normalExposeList.contains(item)) true
        else {
            //默认包名相同是同个“实体”
            if (item.isWxMiniProgram()) isWXReportedInList(normalExposeList, item)
            else isNormalReportedInList(normalExposeList, item)
        } || isValidExpose(item)
    }

    /**
     * TextUtils.equals treats two nulls as equal, so any two items without a package name match
     * each other.
     */
    private fun isNormalReportedInList(list: List<AppInfoBto>, item: AppInfoBto): Boolean {
        list.forEach { gameItem ->
            if (TextUtils.equals(gameItem.getPackageName(), item.getPackageName())) return true
        }
        return false
    }

    /**
     * Same match as isNormalReportedInList but keyed on getWxUserName; two null user names also
     * match.
     */
    private fun isWXReportedInList(list: List<AppInfoBto>, item: AppInfoBto): Boolean {
        list.forEach { gameItem ->
            if (TextUtils.equals(gameItem.getWxUserName(), item.getWxUserName())) return true
        }
        return false
    }

    /**
     * Kept apart from the valid and normal lists, so OtherReportUtil gets at most one exposure per
     * entity no matter how many shows are sent elsewhere.
     */
    private val mOtherReportList = CopyOnWriteArrayList<AppInfoBto>()

    private fun isOtherReported(item: AppInfoBto): Boolean {
        return if (mOtherReportList.contains(item)) true
        else {
            //默认包名相同是同个“实体”
            if (item.isWxMiniProgram()) isWXReportedInList(mOtherReportList, item)
            else isNormalReportedInList(mOtherReportList, item)
        }
    }

    //事件上报
    internal fun reportItemClicked(position: Int, item: AppInfoBto, lastClickScene: String?) {
        // If mRecyclerView was never set or was released, the method returns before any report is
        // sent; otherwise the position is checked against the view with the value 75 passed as
        // given.
        val isViewExposed = mRecyclerView?.let { ExposeUtil.isViewExposed(it, position, 75) } ?: return

        OtherReportUtil.reportClickApp_App(
            mActivity,
            item,
            "HomeSecondFloor", false)
        // Sends 1 when AppUtils finds an older installed version and 0 otherwise, then the exposed
        // flag worked out above.
        UnifyReportManager.get().reportApp(
            "clickButton",
            lastClickScene,
            item.getTrackData(),
            if (AppUtils.isInstalledVersionOlder(mActivity, item.getPackageName(), item.getVersionCode())) 1 else 0,
            "",
            if (isViewExposed) 1 else 0,
            null,
            null)
    }

    internal fun reportItemShow(position: Int, viewType: Int, isValidExpose: Boolean,
                                item: AppInfoBto) {
        // Guards against the list having shrunk since the show was scheduled; it checks only the
        // range, not that the same item is still there.
        if (position !in mDataList.indices) return

        val pageScene = UnifyReportUtil.getTitleScene(
            null,
            "首页二楼",
            null,
            -1,
            null,
            true
        )
        // The same view type mapping as the click handler, so shows and clicks carry matching
        // titles, codes and sublist indexes.
        val eventScene = when (viewType) {
            VIEW_TYPE_RECENT_LIST -> {
                RECENT_TILTE
            }

            VIEW_TYPE_RECOMMEND_LIST -> {
                RECOMMEND_TILTE
            }

            else -> {
                null
            }
        }
        val sceneFlag = when (viewType) {
            VIEW_TYPE_RECENT_LIST -> 0
            VIEW_TYPE_RECOMMEND_LIST -> 1
            else -> -1
        }
        val eventShowModuleScene = when (viewType) {
            VIEW_TYPE_RECENT_LIST -> {
                "101GWN100"
            }

            VIEW_TYPE_RECOMMEND_LIST -> {
                "101AWS8001"
            }

            else -> {
                null
            }
        }
        val moduleClickIndex = when (viewType) {
            VIEW_TYPE_RECENT_LIST -> {
                mSecondData?.recentList?.indexOf(item) ?: -1
            }

            VIEW_TYPE_RECOMMEND_LIST -> {
                mSecondData?.recommendList?.indexOf(item) ?: -1
            }

            else -> {
                -1
            }
        }
        val eventShowModuleClickScene = UnifyReportUtil.getModuleScene(
            pageScene,
            eventScene,
            eventShowModuleScene,
            sceneFlag,
            "")
        val eventShowModuleAppClickScene =
            UnifyReportUtil.getAppScene(eventShowModuleClickScene, moduleClickIndex, "")

        // The list exposure goes out only for the first show of an entity, while the unified show
        // below is sent on every call with its valid flag.
        if (!isOtherReported(item)) {
            OtherReportUtil.reportExposure_AppList(
                mActivity, mutableListOf(item),
                "HomeSecondFloor", false)
            mOtherReportList.add(item)
        }
        UnifyReportManager.get().reportApp(
            "show",
            eventShowModuleAppClickScene,
            item.getTrackData(),
            if (AppUtils.isInstalledVersionOlder(mActivity, item.getPackageName(), item.getVersionCode())) 1 else 0,
            "",
            if (isValidExpose) 1 else 0,
            null,
            null)
    }

    companion object {
        private const val TAG = "SecondFloorGridItemAdapter"
        /**
         * Section types share the number space with bean itemType values, so beans must use these
         * constants; -1 is left for unknown entries.
         */
        const val VIEW_TYPE_RECENT_LIST = 1
        const val VIEW_TYPE_RECENT_GO_WX = 2
        const val VIEW_TYPE_RECENT_MORE = 3

        const val VIEW_TYPE_HEADER1 = 0
        const val VIEW_TYPE_HEADER2 = 4
        const val VIEW_TYPE_RECOMMEND_LIST = 5
    }

    /**
     * Receives only mini program items, and only from recent cells, since delete is enabled only
     * for VIEW_TYPE_RECENT_LIST.
     */
    interface DeleteClickedCallback {
        fun onClicked(item: AppInfoBto)
    }
    interface GoWxClickedCallback {
        fun onClicked()
    }
    interface MoreClickedCallback {
        fun onClicked()
    }
}
