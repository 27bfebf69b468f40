/*
 * Shows one home-list module as a horizontally scrolling strip of video cards, each with a player,
 * a background colour and an app row with a download button. One inner RecyclerView per module
 * position is kept in a caller-supplied SparseArray and reattached on later binds, so players and
 * scroll offsets survive rebinding. The nested adapter reads module fields through getHomeListBean
 * and card data from its own copy of the image list. Scroll, scroll-state and layout-change
 * listeners hide sound icons, pass visible players to ExposureReporter and launch blocks that call
 * reportShowHorizontal, which advances exposure indices stored on the HomeListBean. When a player
 * reports mobile-network playback, the holder records that card and list, then shows a
 * confirmation dialog whose right button starts that player.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import bean.HomeListBean
import cn.jzvd.Jzvd
import cn.jzvd.listener.OnVideoClickPlayListener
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
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.player.CustomVideoPlayer
import com.obtezo.market.view.shape.ShapeConstraintLayout
import exposure.ExposureReporter
import imageloader.ImageLoader
import java.lang.ref.WeakReference

/**
 * Outer list holder; all binding goes through setViewDataWithAdapter because it needs the shared
 * cache of inner lists.
 */
class WXGameHorizontalVideoHolder(
    val activity: FragmentActivity?,
    itemView: View,
    scene: String?,
    fromPage: String?,
    adapter: BaseRecyclerAdapter<*, *>?
) : BaseViewHolder<HomeListBean>(activity, itemView, scene, fromPage, adapter) {

    /**
     * Holds the module's inner RecyclerView; it is emptied on every bind before one list is added.
     */
    private val flContainer: FrameLayout
    /**
     * Built lazily on first use and reused for every later mobile-play prompt from this holder.
     */
    private var mobilePlayVideoDialog: CommonDialogFragment? = null
    /**
     * Set from the isMobile flag of the latest mobile-play callback; when true, confirming the
     * dialog also reports a video click.
     */
    var isFirst = false
    /**
     * Adapter position of the card that raised the mobile-play prompt; -1 until a prompt happens.
     * getPlayer uses it to find the player again.
     */
    var mobilePlayPosition = -1
    /**
     * Weakly held so the prompt does not keep a detached list alive; getPlayer looks here first.
     */
    private var mobilePlayList: WeakReference<RecyclerView>? = null


    init {
        flContainer = itemView.findViewById(R.id.fl_container)

        // Removes a dialog still registered under TAG_VIDEO_HORIZONTAL, such as one the fragment
        // manager restored, because its listener would not belong to this new holder.
        dismissShowingDialog()
    }

    private fun dismissShowingDialog() {
        (mActivity?.supportFragmentManager?.findFragmentByTag(Constants.TAG_VIDEO_HORIZONTAL) as? CommonDialogFragment)
            ?.dismissAllowingStateLoss()
    }

    /**
     * Left empty on purpose: without the cache argument nothing can be bound here.
     */
    override fun setViewData(position: Int) {}

    /**
     * Does nothing for a negative position or a null cache. A cached list with no parent and this
     * adapter type is reused: its data is swapped, it is refreshed and then reattached. Any other
     * cached list, or an empty slot, goes through initRecyclerView, which also overwrites the
     * cache slot.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setViewDataWithAdapter(position: Int, cache: SparseArray<RecyclerView?>?) {
        if (position < 0 || cache == null) {
            return
        }

        val homeListBean = getHomeListBean(position) ?: return
        // Cleared first so the container never shows two lists after a rebind.
        flContainer.removeAllViews()
        val rvVideos = cache[position]
        // A cached list that is still attached elsewhere cannot be added, because addView throws
        // for a child that already has a parent. So a fresh RecyclerView is built instead.
        if (rvVideos != null && rvVideos.parent == null) {
            if (rvVideos.adapter is WXGameSingleVideoAdapter) {
                val adapter = rvVideos.adapter as WXGameSingleVideoAdapter
                // Read before setHorizontalData replaces the contents, so the comparison below
                // sees the old size.
                val oldCount = adapter.itemCount
                adapter.setHorizontalData(homeListBean.getImageList())
                // The "update" payload sends binds through the payload path, which skips
                // setUpVideo so playing players keep their state. A changed item count needs a
                // full refresh.
                if (adapter.itemCount != oldCount) adapter.notifyDataSetChanged()
                else rvVideos.adapter!!.notifyItemRangeChanged(0, rvVideos.adapter!!.itemCount, "update")
                flContainer.addView(rvVideos)
            } else {
                // The cached view has a different adapter, so it is set up again in place with a
                // new adapter.
                initRecyclerView(homeListBean, cache, rvVideos, position)
            }
        } else {
            // Needs a non-null mActivity; the new list replaces the cached entry for this
            // position.
            initRecyclerView(homeListBean, cache, RecyclerView(mActivity!!), position)
        }
    }

    /**
     * Does nothing unless all three of item, cache and list are present. Each listener captures
     * relPosition and looks the bean up again when it fires, so it always sees whatever bean
     * currently sits at that position.
     */
    private fun initRecyclerView(
        item: HomeListBean?,
        videos: SparseArray<RecyclerView?>?,
        rvVideos: RecyclerView?,
        relPosition: Int
    ) {
        if (item == null || videos == null || rvVideos == null) {
            return
        }

        // Adds 8dp of padding to the left and right and none to the top and bottom, so the first
        // and last cards keep an inset.
        RecyclerViewUtil.setPadding(
            rvVideos,
            ResourcesUtil.getDimensionPixelOffset(
                activity,
                R.dimen.dp_8
            ),
            0,
            ResourcesUtil.getDimensionPixelOffset(
                activity,
                R.dimen.dp_8
            ),
            0
        )
        rvVideos.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // Snapping to the nearest card is used only when the app is not the pad build; on pads the
        // strip scrolls freely.
        if (!AppUtils.isPadApp()) {
            LinearSnapHelper().attachToRecyclerView(rvVideos)
        }

        val adapterVideo = WXGameSingleVideoAdapter(mActivity, relPosition)
        adapterVideo.setHorizontalData(item.getImageList())
        rvVideos.adapter = adapterVideo

        // Stores this list so the next bind at the same position can reattach it instead of
        // rebuilding it.
        videos.put(relPosition, rvVideos)

        rvVideos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isActivityNoOk(activity)) return

                // lastVisiblePosition is refreshed on every scroll. The hide, expose and report
                // work below runs only while lastExposedPosition is still -1, that is, before this
                // module's first exposure report. After that, reports come from the idle-state
                // path.
                val homeListBean = getHomeListBean(relPosition)
                homeListBean?.lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rvVideos)
                if (homeListBean != null && homeListBean.lastExposedPosition == -1 && homeListBean.lastVisiblePosition >= 0) {
                    hideSound(rvVideos, relPosition)
                    ExposureReporter.handleVisibleItems(
                        recyclerView,
                        R.id.player,
                        RecyclerViewUtil.getFirstVisiblePosition(rvVideos),
                        RecyclerViewUtil.getLastVisiblePosition(rvVideos)
                    )
                    // The report block runs through CoroutinesUtil.launchIO, scoped to the
                    // activity.
                    CoroutinesUtil.launchIO(activity, ScrolledBlock(recyclerView, relPosition))
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isActivityNoOk(activity)) return

                // Sound icons and player exposure are handled only once the list stops moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideSound(rvVideos, relPosition)
                    ExposureReporter.handleVisibleItems(
                        recyclerView,
                        R.id.player,
                        RecyclerViewUtil.getFirstVisiblePosition(rvVideos),
                        RecyclerViewUtil.getLastVisiblePosition(rvVideos)
                    )
                }

                // Launched for every state change; ScrollStateBlock itself drops non-idle states
                // and lists with a player still running.
                CoroutinesUtil.launchIO(activity, ScrollStateBlock(recyclerView, newState, relPosition))
            }
        })

        // The holder is captured here and handed to LayoutChangedBlock explicitly.
        val self = this
        rvVideos.addOnLayoutChangeListener { v: View, _, _, _, _, _, _, _, _ ->
            if (isActivityNoOk(activity)) return@addOnLayoutChangeListener

            val homeListBean = getHomeListBean(relPosition)
            val lastVisiblePosition = homeListBean?.lastVisiblePosition
            // Runs only while the stored value is still negative, so the first usable layout seeds
            // lastVisiblePosition and triggers the initial exposure report. While the value stays
            // negative, each later layout change tries again.
            if (lastVisiblePosition != null && lastVisiblePosition < 0) {
                homeListBean?.lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(rvVideos)
                CoroutinesUtil.launchIO(activity, LayoutChangedBlock(self, v, relPosition))
            }
        }


        rvVideos.blockParentInterceptOnHorizontal()


        flContainer.addView(rvVideos)
    }

    /**
     * Bounds-checked lookup: returns null for an empty list, a negative position or a position
     * past the end. This lets listeners fire safely after the data has shrunk.
     */
    private fun getHomeListBean(relPosition: Int): HomeListBean? {
        return if (!ListUtil.isEmpty(mDataList) && relPosition > -1 && relPosition < mDataList.size) {
            mDataList[relPosition]
        } else {
            null
        }
    }

    /**
     * Inner adapter for one module. modulePosition is the outer position used to fetch the bean
     * for app and report fields. Cards are read from the adapter's own imageInfoList.
     */
    inner class WXGameSingleVideoAdapter(var activity: FragmentActivity?, val modulePosition: Int) :
        RecyclerView.Adapter<WXGameSingleVideoAdapter.WXGameHorizontalVideoViewHolder>() {
        private var imageInfoList: MutableList<ImageAssInfoBto>? = null

        /**
         * Copies the elements into a list owned by the adapter, so itemCount changes only when
         * this is called again. A null input leaves the list empty, which gives itemCount 0.
         */
        fun setHorizontalData(list: List<ImageAssInfoBto>?) {
            if (imageInfoList != null) {
                imageInfoList!!.clear()
            } else {
                imageInfoList = ArrayList()
            }
            if (list == null) return
            imageInfoList!!.addAll(list)
        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(imageInfoList)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WXGameHorizontalVideoViewHolder {
            return WXGameHorizontalVideoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wx_game_horizontal_video_item, parent, false)
            )
        }

        /**
         * A full bind passes null payloads, so bindApp also calls player.setUp.
         */
        override fun onBindViewHolder(holder: WXGameHorizontalVideoViewHolder, position: Int) {
            val homeListBean = getHomeListBean(modulePosition) ?: return
            bindApp(homeListBean, holder, position, null)
        }

        override fun onBindViewHolder(
            holder: WXGameHorizontalVideoViewHolder,
            position: Int,
            payloads: List<Any?>
        ) {
            // With no payloads, the base class forwards to the two-argument bind, which is a full
            // bind. With any payload, such as "update", setUp is skipped.
            if (ListUtil.isEmpty(payloads)) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                val homeListBean = getHomeListBean(modulePosition) ?: return
                bindApp(homeListBean, holder, position, payloads)
            }
        }

        private fun bindApp(
            homeListBean: HomeListBean?,
            holder: WXGameHorizontalVideoViewHolder?,
            position: Int,
            payloads: List<Any?>?
        ) {
            if (homeListBean == null || holder == null) {
                return
            }

            // Returns before indexing an empty list.
            if (ListUtil.isEmpty(imageInfoList)) return

            val bto = imageInfoList!![position]
            // A null entry collapses the card to 0x0 and hides it, so it takes no space in the
            // strip.
            if (bto == null) {
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                holder.itemView.gone()
                return
            }

            holder.itemView.visible()

            val clLayout = holder.clLayout
            val player = holder.player
            val clApp = holder.clApp
            val ivIcon = holder.ivIcon
            val tvName = holder.tvName
            val tvDesc = holder.tvDesc
            val tvDescBottom = holder.tvDescBottom
            val btnDownload = holder.btnDownload


            // A background colour is used only if it is exactly 7 characters long and contains
            // '#', for example "#1A2B3C". "#FFF" (4 characters) and "1A2B3C" (no '#') both fall
            // back to white.
            if ((bto.getBg() == null || bto.getBg().length == 0) || (!bto.getBg().contains("#") || bto.getBg().length != 7)) {
                clLayout.setNormalColorByRes(com.fenvezo.sdk.union.R.color.white)
            } else {
                clLayout.setNormalColor(bto.getBg())
            }

            // The player is prepared only on a full bind, so a payload refresh does not reset a
            // running video.
            if (ListUtil.isEmpty(payloads)) {
                player.setUp(
                    bto.getVideoUrl(),
                    "", 0,
                    null,
                    null,
                    null,
                    position, mActivity
                )
            }
            ImageLoader.getInstance().loadImage(
                mActivity, player.posterImageView,
                bto.getImageUrl(), 0, 0,
                R.drawable.shape_placeholder_rectangle
            )
            player.setOnVideoClickPlayListener(object : OnVideoClickPlayListener {
                override fun onVideoClickPlay() {
                    if (DownloadUtil.isInvalid(activity)) return

                    StatisticsReporter.getInstance().reportActiveClickVideo()
                }
            })
            // The volume choice is stored on the card's data, so it carries over when the view is
            // recycled or rebound.
            player.setVolumeOpen(bto.isVolumeOpen)
            player.setOnVideoClickVolumeListener { isOpen -> bto.isVolumeOpen = isOpen }
            player.setCompletionListener(object : OnVideoCompletionListener {
                override fun onComplete(duration: Long) {
                    // The scene is built from the module scene and this card's position, then
                    // reported with the ad app's track data and the play duration.
                    val appScene = UnifyReportUtil.getAppScene(
                        UnifyReportUtil.getModuleScene(
                            scene,
                            homeListBean.getModuleCode() ?: "",
                            homeListBean.getPageCode(),
                            modulePosition,
                            null
                        ),
                        position,
                        null
                    )
                    UnifyReportManager.get().reportVideoCompleted(
                        "videoCompleted",
                        bto.getAdAppInfo()?.getTrackData(),
                        appScene,
                        duration.toString()
                    )
                }
            })
            player.setOnVideoPlayInMobileListener(object : OnVideoPlayInMobileListener {
                override fun onVideoPlayInMobile(isMobile: Boolean) {
                    // The card position, its list and the mobile flag are recorded before the
                    // dialog shows, so the right button can find this player later.
                    mobilePlayPosition = position
                    mobilePlayList = (holder.itemView.parent as? RecyclerView)?.let { WeakReference(it) }
                    this@WXGameHorizontalVideoHolder.isFirst = isMobile
                    showMobilePlayVideoDialog(player)
                }
            })
            // The app row comes from the card's ad app info; a null value makes setSingleLine hide
            // the row.
            val bto1 = bto.getAdAppInfo()
            setSingleLine(
                activity, mDownloadCallback, bto1, clApp, ivIcon, tvName,
                tvDesc, tvDescBottom, btnDownload, homeListBean.getPageCode(), fromPage, scene, bto1?.getNewLabelName()
            )
        }

        /**
         * Looks up the card's child views once, when the holder is created.
         */
        inner class WXGameHorizontalVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val clLayout: ShapeConstraintLayout = itemView.findViewById(R.id.cl_layout)
            val player: CustomVideoPlayer = itemView.findViewById(R.id.player)
            val clApp: ConstraintLayout = itemView.findViewById(R.id.cl_app)
            val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
            val tvName: TextView = itemView.findViewById(R.id.tv_name)
            val btnDownload: DownLoadProgressButton = itemView.findViewById(R.id.btn_download)
            val tvDesc: TextView = itemView.findViewById(R.id.tv_desc)
            val tvDescBottom: TextView = itemView.findViewById(R.id.tv_desc_bottom)
        }
    }

    /**
     * Posted so it runs after pending layout. It walks positions 0 to size-1 of the bean's image
     * list, skips positions with no laid-out view, and hides the sound icon on each
     * CustomVideoPlayer it finds.
     */
    private fun hideSound(rvVideos: RecyclerView?, relPosition: Int) {
        val item = getHomeListBean(relPosition)
        if (item != null && rvVideos != null && rvVideos.layoutManager != null) {
            val videoList: MutableList<ImageAssInfoBto> = item.getImageList()
            if (ListUtil.isEmpty(videoList)) return
            rvVideos.post(Runnable {
                val size = videoList.size
                for (i in 0 until size) {
                    val view = rvVideos.layoutManager!!.findViewByPosition(i) ?: continue

                    val playerView = view.findViewById<View?>(R.id.player)
                    if (playerView is CustomVideoPlayer) {
                        playerView.hideSoundIcon()
                    }
                }
            })
        }
    }

    /**
     * Runs from the layout-change listener and reports exposure with dy 0. It does nothing if the
     * holder or view is missing.
     */
    inner class LayoutChangedBlock(
        private val self: WXGameHorizontalVideoHolder?,
        private val view: View?,
        private val relPosition: Int
    ) : () -> Unit {
        override fun invoke() {
            if (self == null || view == null) {
                return
            }
            self.reportShowHorizontal(view as? RecyclerView, 0, relPosition)
        }
    }

    /**
     * Reports only for a non-null list that has reached the idle state and has no player in an
     * active state.
     */
    inner class ScrollStateBlock(
        private val rvVideos: RecyclerView?,
        private val newState: Int,
        private val relPosition: Int
    ) : () -> Unit {
        override fun invoke() {
            if (this@WXGameHorizontalVideoHolder.isPlaying(rvVideos) || rvVideos == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            reportShowHorizontal(rvVideos, 0, relPosition)
        }
    }

    /**
     * Checks only the children currently attached. It returns true as soon as any Jzvd player has
     * state 1, 4 or 5. A null list, or any exception while walking the children, gives false.
     */
    fun isPlaying(rvVideos: RecyclerView?): Boolean {
        if (rvVideos == null) {
            return false
        }
        try {
            val childCount = rvVideos.childCount
            for (i in 0 until childCount) {
                val childView = rvVideos.getChildAt(i)
                val view = childView.findViewById<View?>(R.id.player)
                if (view is Jzvd) {
                    if (view.state == 5 || view.state == 1 || view.state == 4) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Reports without any check on scroll state; onScrolled launches it only before the first
     * exposure.
     */
    inner class ScrolledBlock(private val rvVideos: RecyclerView, private val relPosition: Int) : () -> Unit {
        override fun invoke() {
            reportShowHorizontal(rvVideos, 0, relPosition)
        }
    }

    /**
     * Needs a bean, a list backed by WXGameSingleVideoAdapter, dy equal to 0 and a list that
     * ExposeUtil does not judge invisible. Each window reported runs from exposeStartPosition
     * through lastVisiblePosition, capped at the list size.
     */
    fun reportShowHorizontal(recyclerView: RecyclerView?, dy: Int, relPosition: Int) {
        val homeListBean = getHomeListBean(relPosition) ?: return
        if (recyclerView != null && recyclerView.adapter is WXGameSingleVideoAdapter && dy == 0) {
            try {
                if (ExposeUtil.isViewInvisible(recyclerView)) {
                    return
                }
                val videoList: MutableList<ImageAssInfoBto?> = homeListBean.getImageList()
                if (ListUtil.isEmpty(videoList)) return
                val moduleScene = UnifyReportUtil.getModuleScene(
                    this.scene,
                    homeListBean.getModuleCode() ?: "",
                    homeListBean.getPageCode(),
                    relPosition,
                    null
                )
                val hvList = ArrayList<AppInfoBto?>()
                // Builds one entry per card, in card order, so indices in hvList match adapter
                // positions.
                for (bto in videoList) {
                    hvList.add(bto!!.getAdAppInfo())
                }

                if (ListUtil.isEmpty(hvList)) return

                // Example with 5 cards: starting from lastVisiblePosition=1,
                // lastExposedPosition=-1 and exposeStartPosition=-1, the start becomes 0 and the
                // end becomes 2. Cards 0 and 1 are reported, lastExposed becomes 1 and exposeStart
                // becomes 2. At lastVisible=3 the code reports cards 2 and 3. Repeating
                // lastVisible=3 reports nothing.
                var currPos = homeListBean.lastVisiblePosition
                if (currPos != -1 && homeListBean.lastExposedPosition < currPos) {
                    homeListBean.lastExposedPosition = currPos
                    var firstVisiblePos = homeListBean.exposeStartPosition
                    if (firstVisiblePos < 0) {
                        homeListBean.exposeStartPosition = 0
                        firstVisiblePos = 0
                    }
                    currPos += 1
                    // The end is capped at the list size. For example, lastVisible=6 with 5 cards
                    // gives end 5 and lastExposed 4.
                    if (currPos > hvList.size) {
                        currPos = hvList.size
                        homeListBean.lastExposedPosition = currPos - 1
                    }
                    // lastExposedPosition has already moved forward, so an empty window here is
                    // simply skipped.
                    if (firstVisiblePos >= currPos) return

                    // The next window starts right after the last visible card.
                    homeListBean.exposeStartPosition = homeListBean.lastVisiblePosition + 1
                    val exposeApps: List<AppInfoBto?> = hvList.subList(firstVisiblePos, currPos)
                    OtherReportUtil.reportExposure_AppList(activity, exposeApps, fromPage, true)
                    UnifyReportUtil.reportAppListExposure(
                        mActivity,
                        homeListBean.noEffectiveIndexList,
                        hvList,
                        exposeApps,
                        recyclerView,
                        moduleScene,
                        null,
                        null
                    )
                }
                // Runs on every call that passed the visibility checks, whether or not a new
                // window was reported above.
                UnifyReportUtil.reportAppListNotEffectiveExposure(
                    activity,
                    homeListBean.noEffectiveIndexList,
                    hvList,
                    recyclerView,
                    moduleScene,
                    null,
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Hides the app row when the activity or the app is missing. It is also hidden for an app
     * whose isLaHuoApp is true, whose package is not installed and whose ad type is not 3003.
     * Otherwise it fills the row and then sets up the download button.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSingleLine(
        activity: FragmentActivity?,
        downloadCallback: WeakReference<DownloadCallBackInterface?>?,
        bto: AppInfoBto?,
        clApp: ConstraintLayout?,
        ivIcon: ImageView?,
        tvName: TextView?,
        tvScore: TextView?,
        tvDesc: TextView?,
        btnDownload: TextView?,
        pageCode: String?,
        fromPage: String?,
        scene: String?,
        moduleName: String?
    ) {
        if (activity == null || bto == null) {
            clApp.gone()
            return
        }

        if (bto.isLaHuoApp() && !AppUtils.hasPackage(activity, bto.getPackageName()) && bto.getAdType() != 3003) {
            clApp.gone()
            return
        }

        clApp.visible()
        if (clApp != null) {
            // A click on the row opens the app through AppItemClickListener with the page, scene
            // and module name.
            clApp.setOnClickListener(
                AppItemClickListener(
                    activity, bto, pageCode, fromPage, scene,
                    moduleName, null
                )
            )
        }

        ImageLoader.getInstance().loadCircleImage(
            activity, ivIcon, bto.getImgUrl(),
            0, 0, R.drawable.ic_app_logo_round
        )

        tvName?.text = bto.getName()

        // The score goes into the wx_game_score format string as its argument.
        tvScore?.text = activity.getString(R.string.wx_game_score, bto.getScore())

        // A null description view ends here, so the download button is not set up in that case.
        tvDesc ?: return
        var briefDesc: String? = bto.getBriefDesc()

        // "<br>" markers become line breaks; a null or blank description hides the view.
        if (!briefDesc.isNullEmptyOrBlank()) {
            briefDesc = briefDesc!!.replace("<br>", "\n")
        }

        if (!briefDesc.isNullEmptyOrBlank()) {
            tvDesc.visible()
            tvDesc.text = briefDesc
        } else {
            tvDesc.gone()
        }
        setSingleLineBtn(activity, downloadCallback, bto, btnDownload, pageCode, fromPage, scene, moduleName)
    }

    /**
     * btnDownload must be a DownLoadProgressButton, because the cast below throws otherwise.
     * Clicks on half the area are turned off. The button state is refreshed from bto before the
     * click handler is attached.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setSingleLineBtn(
        activity: FragmentActivity?,
        downloadCallback: WeakReference<DownloadCallBackInterface?>?,
        bto: AppInfoBto,
        btnDownload: TextView?,
        pageCode: String?,
        fromPage: String?,
        scene: String?,
        moduleName: String?
    ) {
        if (btnDownload == null) {
            return
        }

        val btnAbsDownload = btnDownload as DownLoadProgressButton

        btnAbsDownload.setClickHalfAreaEnabled(false)
        btnAbsDownload.visible()
        AppDownloadUtil.refreshDownloadButton(activity, btnAbsDownload, bto)

        // The click handler receives the app's ad, tracking and install-notice fields along with
        // the page, scene and module name.
        btnAbsDownload.setOnClickListener(
            AppDownloadUtil.DownloadClickHandler(
                activity, bto, downloadCallback, pageCode, false,
                bto.getAdType(), bto.getHot(), bto.getBusinessType(), bto.getTrackUrl(), fromPage,
                scene, bto.getTrackData(), bto.getIsPullJob(), moduleName, bto.getInstallNotifyDesc(),
                bto.getInstallNotifyImg(), bto.getAdClickUrl()
            )
        )
    }

    /**
     * Only the right button acts. It finds the recorded player, starts it unless its state is
     * already 5, and reports a click when isFirst is set.
     */
    private val mobilePlayVideoDialogListener: CommonDialogFragment.DialogListener =
        object : CommonDialogFragment.DialogListener {
            override fun onLeftClick() {}
            override fun onRightClick() {
                getPlayer()?.apply {
                    if (this.state != 5) startVideo()
                    if (this@WXGameHorizontalVideoHolder.isFirst) StatisticsReporter.getInstance().reportActiveClickVideo()
                }
            }

            override fun onSingleClick() {}
            override fun onDialogDismiss() {}
        }

    /**
     * 显示允许/禁止GPRS网络播放视频的对话框
     */
    fun showMobilePlayVideoDialog(player: CustomVideoPlayer) {
        // The dialog is shown under TAG_VIDEO_HORIZONTAL only when AppUtils.canShowDialog allows
        // it. Any exception, including one from a null mActivity, is swallowed, so no prompt
        // appears.
        try {
            if (mobilePlayVideoDialog == null) {
                mobilePlayVideoDialog = CommonDialogFragment.Builder()
                    .setContent(mActivity!!.getString(R.string.dialog_mobile_play_video_1))
                    .setLeftBtnText(mActivity!!.getString(R.string.dialog_mobile_play_video_2))
                    .setRightBtnText(mActivity!!.getString(R.string.dialog_mobile_play_video_3))
                    .setOnClickListener(mobilePlayVideoDialogListener)
                    .build()
            }

            if (AppUtils.canShowDialog(mActivity, mobilePlayVideoDialog!!, Constants.TAG_VIDEO_HORIZONTAL)) {
                mobilePlayVideoDialog!!.show(mActivity!!, Constants.TAG_VIDEO_HORIZONTAL)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * First looks in the weakly held list at mobilePlayPosition. If that list is gone or has no
     * player there, it scans the RecyclerView children of flContainer for the same position. It
     * returns null when neither has a laid-out player, for example after the card has been
     * scrolled off and recycled.
     */
    private fun getPlayer(): CustomVideoPlayer? {
        mobilePlayList?.get()?.let { list ->
            val listPlayer = list.layoutManager?.findViewByPosition(mobilePlayPosition)?.findViewById<View>(R.id.player)
            if (listPlayer is CustomVideoPlayer) return listPlayer
        }
        val childCount = flContainer.childCount
        for (i in 0 until childCount) {
            val childAt = flContainer.getChildAt(i)
            if (childAt is RecyclerView) {
                val view = childAt.layoutManager?.findViewByPosition(mobilePlayPosition)?.findViewById<View?>(R.id.player)
                if (view is CustomVideoPlayer) {
                    return view
                }
            }
        }
        return null
    }
}
