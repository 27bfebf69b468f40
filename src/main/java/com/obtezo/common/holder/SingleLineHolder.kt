/*
 * Binds one home-list app entry into a single-row layout and, below it, an optional nested list of
 * recommended apps. setViewDataWithRecyclerView reads the bean's AppInfoBto and passes this
 * holder's views into setSingleLine, which hands off to helpers for the icon, ranking, labels,
 * description, date pill and download button. The same setSingleLine also fills nested
 * SingleLineHolder rows inside ScrollListAdapter. updateDetailAd drives the recommend block
 * through setRecommendedApp, which reuses a RecyclerView and title TextView kept in caller-owned
 * arrays, attaches them via showOneKeyRecommendView and triggers one exposure report per bean. The
 * shared recommendHasShown flag makes later binds refresh data only, until a hide or a detach
 * clears it.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.market.net.data.AppInfoBto
import com.market.net.data.CornerIconInfoBto
import com.market.net.data.CustomStyle
import com.market.net.data.OrderInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.HomeSingleRecommendDdUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.RecommendLabelBean
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PageTypeUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewParentUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.preview.ColorUtil
import com.obtezo.market.view.shape.ShapeLinearLayout
import com.obtezo.market.view.shape.ShapeTextView
import displaymode.DisplayModeManager
import app.download.task.DownloadTaskManager
import bean.HomeListBean
import imageloader.ImageLoader
import java.lang.ref.WeakReference

/**
 * viewType decides whether the recommend block may appear at all: setRecommendedApp shows it only
 * when viewType is 4. Nested rows built by ScrollListAdapter pass their recommendType (3) as
 * viewType and a null adapter. pageType feeds both the ranking switch (pageType 8) and the tablet
 * check that chooses the icon shape.
 */
class SingleLineHolder(
    private val activity: FragmentActivity, itemView: View,
    fromPage: String?, scene: String?, callBackInterface: WeakReference<DownloadCallBackInterface>?,
    adapter: BaseRecyclerAdapter<*, *>?,
    private val viewType: Int, private val pageType: Int, private val pageId: String?
) : BaseViewHolder<HomeListBean>(activity, itemView, fromPage, scene, adapter) {
    //base
    private val TAG = "SingleLineHolderKt"
    /**
     * Group header above the row, shown only when the app info sets isShowGroupTitle.
     */
    private val layoutTitle = itemView.findViewById<ViewGroup>(R.id.layout_title_no_more)
    private val tvTitle = itemView.findViewById<AppCompatTextView>(R.id.tv_title)
    /**
     * Root of the app row: setSingleLine hides it for entries that must not appear, and it carries
     * the item click listener.
     */
    private val clApp = itemView.findViewById<ConstraintLayout>(R.id.cl_app)
    private val ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
    /**
     * Green protect badge, visible only in teenager mode for apps flagged green.
     */
    private val ivGreenProtect = itemView.findViewById<ImageView>(R.id.iv_green_protect)
    private val ivCornerMark = itemView.findViewById<AppCompatImageView>(R.id.iv_corner_mark)

    //中间
    private val llCenter = itemView.findViewById<ViewGroup>(R.id.ll_center)
    private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
    /**
     * Pill filled from the first RecommendLabelBean, with its own text and background colours.
     */
    private val tvRecommendLabel = itemView.findViewById<ShapeTextView>(R.id.tv_recommend_label)
    private val ivGiftPack = itemView.findViewById<AppCompatImageView>(R.id.iv_corner_gift)
    /**
     * Unlike the other row views, tvDesc is not a setSingleLine parameter; setSingleLineDesc
     * always receives this field.
     */
    private val tvDesc = itemView.findViewById<TextView>(R.id.tv_desc)
    private val tvDeeplinkTag = itemView.findViewById<AppCompatTextView>(R.id.tv_deeplink_tag)
    //中间底部
    private val clCenterBottom = itemView.findViewById<ViewGroup>(R.id.cl_center_bottom)
    /**
     * Date pill for reservation and IPO dates; its stroke and tag colours follow the custom theme
     * when one applies.
     */
    private val llDate = itemView.findViewById<ShapeLinearLayout>(R.id.layout_single_line_date)
    private val tvDateTag = itemView.findViewById<AppCompatTextView>(R.id.tv_date_tag)
    private val tvDate = itemView.findViewById<AppCompatTextView>(R.id.tv_date)
    private val tvDescBottom = itemView.findViewById<AppCompatTextView>(R.id.tv_desc_bottom)
    //下载按钮
    private val btnDownload = itemView.findViewById<TextView>(R.id.btn_download)
    //推荐
    private var recommendAdapter: ScrollListAdapter? = null
    /**
     * True when the last setRecommendedApp call found recommend data that is eligible for this
     * viewType.
     */
    private var hasRecommendApp = false
    /**
     * Set once the recommend views are attached and cleared when they are removed. While it is
     * true, setRecommendedApp only refreshes adapter data and keeps the block even if the first
     * item's type no longer matches.
     */
    private var recommendHasShown = false
    /**
     * Receives the shared recommend title TextView; it is emptied and hidden whenever the block is
     * hidden.
     */
    private val recommendTvContainer =
        itemView.findViewById<FrameLayout>(R.id.fl_recommend_tv_container)
    /**
     * Receives the shared recommend RecyclerView, under the same attach and clear rules as the
     * title container.
     */
    private val recommendRvContainer =
        itemView.findViewById<FrameLayout>(R.id.fl_recommend_rv_container)

    //扩展功能按钮
    private val ivBtnIcon = itemView.findViewById<ImageView>(R.id.iv_btn_icon)
    /**
     * Background image behind the row, loaded from customStyle.centerBgImg for custom rows.
     */
    private val ivCenterBg = itemView.findViewById<ImageView>(R.id.iv_center_bg)

    init {
        // Hands the download callback to the base holder before any bind, so mDownloadCallback is
        // set by the time setSingleLine and the recommend adapter read it.
        this.setDownloadCallback(callBackInterface)
    }

    /**
     * Called when the row leaves the window. It clears the bean's recommend fields so a rebind
     * does not bring the block back, then force-hides the containers, which also resets
     * recommendHasShown. Exceptions are logged, not thrown.
     */
    fun onViewDetachedFromWindow() {
        try {
            if (mBean != null) {
                (mBean as HomeListBean).setHasRecommendApp(false)
                (mBean as HomeListBean).setRecommendAppList(null)
                (mBean as HomeListBean).setRecommendRequesting(false)
                (mBean as HomeListBean).setRecommendTitle(null)
            }
            showOneKeyRecommendView(false, null, null, false, true)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "onViewDetachedFromWindow Exception = ${e.message}")
        }
    }

    /**
     * Left empty; this holder is bound through setViewDataWithRecyclerView, which also receives
     * the statistics position.
     */
    override fun setViewData(position: Int) {}

    fun setViewDataWithRecyclerView(
        position: Int,
        tagHolders: Array<TextView?>?,
        recyclerHolders: Array<RecyclerView?>?,
        statPosition: String?
    ) {
        // With no bean or no app info nothing is bound, and the views keep whatever the previous
        // bind left.
        if (mBean == null) return
        val appInfo = (mBean as HomeListBean).getAppInfo() ?: return
        if (appInfo.isShowGroupTitle) {
            layoutTitle.visibility = View.VISIBLE
            tvTitle.text = appInfo.groupTitle
        } else {
            layoutTitle.visibility = View.GONE
        }
        // This per-position scene is used both for the click listeners and for the download
        // button.
        val appScene = UnifyReportUtil.getAppScene(scene, position, null)
        // Ranking badges appear only when pageType equals 8.
        setSingleLine(
            activity,
            mDownloadCallback,
            appInfo,
            clApp,
            ivIcon,
            ivGreenProtect,
            ivCornerMark,
            tvName,
            tvRecommendLabel,
            ivGiftPack,
            tvDeeplinkTag,
            clCenterBottom,
            llDate,
            tvDateTag,
            tvDate,
            tvDescBottom,
            btnDownload,
            llCenter,
            (mBean as HomeListBean).getPageCode(),
            fromPage,
            appScene,
            position,
            pageType == 8,
            ivBtnIcon,
            ivCenterBg
        )
        // Only rows whose page code equals "102AWN1" get the click callback that can load
        // recommendations. Because this runs after setSingleLine, it replaces the plain listener
        // that setSingleLineApp installed on clApp.
        if ((mBean as HomeListBean).getPageCode() != null
            && TextUtils.equals((mBean as HomeListBean).getPageCode(), "102AWN1")
        ) {
            registerAppClick(appInfo, appScene, position, statPosition)
        }
        // Stores the bind position on the button under zy_click_position, and gives
        // DownloadClickHandler the list, position and adapter of this row.
        btnDownload.setTag(R.id.zy_click_position, position)
        AppDownloadUtil.DownloadClickHandler.setRecyclerRefs(appInfo, activity, mDataList, mPosition, mAdapter)
    }

    /**
     * Takes every view as a parameter so the same logic can fill this holder or a nested
     * SingleLineHolder row. The steps run in a fixed order, and several null checks return early:
     * a missing green badge, gift icon, deeplink tag or centre-bottom group stops binding there,
     * and the remaining views stay as they were. The flags are derived once up front so that all
     * helpers agree. For example, a reservation hides the deeplink tag and the bottom description
     * and shows the date pill.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSingleLine(
        activity: FragmentActivity?,
        callBackInterface: WeakReference<DownloadCallBackInterface>?,
        appInfo: AppInfoBto?,
        clApp: ConstraintLayout?,
        ivIcon: ImageView?,
        ivGreenProtect: ImageView?,
        ivCornerMark: AppCompatImageView?,
        tvName: TextView?,
        tvRecommendLabel: ShapeTextView?,
        ivGiftPack: AppCompatImageView?,
        tvDeeplinkTag: AppCompatTextView?,
        clCenterBottom: ViewGroup?,
        llDate: ShapeLinearLayout?,
        tvDateTag: AppCompatTextView?,
        tvDate: AppCompatTextView?,
        tvDescBottom: AppCompatTextView?,
        btnDownload: TextView?,
        llCenter: ViewGroup,
        pageCode: String?,
        fromPage: String?,
        appScene: String?,
        position: Int,
        isShowRanking: Boolean, ivBtnIcon: ImageView, ivCenterBg: ImageView
    ) {
        // Hides the row when there is no activity or app info. It also hides the row when
        // isLaHuoApp is set, the package is not installed and adType is not 3003.
        if (activity == null || appInfo == null
            || (appInfo.isLaHuoApp && !AppUtils.hasPackage(activity, appInfo.packageName) && appInfo.adType != 3003)
        ) {
            clApp.gone()
            return
        }
        clApp.visible()
        // Brief description with each "<br>" turned into a line break, so "Fast<br>Light" becomes
        // two lines. Blank input gives an empty string, which later triggers the fallback text in
        // setSingleLineDescBottom.
        val desc: String = if (!appInfo.briefDesc.isNullEmptyOrBlank()) {
            appInfo.briefDesc.replace("<br>", "\n")
        } else {
            ""
        }
        var newLabelName: Array<String>? = null
        val labelName = appInfo.newLabelName
        // A comma list such as "Hot,New" becomes ["Hot","New"]; only the first element is ever
        // displayed.
        if (!labelName.isNullEmptyOrBlank()) {
            newLabelName = labelName.split(",").toTypedArray()
        }
        val recommendLabelBeans = appInfo.recommendLabel
        val cornerMarkInfo = appInfo.cornerMarkInfo
        val proType = appInfo.proType
        val orderInfo = appInfo.orderInfo
        // Missing order info counts as status 0, which makes orderLevelTime false.
        val status = orderInfo?.status ?: 0
        // Reservation mode needs proType 7 with order status 1 or 2. For example, proType 7 with
        // status 2 gives true, and status 3 gives false.
        val orderLevelTime = (proType == 7 && (status == 1 || status == 2))
        val isIpo = (appInfo.ipoDate > 0)
        // Teenager mode keeps the gift icon and the green badge apart: the gift needs it off (and
        // care version off), while green needs it on.
        val hasGift = (appInfo.gift == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion())
        val hasGreen = (appInfo.green == 1 && AppUtils.isTeenagerModeEnabled())
        // The centre-bottom group is hidden only when it has nothing to show: zero file size, no
        // download count, no green badge, no reservation and no IPO date.
        val isGoneClCenterBottom = (appInfo.isFileSizeZero && appInfo.isDownTimesEmpty && !hasGreen && !orderLevelTime && !isIpo)
        val isWxMiniProgram = appInfo.isWxMiniProgram
        val isTabletPage = PageTypeUtil.isTabletPage(pageType)
        // Custom styling needs the app flag, a style object, full select mode and a non-ranking
        // list. Helpers that receive this flag still check that the theme colour is a valid hex
        // value before using it.
        val isShowCustom = (appInfo.isNeedShowCustom && appInfo.customStyle != null &&
                DisplayModeManager.getSelectMode() === SelectModeConfig.FULL_MODE && !isShowRanking)

        // The ranking views are looked up in the row being bound, which may be a nested holder.
        val rlRanking = clApp?.findViewById<RelativeLayout>(R.id.rl_ranking)
        val tvRanking = clApp?.findViewById<TextView>(R.id.tv_ranking)
        val tvRisingValue = clApp?.findViewById<TextView>(R.id.tv_rising_value)
        // Layout sizes come first, then the click listener and icon constraint, then the icon
        // image.
        setSingleLineOther(activity,clApp,ivIcon,rlRanking,llCenter,isShowRanking,isWxMiniProgram)
        setSingleLineApp(activity,appInfo,clApp,pageCode,fromPage,appScene,isShowRanking,isShowCustom,ivCenterBg)
        setSingleLineIcon(activity,appInfo,ivIcon,isWxMiniProgram,isTabletPage)
        // With no badge view, binding stops here and every later view keeps its previous state.
        if(null == ivGreenProtect)return
        if (hasGreen) {
            ivGreenProtect.visible()
        } else {
            ivGreenProtect.gone()
        }
        setSingleLineCornerMark(activity,ivCornerMark,cornerMarkInfo)
        setSingleLineRanking(rlRanking,tvRanking,tvRisingValue,position,isShowRanking,appInfo.risingValue)
        // Width 0 with weight 1 lets the LinearLayout parent give the name whatever space the
        // label and gift icon leave.
        val dynamicLayoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        dynamicLayoutParams.weight = 1.0f
        tvName?.layoutParams = dynamicLayoutParams
        tvName?.text = appInfo.name
        try {
            // Uses the theme colour for custom rows and black_90 otherwise, which also resets a
            // recycled row that was custom before.
            if(isShowCustom &&
                AppUtils.isHexColor(appInfo.customStyle?.themeColor)){
                tvName?.setTextColor(ColorUtil.getColor(appInfo.customStyle.themeColor));
            }else{
                tvName?.setTextColor(ColorUtil.getColor(activity, R.color.black_90));
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, e.message.toString())
        }
        setSingleLineRecommendLabel(tvRecommendLabel,recommendLabelBeans)
        if(null == ivGiftPack)return
        if (hasGift) {
            ivGiftPack.visible()
        } else {
            ivGiftPack.gone()
        }
        if(null == tvDeeplinkTag)return

        // A reservation hides the tag. Otherwise the tag is made visible here, and
        // setSingleLineDeeplinkTag may hide it again.
        if (orderLevelTime) {
            tvDeeplinkTag.gone()
        } else {
            tvDeeplinkTag.visible()
        }
        // The description and the deeplink tag share the custom-colour rule at 0.7 alpha.
        setSingleLineDesc(activity,appInfo,tvDesc,isWxMiniProgram,isShowCustom);
        setSingleLineDeeplinkTag(tvDeeplinkTag,labelName,newLabelName,orderLevelTime,isIpo,isWxMiniProgram,appInfo,activity,isShowCustom);
        if(null == clCenterBottom)return
        if (isGoneClCenterBottom) {
            clCenterBottom.gone()
        } else {
            clCenterBottom.visible()
        }
        // The bottom description, button and date pill are bound last, so a null clCenterBottom
        // skips all three.
        setSingleLineDescBottom(activity,appInfo,tvDescBottom,isGoneClCenterBottom,desc,orderLevelTime,isIpo,isShowCustom)
        setSingleLineBtn(activity,callBackInterface,appInfo,btnDownload,pageCode,fromPage,appScene,isShowCustom,ivBtnIcon)
        setSingleLineDate(activity,appInfo,llDate,tvDateTag,tvDate,orderInfo,orderLevelTime,isIpo,isShowCustom)
    }

    /**
     * Shows the date pill for a reservation (expected online date) or an IPO (start date), in that
     * priority, and hides it otherwise. Colours are applied in every case, even when the pill is
     * hidden, so a recycled view switches back to the default colours.
     */
    private fun setSingleLineDate(
        activity: FragmentActivity,
        appInfo: AppInfoBto, llDate: ShapeLinearLayout?, tvDateTag: AppCompatTextView?, tvDate: AppCompatTextView?,
        orderInfo: OrderInfoBto?,orderLevelTime: Boolean, isIpo: Boolean,isShowCustom: Boolean
    ) {
        if (null == llDate || null == tvDateTag || null == tvDate) return;
        if (orderLevelTime) {
            // 预约
            llDate.visible()
            tvDateTag.setText(R.string.reserve)

            // If order info is absent or the formatted date is null or blank, the text falls back
            // to reserve_expect. Otherwise reserve_start is appended to the formatted month and
            // day.
            var onlineDate = ""
            orderInfo?.let {
                onlineDate = DateTimeUtils.formatMonthDay(activity, it.onlineTm) ?: ""
            }
            if (onlineDate.isNullEmptyOrBlank()) {
                tvDate.setText(activity.getString(R.string.reserve_expect))
            } else {
                tvDate.setText(onlineDate + activity.getString(R.string.reserve_start))
            }
        } else if (isIpo) {
            // IPO
            llDate.visible()
            tvDateTag.setText(R.string.starting)
            tvDate.setText(
                DateTimeUtils.formatTimestamp(
                    DateTimeUtils.MONTH_DAY_CHINESE_FORMAT,
                    appInfo.ipoDate * 1000
                )
            )
        } else {
            llDate.gone()
        }
        try {
            // The theme colour at 0.2 alpha tints the stroke and the tag background; full colour
            // is used for both texts.
            if (isShowCustom && AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                llDate.setStrokeColor(
                    ColorUtil.getColor(
                        appInfo.customStyle.themeColor,
                        0.2f
                    )
                )
                tvDateTag.setBackgroundColor(
                    ColorUtil.getColor(
                        appInfo.customStyle.themeColor,
                        0.2f
                    )
                )

                tvDateTag.setTextColor(ColorUtil.getColor(appInfo.customStyle.themeColor))
                tvDate.setTextColor(ColorUtil.getColor(appInfo.customStyle.themeColor))
            } else {
                // Default colours: a 0x33-alpha blue for the stroke and tag background, and solid
                // blue for both texts.
                llDate.setStrokeColorByRes(R.color.color_330F73E9)
                tvDateTag.setBackgroundColor(ColorUtil.getColor(activity, R.color.color_330F73E9))
                tvDateTag.setTextColor(ColorUtil.getColor(activity, R.color.zy_common_color_0F73E9))
                tvDate.setTextColor(ColorUtil.getColor(activity, R.color.zy_common_color_0F73E9))
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, e.message.toString())
        }
    }

    /**
     * btn must be a DownLoadProgressButton, because it is cast directly. Colours and the button
     * icon are chosen first. Then refreshDownloadButton updates the button, and a
     * DownloadClickHandler carrying the app's ad, tracking and install-notify fields replaces any
     * earlier click listener.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setSingleLineBtn(
        activity: FragmentActivity, callBackInterface: WeakReference<DownloadCallBackInterface>?,
        appInfo: AppInfoBto, btn: TextView?, pageCode: String?,fromPage: String?, appScene: String?,
        isShowCustom: Boolean,ivBtnIcon: ImageView?
    ) {
        if (null == btn) return;
        val view = btn as DownLoadProgressButton
        view.setClickHalfAreaEnabled(false)//关闭半区点击
        // Looking up by package name and version code tells whether a download task already exists
        // for this exact version.
        val downloadEventInfo = DownloadTaskManager.getDownloadInfo(
            activity, appInfo.packageName, appInfo.versionCode
        )
        try {
            // The custom colour and icon apply only while no download task exists; with a task,
            // the default colour is set and the icon is hidden. An invalid hex theme colour still
            // shows the custom icon, but with the default colour.
            if (isShowCustom && downloadEventInfo == null) {//仅限没有下载任务时的下载按钮
                if (AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                    view.setDownloadBeforeBgColor(ColorUtil.getColor(appInfo.customStyle.themeColor))
                } else {
                    view.setDownloadBeforeBgColor(
                        ColorUtil.getColor(
                            activity,
                            R.color.zy_common_color_3385FF
                        )
                    )
                }
                ImageLoader.getInstance()
                    .loadImage(activity, ivBtnIcon, appInfo.customStyle.dlButtonIcon, 0, 0)
                ivBtnIcon.visible()
            } else {
                view.setDownloadBeforeBgColor(
                    ColorUtil.getColor(
                        activity,
                        R.color.zy_common_color_3385FF
                    )
                )
                ivBtnIcon.gone()
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, e.message.toString())
        }
        AppDownloadUtil.refreshDownloadButton(activity, btn, appInfo)
        view.setOnClickListener(
            AppDownloadUtil.DownloadClickHandler(
                activity,
                appInfo,
                callBackInterface,
                pageCode,
                false,
                appInfo.adType,
                appInfo.hot,
                appInfo.businessType,
                appInfo.trackUrl,
                fromPage,
                appScene,
                appInfo.trackData,
                appInfo.isPullJob,
                appInfo.newLabelName,
                appInfo.installNotifyDesc,
                appInfo.installNotifyImg,
                appInfo.adClickUrl,
            )
        )
    }

    /**
     * Hidden when the whole bottom group is gone, or when the date pill takes its place
     * (reservation or IPO). Otherwise it shows the prepared description, or editor_recommend when
     * that is blank. In the blank case the string is also written back into appInfo.briefDesc, so
     * later binds of the same object see it as the description.
     */
    private fun setSingleLineDescBottom(
        activity: FragmentActivity, appInfo: AppInfoBto,
        tvDescBottom: AppCompatTextView?, isGoneBottom: Boolean, desc: String?,
        orderLevelTime: Boolean, isIpo: Boolean, isShowCustom: Boolean
    ) {
        if (null == tvDescBottom) return;
        if (isGoneBottom) {
            tvDescBottom.gone()
        } else if (orderLevelTime || isIpo) {
            tvDescBottom.gone()
        } else {
            tvDescBottom.visible()
            if (!desc.isNullEmptyOrBlank()) {
                tvDescBottom.text = desc
            } else {
                appInfo.briefDesc=activity.getString(R.string.editor_recommend)
                tvDescBottom.text = activity.getString(R.string.editor_recommend)
            }
            try {
                // Same 0.7-alpha theme colour rule as the description and the deeplink tag, with
                // color_888888 as the default.
                if (isShowCustom && AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                    tvDescBottom.setTextColor(
                        ColorUtil.getColor(
                            appInfo.customStyle.themeColor,
                            0.7f
                        )
                    )
                } else {
                    tvDescBottom.setTextColor(
                        ColorUtil.getColor(
                            activity,
                            R.color.color_888888
                        )
                    )
                }
            } catch (e: Exception) {
                MarketLog.errorWithTag(TAG, e.message.toString())
            }
        }
    }

    /**
     * Checks run in order: a reservation, IPO or mini program hides the tag; a blank label hides
     * it; otherwise the first comma part is shown if it is not blank. For example, labelName
     * ",New" gives a blank first part, so the tag stays hidden.
     */
    private fun setSingleLineDeeplinkTag(
        tvDeeplinkTag: AppCompatTextView?,
        labelName: String?, newLabelName: Array<String>?, orderLevelTime: Boolean,
        isIpo: Boolean, isWxMiniProgram: Boolean, appInfo: AppInfoBto,
        activity: FragmentActivity,isShowCustom: Boolean
    ) {
        if (null == tvDeeplinkTag) return;
        if (orderLevelTime || isIpo || isWxMiniProgram) {
            tvDeeplinkTag.gone()
        } else if (labelName.isNullEmptyOrBlank()) {
            tvDeeplinkTag.gone()
        } else if (newLabelName != null && !newLabelName[0].isNullEmptyOrBlank()) {
            tvDeeplinkTag.visible()
            tvDeeplinkTag.text = newLabelName[0]
            try {
                if (isShowCustom && AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                    tvDeeplinkTag.setTextColor(
                        ColorUtil.getColor(
                            appInfo.customStyle.themeColor,
                            0.7f
                        )
                    )
                } else {
                    tvDeeplinkTag.setTextColor(
                        ColorUtil.getColor(
                            activity,
                            R.color.color_888888
                        )
                    )
                }
            } catch (e: Exception) {
                MarketLog.errorWithTag(TAG, e.message.toString())
            }
        } else {
            tvDeeplinkTag.gone()
        }
    }

    /**
     * Only mini program entries show this line, in bold, with the score formatted through
     * wx_game_score. Other rows also reset the typeface and text when hiding it, so a recycled
     * view does not carry a previous mini program's bold score.
     */
    private fun setSingleLineDesc(
        activity: FragmentActivity,
        appInfo: AppInfoBto,
        tvDesc: TextView?,
        isWxMiniProgram: Boolean,
        isShowCustom: Boolean
    ) {
        if (null == tvDesc) return;
        if (isWxMiniProgram) {
            tvDesc.visible()
            tvDesc.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvDesc.text =
                activity.getString(R.string.wx_game_score, appInfo.score)
        } else {
            tvDesc.gone()
            tvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            tvDesc.text = ""
        }
        try {
            if (isShowCustom && AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                tvDesc.setTextColor(
                    ColorUtil.getColor(
                        appInfo.customStyle.themeColor,
                        0.7f
                    )
                )
            } else {
                tvDesc.setTextColor(ColorUtil.getColor(activity, R.color.color_888888))
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, e.message.toString())
        }
    }

    /**
     * Only the first label is used. Colours are applied only to strings that contain "#" and are
     * exactly 7 characters long, for example "#FF6600". Strings such as "#F60" or "#80FF6600" are
     * skipped, and the view keeps its earlier colours.
     */
    private fun setSingleLineRecommendLabel(tvRecommendLabel: ShapeTextView?,recommendLabelBeans: List<RecommendLabelBean?>?) {
        if (null == tvRecommendLabel) return;
        if (ListUtil.isEmpty(recommendLabelBeans)) {
            tvRecommendLabel.gone()
        } else {
            val bean = recommendLabelBeans!![0]
            if (bean == null) {
                tvRecommendLabel.gone()
            } else {
                tvRecommendLabel.visible()
                tvRecommendLabel.text = bean.name
                if (!bean.color.isNullEmptyOrBlank() && bean.color.contains("#") && bean.color.length == 7) {
                    tvRecommendLabel.setTextColor(Color.parseColor(bean.color))
                }
                if (!bean.bg.isNullEmptyOrBlank() && bean.bg.contains("#") && bean.bg.length == 7) {
                    tvRecommendLabel.setNormalColor(bean.bg)
                }
            }
        }
    }

    /**
     * Positions 0 to 2 get medal drawables with empty text. From position 3 on, the background is
     * cleared and the text is the 1-based rank, so position 7 shows "8". The rising value appears
     * only when it is positive.
     */
    private fun setSingleLineRanking(rlRanking: ViewGroup?,tvRanking: TextView?,tvRisingValue: TextView?,
        position: Int,isShowRanking: Boolean,
        risingValue: Int
    ) {
        if(null==tvRanking || null==rlRanking) return
        if (isShowRanking) {
            rlRanking.visible()
            if (position == 0) {
                // 第一名
                tvRanking.setBackgroundResource(R.drawable.ic_list_1st)
                tvRanking.text = ""
            } else if (position == 1) {
                //第二名
                tvRanking.setBackgroundResource(R.drawable.ic_list_2nd)
                tvRanking.text = ""
            } else if (position == 2) {
                //第三名
                tvRanking.setBackgroundResource(R.drawable.ic_list_3rd)
                tvRanking.text = ""
            } else {
                //其他
                tvRanking.setBackgroundResource(0)
                tvRanking.text = (position + 1).toString()
            }
            if (risingValue > 0) {
                tvRisingValue.visible()
                tvRisingValue?.text = risingValue.toString()
            } else {
                tvRisingValue.gone()
            }
        } else {
            rlRanking.gone()
        }
    }

    /**
     * Shows the corner mark only when the info exists and its type is above 0, loading hdImageUrl
     * with a rectangle placeholder.
     */
    private fun setSingleLineCornerMark(
        activity: FragmentActivity,
        ivCornerMark: AppCompatImageView?,
        cornerMarkInfo: CornerIconInfoBto?
    ){
        if(null==ivCornerMark) return
        if (null != cornerMarkInfo && cornerMarkInfo.type>0){
            ivCornerMark.visible()
            ImageLoader.getInstance().loadImage(
                activity,ivCornerMark, cornerMarkInfo.hdImageUrl,0,0,
                R.drawable.shape_placeholder_rectangle
            )
        }else{
            ivCornerMark.gone()
        }
    }

    /**
     * Mini programs on tablet pages (the caller passes isTabletPage as isOptimization) get a
     * circular icon; every other row gets a 12dp rounded icon. The background shape is reset on
     * each bind to match the chosen icon shape.
     */
    private fun setSingleLineIcon(
        activity: FragmentActivity,
        appInfo: AppInfoBto,
        ivIcon: ImageView?,
        isWxMiniProgram: Boolean,
        isOptimization: Boolean
    ) {
        if (null == ivIcon) return;
        if (isWxMiniProgram && isOptimization) {
            ivIcon.setBackgroundResource(R.drawable.shape_icon_round)
            ImageLoader.getInstance().loadCircleImage(
                activity, ivIcon, appInfo.imgUrl, 0, 0, R.drawable.ic_app_logo_round
            )
        } else {
            ivIcon.setBackgroundResource(R.drawable.shape_icon)
            ImageLoader.getInstance().loadRoundImage(
                activity,
                ivIcon,
                appInfo.imgUrl,
                0,
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                R.drawable.ic_app_logo
            )
        }
    }

    /**
     * Sets the row size: min height is 80dp for mini programs and 64dp otherwise, and the icon is
     * a 56dp or 60dp square. The centre block's start margin is 12dp with ranking, otherwise 16dp
     * for mini programs and 14dp for the rest. With ranking the ranking box is 45dp wide and the
     * icon's start margin is 0; without it the box is 0 wide and the margin is 15dp.
     */
    private fun setSingleLineOther(
        context: Context,
        clApp: ConstraintLayout?,
        ivIcon: ImageView?,
        rlRanking: ViewGroup?,
        llCenter: ViewGroup,
        isShowRanking: Boolean,
        isWxMiniProgram: Boolean
    ){
        clApp?.minHeight = if(isWxMiniProgram) {
            ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_80);
        }else  {
            ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_64);
        }
        ViewUtil.setWidthAndHeight(
            ivIcon,
            ResourcesUtil.getDimensionPixelOffset(
                context,if (isWxMiniProgram) R.dimen.dp_56 else R.dimen.dp_60
            ),
            ResourcesUtil.getDimensionPixelOffset(
                context,if (isWxMiniProgram) R.dimen.dp_56 else R.dimen.dp_60
            )
        )
        ViewUtil.setMargins(
            llCenter,
            ResourcesUtil.getDimensionPixelOffset(context, if (isShowRanking) {
                    R.dimen.dp_12
                } else { if (isWxMiniProgram) { R.dimen.dp_16 } else { R.dimen.dp_14 } }),
            ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_6),
            ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_11),
            ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_6)
        )
        if(null != rlRanking) {
            ViewUtil.setWidthAndHeight(
                rlRanking,
                if (isShowRanking) ResourcesUtil.getDimensionPixelOffset(
                    context, R.dimen.dp_45
                ) else 0, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        if(null != ivIcon) {
            ViewUtil.setMargins(
                ivIcon,
                if (isShowRanking) 0 else ResourcesUtil.getDimensionPixelOffset(
                    context, R.dimen.dp_15
                ),
                ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_6),
                0,
                ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_6)
            )
        }
    }

    /**
     * Installs the item click listener, then rewires the icon's start edge to the ranking box's
     * end through a cloned ConstraintSet. The margin is 0 with ranking and 15dp without. Cloning
     * first keeps every other constraint of clApp unchanged. The centre background appears only
     * for custom rows with a non-blank centerBgImg, and any exception leaves it hidden.
     */
    private fun setSingleLineApp(
        activity: FragmentActivity,
        appInfo: AppInfoBto,
        clApp: ConstraintLayout?,
        pageCode: String?,
        fromPage: String?,
        appScene: String?,
        isShowRanking: Boolean,
        isShowCustom: Boolean,
        ivCenterBg: ImageView?
    ){
        if (null == clApp) return;
        clApp.setOnClickListener(
            AppItemClickListener(
                activity,
                appInfo,
                pageCode,
                fromPage,
                appScene,
                appInfo.newLabelName,
                null,
            )
        )
        val set = ConstraintSet() // 应用约束
        set.clone(clApp)
        // 添加约束
        set.connect(
            R.id.iv_icon, ConstraintSet.START, R.id.rl_ranking, ConstraintSet.END,
            if (isShowRanking) 0 else ResourcesUtil.getDimensionPixelOffset(
                activity, R.dimen.dp_15
            )
        )
        set.applyTo(clApp)
        try {
            val custom: CustomStyle? = appInfo.customStyle
            val imgUrl: String? = custom?.centerBgImg
            if (!isShowCustom || imgUrl.isNullEmptyOrBlank()) {
                ivCenterBg.gone()
            } else {
                ImageLoader.getInstance().loadImage(activity, ivCenterBg, imgUrl, 0, 0)
                ivCenterBg.visible()
            }
        } catch (e: Exception) {
            ivCenterBg.gone()
            MarketLog.errorWithTag(TAG, e.message.toString())
        }
    }

    /**
     * Chooses which recommend types may open the block: a "detail_update" payload allows types 2
     * and 3, and any other bind allows 0 and 1. setRecommendedApp checks this choice against the
     * first recommended item. Only slot 0 of tagHolders and recyclerHolders is used, as a cache
     * for the shared title and list views.
     */
    fun updateDetailAd(
        position: Int,
        tagHolders: Array<TextView?>?,
        recyclerHolders: Array<RecyclerView?>?,
        payloads: List<Any>?
    ) {
        val recommendTypes: IntArray
        if (payloads != null && payloads.contains("detail_update")) {
            recommendTypes = intArrayOf(2, 3)
        } else {
            recommendTypes = intArrayOf(0, 1)
        }
        setRecommendedApp(
            mBean,
            tagHolders,
            recyclerHolders,
            position,
            *recommendTypes
        )
    }

    /**
     * Decides whether to show the recommend block, reusing shared views. It hides the block and
     * returns when recommend data is missing, viewType is not 4, a holder array is null, or the
     * first item's type is not allowed and nothing is shown yet. For example, with types {2,3} a
     * first item of type 3 passes, while type 0 hides the block unless it is already shown.
     */
    private fun setRecommendedApp(
        item: HomeListBean?,
        holders: Array<TextView?>?,
        recyclerViews: Array<RecyclerView?>?,
        position: Int, vararg recommendTypes: Int
    ) {
        hasRecommendApp =
            (item != null && item.hasRecommendApp() && !ListUtil.isEmpty(item.getRecommendAppList())
                    && viewType == 4)
        if (!hasRecommendApp) {
            showOneKeyRecommendView(false, null, null, false, false)
            return
        }
        if (holders == null || recyclerViews == null) {
            showOneKeyRecommendView(false, null, null, false, false)
            return
        }

        // Only the first recommended item decides both visibility and whether the title appears.
        val appInfo = item!!.getRecommendAppList()[0]
        val showRecommend =
            appInfo != null && recommendTypes.contains(appInfo.recommendType)
        if (!showRecommend && !recommendHasShown) {
            showOneKeyRecommendView(false, null, null, false, false)
            return
        }
        try {
            // The adapter is created once per holder and reused across binds.
            if (recommendAdapter == null) {
                recommendAdapter = ScrollListAdapter(activity, mDownloadCallback, scene)
            }
            MarketLog.infoWithTag(
                TAG, "AppOperatorUtils setRecommendedApp recommendedList.size = "
                        + (mBean as HomeListBean).getRecommendAppList().size
            )
            // setListData replaces the list contents without notifying; the notify or setAdapter
            // call further down makes the list redraw.
            recommendAdapter!!.setListData((mBean as HomeListBean).getRecommendAppList()) //更新推荐app数据
            // Once the block is shown, only the data is refreshed; the views are not re-attached,
            // animated or reported again.
            if (recommendHasShown) {
                recommendAdapter!!.notifyDataSetChanged()
                MarketLog.infoWithTag(TAG, "setRecommendedApp recommendHasShown only update data")
                return
            }
            // Slot 0 of recyclerViews caches one RecyclerView. On first use a vertical list
            // without change animations is created and stored there. On later uses it is taken
            // from the slot, and if it sits in another parent, that parent is emptied so the list
            // can move here.
            val preRecyclerView = recyclerViews[0]
            val recyclerView = if ((preRecyclerView == null)
            ) RecyclerView(activity) else preRecyclerView
            if (preRecyclerView == null) {
                RecyclerViewUtil.setPadding(recyclerView, 0, 0, 0, 0)
                RecyclerViewUtil.noSupportsChangeAnimations(recyclerView)
                recyclerView.setLayoutManager(
                    LinearLayoutManager(
                        activity, LinearLayoutManager.VERTICAL,
                        false
                    )
                )
                recyclerView.setTag(this)
                recyclerViews[0] = recyclerView
            } else {
                // A different child already in this container is removed first, so the container
                // holds just the shared list.
                val existingChild = recommendRvContainer.getChildAt(0)
                if (existingChild != null && existingChild !== recyclerView) {
                    recommendRvContainer.removeAllViews()
                }
                if (recyclerView.getParent() != null && recommendRvContainer !== recyclerView.getParent()) {
                    if (recyclerView.getParent() != null) {
                        (recyclerView.getParent() as ViewGroup).removeAllViews()
                    }
                }
            }
            // The tag marks the holder that currently owns the shared view.
            if (recyclerView.getTag() != null && recyclerView.getTag() !== this) {
                recyclerView.setTag(this)
            }
            val recyclerAdapter = recyclerView.adapter
            // setAdapter is called only when the adapter differs, because setting it again would
            // discard the list's current views; otherwise notifyDataSetChanged refreshes it.
            if (recommendAdapter !== recyclerAdapter) {
                recyclerView.setAdapter(recommendAdapter)
            } else {
                recommendAdapter!!.notifyDataSetChanged()
            }
            // The title TextView follows the same caching scheme in tagHolders slot 0. On creation
            // it gets grey 12sp text and padding; on reuse it is taken away from any other parent.
            val preTvGuess = holders[0]
            val tvGuess = (if ((preTvGuess == null)
            ) TextView(activity) else preTvGuess)
            if (preTvGuess == null) {
                tvGuess.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.color_999999
                    )
                )
                tvGuess.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                ViewUtil.setPadding(
                    tvGuess,
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_4),
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_4),
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_8)
                )
                tvGuess.setTag(this)
                holders[0] = tvGuess
            } else {
                val existingChild = recommendTvContainer.getChildAt(0)
                if (existingChild != null && existingChild !== tvGuess) {
                    recommendTvContainer.removeAllViews()
                }
                if (tvGuess.getParent() != null && recommendTvContainer !== tvGuess.getParent()) {
                    if (tvGuess.getParent() != null) {
                        (tvGuess.getParent() as ViewGroup).removeAllViews()
                    }
                }
            }
            // Falls back to zy_home_guess_like when the bean has no recommend title.
            tvGuess.setText(
                if (!TextUtils.isEmpty(item.getRecommendTitle())) item.getRecommendTitle() else activity.getString(
                    R.string.zy_home_guess_like
                )
            )

            // The title shows only for types 0 and 1; for types 2 and 3 the list appears without
            // it.
            val showTvGuess: Boolean
            if (appInfo != null) {
                showTvGuess =
                    appInfo.recommendType == 1 || appInfo.recommendType == 0
            } else {
                showTvGuess = false
            }

            showOneKeyRecommendView(true, recyclerView, tvGuess, showTvGuess, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When isShow is true, the list (and the title, if wanted) moves into this holder's containers
     * after leaving any other parent. Then the slide-in plays on cl_recommend, an exposure report
     * starts and recommendHasShown is set. Otherwise both containers are emptied and hidden and
     * the flag is cleared. An error in the show branch is logged and leaves the flag unchanged.
     */
    private fun showOneKeyRecommendView(
        isShow: Boolean,
        recyclerView: RecyclerView?,
        textView: TextView?,
        showTvGuess: Boolean,
        forceHiden: Boolean
    ) {
        try {
            if (isShow) {
                try {
                    if (recommendTvContainer != null) {
                        if (showTvGuess) {
                            // Detaching first is required because a View can have only one parent,
                            // and addView on an attached view throws.
                            ViewParentUtil.removeFromParent(textView)
                            recommendTvContainer.addView(textView)
                            recommendTvContainer.setVisibility(View.VISIBLE)
                        } else {
                            ViewParentUtil.removeFromParent(textView)
                            // An unwanted title is still detached, so it cannot linger in another
                            // row's container.
                            recommendTvContainer.setVisibility(View.GONE)
                        }
                    }
                    if (recommendRvContainer != null) {
                        ViewParentUtil.removeFromParent(recyclerView)
                        recommendRvContainer.addView(recyclerView)
                        recommendRvContainer.setVisibility(View.VISIBLE)
                        val clRecommend =
                            itemView.findViewById<ConstraintLayout>(R.id.cl_recommend)
                        applyContainerSlideAnimation(clRecommend)
                        reportShow(recyclerView)
                    }
                    recommendHasShown = true
                } catch (e: Exception) {
                    MarketLog.errorWithTag(TAG, "showOneKeyRecommendView delayUI Exception = ${e.message}")
                }
            } else {
                if (recommendTvContainer != null) {
                    recommendTvContainer.removeAllViews()
                    recommendTvContainer.setVisibility(View.GONE)
                }
                if (recommendRvContainer != null) {
                    recommendRvContainer.removeAllViews()
                    recommendRvContainer.setVisibility(View.GONE)
                }
                recommendHasShown = false
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "showOneKeyRecommendView Exception = ${e.message}")
        }
    }

    /**
     * Grows the view vertically from its top edge (Y scale 0 to 1, pivot at relative 0,0) while
     * fading it in, both over 350 ms with a shared interpolator.
     */
    private fun applyContainerSlideAnimation(
        clRecommend: View?
    ) {
        if (clRecommend == null) {
            return
        }
        // 构建缩放动画
        val scaleAnim = ScaleAnimation(
            1f, 1f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        scaleAnim.setDuration(350)
        // 构建渐变动画
        val alphaAnim = AlphaAnimation(0f, 1.0f)
        alphaAnim.setDuration(350)
        // 构建动画集合
        val animSet = AnimationSet(true)
        animSet.addAnimation(scaleAnim)
        animSet.addAnimation(alphaAnim)
        clRecommend.startAnimation(animSet)
    }

    /**
     * The reverse effect over 400 ms: the view shrinks toward its top and fades out, then both
     * recommend containers are emptied and hidden when the animation ends. recommendHasShown is
     * not reset here.
     */
    private fun applyContainerCollapseAnimation(view: View?) {
        if (view == null) {
            return
        }
        val scaleAnim = ScaleAnimation(
            1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        scaleAnim.setDuration(400)

        val alphaAnim = AlphaAnimation(1f, 0f)
        alphaAnim.setDuration(400)

        val animSet = AnimationSet(true)
        animSet.addAnimation(scaleAnim)
        animSet.addAnimation(alphaAnim)

        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                if (recommendTvContainer != null) {
                    recommendTvContainer.removeAllViews()
                    recommendTvContainer.setVisibility(View.GONE)
                }
                if (recommendRvContainer != null) {
                    recommendRvContainer.removeAllViews()
                    recommendRvContainer.setVisibility(View.GONE)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}
        })

        view.startAnimation(animSet)
    }

    // 推荐app列表适配器
    inner class ScrollListAdapter(
        private var activity: FragmentActivity?,
        private val downloadCallBack: WeakReference<DownloadCallBackInterface>?,
        scene: String?
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Backing list owned by the adapter; setListData refills it in place, so the same instance
         * persists.
         */
        var appList: MutableList<AppInfoBto?>? = null
            private set
        /**
         * Scene prefix for all rows. It is built once at construction from the outer bean's
         * package name, so it reflects the bean present when the adapter was created.
         */
        private val mScene: String?

        init {
            // Casts the outer holder's mBean, so mBean must be non-null at construction;
            // setRecommendedApp creates the adapter only after confirming the bean.
            val packageName = (mBean as HomeListBean).getAppInfo()?.packageName
            mScene = UnifyReportUtil.getPkgScene(
                scene, null, -1, packageName
            )
        }

        /**
         * recommendType is used directly as the view type; a null entry maps to -1, which
         * onCreateViewHolder turns into an empty holder.
         */
        override fun getItemViewType(position: Int): Int {
            val info = appList!![position] ?: return -1
            return info.recommendType
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            recommendType: Int
        ): RecyclerView.ViewHolder {
            // Type 0 is a plain app row. Types 1 and 2 are ad rows that differ in the boolean flag
            // (false for 1, true for 2) and in their module scene. Type 3 reuses SingleLineHolder
            // with viewType 3, so that nested row never opens its own recommend block.
            return when (recommendType) {
                0 -> AppRecommendHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_single_line_recommend, parent, false)
                )

                1 -> AdRecommendHolder(
                    mActivity,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_single_line_recommend_ad, parent, false),
                    false,
                    UnifyReportUtil.getModuleScene(
                        mScene, "\u5927\u5bb6\u8fd8\u4e0b\u8f7d\u4e86",
                        "101AWZ001", -1, null
                    )
                )

                2 -> AdRecommendHolder(
                    mActivity,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_single_line_recommend_ad, parent, false),
                    true,
                    UnifyReportUtil.getModuleScene(
                        mScene,
                        "\u8be6\u60c5\u9875\u8fd4\u56de\u63a8\u8350",
                        "101AWT001", -1, null
                    )
                )

                3 -> SingleLineHolder(
                    activity!!,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_single_line_holder, parent, false),
                    fromPage,
                    scene,
                    downloadCallBack,
                    null,
                    recommendType,
                    pageType,
                    pageId
                )

                else -> {
                    // Unknown types, including -1, get an empty LinearLayout that onBindViewHolder
                    // leaves untouched.
                    val emptyView = LinearLayout(activity)
                    EmptyHolder<Any>(emptyView)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AppRecommendHolder) {
                bindAppData(holder, position)
            } else if (holder is AdRecommendHolder) {
                // Ad rows are bound from the whole list plus the position.
                holder.bindAd(this.appList, position)
            }
            //加载详情页返回的推荐(复用SingleLineHolder)
            else if (holder is SingleLineHolder) {
                bindDetailBackAppData(holder, position)
            }
        }

        private fun bindAppData(
            viewHolder: AppRecommendHolder, position: Int
        ) {
            // An out-of-range or null entry collapses the row to 0 by 0 and hides it. A valid
            // entry restores match-parent width and wrap-content height, undoing an earlier
            // collapse of the recycled view.
            if (ListUtil.isEmpty(this.appList) || ListUtil.isIndexOutOfBounds(
                    this.appList, position
                ) || (this.appList!!.get(position) == null)
            ) {
                MarketLog.infoWithTag(TAG, "AppOperatorUtils bindAppData return")
                viewHolder.itemView.setVisibility(View.GONE)
                ViewUtil.setWidthAndHeight(viewHolder.itemView, 0, 0)
                return
            } else {
                viewHolder.itemView.setVisibility(View.VISIBLE)
                ViewUtil.setWidthAndHeight(
                    viewHolder.itemView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            val bto = this.appList!!.get(position)
            viewHolder.appName.setText(bto!!.name)
            viewHolder.appDesc.setText(bto.briefDesc)
            ImageLoader.getInstance().loadRoundImage(
                activity, viewHolder.ivIcon, bto.imgUrl, 0, 0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_10), R.drawable.ic_app_logo
            )
            // The scene is the module scene for code "101AWZ001" narrowed by the row position.
            val appScene = UnifyReportUtil.getAppScene(
                UnifyReportUtil.getModuleScene(
                    mScene,
                    "\u5927\u5bb6\u8fd8\u4e0b\u8f7d\u4e86",
                    "101AWZ001",
                    -1, null
                ), position, null
            )
            mAdapter.setStateTextOnClick(
                viewHolder.app_view,
                viewHolder.btnDownload,
                bto,
                (mBean as HomeListBean).getPageCode(),
                fromPage,
                appScene
            )
        }

        /**
         * Binds a type 3 entry by running the outer holder's setSingleLine against the nested
         * holder's views, with ranking off. Then mAdapter attaches its state and click handling to
         * the nested row and button. setSingleLine receives the module scene, while
         * setStateTextOnClick receives the position-specific scene.
         */
        private fun bindDetailBackAppData(
            viewHolder: SingleLineHolder,
            position: Int
        ) {
            if (ListUtil.isEmpty(this.appList) || ListUtil.isIndexOutOfBounds(
                    this.appList,
                    position
                ) || (this.appList!!.get(position) == null)
            ) {
                MarketLog.infoWithTag(TAG, "AppOperatorUtils bindDetailBackAppData return")
                viewHolder.itemView.setVisibility(View.GONE)
                ViewUtil.setWidthAndHeight(viewHolder.itemView, 0, 0)
                return
            } else {
                viewHolder.itemView.setVisibility(View.VISIBLE)
                ViewUtil.setWidthAndHeight(
                    viewHolder.itemView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            val bto = this.appList!!.get(position)
            val moduleScene = UnifyReportUtil.getModuleScene(
                mScene,
                "\u8be6\u60c5\u9875\u8fd4\u56de\u63a8\u8350",
                "101AWT001", -1, null
            )
            val appScene = UnifyReportUtil.getAppScene(moduleScene, position, null)
            setSingleLine(
                activity,
                mDownloadCallback,
                bto,
                viewHolder.clApp,
                viewHolder.ivIcon,
                viewHolder.ivGreenProtect,
                viewHolder.ivCornerMark,
                viewHolder.tvName,
                viewHolder.tvRecommendLabel,
                viewHolder.ivGiftPack,
                viewHolder.tvDeeplinkTag,
                viewHolder.clCenterBottom,
                viewHolder.llDate,
                viewHolder.tvDateTag,
                viewHolder.tvDate,
                viewHolder.tvDescBottom,
                viewHolder.btnDownload,
                viewHolder.llCenter,
                (mBean as HomeListBean).getPageCode(),
                fromPage,
                moduleScene,
                position,
                false,
                viewHolder.ivBtnIcon,
                viewHolder.ivCenterBg,
            )

            mAdapter.setStateTextOnClick(
                viewHolder.clApp,
                viewHolder.btnDownload, bto, (mBean as HomeListBean).getPageCode(),
                fromPage, appScene
            )
        }

        /**
         * Clears and refills the existing list rather than replacing it, and a null input leaves
         * it empty. No notification is sent, so the caller must notify or set the adapter
         * afterwards.
         */
        fun setListData(list: List<AppInfoBto?>?) {
            if (this.appList != null) {
                this.appList!!.clear()
            } else {
                this.appList = ArrayList<AppInfoBto?>()
            }
            if (list == null) {
                return
            }
            this.appList!!.addAll(list)
        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(this.appList)
        }

        /**
         * Returns null for a missing list or an out-of-range index instead of throwing.
         */
        fun getItem(position: Int): AppInfoBto? {
            return try {
                if (this.appList != null) this.appList!!.get(position) else null
            } catch (e: IndexOutOfBoundsException) {
                null
            }
        }

        /**
         * Empties the data and drops the activity reference held by the adapter.
         */
        fun release() {
            if ((this.appList != null)) {
                this.appList!!.clear()
            }
            activity = null
        }

        //推荐app条目
        inner class AppRecommendHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * Views of a type 0 row, looked up once when the holder is built.
             */
            var app_view: ConstraintLayout?
            var ivIcon: ImageView?
            var appName: TextView
            var appDesc: TextView
            var btnDownload: DownLoadProgressButton?

            init {
                this.app_view = itemView.findViewById<ConstraintLayout?>(R.id.cl_container)
                this.ivIcon = itemView.findViewById<ImageView?>(R.id.iv_icon)
                this.appName = itemView.findViewById<TextView>(R.id.tv_name)
                this.appDesc = itemView.findViewById<TextView>(R.id.tv_desc)
                this.btnDownload = itemView.findViewById<DownLoadProgressButton?>(R.id.btn_download)
            }
        }
    }

    /**
     * Reports exposure of the recommend list at most once per bean, guarded by isReportShow. Null
     * entries and entries of type 1 or 2 are filtered out, and nothing is reported if none remain.
     * The filtered list only decides whether to report and which module scene to use; both
     * reporting calls receive the full list.
     */
    fun reportShowVertical(recyclerView: RecyclerView?) {
        try {
            if ((mBean == null) || (recommendAdapter == null)) {
                MarketLog.errorWithTag(TAG, "reportShowVertical mBean or recommendAdapter is null")
                return
            }
            if (mBean!!.isReportShow) {
                MarketLog.errorWithTag(TAG, "reportShowVertical isReportShow is true")
                return
            }
            val data = mBean!!.getRecommendAppList()
            if (ListUtil.isEmpty(data)) {
                MarketLog.errorWithTag(TAG, "reportShowVertical data is empty")
                return
            }
            val newData: MutableList<AppInfoBto?> = ArrayList<AppInfoBto?>()
            var isDetailBackRec = false
            for (bto in data) {
                // isDetailBackRec reflects the last kept entry: [type 0, type 3] gives true, while
                // [type 3, type 0] gives false.
                if (bto == null || (bto.recommendType == 1 || bto.recommendType == 2)) continue
                isDetailBackRec = bto.recommendType == 3
                newData.add(bto)
            }
            if (ListUtil.isEmpty(newData)) {
                MarketLog.errorWithTag(TAG, "reportShowVertical newData is empty")
                return
            }
            val pageScene = scene
            val packageName = mBean!!.getAppInfo()?.packageName
            // This local scene shadows the holder property. It is the page scene narrowed by the
            // outer app's package name, and scene2 then adds the module name and code.
            val scene: String? = UnifyReportUtil.getPkgScene(pageScene, null, -1, packageName)
            val scene2: String? = UnifyReportUtil.getModuleScene(
                scene, if (isDetailBackRec) "\u8be6\u60c5\u9875\u8fd4\u56de\u63a8\u8350" else "\u5927\u5bb6\u8fd8\u4e0b\u8f7d\u4e86",
                if (isDetailBackRec) "101AWT001" else "101AWZ001", -1, null
            )
            MarketLog.infoWithTag(TAG, "reportShowVertical isDetailBackRec = $isDetailBackRec scene2 = $scene2")

            OtherReportUtil.reportExposure_AppList(activity, data, fromPage, false, scene2)
            UnifyReportUtil.reportAppListExposure(
                activity,  mBean!!.noEffectiveIndexList, data, data, recyclerView, scene2, null, null
            )

            // Set only after both reports return, so an exception leaves it false and a later call
            // tries again.
            mBean!!.isReportShow = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the exposure report through CoroutinesUtil.launchIO and skips it if the activity is no
     * longer valid when the block runs.
     */
    private fun reportShow(recyclerView: RecyclerView?) {
        CoroutinesUtil.launchIO(activity) {
            if (!AppUtils.isActivityInvalid(activity)) {
                reportShowVertical(recyclerView)
            }
        }
    }

    /**
     * Replaces clApp's click listener with an AppItemClickListener whose callback may request
     * recommendations for this row.
     */
    private fun registerAppClick(
        appInfo: AppInfoBto,
        appScene: String?,
        position: Int, statPosition: String?
    ) {
        clApp.setOnClickListener(
            AppItemClickListener(
                activity, appInfo, (mBean as HomeListBean).getPageCode(), fromPage,
                appScene, appInfo.newLabelName,
                AppItemClickListener.ClickCallback {
                    // Entries with a non-negative recommendType never request more; only negative
                    // types go on.
                    if (appInfo.recommendType >= 0) {
                        MarketLog.debugWithTag(TAG, "recommend app no need request ad!")
                        return@ClickCallback
                    }
                    // Skips when the position lies past the list size or the bean already holds
                    // recommendations.
                    if (position > mDataList.size || (mBean as HomeListBean).hasRecommendApp()) {
                        MarketLog.debugWithTag(
                            TAG,
                            "already has recommend app, no need request ad!"
                        )
                        return@ClickCallback
                    }
                    if (Constants.singleClickPosition == position && (mBean as HomeListBean).hasRecommendApp()) return@ClickCallback
                    // Records the clicked position and its track data in shared Constants fields,
                    // which stay set after this click returns.
                    Constants.singleClickPosition = position
                    Constants.detailPageTrackData = appInfo.trackData

                    val adId: String = "AD_SLOT_ID_PLACEHOLDER"
                    // The ad path needs Constants.IS_ADADROIINIT and a non-empty slot id.
                    // Otherwise fallbackToRecommendApps supplies recommendations without an ad.
                    if ((Constants.IS_ADADROIINIT && !TextUtils.isEmpty(adId))) {
                        HomeSingleRecommendDdUtil.loadDetailBackAd(
                            activity, mAdapter, adId, appScene,
                            appInfo.packageName, mBean, mDataList, position,statPosition
                        )
                    } else {
                        MarketLog.infoWithTag(TAG, "registerAppClick adId is null or empty")
                        //不走广告，走兜底推荐
                        HomeSingleRecommendDdUtil.fallbackToRecommendApps(
                            activity, mAdapter, mBean, mDataList, position, true
                        )
                    }
                })
        )
    }
}
