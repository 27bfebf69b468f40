/*
 * Binds a list of ImageAssInfoBto cards, each showing either a video player or a still image above
 * an app's icon, name, texts and download button, with one footer row after the data. getItemType
 * gives the position equal to the data size the Int.MAX_VALUE type, so createView inflates the
 * footer there and the card holder everywhere else, and bindAppInfo fills each card. Card taps and
 * the player's enter-detail callback both go through startAppDetailActivity, which reports a click
 * and then routes by adType. Exposure callbacks report shows on IO coroutines, deduplicated by the
 * base expose sets and mOtherReportList, and release clears that state along with the remembered
 * player and the mobile-data dialog.
 */
package com.obtezo.market.adapter.gamebar

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import imageloader.ImageLoader

import cn.jzvd.listener.OnVideoCompletionListener
import cn.jzvd.listener.OnVideoEnterDetailListener
import cn.jzvd.listener.OnVideoClickVolumeListener
import cn.jzvd.listener.OnVideoPlayInMobileListener

import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.holder.CommFooterHolder
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.player.CustomVideoPlayer
import com.obtezo.ui.views.ExposeConstraintLayout

import java.util.concurrent.CopyOnWriteArrayList

class EditorRecommendAdapter(
    activity: FragmentActivity,
    dcbi: DownloadCallBackInterface? = null
) : BaseRecyclerAdapter<ImageAssInfoBto, RecyclerView.ViewHolder>(activity, dcbi) {

    companion object ViewType {
        const val TAG = "EditorRecommendAdapter"
        /**
         * Card view type; the footer uses Int.MAX_VALUE, so the two values cannot collide.
         */
        const val TYPE_HORIZONTAL_IMAGE_VIDEO_CARD = 0x00000001
    }

    /**
     * Gates the active-click statistic sent when the user confirms mobile-data playback; the
     * report is sent only while this is true.
     */
    private var isFirst = false
    /**
     * Apps already sent to the third-party exposure report, compared with contains, so each
     * AppInfoBto is reported there once until release clears the list. A copy-on-write list is
     * used because reportItemShow adds to it from IO coroutines.
     */
    private val mOtherReportList = CopyOnWriteArrayList<AppInfoBto>()
    /**
     * The player that most recently asked for mobile-data confirmation; the dialog's right button
     * acts on this one, not on whichever card is bound now.
     */
    private var mPlayer: CustomVideoPlayer? = null
    /**
     * Built lazily on first use and then reused for every later request, so its listener and texts
     * are fixed at first creation.
     */
    private var mobilePlayVideoDialog: CommonDialogFragment? = null
    private val mobilePlayVideoDialogListener =
        object : CommonDialogFragment.DialogListener {
            override fun onLeftClick() {

            }

            // Confirming starts the remembered player unless its state is already 5, then
            // optionally sends the active-click statistic.
            override fun onRightClick() {
                mPlayer?.apply {
                    if (state != 5) {
                        startPlay()
                    }
                    if (isFirst) {
                        StatisticsReporter.getInstance().reportActiveClickVideo()
                    }
                }
            }

            override fun onSingleClick() {

            }

            override fun onDialogDismiss() {

            }
        }

    private fun isOtherReported(infoBto: AppInfoBto) = mOtherReportList.contains(infoBto)

    /**
     * Sends a show event for one app. The third-party exposure is sent at most once per app, while
     * the unified report is sent on every call with isValidExpose as 1 or 0. Positions outside 0
     * until the data size are ignored, for example position 5 with a data size of 5 returns early.
     */
    fun reportItemShow(position: Int, isValidExpose: Boolean, info: AppInfoBto) {
        try {
            if (position < 0 || position >= dataList.size) {
                return
            }
            if (!isOtherReported(info)) {
                OtherReportUtil.reportExposure_AppList(
                    activity,
                    mutableListOf(info),
                    "EditorRecommend",
                    false
                )
                mOtherReportList.add(info)
            }
            // The fourth argument is 1 when AppUtils.isVersionEqual finds the installed package at
            // the same version code, otherwise 0.
            UnifyReportManager.get().reportApp(
                "show",
                UnifyReportUtil.getAppScene(scene, position, null),
                info.trackData,
                if (AppUtils.isVersionEqual(activity, info.packageName, info.versionCode)) 1 else 0,
                "",
                if (isValidExpose) 1 else 0, null, null
            )
        } catch (e: Exception) {
            "reportItemShow error = ${e.message}"
        }
    }

    /**
     * Caches the card's child views once per holder so binding does not repeat findViewById
     * lookups.
     */
    inner class HorizontalImageVideoCardHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val clImage: ConstraintLayout = itemView.findViewById(R.id.cl_image)
        val tvDate: TextView = itemView.findViewById(R.id.tv_time)
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        val videoPlayer: CustomVideoPlayer = itemView.findViewById(R.id.player)
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val name: TextView = itemView.findViewById(R.id.tv_title)
        val desc: TextView = itemView.findViewById(R.id.tv_desc)
        val introduce: TextView = itemView.findViewById(R.id.tv_intro)
        val downloadButton: DownLoadProgressButton = itemView.findViewById(R.id.btn_download)
    }

    /**
     * Records the player and then shows the shared confirmation dialog under
     * Constants.TAG_VIDEO_GRID when AppUtils.canShowDialog allows it. Nothing happens if the
     * activity fails isActivityNoOk.
     */
    private fun showMobilePlayVideoDialog(player: CustomVideoPlayer) {
        try {
            if (activity.isActivityNoOk()) {
                return
            }
            // Stored before the dialog is shown so that the right-button handler starts this
            // player.
            mPlayer = player
            if (mobilePlayVideoDialog == null) {
                mobilePlayVideoDialog = CommonDialogFragment.Builder()
                    .setContent(activity!!.getString(R.string.dialog_mobile_play_video_1))
                    .setLeftBtnText(activity.getString(R.string.dialog_mobile_play_video_2))
                    .setRightBtnText(activity.getString(R.string.dialog_mobile_play_video_3))
                    .setOnClickListener(mobilePlayVideoDialogListener)
                    .build()
            }

            if (AppUtils.canShowDialog(
                    activity,
                    mobilePlayVideoDialog,
                    Constants.TAG_VIDEO_GRID
                )
            ) {
                mobilePlayVideoDialog!!.show(
                    activity!!,
                    Constants.TAG_VIDEO_GRID
                )
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Reports a unified click first, then opens the detail screen chosen by adType, then sends the
     * third-party click report. Nothing happens when context or data is null. Callers in this
     * adapter pass "102AXB101" as thirdPageId and the computed page scene as eventKey.
     */
    private fun startAppDetailActivity(
        context: Context?,
        data: AppInfoBto?,
        thirdPageId: String,
        eventKey: String
    ) {
        if (context == null || data == null) return

        UnifyReportManager.get().reportApp(
            "click",
            eventKey,
            data.trackData,
            if (AppUtils.isVersionEqual(activity, data.packageName, data.versionCode)) 1 else 0,
            "",
            -1, null, null
        )

        // 1007 uses the YYB game entry, 1008 and 1005 make the same
        // startAppDetailLastInterfaceName call, 1010 calls startAppDetail with a null thirdPageId,
        // and every other value calls startAppDetail with thirdPageId.
        when (data.adType) {
            1007 -> {
                IntentUtil.startAppDetailYYBGameApi(
                    activity,
                    data.refId,
                    fromPage,
                    thirdPageId,
                    false,
                    data.dl_calback,
                    data.adType,
                    data.downUrl,
                    data.packageName,
                    data.trackUrl,
                    eventKey,
                    data.trackData
                )
            }

            1008 -> {
                IntentUtil.startAppDetailLastInterfaceName(
                    activity,
                    data,
                    fromPage, thirdPageId,
                    true,
                    data.trackUrl,
                    eventKey,
                    data.trackData,
                    false
                )
            }

            1005 -> {
                IntentUtil.startAppDetailLastInterfaceName(
                    activity,
                    data,
                    fromPage, thirdPageId,
                    true, data.trackUrl,
                    eventKey,
                    data.trackData,
                    false
                )
            }

            1010 -> {
                IntentUtil.startAppDetail(
                    activity,
                    data.refId,
                    fromPage,
                    null,
                    false, data.dl_calback,
                    data.adType,
                    data.downUrl,
                    data.packageName, null,
                    data,
                    null,
                    eventKey,
                    data.trackData,
                    false
                )
            }

            else -> {
                IntentUtil.startAppDetail(
                    activity,
                    data.refId,
                    fromPage,
                    thirdPageId,
                    false, data.dl_calback,
                    data.adType,
                    data.downUrl,
                    data.packageName, null,
                    data,
                    null,
                    eventKey,
                    data.trackData,
                    false
                )
            }
        }
        // Sent after navigation has been started, for every adType branch.
        OtherReportUtil.reportClickApp_App(
            activity,
            data,
            fromPage,
            false
        )
    }

    /**
     * payloads 不为空时为局部刷新，此时不重新设置视频源。
     */
    fun bindAppInfo(position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>?) {
        // Only card holders are bound here; a footer holder passed in is skipped by the type
        // check.
        try {
            if (holder is HorizontalImageVideoCardHolder) {
                ViewUtil.setWidthAndHeight(holder.itemView, MATCH_PARENT, WRAP_CONTENT)
                // adAppInfo is read without a null check here, while the previous item's adAppInfo
                // is treated as nullable below.
                val item = dataList[position] as ImageAssInfoBto
                val appInfo = item.adAppInfo

                // The date header is shown only on the first card of each day. It compares this
                // card's ipoDate with the previous card's, and position 0 has no previous card, so
                // its header always shows.
                val previousPosition = position - 1
                val show = if (!ListUtil.isIndexOutOfBounds(
                        dataList,
                        previousPosition
                    )
                ) {
                    var result = false
                    try {
                        val previousItem = dataList[previousPosition] as ImageAssInfoBto
                        val previousAppInfo = previousItem.adAppInfo
                        // A null previous adAppInfo counts as ipoDate 0, so the header shows
                        // unless this card's ipoDate also falls on that same day.
                        result = !DateTimeUtils.isSameDay(
                            previousAppInfo?.ipoDate ?: 0,
                            appInfo.ipoDate
                        )
                        val formatData = DateTimeUtils.formatTimestamp(
                            DateTimeUtils.DATE_CHINESE_FORMAT,
                            (previousAppInfo?.ipoDate
                                ?: 0) * 1000L
                        )
                        val formatData2 =
                            DateTimeUtils.formatTimestamp(
                                DateTimeUtils.DATE_CHINESE_FORMAT,
                                appInfo.ipoDate * 1000L
                            )
                    } catch (e: Exception) {
                        // If the comparison throws, the header is hidden and result stays false,
                        // so it stays hidden.
                        holder.tvDate.gone()
                        "bindAppInfo: ${e.message}"
                    }
                    result
                } else {
                    true
                }
                if (show) {
                    // ipoDate is in seconds and is multiplied by 1000 for the millisecond
                    // formatter; for example, 1700000000 becomes 1700000000000.
                    var datetime = DateTimeUtils.formatTimestamp(
                        DateTimeUtils.MONTH_DAY_CHINESE_FORMAT,
                        appInfo.ipoDate * 1000L
                    )
                    val isToday = DateTimeUtils.isSameDayAsNow(appInfo.ipoDate)
                    // 判断是否为今天，是的话显示“今天”，否则显示“星期几”
                    if (isToday) {
                        datetime = "$datetime - 今天"
                    } else {
                        // The weekday is obtained by formatting to a minute-precision string and
                        // parsing it back with the same pattern; an empty result leaves only the
                        // month-day text.
                        val dateString = DateTimeUtils.formatTimestamp(
                            DateTimeUtils.DATE_TIME_CHINESE_MINUTE_FORMAT,
                            appInfo.ipoDate * 1000L
                        )
                        val weekday = DateTimeUtils.getWeekdayName(
                            dateString, DateTimeUtils.DATE_TIME_CHINESE_MINUTE_FORMAT, ""
                        )
                        if (!TextUtils.isEmpty(weekday)) {
                            datetime = "$datetime - $weekday"
                        }
                    }
                    holder.tvDate.text = datetime
                    holder.tvDate.visible()
                } else {
                    holder.tvDate.gone()
                }
                val titleScene = UnifyReportUtil.getTitleScene(
                    null,
                    "小编推荐", "102AXB101", -1, null, true
                )
                val pageId = UnifyReportUtil.getAppScene(titleScene, position, null)
                // A non-empty videoUrl selects the player, with imageUrl as its poster; otherwise
                // only the still image is shown.
                item.apply {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        holder.videoPlayer.visibility = View.VISIBLE
                        holder.imageView.visibility = View.GONE
                        ImageLoader.getInstance().loadImage(
                            activity,
                            holder.videoPlayer.posterImageView,
                            imageUrl,
                            0,
                            0,
                            R.drawable.shape_placeholder_rectangle
                        )
                        // A partial refresh passes non-null payloads, so setUp is skipped and a
                        // video already loaded or playing is not reset. The position given to
                        // setUp comes back as the index in onVideoEnterDetail.
                        if (!TextUtils.isEmpty(videoUrl) && payloads == null) {
                            holder.videoPlayer.setUp(
                                videoUrl,
                                "",
                                0,
                                object : OnVideoEnterDetailListener {
                                    override fun onVideoEnterDetail(index: Int) {
                                        // Looks the item up by the index the player reports, so
                                        // the detail opened matches the data at that index when
                                        // the callback fires. It returns if that item has no
                                        // adAppInfo.
                                        val appInfo =
                                            dataList[index]?.adAppInfo
                                                ?: return
                                        startAppDetailActivity(
                                            activity,
                                            appInfo,
                                            "102AXB101",
                                            pageId
                                        )
                                    }
                                },
                                null,
                                null,
                                position,
                                activity
                            )
                        }
                        // Each request from the player opens the shared confirmation dialog and
                        // rebinds mPlayer to this card's player.
                        holder.videoPlayer.setOnVideoPlayInMobileListener(object :
                            OnVideoPlayInMobileListener {
                            override fun onVideoPlayInMobile(isPlay: Boolean) {
                                showMobilePlayVideoDialog(holder.videoPlayer)
                            }
                        })
                        // isVolumeOpen is shared by all cards. A mute toggle on one player is
                        // written back here, and cards bound afterwards start with that setting.
                        holder.videoPlayer.setVolumeOpen(isVolumeOpen)
                        holder.videoPlayer.setOnVideoClickVolumeListener(object :
                            OnVideoClickVolumeListener {
                            override fun onVideoClickVolumePlay(isOpen: Boolean) {
                                isVolumeOpen = isOpen
                            }
                        })

                        holder.videoPlayer.setCompletionListener(object : OnVideoCompletionListener {
                            override fun onComplete(videoPlaybackDuration: Long) {
                                // Uses scene rather than the title scene computed for clicks, so
                                // completion events may carry a different page scene from the
                                // card's click events.
                                val pageId =
                                    UnifyReportUtil.getAppScene(scene, position, null)
                                UnifyReportManager.get().reportVideoCompleted(
                                    "videoCompleted",
                                    adAppInfo?.trackData,
                                    pageId,
                                    videoPlaybackDuration.toString()
                                )
                            }
                        })
                    } else {
                        holder.videoPlayer.visibility = View.GONE
                        holder.imageView.visibility = View.VISIBLE
                        ImageLoader.getInstance().loadImage(
                            activity, holder.imageView, imageUrl,
                            0, 0, R.drawable.shape_placeholder_rectangle
                        )
                    }
                }
                // The whole card opens the same detail flow as the video's enter-detail callback.
                holder.itemView.setOnClickListener {
                    startAppDetailActivity(activity, appInfo, "102AXB101", pageId)
                }
                // Image area height is dp_232 on a pad in portrait, dp_318 on a pad in landscape,
                // and dp_184 otherwise.
                val clImageHeight = if (AppUtils.isPadApp()) {
                    if (AppUtils.isPortrait()) {
                        ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_232)
                    } else {
                        ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_318)
                    }
                } else {
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_184)
                }
                ViewUtil.setWidthAndHeight(holder.clImage, MATCH_PARENT, clImageHeight)

                ImageLoader.getInstance().loadRoundImage(
                    activity, holder.icon,
                    appInfo.imgUrl,
                    0,
                    0,
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_8),
                    R.drawable.ic_app_logo
                )
                holder.name.text = appInfo.name
                holder.desc.text = appInfo.briefDesc
                // Briefs longer than 16 characters are cut to 16 characters plus "...", so a
                // 20-character brief becomes 19 characters and a 16-character one is left as is.
                val gameBrief = if (item.gameBrief.length > 16) {
                    item.gameBrief.substring(0, 16) + "..."
                } else {
                    item.gameBrief
                }
                holder.introduce.text = gameBrief
                val downBtn = holder.downloadButton
                // Sets the download button state for this app, using the same pageId as the click
                // report and "EditorRecommend" as the source label.
                initBtnStateHorizontal(
                    downBtn, appInfo, blockId,
                    "EditorRecommend", pageId, downloadCallback
                )

                // Exposure works only when the root view is an ExposeConstraintLayout; any other
                // root view sends no show reports.
                holder.itemView.let {
                    if (it is ExposeConstraintLayout) {
                        it.setExposeCallback(
                            {
                                // The first callback reports a valid exposure and the second a
                                // normal one. Each app is marked on the calling thread right after
                                // the coroutine is launched, so a repeated callback before the
                                // report finishes does not send a second report.
                                if (!isValidExpose(appInfo)) {
                                    CoroutinesUtil.launchIO(activity) {
                                        reportItemShow(position, true, appInfo)
                                    }
                                    addValidExposeObject(appInfo)
                                }
                            },
                            {
                                if (!isNormalExpose(appInfo)) {
                                    CoroutinesUtil.launchIO(activity) {
                                        reportItemShow(position, false, appInfo)
                                    }
                                    addNormalExposeObject(appInfo)
                                }
                            }
                        )
                    }
                }
            }
        } catch (e: Exception) {
            "bindAppItem error = ${e.message}"
        }
    }

    override fun createView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        // Int.MAX_VALUE is the footer type from getItemType. The created footer holder is also
        // kept in footerView, which the two-argument bind passes to bindFooterItem.
        return if (viewType == Int.MAX_VALUE) {
            val view = LayoutInflater.from(activity).inflate(
                R.layout.layout_vertical_footer,
                parent,
                false
            )
            view.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            footerView = CommFooterHolder(view)
            footerView
        } else {
            val view =
                LayoutInflater.from(activity)
                    .inflate(
                        R.layout.item_editor_recommend_horizontal_image_video_card,
                        parent,
                        false
                    )
            HorizontalImageVideoCardHolder(view)
        }
    }

    override fun getItemType(position: Int): Int {
        // Only the position equal to the data size is the footer; for example, with 3 items,
        // positions 0 to 2 are cards and position 3 is the footer.
        return if (position == dataList.size) {
            Int.MAX_VALUE
        } else {
            ViewType.TYPE_HORIZONTAL_IMAGE_VIDEO_CARD
        }
    }

    /**
     * Full bind: passes null payloads, so bindAppInfo sets up the video source again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (getItemType(position)) {
                ViewType.TYPE_HORIZONTAL_IMAGE_VIDEO_CARD -> {
                    bindAppInfo(position, holder, null)
                }

                Int.MAX_VALUE -> {
                    bindFooterItem(footerView)
                }
            }
        } catch (e: Exception) {
            "onBindViewHolder error: $e"
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list goes to the superclass; a non-empty one rebinds the card with the
        // payloads, which skips the video setUp step.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            bindAppInfo(position, holder, payloads)
        }
    }

    /**
     * Releases the remembered player, dismisses the dialog and clears all exposure dedup state, so
     * a reused adapter reports its items again. The player and dialog are nulled so the next
     * mobile-data request builds a new dialog.
     */
    fun release() {
        mPlayer?.release()
        mPlayer = null
        mobilePlayVideoDialog?.dismiss()
        mobilePlayVideoDialog = null
        mOtherReportList.clear()
        normalExposeObjectSet?.clear()
        validExposeObjectSet?.clear()
    }
}
