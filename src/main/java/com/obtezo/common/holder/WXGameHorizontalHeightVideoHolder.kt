/*
 * Binds one home-list module as a horizontal, snapping row of video cards. Each card plays an
 * image entry's video and, when the entry carries app info, also shows the app's name, a click
 * target and a download button. setViewDataWithAdapter takes the module's row RecyclerView from a
 * SparseArray keyed by module position, then either refreshes a detached row it can reuse or
 * builds a new one through initRecyclerView, and places it in flContainer. Scroll and layout
 * listeners on the row keep the last visible card in the HomeListBean and feed
 * reportShowHorizontal, which reports each newly seen range of apps once. When a card's player
 * asks to play over a mobile network, the adapter records the card's position and list, and the
 * shared confirmation dialog starts that player on its right button.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import cn.jzvd.Jzvd
import cn.jzvd.listener.OnVideoClickPlayListener
import cn.jzvd.listener.OnVideoClickVolumeListener
import cn.jzvd.listener.OnVideoCompletionListener
import cn.jzvd.listener.OnVideoPlayInMobileListener
import com.market.download.util.DownloadUtil
import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.blockParentInterceptOnHorizontal
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.player.CustomVideoPlayer
import exposure.ExposureReporter
import bean.HomeListBean
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Holder for one module row. The adapter is an inner class, so its binding reads this holder's
 * mDataList, scene, fromPage and mobile-play fields.
 */
class WXGameHorizontalHeightVideoHolder(
    val activity: FragmentActivity?,
    itemView: View,
    scene: String?,
    fromPage: String?,
    adapter: BaseRecyclerAdapter<*, *>?
) : BaseViewHolder<HomeListBean>(
    activity,
    itemView,
    scene,
    fromPage,
    adapter
) {

    private val TAG = WXGameHorizontalHeightVideoHolder::class.java.simpleName
    /**
     * Host for the row RecyclerView. It is emptied on each bind, so afterwards it holds only the
     * row just added.
     */
    private val flContainer: FrameLayout = itemView.findViewById(R.id.fl_container)
    /**
     * Built on first need and then reused for every later prompt from this holder.
     */
    private var mobilePlayVideoDialog: CommonDialogFragment? = null
    /**
     * Adapter position of the card that last asked to play over mobile data, or -1 until a card
     * asks. getPlayer uses it to find that card's player.
     */
    private var mobilePlayPosition = -1
    /**
     * Held weakly, so the holder does not keep a row list reachable on its own. It stays null
     * until a card asks, or when the asking card had no RecyclerView parent.
     */
    private var mobilePlayList: WeakReference<RecyclerView>? = null
    /**
     * Copied from the onPlayInMobile flag of the last request. When it is true, confirming the
     * dialog also reports an active video click.
     */
    private var isFirst = false

    /**
     * Any dialog already shown under the shared tag is dismissed when the holder is created, so a
     * dialog this holder shows later is the only one under that tag.
     */
    init {
        dismissShowingDialog()
    }

    /**
     * Uses dismissAllowingStateLoss, so the call does not throw after the activity has saved its
     * state. Nothing happens if mActivity is null or the tag maps to another fragment type.
     */
    private fun dismissShowingDialog() {
        mActivity?.let {
            val fragment = it.supportFragmentManager.findFragmentByTag(Constants.TAG_VIDEO_HORIZONTAL)
            if (fragment is CommonDialogFragment) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Returns the module at position only when the index is inside mDataList. An empty list, -1 or
     * an index past the end gives null, which every caller treats as nothing to do.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        return if (
            !ListUtil.isEmpty(mDataList)
            && position > -1 && position < mDataList.size
        ) mDataList[position] else null
    }

    /**
     * Looks first in the list saved by the last mobile-play request, then in every RecyclerView
     * inside flContainer, for the child laid out at mobilePlayPosition and that child's player
     * view. Returns null when that card is scrolled off or recycled, because findViewByPosition
     * only sees attached views.
     */
    private fun getPlayer(): CustomVideoPlayer? {
        mobilePlayList?.get()?.let { list ->
            val listPlayer = list.layoutManager?.findViewByPosition(mobilePlayPosition)?.findViewById<View>(R.id.player)
            if (listPlayer is CustomVideoPlayer) return listPlayer
        }
        for (index in 0 until flContainer.childCount) {
            val child = flContainer.getChildAt(index)
            if (child is RecyclerView) {
                val view = child.layoutManager?.findViewByPosition(mobilePlayPosition)
                if (view != null) {
                    val playerView = view.findViewById<View>(R.id.player)
                    if (playerView is CustomVideoPlayer) {
                        return playerView
                    }
                }
            }
        }
        return null
    }

    /**
     * The left button and dismissal do nothing, so declining the prompt leaves the video
     * unstarted.
     */
    private val mobilePlayVideoDialogListener =
        object : CommonDialogFragment.DialogListener {

            override fun onSingleClick() {}

            override fun onLeftClick() {}

            // Looks the player up again at click time, so the card still laid out at
            // mobilePlayPosition is the one started.
            override fun onRightClick() {
                getPlayer()?.let {
                    // startVideo is skipped when the player's state is already 5. The click report
                    // below depends only on isFirst.
                    if (it.state != 5) {
                        it.startVideo()
                    }
                    if (isFirst) {
                        StatisticsReporter.getInstance().reportActiveClickVideo()
                    }
                }
            }

            override fun onDialogDismiss() {}
        }

    /**
     * The player to start is found later by getPlayer, from the mobilePlayPosition and
     * mobilePlayList set just before this call. AppUtils.canShowDialog decides on each call
     * whether the shared dialog may show under the tag. Any exception from building or showing it
     * is dropped, and the video then stays unstarted.
     */
    fun showMobilePlayVideoDialog(playVideoDialog: CustomVideoPlayer?) {
        try {
            if (mobilePlayVideoDialog == null) {
                mobilePlayVideoDialog = CommonDialogFragment.Builder()
                    .setContent(mActivity.getString(R.string.dialog_mobile_play_video_1))
                    .setLeftBtnText(mActivity.getString(R.string.dialog_mobile_play_video_2))
                    .setRightBtnText(mActivity.getString(R.string.dialog_mobile_play_video_3))
                    .setOnClickListener(mobilePlayVideoDialogListener)
                    .build()
            }

            if (
                AppUtils.canShowDialog(
                    mActivity,
                    mobilePlayVideoDialog,
                    Constants.TAG_VIDEO_HORIZONTAL
                )
            ) {
                mobilePlayVideoDialog!!.show(mActivity!!, Constants.TAG_VIDEO_HORIZONTAL)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Hides the sound icon on every attached card of the module's row. The loop runs over the
     * indices of the module's imageList, which match the adapter positions because the adapter
     * copies that list. Positions that are not laid out give null and are passed over.
     */
    private fun hideSound(recyclerView: RecyclerView?, position: Int) {
        val item = getHomeListBean(position)
        if (item == null || recyclerView == null || recyclerView.layoutManager == null) {
            return
        }
        val list = item.imageList
        if (ListUtil.isEmpty(list)) {
            return
        }
        // Posted so the loop runs after the pending layout pass, when the cards for the new state
        // are attached.
        recyclerView.post {
            for (i in list.indices) {
                val view = recyclerView.layoutManager!!.findViewByPosition(i)
                if (view != null) {
                    val videoView = view.findViewById<View>(R.id.player)
                    if (videoView is CustomVideoPlayer) {
                        videoView.hideSoundIcon()
                    }
                }
            }
        }
    }

    override fun setViewData(position: Int) {

    }

    /**
     * Entry point for binding. It returns early on a negative position, a null map or a position
     * with no module. Example: the map holds a row for position 3 that another container still has
     * attached, so rv.parent is set; a new RecyclerView is built instead, because a view can have
     * only one parent.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setViewDataWithAdapter(position: Int, recyclerViewMap: SparseArray<RecyclerView>?) {
        if (position < 0 || recyclerViewMap == null) {
            return
        }
        val item = getHomeListBean(position) ?: return
        // Clears the row from the previous bind before this module's row is added.
        flContainer.removeAllViews()
        val rv = recyclerViewMap[position]
        if (rv == null || rv.parent != null) {
            initRecyclerView(item, recyclerViewMap, RecyclerView(mActivity), position)
        } else {
            // A detached row with this adapter type is reused, which keeps its scroll position and
            // the listeners added when it was built.
            if (rv.adapter is WXGameHorizontalHeightVideoAdapter) {
                val adapter = rv.adapter as WXGameHorizontalHeightVideoAdapter
                // The count and URLs are captured before setHorizontalData refills the same list,
                // so old and new can be compared. Example: the same three URLs give the payload
                // refresh, while a fourth entry or one changed URL gives notifyDataSetChanged.
                val oldCount = adapter.itemCount
                val oldVideos = adapter.getHorizontalData()?.map { it?.videoUrl }
                adapter.setHorizontalData(item.imageList)
                // The "update" payload sends every item through the payload branch of
                // onBindViewHolder. That branch skips player.setUp, so a reused list refreshes its
                // text and buttons without resetting its videos. A changed item count or changed
                // videos need a full refresh.
                if (adapter.itemCount != oldCount || adapter.getHorizontalData()?.map { it?.videoUrl } != oldVideos) adapter.notifyDataSetChanged()
                else rv.adapter!!.notifyItemRangeChanged(0, rv.adapter!!.itemCount, "update")
                // The reused row is added here; initRecyclerView adds new rows to flContainer
                // itself.
                flContainer.addView(rv)
            } else {
                // A row with another adapter is set up in place. initRecyclerView gives it a
                // layout manager and adapter and stores it in the map again.
                initRecyclerView(item, recyclerViewMap, rv, position)
            }
        }
    }

    /**
     * Prepares a row: 8dp side padding, a horizontal LinearLayoutManager, snapping on non-pad
     * apps, a new adapter for this module, scroll and layout listeners, and blocking of horizontal
     * touch interception by the parent. It then stores the row in the map and adds it to
     * flContainer. The listeners capture position, so they keep reading the module at that index
     * of mDataList.
     */
    private fun initRecyclerView(
        item: HomeListBean?,
        recyclerViewMap: SparseArray<RecyclerView>?,
        recyclerView: RecyclerView?,
        position: Int
    ) {
        if (item == null || recyclerViewMap == null || recyclerView == null) {
            return
        }

        RecyclerViewUtil.setPadding(
            recyclerView,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_8),
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_8),
            0
        )
        recyclerView.layoutManager = LinearLayoutManager(
            mActivity,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        if (!AppUtils.isPadApp()) {
            val helper = LinearSnapHelper()
            helper.attachToRecyclerView(recyclerView)
        }
        val adapter = WXGameHorizontalHeightVideoAdapter(
            mActivity,
            position
        )
        adapter.setHorizontalData(item.imageList)
        recyclerView.adapter = adapter
        // Storing the row under position lets a later bind for the same module find it, as long as
        // it is detached by then.
        recyclerViewMap.put(position, recyclerView)

        recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // On each idle state this hides sound icons, passes the visible range to
                // ExposureReporter and reports exposure. reportShowHorizontal ignores every state
                // except idle, so the call after the if does nothing while the row is dragging or
                // settling.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (isActivityNoOk(activity)) {
                        return
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        hideSound(recyclerView, position)
                        ExposureReporter.handleVisibleRange(
                            recyclerView,
                            R.id.player,
                            RecyclerViewUtil.getFirstVisiblePosition(recyclerView),
                            RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                        )
                    }
                    reportShowHorizontal(recyclerView, newState, position)
                }

                // Keeps lastVisiblePosition current on every scroll step. While exposedPosition is
                // still -1 and some card is visible, it runs the idle work at once, so a row shown
                // without a fling still gets its first exposure.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (isActivityNoOk(activity)) {
                        return
                    }
                    getHomeListBean(position)?.lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(
                        recyclerView
                    )
                    getHomeListBean(position)?.lastVisiblePosition?.let {
                        if (it >= 0 && getHomeListBean(position)?.exposedPosition == -1) {
                            hideSound(recyclerView, position)
                            ExposureReporter.handleVisibleRange(
                                recyclerView,
                                R.id.player,
                                RecyclerViewUtil.getFirstVisiblePosition(recyclerView),
                                RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                            )
                            reportShowHorizontal(recyclerView, RecyclerView.SCROLL_STATE_IDLE, position)
                        }
                    }
                }
            }
        )

        // After a layout, fills in lastVisiblePosition if it is still negative, then reports. This
        // covers a row that is laid out before any scroll event. Once the value is set, later
        // layouts do nothing here.
        recyclerView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (isActivityNoOk(activity)) {
                return@addOnLayoutChangeListener
            }
            val lastVisiblePosition = getHomeListBean(position)?.lastVisiblePosition ?: return@addOnLayoutChangeListener
            if (lastVisiblePosition < 0) {
                getHomeListBean(position)?.lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(
                    recyclerView
                )
                reportShowHorizontal(v as? RecyclerView, RecyclerView.SCROLL_STATE_IDLE, position)
            }
        }
        recyclerView.blockParentInterceptOnHorizontal()
        flContainer.addView(recyclerView)
    }

    /**
     * Reports app exposure for the module only in the idle state, while the row is visible and its
     * image list has entries. Ranges never repeat: exposedStart marks the first unreported index
     * and exposedPosition the last one reported.
     */
    fun reportShowHorizontal(recyclerView: RecyclerView?, newState: Int, position: Int) {
        val item = getHomeListBean(position)
        if (item == null || recyclerView == null || recyclerView.adapter !is WXGameHorizontalHeightVideoAdapter || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        try {
            if (ExposeUtil.isViewInvisible(recyclerView)) {
                return
            }

            val list = item.imageList
            if (ListUtil.isEmpty(list)) {
                return
            }
            //上报统计-曝光
            val changedScene = UnifyReportUtil.getModuleScene(scene, item.sceneName ?: "", item.moduleId, position, null)
            // Each entry's adAppInfo is added as is, so appInfoList keeps the same indices as the
            // image list and the adapter.
            val appInfoList = ArrayList<AppInfoBto>()
            for (appInfo in list) {
                appInfoList.add(appInfo.adAppInfo)
            }
            if (ListUtil.isEmpty(appInfoList)) {
                return
            }

            val lastVisiblePosition = item.lastVisiblePosition
            // Example with five apps: the first idle state with lastVisiblePosition 1 reports
            // indices 0 to 1 and sets exposedStart to 2 and exposedPosition to 1. A scroll to
            // lastVisiblePosition 3 then reports 2 to 3. Staying at 3 reports nothing new, because
            // exposedPosition is no longer smaller.
            if (lastVisiblePosition != -1 && item.exposedPosition < lastVisiblePosition) {
                item.exposedPosition = lastVisiblePosition

                var start = item.exposedStart
                if (start < 0) {
                    item.exposedStart = 0
                    start = 0
                }
                // end is exclusive and capped at the list size, and exposedPosition is then pulled
                // back to the last real index. Example: lastVisiblePosition 6 with five apps gives
                // end 5 and exposedPosition 4.
                var end = lastVisiblePosition + 1
                if (end > appInfoList.size) {
                    end = appInfoList.size
                    item.exposedPosition = end - 1
                }

                // Stops on an empty range, and on an inverted one that subList would reject.
                if (start >= end) {
                    return
                }

                // Set from lastVisiblePosition rather than end, so after a cap exposedStart can
                // pass the list size; start >= end then ends later reports.
                item.exposedStart = item.lastVisiblePosition + 1
                val subList = appInfoList.subList(start, end)
                OtherReportUtil.reportExposure_AppList(activity, subList, fromPage, true)

                UnifyReportUtil.reportAppListExposure(
                    mActivity,
                    item.noEffectiveIndexList,
                    appInfoList,
                    subList,
                    recyclerView,
                    changedScene,
                    null,
                    null
                )
            }
            // Runs on every idle report, including when no new range was found, with the same
            // noEffectiveIndexList passed to the report above.
            UnifyReportUtil.reportAppListNotEffectiveExposure(
                activity,
                item.noEffectiveIndexList,
                appInfoList,
                recyclerView,
                changedScene,
                null,
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True when any attached card's player is a Jzvd in state 5, 1 or 4. Only children that are
     * currently attached are checked. A null row or any exception gives false.
     */
    fun isPlaying(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) {
            return false
        }
        try {
            for (i in 0 until recyclerView.childCount) {
                val view = recyclerView.getChildAt(i)
                val playerView = view.findViewById<View>(R.id.player)
                if (
                    playerView is Jzvd
                    && (playerView.state == 5
                            || playerView.state == 1
                            || playerView.state == 4)
                ) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Cards for one module row. modulePosition fixes which module of mDataList every bind reads
     * for scene, module id and report context. The cards themselves come from the copied
     * imageInfoList.
     */
    inner class WXGameHorizontalHeightVideoAdapter(
        var activity: FragmentActivity?,
        val modulePosition: Int
    ) : RecyclerView.Adapter<WXGameHorizontalHeightVideoAdapter.WXGameHorizontalHeightVideoViewHolder>() {

        private var imageInfoList: MutableList<ImageAssInfoBto>? = null

        /**
         * Refills the list in place rather than replacing it, so the reference from
         * getHorizontalData stays the same. A null input leaves the list empty and the count at 0.
         * Callers notify the adapter afterwards.
         */
        fun setHorizontalData(imageList: List<ImageAssInfoBto>?) {
            if (imageInfoList != null) {
                imageInfoList!!.clear()
            } else {
                imageInfoList = ArrayList()
            }
            if (imageList == null) {
                return
            }
            imageInfoList!!.addAll(imageList)
        }

        /**
         * Returns the live list, not a copy, so a caller that needs the old contents must copy
         * them before the next setHorizontalData.
         */
        fun getHorizontalData(): List<ImageAssInfoBto>? {
            return imageInfoList
        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(imageInfoList)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): WXGameHorizontalHeightVideoViewHolder {
            return WXGameHorizontalHeightVideoViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_wx_game_horizontal_height_video_item,
                    parent,
                    false
                )
            )
        }

        /**
         * With no payloads, the base implementation forwards to the two-argument overload for a
         * full bind. Any payload gives a partial bind that skips player.setUp.
         */
        override fun onBindViewHolder(
            holder: WXGameHorizontalHeightVideoViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            if (ListUtil.isEmpty(payloads)) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                val item = getHomeListBean(modulePosition)
                if (item == null) {
                    return
                }
                bindApp(item, holder, position, payloads)
            }
        }

        override fun onBindViewHolder(
            holder: WXGameHorizontalHeightVideoViewHolder,
            position: Int
        ) {
            val item = getHomeListBean(modulePosition)
            if (item == null) {
                return
            }
            bindApp(item, holder, position, null)
        }

        /**
         * Binds one card. The video part and its listeners are set on every bind, while the app
         * row is shown only when the entry has adAppInfo.
         */
        private fun bindApp(
            item: HomeListBean?,
            holder: WXGameHorizontalHeightVideoViewHolder?,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            if (item == null || holder == null) {
                return
            }

            if (ListUtil.isEmpty(this.imageInfoList)) {
                return
            }
            // An entry read as null shrinks the card to 0 by 0 and hides it.
            val bto: ImageAssInfoBto = this.imageInfoList!![position] ?: return run {
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                holder.itemView.gone()
            }
            // Shows the card again when it is a holder recycled from a hidden entry.
            holder.itemView.visible()
            val player = holder.player
            val llApp = holder.llApp
            val tvName = holder.tvName
            val btnDownload = holder.btnDownload

            // setUp runs only on a full bind, so a payload refresh leaves the loaded video and its
            // playback in place. The poster and the listeners are still set again below.
            if (ListUtil.isEmpty(payloads)) {
                player.setUp(
                    bto.videoUrl,
                    "",
                    0,
                    null,
                    null,
                    null,
                    position,
                    mActivity
                )
            }
            ImageLoader.getInstance().loadImage(
                mActivity,
                player.posterImageView,
                bto.imageUrl,
                0,
                0,
                R.drawable.shape_placeholder_rectangle
            )

            // The listeners are set on every bind, so they capture this bind's position and entry.
            player.setOnVideoClickPlayListener(object : OnVideoClickPlayListener {
                override fun onVideoClickPlay() {
                    if (DownloadUtil.isInvalid(activity)) {
                        return
                    }
                    StatisticsReporter.getInstance().reportActiveClickVideo()
                }
            })

            // Volume is restored from the entry, and the volume listener writes changes back to
            // it. A card therefore keeps its sound setting when it is recycled and bound again.
            player.hideSoundIcon()
            player.setVolumeOpen(bto.isVolumeOpen)
            player.setOnVideoClickVolumeListener(object : OnVideoClickVolumeListener {
                override fun onVideoClickVolumePlay(volumeOpen: Boolean) {
                    bto.isVolumeOpen = volumeOpen
                }
            })
            // The completion report passes the app's trackData, which is null when the entry has
            // no app info, and the played duration as a string.
            player.setCompletionListener(object : OnVideoCompletionListener {
                override fun onComplete(duration: Long) {
                    //上报统计-视频播放完成
                    val changedScene = UnifyReportUtil.getAppScene(
                        UnifyReportUtil.getModuleScene(
                            scene, item.sceneName ?: "",
                            item.moduleId, modulePosition, null
                        ),
                        position,
                        null
                    )
                    UnifyReportManager.get().reportVideoCompleted(
                        "videoCompleted",
                        bto.adAppInfo?.trackData,
                        changedScene,
                        duration.toString()
                    )
                }
            })

            // The list is taken from the card's current parent, so getPlayer later searches the
            // row that actually holds the card. A card with no RecyclerView parent leaves
            // mobilePlayList null, and getPlayer then scans flContainer.
            player.setOnVideoPlayInMobileListener(object : OnVideoPlayInMobileListener {
                override fun onVideoPlayInMobile(onPlayInMobile: Boolean) {
                    mobilePlayPosition = position
                    mobilePlayList = (holder.itemView.parent as? RecyclerView)?.let { WeakReference(it) }
                    isFirst = onPlayInMobile
                    showMobilePlayVideoDialog(player)
                }
            })

            // The video part is bound even without app info. The name, click and download wiring
            // below need it. Without it they are hidden, so a recycled item shows no earlier app.
            if (bto.adAppInfo == null) {
                llApp.gone()
                tvName.gone()
                btnDownload.gone()
                return
            }
            llApp.visible()
            tvName.visible()
            btnDownload.visible()
            val appInfo = bto.adAppInfo

            // Scene for this card: the module scene built from scene, sceneName, moduleId and
            // modulePosition, narrowed by the card's position. The click listener uses it, while
            // the download handler gets the plain scene.
            val changedScene = UnifyReportUtil.getAppScene(
                UnifyReportUtil.getModuleScene(
                    scene,
                    item.sceneName ?: "",
                    item.moduleId,
                    modulePosition,
                    null
                ),
                position,
                null
            )

            //设置点击事件监听器
            llApp.setOnClickListener(
                AppItemClickListener(
                    activity,
                    appInfo,
                    item.moduleId,
                    fromPage,
                    changedScene,
                    null,
                    null
                )
            )

            //应用名称
            tvName.text = appInfo.name
            // The button is refreshed on every bind, payload binds included; the "update" refresh
            // in setViewDataWithAdapter depends on this.
            AppDownloadUtil.refreshDownloadButton(activity, btnDownload, appInfo)
            btnDownload.setOnClickListener(
                AppDownloadUtil.DownloadClickHandler(
                    activity, appInfo, null, item.moduleId, false, appInfo.adType, appInfo.hot,
                    appInfo.businessType, appInfo.trackUrl, fromPage, scene, appInfo.trackData,
                    appInfo.isPullJob, null, appInfo.getInstallNotifyDesc(),
                    appInfo.getInstallNotifyImg(), appInfo.adClickUrl
                )
            )

            // The button is sized from the dp_56 and dp_28 dimensions after refreshDownloadButton,
            // on every bind.
            val appSize = ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56)
            val btnSize = ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_28)
            ViewUtil.setWidthAndHeight(btnDownload, appSize, btnSize)
        }

        /**
         * Looks up the four views once per inflated card, and bindApp reuses them on each bind.
         */
        inner class WXGameHorizontalHeightVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val player: CustomVideoPlayer = itemView.findViewById(R.id.player)
            val llApp: LinearLayout = itemView.findViewById(R.id.ll_app)
            val tvName: TextView = itemView.findViewById(R.id.tv_name)
            val btnDownload: DownLoadProgressButton = itemView.findViewById(R.id.btn_download)
        }
    }
}
