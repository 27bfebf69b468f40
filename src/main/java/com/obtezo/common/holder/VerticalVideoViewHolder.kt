/*
 * Binds one home-list module as a vertical list of video cards, each pairing a CustomVideoPlayer
 * with an app row that carries an icon, labels, a description, a date tag and a download button.
 * setViewDataWithAdapter puts a RecyclerView into flContainer. It reuses the list cached for the
 * module position when that list is detached, or has initRecyclerView build one with the nested
 * VerticalVideoAdapter and its scroll and layout listeners. Those listeners mute players, start
 * autoplay and call reportShowVertical, which reports each app's exposure once, tracked by
 * reportedEndIndex and reportStartIndex on the module bean. When a card asks to play over a mobile
 * network, onVideoPlayInMobile records its list and position and shows a confirm dialog whose
 * right button starts that player through getPlayer.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import imageloader.ImageLoader

import cn.jzvd.listener.OnVideoClickPlayListener
import cn.jzvd.listener.OnVideoEnterDetailListener
import cn.jzvd.listener.OnVideoPlayInMobileListener

import com.market.download.util.DownloadUtil
import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.net.data.OrderInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommAssAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.setBgColor
import com.obtezo.market.bean.RecommendLabelBean
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.player.CustomVideoPlayer
import com.obtezo.market.view.shape.ShapeConstraintLayout
import com.obtezo.market.view.shape.ShapeLinearLayout
import com.obtezo.market.view.shape.ShapeTextView

import exposure.ExposureReporter

import java.lang.ref.WeakReference
import java.util.ArrayList

import bean.HomeListBean

/**
 * Only activity and downloadCallback are kept as properties here; the other arguments go to
 * BaseViewHolder, whose fromPage, scene, mActivity, mDataList, mBean and mDownloadCallback the
 * methods below read.
 */
class VerticalVideoViewHolder(
    val activity: FragmentActivity?,
    itemView: View,
    fromPage: String?,
    scene: String?,
    val downloadCallback: WeakReference<DownloadCallBackInterface>?,
    adapter: CommAssAdapter?
) : BaseViewHolder<HomeListBean>(
    activity, itemView, fromPage, scene, adapter
) {

    /**
     * Holds the module's list. setViewDataWithAdapter empties it on every bind, and then exactly
     * one list is added back by the reuse branch or by initRecyclerView.
     */
    private val flContainer = itemView.findViewById<FrameLayout>(R.id.fl_container)
    /**
     * Built on the first mobile-play request and reused for every later request from any card in
     * this holder.
     */
    private var mobilePlayVideoDialog: CommonDialogFragment? = null
    /**
     * Copy of the flag passed to onVideoPlayInMobile; the dialog's right button reports a video
     * click only when it is true.
     */
    private var isFirst = false
    /**
     * Adapter position of the card that asked for mobile-network confirmation, or -1 before any
     * request; getPlayer looks the player up at this position.
     */
    var mobilePlayPosition = -1
    /**
     * Held weakly, so a list the view tree has dropped is not kept alive by this holder; getPlayer
     * falls back to flContainer when it is cleared.
     */
    private var mobilePlayList: WeakReference<RecyclerView>? = null

    /**
     * Runs for every new holder: it registers the download callback and closes any mobile-play
     * dialog still showing under TAG_VIDEO_HORIZONTAL, because this holder starts with
     * mobilePlayPosition -1 and could not find a player for that dialog's button.
     */
    init {
        setDownloadCallback(downloadCallback)
        dismissShowingDialog()
    }

    /**
     * Finds the fragment by tag in the activity's fragment manager; dismissAllowingStateLoss also
     * works after state has been saved. Does nothing when activity is null or the tag holds some
     * other fragment type.
     */
    private fun dismissShowingDialog() {
        activity?.let {
            val dialog = it.supportFragmentManager
                .findFragmentByTag(Constants.TAG_VIDEO_HORIZONTAL)
            if (dialog is CommonDialogFragment) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * When mDataList is empty, mBean is returned whatever the position; otherwise only positions
     * in 0 until size resolve. For example, with 3 beans position 3 or -1 gives null, and callers
     * then stop.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        return if (ListUtil.isEmpty(mDataList)) mBean
        else if (position > -1 && position < mDataList.size) mDataList[position]
        else null
    }

    /**
     * Left empty; binding goes through setViewDataWithAdapter, which also needs the shared
     * RecyclerView cache.
     */
    override fun setViewData(position: Int) {}

    /**
     * Entry point for binding. A negative position, a null cache or an unresolved bean does
     * nothing. A cached list whose parent is null is reused with fresh data; a cached list that
     * still has a parent, or a missing one, is replaced by a new RecyclerView that
     * initRecyclerView stores under the same position.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setViewDataWithAdapter(
        modulePosition: Int,
        recyclerViewList: SparseArray<RecyclerView>?
    ) {
        if (modulePosition < 0 || recyclerViewList == null) {
            return
        }
        val homeListBean = getHomeListBean(modulePosition) ?: return
        // Order matters: if this holder already shows the cached list, removing it here sets its
        // parent to null, so the reuse check below accepts it; a view that still has a parent
        // cannot be added to another container.
        flContainer.removeAllViews()
        var recyclerView = recyclerViewList[modulePosition]
        // A parent of null means the list can move into this container; a list still attached to
        // another holder's container is not shared.
        if (recyclerView != null && recyclerView.parent == null) {
            if (recyclerView.adapter is VerticalVideoAdapter) {
                val adapter = recyclerView.adapter as VerticalVideoAdapter?
                val oldCount = adapter!!.itemCount
                // setHorizontalData clears and refills the adapter's own list, so oldCount, read
                // just above, is the size before the swap.
                adapter.setHorizontalData(homeListBean.getImageInfoList())
                // The "update" payload makes bindApp take its partial path. That path skips
                // resetting the cover and preparing the player, so videos already set up are kept.
                // A changed item count needs a full refresh.
                if (adapter.itemCount != oldCount) adapter.notifyDataSetChanged()
                else recyclerView.adapter!!.notifyItemRangeChanged(
                    0, recyclerView.adapter!!.itemCount, "update"
                )
                // Reattaching keeps the list's layout manager, and so its scroll position,
                // together with the snap helper and listeners from its first setup.
                flContainer.addView(recyclerView)
            } else {
                // A detached cached list that has some other adapter is configured from scratch in
                // place.
                initRecyclerView(homeListBean, recyclerViewList, recyclerView, modulePosition)
            }
        } else {
            // A fresh list built with the base class's mActivity; initRecyclerView puts it into
            // the cache under modulePosition.
            recyclerView = RecyclerView(mActivity)
            initRecyclerView(homeListBean, recyclerViewList, recyclerView, modulePosition)
        }
    }

    /**
     * Sets up a list for one module: dp_8 padding on the left and right only, a vertical
     * non-reversed LinearLayoutManager, a snap helper, a new adapter, the cache entry, a scroll
     * listener and a layout listener. It then adds the list to flContainer.
     */
    private fun initRecyclerView(
        bean: HomeListBean?,
        recyclerViewList: SparseArray<RecyclerView>,
        recyclerView: RecyclerView?,
        modulePosition: Int
    ) {
        if (bean == null || recyclerView == null) return

        RecyclerViewUtil.setPadding(
            recyclerView,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_8),
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_8),
            0
        )
        recyclerView.layoutManager = LinearLayoutManager(
            activity, RecyclerView.VERTICAL, false
        )
        // Tablets get no snap helper, so a fling stops wherever it ends; on phones
        // LinearSnapHelper settles the card nearest the center.
        if (!AppUtils.isPadApp()) {
            val helper = LinearSnapHelper()
            helper.attachToRecyclerView(recyclerView)
        }
        // The adapter captures modulePosition so its binds, detail opens and reports look up this
        // module's bean through getHomeListBean.
        val horizontalVideoAdapter = VerticalVideoAdapter(activity, mDownloadCallback, modulePosition)
        horizontalVideoAdapter.setHorizontalData(bean.getImageInfoList())
        recyclerView.adapter = horizontalVideoAdapter
        // Cached by module position, so a later bind of the same module can reuse this list and
        // its prepared players.
        recyclerViewList.put(modulePosition, recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Every scroll updates lastVisibleIndex. Muting, autoplay and exposure run from here
            // only while reportedEndIndex is still -1, that is before the module's first range was
            // reported; after that they wait for the idle state in onScrollStateChanged.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isActivityNoOk(activity)) return
                val modeBean = getHomeListBean(modulePosition)
                // Stored on the bean rather than the holder, so it survives rebinding;
                // reportShowVertical uses it as the inclusive end of the range to report.
                modeBean?.lastVisibleIndex = RecyclerViewUtil.getLastVisiblePosition(recyclerView)

                if (modeBean != null && modeBean.reportedEndIndex == -1 && modeBean.lastVisibleIndex >= 0) {
                    hideSound(recyclerView, modulePosition)
                    ExposureReporter.autoPlayVideo(
                        recyclerView, R.id.player,
                        RecyclerViewUtil.getFirstVisiblePosition(recyclerView),
                        RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                    )
                    // IDLE is passed on purpose, because reportShowVertical skips any other state
                    // and this first report happens mid-scroll.
                    reportShowVertical(recyclerView, RecyclerView.SCROLL_STATE_IDLE, modulePosition)
                }
            }

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isActivityNoOk(activity)) return
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Mutes every laid-out player before autoplay picks one from the visible
                    // range.
                    hideSound(recyclerView, modulePosition)
                    ExposureReporter.autoPlayVideo(
                        recyclerView, R.id.player,
                        RecyclerViewUtil.getFirstVisiblePosition(recyclerView),
                        RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                    )
                }
                // Called for every state change, but reportShowVertical returns at once unless
                // newState is IDLE.
                reportShowVertical(recyclerView, newState, modulePosition)
            }
        })
        // Covers the first layout, before any scroll event: while lastVisibleIndex is negative it
        // is filled in and an exposure report is tried. Once it holds a value of 0 or more, later
        // layout changes do nothing here.
        recyclerView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (isActivityNoOk(activity))
                return@addOnLayoutChangeListener
            val modeBean = getHomeListBean(modulePosition)
            if (modeBean != null && modeBean.lastVisibleIndex < 0) {
                modeBean.lastVisibleIndex = RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                // v is the list itself; the safe cast only turns the View-typed parameter back
                // into a RecyclerView.
                reportShowVertical(v as? RecyclerView, RecyclerView.SCROLL_STATE_IDLE, modulePosition)
            }
        }
        flContainer.addView(recyclerView)
    }

    /**
     * Mutes the player of each card that is laid out. The loop runs over the bean's image list
     * size, and findViewByPosition returns null for positions with no attached view, so off-screen
     * cards are skipped.
     */
    private fun hideSound(recyclerView: RecyclerView?, modulePosition: Int) {
        val bean = getHomeListBean(modulePosition)
        if (bean == null || recyclerView == null || recyclerView.layoutManager == null) return
        val horizontalVideoBeanList = bean.getImageInfoList()
        if (ListUtil.isEmpty(horizontalVideoBeanList)) return
        // Deferred with post, so muting runs on a later main-thread pass, after the current scroll
        // or layout callback has returned.
        recyclerView.post {
            val itemCount = horizontalVideoBeanList.size
            for (i in 0 until itemCount) {
                val view = recyclerView.layoutManager!!.findViewByPosition(i)
                if (view != null) {
                    val player = view.findViewById<View>(R.id.player)
                    if (player is CustomVideoPlayer) {
                        player.muteSound()
                    }
                }
            }
        }
    }

    /**
     * Finds the player of the card that asked to play on mobile data: first in the list remembered
     * by onVideoPlayInMobile, then in any RecyclerView inside flContainer at the same position.
     * Returns null when that card is not laid out or mobilePlayPosition is still -1.
     */
    private fun getPlayer(): CustomVideoPlayer? {
        mobilePlayList?.get()?.let { list ->
            val listPlayer = list.layoutManager?.findViewByPosition(mobilePlayPosition)?.findViewById<View>(R.id.player)
            if (listPlayer is CustomVideoPlayer) return listPlayer
        }
        // Fallback for a cleared weak reference, or for a remembered list that no longer has the
        // card laid out.
        val childCount = flContainer.childCount
        for (i in 0 until childCount) {
            val view = flContainer.getChildAt(i)
            if (view is RecyclerView) {
                val item = view.layoutManager?.findViewByPosition(mobilePlayPosition)
                val player = item?.findViewById<View>(R.id.player)
                if (player is CustomVideoPlayer) return player
            }
        }
        return null
    }

    /**
     * Fills the app row under a video. The whole row is hidden when activity or bto is null, or
     * when bto is isLaHuoApp, its package is not installed and adType is not 3003. A null
     * iconGreenProtect, ivCornerGift or tvDesc ends the method at that point, so name, label,
     * description, button and date after it stay as they were.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSingleLine(
        activity: FragmentActivity?,
        downloadCallback: WeakReference<DownloadCallBackInterface>?,
        bto: AppInfoBto?,
        layout: ConstraintLayout?,
        image: ImageView?,
        iconGreenProtect: ImageView?,
        tvName: TextView?,
        tvRecommendLabel: ShapeTextView?,
        ivCornerGift: AppCompatImageView?,
        tvDesc: TextView?,
        layoutDate: ShapeLinearLayout?,
        tvDateTag: AppCompatTextView?,
        tvDate: AppCompatTextView?,
        btnDownload: TextView?,
        moduleId: String?,
        fromPage: String?,
        scene: String?
    ) {
        if (activity == null || bto == null || (bto.isLaHuoApp && !AppUtils.hasPackage(activity, bto.packageName) && bto.adType != 3003)) {
            layout.gone()
            return
        }
        layout.visible()
        // Replaces <br> markers in the brief description with line breaks; null or blank text is
        // passed on for setSingleLineDesc to replace.
        var briefDesc = bto.briefDesc
        if (!briefDesc.isNullEmptyOrBlank()) {
            briefDesc = briefDesc.replace("<br>", "\n")
        }
        val recommendLabels = bto.recommendLabel
        val proType = bto.proType
        val proOrderInfo = bto.orderInfo
        // Missing order info counts as status 0, which never shows the reservation row.
        val status = if (proOrderInfo != null) proOrderInfo.status else 0
        // For example, proType 7 with status 2 shows the reservation row, while proType 7 with
        // status 3 or proType 6 with status 1 does not.
        val showLayoutDate = proType == 7 && (status == 1 || status == 2)
        // Any positive ipoDate shows the start-date row; setSingleLineDate multiplies it by 1000
        // before formatting.
        val showIpoDate = bto.ipoDate > 0
        // The gift corner needs teenager mode off and the green-protect badge needs it on, so the
        // two never show together.
        val showGift = bto.gift == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()
        val showGreen = bto.green == 1 && AppUtils.isTeenagerModeEnabled()

        // With an IPO date the description gets no top margin; without one it gets dp_1.
        if (tvDesc != null) {
            ViewUtil.setMargins(
                tvDesc,
                0,
                if (showIpoDate) 0 else ResourcesUtil.getDimensionPixelOffset(
                    activity,
                    R.dimen.dp_1
                ),
                0,
                0
            )
        }
        // Tapping anywhere on the row goes through AppItemClickListener with this module's id,
        // page, scene and bto.newLabelName.
        layout?.setOnClickListener(
            AppItemClickListener(
                activity,
                bto,
                moduleId,
                fromPage,
                scene,
                bto.newLabelName,
                null
            )
        )

        // Rounds the icon corners by dp_12 and uses ic_app_logo_dark as the placeholder.
        ImageLoader.getInstance().loadRoundImage(
            activity,
            image,
            bto.imgUrl,
            0,
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo_dark
        )
        if (iconGreenProtect == null) return

        if (showGreen) iconGreenProtect.visible()
        else iconGreenProtect.gone()

        // Zero width with weight 1 makes the name take whatever width its LinearLayout siblings
        // leave.
        val layoutParams = LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        tvName?.layoutParams = layoutParams
        tvName?.text = bto.name

        setSingleLineRecommendLabel(tvRecommendLabel, recommendLabels)

        if (ivCornerGift == null) return
        if (showGift) ivCornerGift.visible()
        else ivCornerGift.gone()

        if (tvDesc == null) return
        // Hidden here for a reservation row; setSingleLineDesc then settles its final visibility
        // for both date cases.
        if (showLayoutDate) tvDesc.gone()
        else tvDesc.visible()

        // The last three steps all reuse the flags computed above, so description, button and date
        // row agree on which date, if any, is shown.
        setSingleLineDesc(activity, bto, tvDesc, briefDesc, showLayoutDate, showIpoDate)
        setSingleLineBtn(activity, downloadCallback, bto, btnDownload, moduleId, fromPage, scene)
        setSingleLineDate(activity, bto, layoutDate, tvDateTag, tvDate, proOrderInfo, showLayoutDate, showIpoDate)
    }

    /**
     * Only the first recommend label is shown. Its text color and background are applied only for
     * strings of exactly 7 characters that contain '#', for example "#FF6A00"; any other value
     * leaves the view's current colors, which may come from an earlier bind.
     */
    private fun setSingleLineRecommendLabel(tvRecommendLabel: ShapeTextView?, recommendLabels: MutableList<RecommendLabelBean?>?) {
        if (tvRecommendLabel == null) return
        if (ListUtil.isEmpty(recommendLabels)) {
            tvRecommendLabel.gone()
        } else {
            val bean = recommendLabels?.get(0)
            if (bean == null) {
                tvRecommendLabel.gone()
            } else {
                tvRecommendLabel.visible()
                tvRecommendLabel.text = bean.name
                var validColor =
                    !bean.getColor().isNullEmptyOrBlank() && bean.getColor().contains("#") && bean.getColor().length == 7
                if (validColor) tvRecommendLabel.setTextColor(Color.parseColor(bean.getColor()))
                validColor =
                    !bean.getBg().isNullEmptyOrBlank() && bean.getBg().contains("#") && bean.getBg().length == 7
                if (validColor) tvRecommendLabel.setNormalColor(bean.getBg())
            }
        }
    }

    /**
     * When either date row shows, the description is hidden and emptied. Otherwise it shows
     * briefDesc, or, when that is null or blank, writes editor_recommend both to the view and back
     * into bto.briefDesc, so later binds of the same bto find non-blank text.
     */
    private fun setSingleLineDesc(activity: FragmentActivity?, bto: AppInfoBto?, tvDesc: TextView?, briefDesc: String?, showLayoutDate: Boolean, showIpoDate: Boolean) {
        if (tvDesc == null) return
        if (showLayoutDate || showIpoDate) {
            tvDesc.gone()
            tvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            tvDesc.text = ""
        } else {
            tvDesc.visible()
            tvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            when {
                !briefDesc.isNullEmptyOrBlank() -> {
                    tvDesc.text = briefDesc
                }
                else -> {
                    bto?.briefDesc = activity?.getString(R.string.editor_recommend)
                    tvDesc.text = activity?.getString(R.string.editor_recommend)
                }
            }
        }
    }

    /**
     * Does nothing unless all three date views exist. Reservation wins over IPO when both flags
     * are true. A reservation shows the formatted online time followed by reserve_start, or
     * reserve_expect alone when formatting gives null or blank text.
     */
    private fun setSingleLineDate(activity: FragmentActivity?, bto: AppInfoBto?, layoutDate: ShapeLinearLayout?, tvDateTag: AppCompatTextView?, tvDate: AppCompatTextView?, proOrderInfo: OrderInfoBto?, showLayoutDate: Boolean, showIpoDate: Boolean) {
        if (layoutDate == null || tvDateTag == null || tvDate == null) return
        if (showLayoutDate) {
            layoutDate.visible()
            tvDateTag.setText(R.string.reserve)
            val text = if (proOrderInfo != null) DateTimeUtils.formatOnlineTime(
                activity, proOrderInfo.onlineTm
            ) else null
            val date = text ?: ""
            if (date.isNullEmptyOrBlank()) tvDate.text = activity?.getString(R.string.reserve_expect)
            else tvDate.text = date + activity?.getString(R.string.reserve_start)
        } else if (showIpoDate) {
            layoutDate.visible()
            tvDateTag.setText(R.string.starting)
            // For example an ipoDate of 2 becomes 2000 before it goes to formatTime with
            // DATE_PATTERN; a null bto leaves the date text empty.
            val date = bto?.ipoDate?.times(1000)?.let {
                DateTimeUtils.formatTime(
                    DateTimeUtils.DATE_PATTERN, it
                )
            }
            tvDate.text = date ?: ""
        } else {
            layoutDate.gone()
        }
    }

    /**
     * bindApp passes VerticalVideoBigHolder.btnDownload, which is declared a
     * DownLoadProgressButton, so the cast below holds for that call. Half-area clicks are turned
     * off, refreshDownloadButton brings the button in line with bto, and then a
     * DownloadClickHandler built from bto's ad and tracking fields takes the clicks.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setSingleLineBtn(activity: FragmentActivity?, downloadCallback: WeakReference<DownloadCallBackInterface>?, bto: AppInfoBto, btnDownload: TextView?, moduleId: String?, fromPage: String?, scene: String?) {
        if (btnDownload == null) return
        val btnDownloadPre = btnDownload as DownLoadProgressButton
        btnDownloadPre.setClickHalfAreaEnabled(false)
        btnDownload.visible()
        AppDownloadUtil.refreshDownloadButton(activity, btnDownload, bto)
        btnDownload.setOnClickListener(
            AppDownloadUtil.DownloadClickHandler(
                activity,
                bto,
                downloadCallback,
                moduleId,
                false,
                bto.adType,
                bto.hot,
                bto.businessType,
                bto.trackUrl,
                fromPage,
                scene,
                bto.trackData,
                bto.isPullJob,
                bto.newLabelName,
                bto.installNotifyDesc,
                bto.installNotifyImg,
                bto.adClickUrl
            )
        )
    }

    /**
     * Inner class, one instance per list, so it reads the holder's getHomeListBean, scene,
     * fromPage and mobile-play fields. It keeps its own copy of the cards and passes itself to
     * each player's setUp as the OnVideoEnterDetailListener.
     */
    inner class VerticalVideoAdapter(var activity: FragmentActivity?, private val downloadCallBack: WeakReference<DownloadCallBackInterface>, private val modulePosition: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnVideoEnterDetailListener {
        /**
         * Own copy of the card list; getItemCount and bindApp read it, so they only match the bean
         * after setHorizontalData.
         */
        private var imageInfoList: MutableList<ImageAssInfoBto?>? = null

        fun setHorizontalData(imageAssInfoBeans: List<ImageAssInfoBto?>?) {
            // Clears the list in place when it exists and creates it otherwise; a null argument
            // leaves it empty, so the item count becomes 0.
            imageInfoList?.clear() ?: run { imageInfoList = ArrayList() }
            if (imageAssInfoBeans == null) return
            imageInfoList!!.addAll(imageAssInfoBeans)
        }

        /**
         * Both paths inflate the same big-card layout, and getItemViewType only ever returns
         * ITEM_TYPE_BIG.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == ITEM_TYPE_BIG) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_horizontal_video_item_big, parent, false)
                return VerticalVideoBigHolder(view)
            }
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_horizontal_video_item_big, parent, false)
            return VerticalVideoBigHolder(view)
        }

        /**
         * Full bind: passing null payloads makes bindApp reset the cover and set up the player.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bean = getHomeListBean(modulePosition) ?: return
            bindApp(bean, holder, position, null)
        }

        /**
         * With empty payloads the base method is called, and it falls through to the two-argument
         * bind above; any non-empty payload binds with the payload list, so the player is not set
         * up again.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (ListUtil.isEmpty(payloads)) super.onBindViewHolder(holder, position, payloads)
            else {
                val bean = getHomeListBean(modulePosition) ?: return
                bindApp(bean, holder, position, payloads)
            }
        }

        /**
         * A null card is sized 0x0 and hidden, so it takes no space. A present card is given
         * MATCH_PARENT by WRAP_CONTENT again before it is shown, since a recycled view may still
         * carry the 0x0 size.
         */
        private fun bindApp(bean: HomeListBean?, holder: RecyclerView.ViewHolder?, position: Int, payloads: MutableList<Any>?) {
            if (bean == null || holder == null) return
            if (ListUtil.isEmpty(imageInfoList)) return
            val horizontalVideoBean = imageInfoList?.get(position)
            if (horizontalVideoBean == null) {
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                holder.itemView.gone()
                return
            }

            val videoViewHolder = holder as? VerticalVideoBigHolder
            videoViewHolder?.let { ViewUtil.setWidthAndHeight(it.itemView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT) }
            holder.itemView.visible()
            val conLayout = videoViewHolder?.clLayout
            val ivImage = videoViewHolder?.ivImage
            val tvPlayerView = videoViewHolder?.player
            val clApp = videoViewHolder?.clApp
            val ivImageIcon = videoViewHolder?.ivIcon
            val iconGreenProtect = videoViewHolder?.ivGreenProtect
            val tvName = videoViewHolder?.tvName
            val tvRecommendLabel = videoViewHolder?.tvRecommendLabel
            val ivCornerGift = videoViewHolder?.ivGiftPack
            val tvDesc = videoViewHolder?.tvDesc
            val vStatus = videoViewHolder?.llDate
            val tvDownloadName = videoViewHolder?.tvDateTag
            val tvDownloadValue = videoViewHolder?.tvDate
            val btnDownload = videoViewHolder?.btnDownload

            // The card background uses bg only when it has 7 characters and contains '#', for
            // example "#1A1A1A"; otherwise it is white. validColor only records that bg is
            // non-empty, so the length and '#' checks are repeated at each later use.
            var validColor = !horizontalVideoBean.bg.isNullOrEmpty()
            if (validColor && horizontalVideoBean.bg.contains("#") && horizontalVideoBean.bg.length == 7) {
                conLayout?.setNormalColor(horizontalVideoBean.bg)
            } else {
                conLayout?.setNormalColorByRes(com.fenvezo.sdk.union.R.color.white)
            }
            // Full binds only: the cover image is hidden and the player shown, so the player's
            // poster takes the cover's place.
            if (ListUtil.isEmpty(payloads)) {
                if (ivImage != null) {
                    ivImage.invisible()
                }
                if (tvPlayerView != null) {
                    tvPlayerView.visible()
                }
            }
            if (ListUtil.isEmpty(payloads) && tvPlayerView != null) {
                // Prepares the player with this card's video URL, its position and this adapter as
                // the enter-detail listener; onVideoEnterDetail maps a position back to a card.
                tvPlayerView.setUp(horizontalVideoBean.videoUrl, "", 0, this@VerticalVideoAdapter, null, null, position, activity)
            }
            // The poster is reloaded on every bind, partial ones included.
            ImageLoader.getInstance().loadImage(activity, tvPlayerView?.posterImageView, horizontalVideoBean.imageUrl, 0, 0, R.drawable.shape_placeholder_rectangle)

            // Counts plays the user starts; skipped when DownloadUtil.isInvalid(activity) is true.
            tvPlayerView?.setOnVideoClickPlayListener(object : OnVideoClickPlayListener {
                override fun onVideoClickPlay() {
                    if (DownloadUtil.isInvalid(activity)) return

                    StatisticsReporter.getInstance().reportActiveClickVideo()
                }
            })
            // The volume state lives on the card bean, so it carries across rebinds and recycled
            // views: the player reads it here and the listener writes the user's choice back.
            tvPlayerView?.setVolumeOpen(horizontalVideoBean.isVolumeOpen)
            tvPlayerView?.setOnVideoClickVolumeListener { volumeOpen ->
                horizontalVideoBean.isVolumeOpen = volumeOpen
            }
            // When playback completes, reports videoCompleted with the ad app's trackData, the
            // scene built from this module and position, and the reported seconds as text.
            tvPlayerView?.setCompletionListener { timeSecond ->
                val appScene = UnifyReportUtil.getAppScene(
                    UnifyReportUtil.getModuleScene(
                        scene,
                        bean.getModuleName() ?: "",
                        bean.getBlockId(),
                        modulePosition,
                        null
                    ),
                    position,
                    null
                )
                UnifyReportManager.get().reportVideoCompleted(
                    "videoCompleted",
                    horizontalVideoBean.adAppInfo?.trackData,
                    appScene,
                    timeSecond.toString()
                )
            }

            // Records the list and position that asked to play on mobile data before the dialog
            // shows, so its right button can find this player through getPlayer. The item's parent
            // is this card's RecyclerView while the card is attached.
            tvPlayerView?.setOnVideoPlayInMobileListener(object : OnVideoPlayInMobileListener {
                override fun onVideoPlayInMobile(isFirst: Boolean) {
                    mobilePlayPosition = position
                    mobilePlayList = (holder.itemView.parent as? RecyclerView)?.let { WeakReference(it) }
                    this@VerticalVideoViewHolder.isFirst = isFirst
                    showMobilePlayVideoDialog(tvPlayerView)
                }
            })

            // Cards without adAppInfo stop here: they keep their video, but their app row, cover
            // click and text colors are not updated.
            val bto = horizontalVideoBean.adAppInfo ?: return

            val appScene = UnifyReportUtil.getAppScene(
                UnifyReportUtil.getModuleScene(scene, bean.getModuleName() ?: "", bean.getBlockId(), modulePosition, null),
                position,
                null
            )

            val moduleId = bean.getBlockId()
            // Tapping the cover image opens the app's details through startAppDetailActivity with
            // this module's scene.
            ivImage?.debounceClick {
                startAppDetailActivity(activity, bto, moduleId, appScene)
            }
            setSingleLine(
                activity, downloadCallback, bto, clApp,
                ivImageIcon,
                iconGreenProtect,
                tvName,
                tvRecommendLabel,
                ivCornerGift,
                tvDesc,
                vStatus,
                tvDownloadName,
                tvDownloadValue,
                btnDownload,
                moduleId,
                fromPage,
                scene
            )

            // Same flags as in setSingleLine, computed again here to pick text colors.
            val proType = bto.proType
            val proOrderInfo = bto.orderInfo
            val status = if (proOrderInfo != null) proOrderInfo.status else 0
            val showLayoutDate = proType == 7 && (status == 1 || status == 2)
            val showIpoDate = bto.ipoDate > 0

            // A colored, non-white background gets a white name; a white, missing or malformed bg
            // gets the dark default. Only the exact spellings #FFFFFF and #ffffff count as white,
            // so "#FfFfFf" is treated as colored.
            if (validColor && horizontalVideoBean.bg.contains("#") && horizontalVideoBean.bg.length == 7 && horizontalVideoBean.bg != "#FFFFFF" && horizontalVideoBean.bg != "#ffffff") {
                tvName?.setColor(activity, com.fenvezo.sdk.union.R.color.white)
            } else {
                tvName?.setColor(activity, R.color.zy_common_color_212125)
            }

            // With a date row on a colored background the tag is inverted: bg becomes its text
            // color on a white fill, with white description, date text and border; otherwise blue
            // tones are used.
            if (showLayoutDate || showIpoDate) {
                val validColor2 = !horizontalVideoBean.bg.isNullOrEmpty()
                if (validColor2 && horizontalVideoBean.bg.contains("#") && horizontalVideoBean.bg.length == 7 && horizontalVideoBean.bg != "#FFFFFF" && horizontalVideoBean.bg != "#ffffff") {
                    tvDesc?.setColor(activity, com.fenvezo.sdk.union.R.color.white)
                    vStatus?.setStrokeColorByRes(com.fenvezo.sdk.union.R.color.white)
                    tvDownloadName?.setTextColor(Color.parseColor(horizontalVideoBean.bg))
                    tvDownloadName?.setBgColor(activity, com.fenvezo.sdk.union.R.color.white)
                    tvDownloadValue?.setColor(activity, com.fenvezo.sdk.union.R.color.white)
                } else {
                    tvDesc?.setColor(activity, R.color.zy_common_color_929397)
                    vStatus?.setStrokeColorByRes(R.color.color_330F73E9)
                    tvDownloadName?.setColor(activity, R.color.zy_common_color_0F73E9)
                    tvDownloadName?.setBgColor(activity, R.color.color_330F73E9)
                    tvDownloadValue?.setColor(activity, R.color.zy_common_color_0F73E9)
                }
            } else {
                // Without a date row only the description color changes: white_65 on colored
                // backgrounds, grey otherwise.
                if (validColor && horizontalVideoBean.bg.contains("#") && horizontalVideoBean.bg.length == 7 && horizontalVideoBean.bg != "#FFFFFF" && horizontalVideoBean.bg != "#ffffff") {
                    tvDesc?.setColor(activity, R.color.white_65)
                } else {
                    tvDesc?.setColor(activity, R.color.zy_common_color_929397)
                }
            }
        }

        /**
         * Reports a click first, then opens details by adType: 1005 and 1008 share one IntentUtil
         * call, 1010 and 1007 each have their own, and every other value takes the generic
         * startAppDetail. It ends with OtherReportUtil.reportClickApp_App. context is only
         * null-checked; each call uses the adapter's activity.
         */
        fun startAppDetailActivity(context: Context?, bto: AppInfoBto?, blockId: String?, scene: String?) {
            if (context == null || bto == null) return

            // The click report sends 1 only when isInstalledVersionOlder returns true for bto's
            // package and versionCode, and 0 otherwise.
            var installed = false
            if (AppUtils.isInstalledVersionOlder(activity, bto.packageName, bto.versionCode)) {
                installed = true
            }
            UnifyReportManager.get().reportApp(
                "click",
                scene,
                bto.trackData,
                if (installed) 1 else 0,
                "",
                -1,
                null,
                null
            )
            when (bto.adType) {
                1005, 1008 -> IntentUtil.startAppDetailLastInterfaceName(
                    activity, bto, fromPage, blockId, true, bto.trackUrl,
                    scene, bto.trackData, false
                )
                // Unlike the generic branch, 1010 passes null where the other branches pass
                // blockId.
                1010 -> IntentUtil.startAppDetail(
                    activity,
                    bto.refId,
                    fromPage,
                    null,
                    false,
                    bto.dl_calback,
                    bto.adType,
                    bto.downUrl,
                    bto.packageName,
                    null,
                    bto,
                    null,
                    scene, bto.trackData, false
                )
                1007 -> IntentUtil.startAppDetailYYBGameApi(
                    activity,
                    bto.refId,
                    fromPage,
                    blockId,
                    false,
                    bto.dl_calback,
                    bto.adType,
                    bto.downUrl,
                    bto.packageName,
                    bto.trackUrl,
                    scene, bto.trackData
                )
                else -> IntentUtil.startAppDetail(
                    activity, bto.refId, fromPage, blockId, false,
                    bto.dl_calback, bto.adType, bto.downUrl, bto.packageName, null, bto,
                    null, scene, bto.trackData, false
                )
            }
            OtherReportUtil.reportClickApp_App(activity, bto, fromPage, false)
        }

        /**
         * Maps a player's position back to its card and opens details for its adAppInfo; a null
         * adAppInfo makes startAppDetailActivity return at once.
         */
        override fun onVideoEnterDetail(position: Int) {
            val bean = getHomeListBean(modulePosition) ?: return
            if (ListUtil.isEmpty(imageInfoList)) {
                return
            }
            val horizontalVideoBean = imageInfoList?.get(position) ?: return
            val bto = horizontalVideoBean.adAppInfo

            startAppDetailActivity(activity, bto, bean.getBlockId(), scene)
        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(imageInfoList)
        }

        override fun getItemViewType(position: Int): Int {
            return ITEM_TYPE_BIG
        }

     /**
      * Each card subview is looked up once, when the holder is created; bindApp reads these fields
      * instead of searching the view tree on every bind.
      */
     inner  class VerticalVideoBigHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val clLayout: ShapeConstraintLayout = itemView.findViewById(R.id.cl_layout)
            val ivImage: AppCompatImageView = itemView.findViewById(R.id.iv_image)
            val player: CustomVideoPlayer = itemView.findViewById(R.id.player)
            val clApp: ConstraintLayout = itemView.findViewById(R.id.cl_app)
            val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
            val ivGreenProtect: ImageView = itemView.findViewById(R.id.iv_green_protect)
            val tvName: TextView = itemView.findViewById(R.id.tv_name)
            val tvRecommendLabel: ShapeTextView = itemView.findViewById(R.id.tv_recommend_label)
            val ivGiftPack: AppCompatImageView = itemView.findViewById(R.id.iv_corner_gift)
            val llDate: ShapeLinearLayout = itemView.findViewById(R.id.layout_single_line_date)
            val tvDateTag: AppCompatTextView = itemView.findViewById(R.id.tv_date_tag)
            val tvDate: AppCompatTextView = itemView.findViewById(R.id.tv_date)
            val tvDesc: TextView = itemView.findViewById(R.id.tv_desc)
            val btnDownload: DownLoadProgressButton = itemView.findViewById(R.id.btn_download)
     }
    }

        /**
         * 非wifi环境有弹出框
         */
    private val mobilePlayVideoDialogListener: CommonDialogFragment.DialogListener = object :
        CommonDialogFragment.DialogListener {
        override fun onSingleClick() {}
        override fun onLeftClick() {
        }

        // The confirm button looks up the waiting player and starts it unless getState() returns
        // 5, then reports a video click when the request was marked first. Nothing happens if the
        // card is no longer laid out.
        override fun onRightClick() {
            getPlayer()?.let {
                if (it.getState() != 5) {
                    it.startPlay()
                }
                if (isFirst) {
                    StatisticsReporter.getInstance().reportActiveClickVideo()
                }
            }
        }

        override fun onDialogDismiss() {

        }
    }

        /**
         * Builds the dialog once, with text from mActivity and this holder's listener, then shows
         * it under TAG_VIDEO_HORIZONTAL when AppUtils.canShowDialog allows. Any exception from
         * building or showing is swallowed, so the video just stays waiting.
         */
        fun showMobilePlayVideoDialog(player: CustomVideoPlayer?) {
        try {
            if (mobilePlayVideoDialog == null) {
                mobilePlayVideoDialog = CommonDialogFragment.Builder()
                    .setContent(mActivity.getString(R.string.dialog_mobile_play_video_1))
                    .setLeftBtnText(mActivity.getString(R.string.dialog_mobile_play_video_2))
                    .setRightBtnText(mActivity.getString(R.string.dialog_mobile_play_video_3))
                    .setOnClickListener(mobilePlayVideoDialogListener).build()
            }
            if (AppUtils.canShowDialog(
                    activity,
                    mobilePlayVideoDialog,
                    Constants.TAG_VIDEO_HORIZONTAL
                )
            ) {
                mobilePlayVideoDialog!!.show(mActivity!!, Constants.TAG_VIDEO_HORIZONTAL)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Reports exposure step by step for an idle, visible list that has a VerticalVideoAdapter. The
     * range runs from reportStartIndex through lastVisibleIndex, only once lastVisibleIndex has
     * passed reportedEndIndex. For example, start -1, last visible 2 and reported -1 reports items
     * 0 to 2, then sets reportedEndIndex 2 and reportStartIndex 3.
     */
    fun reportShowVertical(recyclerView: RecyclerView?, scrollState: Int, modulePosition: Int) {
        val bean = getHomeListBean(modulePosition)
        if (bean == null || recyclerView == null || recyclerView.adapter !is VerticalVideoAdapter
            || scrollState != RecyclerView.SCROLL_STATE_IDLE
        ) {
            return
        }
        try {
            if (ExposeUtil.isViewInvisible(recyclerView)) {
                return
            }
            val horizontalVideoBeanList = bean.getImageInfoList()
            if (ListUtil.isEmpty(horizontalVideoBeanList)) {
                return
            }
            val appScene = UnifyReportUtil.getModuleScene(scene, bean.getModuleName() ?: "", bean.getBlockId(), modulePosition, null)
            // Built from every card's adAppInfo in order, so its indices line up with adapter
            // positions.
            val assList: MutableList<AppInfoBto> = ArrayList()
            horizontalVideoBeanList?.forEach {
                assList.add(it.adAppInfo)
            }
            if (ListUtil.isEmpty(assList)) {
                return
            }
            val useEndIndex = bean.lastVisibleIndex
            val hasReportEndIndex = bean.reportedEndIndex
            // Nothing new is reported unless the last visible index has moved past the last
            // reported one; scrolling back up reports nothing.
            if (useEndIndex != -1 && hasReportEndIndex < useEndIndex) {
                bean.reportedEndIndex = useEndIndex
                var startToReportIndex = bean.reportStartIndex
                if (startToReportIndex < 0) {
                    startToReportIndex = 0
                    bean.reportStartIndex = startToReportIndex
                }
                //集合截取为左开右闭区间范围[start,end)，这里范围取[start,end]
                var endToReportIndex = useEndIndex + 1
                //最新一次可用的结束索引大于集合size时，取size
                if (endToReportIndex > assList.size) {
                    // For example, with 3 apps and last visible 5 the end index 6 becomes 3, and
                    // reportedEndIndex becomes 2.
                    endToReportIndex = assList.size
                    bean.reportedEndIndex = endToReportIndex - 1 //更新上次已上报的结束索引为最新一次可用的结束索引
                }
                //起始索引大于等于结束索引（异常情况），不上报
                if (startToReportIndex >= endToReportIndex) {
                    return
                }
                //通用场景公共上报
                bean.reportStartIndex = bean.lastVisibleIndex + 1// 更新上次已上报的开始索引为最新一次可用的结束索引

                val subList = assList.subList(startToReportIndex, endToReportIndex) //结束索引不包括,所以这里+1

                // Both reports cover the same new slice; the unified one also gets the full list
                // and noEffectiveIndexList.
                OtherReportUtil.reportExposure_AppList(activity, subList, fromPage, true)
                UnifyReportUtil.reportAppListExposure(activity, bean.noEffectiveIndexList, assList, subList, recyclerView, appScene, null, null)
            }
            // Runs on every call that gets past the early returns above, even when no new range
            // was reported.
            UnifyReportUtil.reportAppListNotEffectiveExposure(activity, bean.noEffectiveIndexList, assList, recyclerView, appScene, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        val TAG: String = VerticalVideoViewHolder::class.java.simpleName
        /**
         * The only view type VerticalVideoAdapter reports, so every card uses the big layout.
         */
        const val ITEM_TYPE_BIG = 1
    }
}
