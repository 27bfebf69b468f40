/*
 * Binds the rows of an app detail list: a gift-pack banner, an introduction block with version,
 * developer, filing number, update time and privacy, permission and report entries, a warning tip,
 * single-line recommended apps, a native ad row and a placeholder. Each bean's itemType picks one
 * of six layouts registered in init, and convert switches on it. Recommended rows go through
 * setSingleLine, which derives display flags from the AppInfoBto and hands them to the
 * setSingleLine* helpers. Exposure reports are sent once per package through two de-duplicating
 * lists. Download changes come back through notify(pkg), whose "update" payload makes the payload
 * convert refresh only the button; onDestroy clears the exposure and ad-click memory.
 */
package com.obtezo.market.adapter.detail

import adrequest.AdRequestBuilder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import imageloader.ImageLoader
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.AppInfoBto
import com.market.net.data.CornerIconInfoBto
import com.market.net.data.OrderInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AdDownloadReportUtils
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.widgets.AdDownloadProgressButton
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.activity.mine.GiftPackDetailActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener
import com.obtezo.market.adapter.search.SearchPreAdapter
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.RecommendLabelBean
import com.obtezo.market.bean.detail.AppDetailDeepLinkBean
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.preview.ColorUtil
import com.obtezo.market.view.shape.ShapeLinearLayout
import com.obtezo.market.view.shape.ShapeTextView
import com.obtezo.ui.activity.detailactivity.PermissionDetailActivity
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity
import com.obtezo.ui.activity.homeactivity.OneKeyFeedbackActivity
import com.obtezo.ui.views.ExposeConstraintLayout
import displaymode.DisplayModeManager
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Takes the starting row list plus page context used while binding and reporting. blockId,
 * fromPage and scene feed the download handler and report calls. adType goes into the permission
 * and feedback intents, and brief becomes the feedback screen's app description. otherCount is
 * subtracted from the holder position before it becomes a report scene, so with otherCount 2 the
 * row at position 5 reports as index 3. activity may be null: most click paths then do nothing,
 * but the ad row needs it non-null.
 */
class AppDetailDeepLinkAdapter(
    list: MutableList<AppDetailDeepLinkBean>?,
    val activity: FragmentActivity?,
    val downloadCallbackInterface: WeakReference<DownloadCallBackInterface?>?,
    val selectModeConfig: SelectModeConfig,
    val blockId: String?,
    val fromPage: String?,
    val scene: String?,
    val adType: Int,
    val brief: String?,
    val otherCount: Int
) : BaseMultiItemQuickAdapter<AppDetailDeepLinkBean, BaseViewHolder>(list) {

    /**
     * Header text for recommend rows whose bean has showTitle set. It stays null until setTitle is
     * called, so set it before those rows bind.
     */
    private var title: String? = null

    /**
     * Records which native ad responses have already sent an adClick report, keyed by the response
     * object. onAdClick skips the report while the entry is true, and onDestroy empties the map.
     */
    private val mAdClickMap: MutableMap<INativeAdResponse, Boolean> = HashMap()

    /**
     * Expand state for the warning tip and for the introduction block. Each is a single flag on
     * the adapter, not on a view, so it is shared by every row of that type and is not reset by
     * rebinding or by onDestroy.
     */
    private var isWarnExpand = false
    private var isIntroduceExpand = false

    companion object {
        /**
         * Row kinds. A bean's itemType must hold one of these values, because init maps each to a
         * layout and convert switches on them.
         */
        const val ITEM_TYPE_GIFT_PACK = 0
        const val ITEM_TYPE_INTRODUCE = 1
        const val ITEM_TYPE_WARNING_TIP = 2
        const val ITEM_TYPE_RECOMMEND = 3
        const val ITEM_TYPE_SINGLE_AD = 4
        const val ITEM_TYPE_RECOMMEND_PLACEHOLDER = 5
    }

    /**
     * Registers one layout per row kind before any row binds. convert relies on the view ids of
     * the layout chosen here; for example, recommend rows look up btn_download as a
     * DownLoadProgressButton.
     */
    init {
        addItemType(ITEM_TYPE_GIFT_PACK, R.layout.item_app_detail_gift_pack)
        addItemType(ITEM_TYPE_INTRODUCE, R.layout.item_app_detail_introduce)
        addItemType(ITEM_TYPE_WARNING_TIP, R.layout.item_app_detail_warning_tip)
        addItemType(ITEM_TYPE_RECOMMEND, R.layout.item_single_line_appdeepdetail)
        addItemType(ITEM_TYPE_SINGLE_AD, R.layout.item_single_line_ad)
        addItemType(ITEM_TYPE_RECOMMEND_PLACEHOLDER, R.layout.layout_list_placeholder_vertical)
    }

    /**
     * Apps that already had a valid exposure report. The CopyOnWriteArrayList lets the expose
     * callbacks add entries while contains and the package-name scan read it without a lock.
     * onDestroy clears it, so apps can then be reported again.
     */
    private var validExposeList: CopyOnWriteArrayList<AppInfoBto> = CopyOnWriteArrayList()

    /**
     * Apps that already had a normal exposure report. normalExpose checks this list together with
     * validExposeList.
     */
    private var normalExposeList: CopyOnWriteArrayList<AppInfoBto> = CopyOnWriteArrayList()

    /**
     * Download handler of the recommend button tapped most recently, kept so
     * teenagerContinueDownload can resume that click. It is null until a button is tapped.
     */
    private var commonAppClick: AppDownloadUtil.DownloadClickHandler? = null

    /**
     * Only stores the text; rows already bound show the new title only after they are bound again.
     */
    fun setTitle(title: String?) {
        this.title = title
    }

    private fun addNormalExposeObject(appInfoBto: AppInfoBto) {
        normalExposeList.add(appInfoBto)
    }

    private fun addValidExposeObject(appInfoBto: AppInfoBto) {
        validExposeList.add(appInfoBto)
    }

    /**
     * Compares package names with TextUtils.equals, so two different AppInfoBto objects for the
     * same package count as already reported. Two null package names also match.
     */
    private fun isNormalReportedInList(list: List<AppInfoBto>, appInfoBto: AppInfoBto): Boolean {
        for (bto in list) {
            if (TextUtils.equals(bto.packageName, appInfoBto.packageName)) {
                return true
            }
        }
        return false
    }

    /**
     * 已经上报过的不予重复上报
     */
    private fun isValidExpose(appInfoBto: AppInfoBto): Boolean {
        // True when this object, or any entry with the same package name, is already in
        // validExposeList. A rebind that brings a fresh AppInfoBto for an already reported package
        // therefore sends nothing.
        return validExposeList.contains(appInfoBto) || isNormalReportedInList(
            validExposeList,
            appInfoBto
        )
    }

    /**
     * 非有效 + 有效合并去重判断
     */
    private fun normalExpose(appInfoBto: AppInfoBto): Boolean {
        // Checks normalExposeList the same way, then also counts an app found in the valid list.
        // Once a valid exposure has gone out for a package, its normal exposure is skipped.
        val normal = normalExposeList.contains(appInfoBto) || isNormalReportedInList(
            normalExposeList,
            appInfoBto
        )
        val valid = isValidExpose(appInfoBto)
        return valid || normal
    }

    /**
     *  预约或新分发上线时间标签及其颜色
     */
    private fun setSingleLineDate(
        activity: FragmentActivity,
        appInfo: AppInfoBto,
        clReserveStart: ShapeLinearLayout?,
        tvReserveTag: AppCompatTextView?,
        tvReserveTime: AppCompatTextView?,
        orderInfo: OrderInfoBto?,
        waitRealse: Boolean,
        newIpoDate: Boolean,
        isShowCustom: Boolean,
    ) {
        // All three date views are required. If any is missing nothing changes, not even the
        // colors.
        if (clReserveStart == null || tvReserveTag == null || tvReserveTime == null) {
            return
        }
        // Three cases. The reserve flag shows the reserve tag and online time. Otherwise a
        // positive ipoDate shows the starting tag and a date. Otherwise the date block is hidden.
        if (waitRealse) {
            clReserveStart.visible()
            tvReserveTag.text = activity.getString(R.string.reserve)
            // onlineTm is formatted only when orderInfo exists. A null or blank result falls back
            // to the reserve_expect text; any other result gets the reserve_start text appended.
            val custom = if (orderInfo != null) DateTimeUtils.formatMonthDay(
                activity,
                orderInfo.onlineTm
            ) else null
            var reserveContent = custom.orEmpty()
            if (reserveContent.isNullEmptyOrBlank()) {
                tvReserveTime.text = activity.getString(R.string.reserve_expect)
            } else {
                reserveContent += activity.getString(R.string.reserve_start)
                tvReserveTime.text = reserveContent
            }
        } else {
            if (newIpoDate) {
                clReserveStart.visible()
                tvReserveTag.text = activity.getString(R.string.starting)
                // ipoDate is multiplied by 1000 before formatting, so 86400 becomes 86400000.
                tvReserveTime.text = DateTimeUtils.formatDate(
                    DateTimeUtils.MONTH_DAY_CHINESE_FORMAT,
                    appInfo.ipoDate * 1000
                )
            } else {
                clReserveStart.gone()
            }
        }
        // Colors are applied whether or not the block is visible. With custom styling and a valid
        // hex theme color, the stroke and tag background use that color with 0.2F passed to
        // ColorUtil, and both texts use it unchanged. Otherwise fixed resource colors are used. An
        // exception is only logged, and the views keep whatever colors were set before it.
        try {
            if (isShowCustom && AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                clReserveStart.setStrokeColor(
                    ColorUtil.getColor(
                        appInfo.customStyle?.themeColor,
                        0.2F
                    )
                )
                tvReserveTag.setBackgroundColor(
                    ColorUtil.getColor(
                        appInfo.customStyle?.themeColor,
                        0.2F
                    )
                )
                tvReserveTag.setTextColor(ColorUtil.getColor(appInfo.customStyle?.themeColor))
                tvReserveTime.setTextColor(ColorUtil.getColor(appInfo.customStyle?.themeColor))
            } else {
                clReserveStart.setStrokeColorByRes(R.color.color_330F73E9)
                tvReserveTag.setBackgroundColor(
                    ColorUtil.getColor(activity, R.color.color_330F73E9)
                )
                tvReserveTag.setTextColor(
                    ColorUtil.getColor(
                        activity,
                        R.color.zy_common_color_0F73E9
                    )
                )
                tvReserveTime.setTextColor(
                    ColorUtil.getColor(
                        activity,
                        R.color.zy_common_color_0F73E9
                    )
                )
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag("AppDetailDeepLinkAdapter", e.message.toString())
        }
    }

    private fun setSingleLineCornerMark(
        activity: FragmentActivity,
        ivCornerMarker: AppCompatImageView?,
        cornerMark: CornerIconInfoBto?,
        position: Int
    ) {
        if (ivCornerMarker == null) {
            return
        }
        // The corner icon shows only for a non-null mark whose type is above 0, loading hdImageUrl
        // with a rectangle placeholder. Type 0 or below hides it.
        if (cornerMark != null && cornerMark.type > 0) {
            ivCornerMarker.visible()
            ImageLoader.getInstance().loadImage(
                activity,
                ivCornerMarker,
                cornerMark.hdImageUrl,
                0,
                0,
                R.drawable.shape_placeholder_rectangle
            )
        } else {
            ivCornerMarker.gone()
        }
    }

    /**
     * Styles and wires the download button of one recommended row. It first sets the custom look,
     * then refreshes the button state from appInfo, then attaches a freshly built click handler.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setSingleLineBtn(
        activity: FragmentActivity,
        downloadCallbackInterface: WeakReference<DownloadCallBackInterface?>?,
        appInfo: AppInfoBto,
        btnDownload: TextView?,
        blockCode: String?,
        trackData: String?,
        pageCode: String?,
        moduleCode: String?,
        adapterBackData: AppDetailDeepLinkAdapter?,
        searchPreAdapter: SearchPreAdapter?,
        isShowCustom: Boolean,
        ivBtnIcon: ImageView
    ){
        if (btnDownload == null) {
            return
        }
        // Precondition: btnDownload must be a DownLoadProgressButton, because this cast throws
        // ClassCastException for any other TextView.
        val downloadBtn = btnDownload as DownLoadProgressButton
        downloadBtn.setClickHalfAreaEnabled(true)
        try {
            // Only the before-download background and the optional icon depend on custom styling.
            // The background uses the theme color when it is valid hex, else the fixed blue
            // resource. The icon shows only when dlButtonIcon is non-empty. On any exception the
            // icon is hidden, the error is logged and binding goes on.
            if (isShowCustom) {
                if (AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                    downloadBtn.setDownloadBeforeBgColor(
                        ColorUtil.getColor(appInfo.customStyle?.themeColor)
                    )
                } else {
                    downloadBtn.setDownloadBeforeBgColor(
                        ColorUtil.getColor(activity, R.color.zy_common_color_3385FF)
                    )
                }
                val btnUrl = appInfo.customStyle?.dlButtonIcon
                if (TextUtils.isEmpty(btnUrl)) {
                    ivBtnIcon.gone()
                } else {
                    ImageLoader.getInstance().loadImage(activity, ivBtnIcon, btnUrl, 0, 0)
                    ivBtnIcon.visible()
                }
            } else {
                ivBtnIcon.gone()
                downloadBtn.setDownloadBeforeBgColor(
                    ColorUtil.getColor(activity, R.color.zy_common_color_3385FF)
                )
            }
        } catch (e: Exception) {
            ivBtnIcon.gone()
            MarketLog.errorWithTag("AppDetailDeepLinkAdapter", e.message.toString())
        }
        // On every bind the button is made visible and its state is refreshed from appInfo, before
        // the new click handler replaces the previous one.
        btnDownload.visible()
        AppDownloadUtil.refreshDownloadButton(activity, btnDownload, appInfo)
        // A new handler is built on each bind. It carries the caller's blockCode, trackData,
        // pageCode and moduleCode, together with the app's ad type, hot flag, business type,
        // tracking fields, install-notify text and image, and ad click URL.
        val btnClick = AppDownloadUtil.DownloadClickHandler(
            activity,
            appInfo,
            downloadCallbackInterface,
            blockCode,
            false,
            appInfo.adType,
            appInfo.hot,
            appInfo.businessType,
            appInfo.trackUrl,
            trackData,
            pageCode,
            appInfo.trackData,
            appInfo.isPullJob,
            moduleCode,
            appInfo.installNotifyDesc,
            appInfo.installNotifyImg,
            appInfo.adClickUrl
        )
        // When the handler signals a download change, the passed adapter, if any, redraws
        // completely and the search adapter, if any, is given the package name. Calls from convert
        // pass this adapter and no search adapter.
        btnClick.setOnDownloadChange {
            adapterBackData?.notifyDataSetChanged()
            searchPreAdapter?.notifyAdapter(appInfo.packageName)
        }
        // The handler is stored in commonAppClick when the button is tapped, not when it is bound.
        // teenagerContinueDownload therefore resumes the handler of the last button actually
        // pressed.
        downloadBtn.setOnClickListener { v ->
            commonAppClick = btnClick
            btnClick.onClick(v)
        }
    }

    private fun setSingleLineDescBottom(
        activity: FragmentActivity,
        appInfo: AppInfoBto,
        tvDescBottom: AppCompatTextView?,
        autoSingleLine: Boolean,
        desc: String?,
        waitRealse: Boolean,
        newIpoDate: Boolean,
        isShowCustom: Boolean,
    ) {
        if (tvDescBottom == null) {
            return
        }
        // The bottom description is hidden in single-line mode and whenever the date block takes
        // its place, meaning the reserve flag is set or ipoDate is positive. Otherwise it shows
        // desc.
        if (autoSingleLine) {
            tvDescBottom.gone()
        } else if (waitRealse || newIpoDate) {
            tvDescBottom.gone()
        } else {
            tvDescBottom.visible()
            // A blank description is replaced by the editor_recommend text both on screen and in
            // appInfo.briefDesc. Later binds of the same object then see that text as its brief.
            if (desc.isNullEmptyOrBlank()) {
                appInfo.briefDesc = activity.getString(R.string.editor_recommend)
                tvDescBottom.text = activity.getString(R.string.editor_recommend)
            } else {
                tvDescBottom.text = desc
            }
            try {
                if (isShowCustom && AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                    tvDescBottom.setTextColor(
                        ColorUtil.getColor(appInfo.customStyle?.themeColor, 0.7F)
                    )
                } else {
                    tvDescBottom.setTextColor(
                        ColorUtil.getColor(activity, R.color.color_888888)
                    )
                }
            } catch (e: Exception) {
                MarketLog.errorWithTag("AppDetailDeepLinkAdapter", e.message.toString())
            }
        }
    }


    private fun setSingleLineRecommendLabel(
        tvRecommendLabel: ShapeTextView?,
        recommendLabel: List<RecommendLabelBean>?
    ) {
        if (tvRecommendLabel == null) {
            return
        }
        // Only the first label is used. Its text and background colors are applied only when the
        // value contains # and is exactly seven characters: #1A2B3C passes, while #FFF is skipped
        // and the view keeps the colors it already had.
        if (ListUtil.isEmpty(recommendLabel)) {
            tvRecommendLabel.gone()
        } else {
            val label = recommendLabel?.get(0)
            if (label == null) {
                tvRecommendLabel.gone()
                return
            }
            tvRecommendLabel.visible()
            tvRecommendLabel.text = label.name
            if (!label.color.isNullEmptyOrBlank() && label.color.contains("#") && label.color.length == 7) {
                tvRecommendLabel.setTextColor(Color.parseColor(label.color))
            }
            if (!label.bg.isNullEmptyOrBlank() && label.bg.contains("#") && label.bg.length == 7) {
                tvRecommendLabel.setNormalColor(label.bg)
            }
        }
    }

    private fun setSingleLineDeeplinkTag(
        tvDeeplinkTag: AppCompatTextView?,
        newLabelName: String?,
        newLabels: Array<String>?,
        waitRealse: Boolean,
        newIpoDate: Boolean,
        activity: FragmentActivity,
        appInfo: AppInfoBto,
        isShowCustom: Boolean,
    ) {
        if (tvDeeplinkTag == null) {
            return
        }
        // The tag is hidden whenever the date block is shown. Otherwise it shows the first
        // comma-separated entry of newLabelName. Kotlin's split always returns at least one
        // element, so newLabels[0] exists whenever newLabels is non-null. A name like ",x" yields
        // a blank first entry and hides the tag.
        if (waitRealse || newIpoDate) {
            tvDeeplinkTag.gone()
            return
        }
        if (newLabelName.isNullEmptyOrBlank()) {
            tvDeeplinkTag.gone()
        } else {
            if (newLabels == null || newLabels[0].isNullEmptyOrBlank()) {
                tvDeeplinkTag.gone()
                return
            }
            tvDeeplinkTag.visible()
            tvDeeplinkTag.text = newLabels[0]
            // With custom styling the tag text uses the theme color with 0.7F passed to ColorUtil,
            // otherwise the gray resource. Failures are logged.
            try {
                if (isShowCustom && AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                    tvDeeplinkTag.setTextColor(
                        ColorUtil.getColor(appInfo.customStyle?.themeColor, 0.7F)
                    )
                } else {
                    tvDeeplinkTag.setTextColor(ColorUtil.getColor(activity, R.color.color_888888))
                }
            } catch (e: Exception) {
                MarketLog.errorWithTag("AppDetailDeepLinkAdapter", e.message.toString())
            }
        }
    }

    /**
     * Binds one recommended-app row from appInfo into the given views. It derives shared flags
     * first, then binds the icon, green mark, corner mark, name, label, gift mark, tag,
     * description, download button, date block and center background in that order. Each ?: return
     * on a view stops binding at that point. A missing ivIcon, ivGreenProtect, ivGiftMark,
     * tvDeeplinkTag or clCenterBottom therefore leaves every later part, the download button
     * included, unbound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSingleLine(
        activity: FragmentActivity?,
        downloadCallbackInterface: WeakReference<DownloadCallBackInterface?>?,
        appInfo: AppInfoBto?,
        clContent: ConstraintLayout?,
        ivIcon: ImageView?,
        ivGreenProtect: ImageView?,
        ivCornerMark: AppCompatImageView?,
        tvName: TextView?,
        tvRecommendMark: ShapeTextView?,
        ivGiftMark: AppCompatImageView?,
        tvDeeplinkTag: AppCompatTextView?,
        clCenterBottom: ViewGroup?,
        clReserveStart: ShapeLinearLayout?,
        tvReserveTag: AppCompatTextView?,
        tvReserveTime: AppCompatTextView?,
        tvDescBottom: AppCompatTextView?,
        btnDownload: TextView?,
        blockCode: String?,
        trackData: String?,
        pageCode: String?,
        moduleCode: String?,
        adapterBackData: AppDetailDeepLinkAdapter?,
        searchPreAdapter: SearchPreAdapter?,
        position: Int,
        ivBtnIcon: ImageView,
        ivCenterBg: ImageView
    ) {
        // Without an activity or an app, the whole row is hidden.
        if (activity == null || appInfo == null) {
            clContent.gone()
            return
        }
        // An app marked isLaHuoApp is hidden when its package is not installed on the device,
        // unless its adType is 3003.
        if (appInfo.isLaHuoApp && !AppUtils.hasPackage(
                activity,
                appInfo.packageName
            ) && appInfo.adType != 3003
        ) {
            clContent.gone()
            return
        }
        clContent.visible()
        // Each <br> in briefDesc becomes a newline before it is used as the bottom description, so
        // "a<br>b" shows on two lines.
        var apkBrief = appInfo.briefDesc
        if (!apkBrief.isNullEmptyOrBlank()) {
            apkBrief = apkBrief.replace("<br>", "\n")
        }
        val newLabelName = appInfo.newLabelName
        val newLabels: Array<String>? =
            if (!newLabelName.isNullEmptyOrBlank()) newLabelName.split(",")
                .toTypedArray() else null
        val recommendLabel = appInfo.recommendLabel
        val cornerMark = appInfo.cornerMarkInfo
        val proType = appInfo.proType
        val orderInfo: OrderInfoBto? = appInfo.orderInfo
        // A missing orderInfo counts as status 0.
        val status: Int = orderInfo?.status ?: 0
        // The reserve flag needs proType 7 and status 1 or 2. The lines below derive the rest.
        // newIpoDate means a positive ipoDate. The gift mark needs gift 1, teenager mode off and
        // gift packs not disabled. The green mark needs green 1 with teenager mode on, so one bind
        // cannot show both marks. autoSingleLine is true only with no file size, no download
        // count, and none of the green, reserve or ipoDate flags. isShowCustom needs
        // isNeedShowCustom, a customStyle and FULL_MODE display.
        val waitRealse: Boolean = (proType == 7) && (status == 1 || status == 2)
        //新分发上线时间
        val newIpoDate = appInfo.ipoDate > 0
        //安心礼盒
        val hasGiftPack =
            if (appInfo.gift == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isGiftPackDisabled()) {
                true
            } else {
                false
            }
        //开启了安全标识
        val enableGreen = appInfo.green == 1 && AppUtils.isTeenagerModeEnabled()
        //底部标签
        val autoSingleLine =
            (appInfo.isFileSizeZero && appInfo.isDownTimesEmpty && !enableGreen && !waitRealse && !newIpoDate)
        //是否使用自定义样式
        val isShowCustom =
            appInfo.isNeedShowCustom && appInfo.customStyle != null && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE

        // The icon is loaded with the dp_12 dimension as its corner radius and the app logo
        // drawable as placeholder.
        ivIcon ?: return
        ImageLoader.getInstance().loadRoundImage(
            activity,
            ivIcon,
            appInfo.imgUrl,
            0,
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo
        )

        ivGreenProtect ?: return
        if (enableGreen) {
            ivGreenProtect.visible()
        } else {
            ivGreenProtect.gone()
        }
        setSingleLineCornerMark(activity, ivCornerMark, cornerMark, position)
        // The name gets zero width with weight 1, so it fills the space left in its row. These
        // params replace any set in XML, and they assume the parent is a LinearLayout.
        val nameParams =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        tvName?.layoutParams = nameParams
        tvName?.text = appInfo.name
        try {
            if (isShowCustom && AppUtils.isHexColor(appInfo.customStyle?.themeColor)) {
                tvName?.setTextColor(ColorUtil.getColor(appInfo.customStyle?.themeColor))
            } else {
                tvName?.setTextColor(ColorUtil.getColor(activity, R.color.black_90))
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag("AppDetailDeepLinkAdapter", e.message.toString())
        }
        setSingleLineRecommendLabel(tvRecommendMark, recommendLabel)
        ivGiftMark ?: return
        if (hasGiftPack) {
            ivGiftMark.visible()
        } else {
            ivGiftMark.gone()
        }
        // This visibility is only provisional. setSingleLineDeeplinkTag hides the tag again for a
        // positive ipoDate or when there is no usable label.
        tvDeeplinkTag ?: return
        if (waitRealse) {
            tvDeeplinkTag.gone()
        } else {
            tvDeeplinkTag.visible()
        }
        setSingleLineDeeplinkTag(
            tvDeeplinkTag,
            newLabelName,
            newLabels,
            waitRealse,
            newIpoDate,
            activity,
            appInfo,
            isShowCustom
        )
        // autoSingleLine hides the center-bottom group. The description helper still runs and
        // hides its own view in that case too.
        clCenterBottom ?: return
        if (autoSingleLine) {
            clCenterBottom.gone()
        } else {
            clCenterBottom.visible()
        }
        setSingleLineDescBottom(
            activity,
            appInfo,
            tvDescBottom,
            autoSingleLine,
            apkBrief,
            waitRealse,
            newIpoDate,
            isShowCustom
        )

        // The button is bound before the date block, and both only read the flags computed above.
        setSingleLineBtn(
            activity,
            downloadCallbackInterface,
            appInfo,
            btnDownload,
            blockCode,
            trackData,
            pageCode,
            moduleCode,
            adapterBackData,
            searchPreAdapter,
            isShowCustom,
            ivBtnIcon
        )
        setSingleLineDate(
            activity,
            appInfo,
            clReserveStart,
            tvReserveTag,
            tvReserveTime,
            orderInfo,
            waitRealse,
            newIpoDate,
            isShowCustom
        )
        // The center background image shows only with custom styling and a non-blank centerBgImg.
        // On failure it is hidden and the error is logged.
        try {
            if (isShowCustom && !appInfo.customStyle?.centerBgImg.isNullEmptyOrBlank()) {
                ImageLoader.getInstance().loadImage(
                    activity,
                    ivCenterBg,
                    appInfo.customStyle?.centerBgImg,
                    0,
                    0
                )
                ivCenterBg.visible()
            } else {
                ivCenterBg.gone()
            }
        } catch (e: Exception) {
            ivCenterBg.gone()
            MarketLog.errorWithTag("AppDetailDeepLinkAdapter", e.message.toString())
        }
    }

    /**
     * Partial rebind path. With no payloads, the library's full convert runs. With a payload, such
     * as the "update" sent by notify, only a recommend row's download button is refreshed from its
     * appInfo. Nothing else on the row changes, and other row types ignore the payload.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun convert(
        holder: BaseViewHolder,
        item: AppDetailDeepLinkBean,
        payloads: List<Any>
    ) {
        if (ListUtil.isEmpty(payloads)) {
            super.convert(holder, item, payloads)
        } else {
            val appInfo = item.appInfo
            if (item.itemType == ITEM_TYPE_RECOMMEND) {
                appInfo ?: return
                val btnDownload = holder.getView<DownLoadProgressButton>(R.id.btn_download)
                AppDownloadUtil.refreshDownloadButton(context, btnDownload, appInfo)
            }
        }
    }

    /**
     * Full bind. layoutPosition is read once here and captured by the expose callbacks and the
     * report scene, so later reports use the position the row had when it was bound. Rows that
     * need appDetailInfo or appInfo return early when it is null.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: AppDetailDeepLinkBean) {
        val position = holder.layoutPosition
        val appDetailInfo = item.appDetailInfo
        val appInfo = item.appInfo
        when (item.itemType) {
            ITEM_TYPE_GIFT_PACK -> { //安心礼盒
                appDetailInfo ?: return
                val tvGift = holder.getView<AppCompatTextView>(R.id.tv)
                // The gift row gets dp_16 side margins, and its text is the detail_gift_pack
                // string filled with appDetailInfo.gift. A tap opens the gift pack detail screen
                // only when an activity was given.
                ViewUtil.setMargins(
                    holder.itemView,
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                    0,
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                    0
                )
                holder.itemView.visible()
                holder.itemView.debounceClick {
                    activity?.let { fa ->
                        GiftPackDetailActivity.start(
                            fa,
                            this.blockId,
                            this.scene,
                            appDetailInfo
                        )
                    }
                }
                tvGift.text =
                    context.getString(R.string.detail_gift_pack, appDetailInfo.gift)
            }

            ITEM_TYPE_INTRODUCE -> { // 介绍、开发者、版本号等
                appDetailInfo ?: return
                val tvVersion = holder.getView<AppCompatTextView>(R.id.tv_app_version)
                //介绍标题+内容
                val llIntroduce = holder.getView<LinearLayoutCompat>(R.id.ll_app_introduce)
                val tvIntroduce = holder.getView<TextView>(R.id.tv_app_introduce)
                val ivExpandShrink = holder.getView<AppCompatImageView>(R.id.iv_expand_shrink)
                //开发者
                val tvDeveloper = holder.getView<AppCompatTextView>(R.id.tv_app_developer)
                //备案号
                val tvFiligNumber = holder.getView<AppCompatTextView>(R.id.tv_filing_number)
                //更新时间
                val tvUpdateTime = holder.getView<AppCompatTextView>(R.id.tv_app_update_time)
                //隐私协议
                val tvPrivacyPolicy = holder.getView<AppCompatTextView>(R.id.tv_app_privacy_policy)
                //权限
                val tvPermission = holder.getView<AppCompatTextView>(R.id.tv_app_permission)
                //举报
                val tvReport = holder.getView<AppCompatTextView>(R.id.tv_app_report)

                // The version line is hidden when verName is blank.
                if (appDetailInfo.verName.isNullEmptyOrBlank()) {
                    tvVersion.gone()
                } else {
                    tvVersion.visible()
                    tvVersion.text =
                        context.getString(R.string.app_detail_version, appDetailInfo.verName)

                }

                // The block shows when either desc or brief is non-blank, and desc is preferred.
                // The collapsed text has each newline turned into a space, so "A\nB" shows as "A
                // B". The listener keeps both versions so that expanding restores the original
                // line breaks.
                if (appDetailInfo.desc.isNullEmptyOrBlank() && appDetailInfo.brief.isNullEmptyOrBlank()) {
                    llIntroduce.gone()
                } else {
                    llIntroduce.visible()

                    val introduceContent =
                        if (appDetailInfo.desc.isNullEmptyOrBlank()) {
                            appDetailInfo.brief
                        } else {
                            appDetailInfo.desc
                        }
                    // 替换换行符
                    val replaceIntroduce = introduceContent.replace("\n", " ")
                    tvIntroduce.text = replaceIntroduce
                    // 点击事件
                    llIntroduce.setOnClickListener(
                        IntroduceExpandClickListener(
                            this,
                            ivExpandShrink,
                            tvIntroduce,
                            replaceIntroduce,
                            introduceContent,
                            appDetailInfo
                        )
                    )
                }

                if (appDetailInfo.company.isNullEmptyOrBlank()) {
                    tvDeveloper.gone()
                } else {
                    tvDeveloper.visible()
                    tvDeveloper.text = context.getString(
                        R.string.app_detail_desc_app_developer,
                        appDetailInfo.company
                    )
                }

                // A blank icp shows the no_filing_number text instead of hiding the line.
                if (appDetailInfo.icp.isNullEmptyOrBlank()) {
                    tvFiligNumber.text = context.getString(R.string.no_filing_number)
                } else {
                    tvFiligNumber.text = appDetailInfo.icp
                }

                // A blank update time uses invisible rather than gone, so the view still takes its
                // space in the layout.
                if (appDetailInfo.uptime.isNullEmptyOrBlank()) {
                    tvUpdateTime.invisible()
                } else {
                    tvUpdateTime.visible()
                    tvUpdateTime.text =
                        context.getString(R.string.app_detail_update_time, appDetailInfo.uptime)
                }

                // Opens the privacy agreement in the web view screen, or shows a toast when none
                // is given. Nothing happens without an activity.
                tvPrivacyPolicy.debounceClick {
                    activity?.let { ac ->
                        if (appDetailInfo.privacyAgreement.isNullEmptyOrBlank()) {
                            ToastUtil.showToast(R.string.app_not_provide_privacy_policy)
                        } else {
                            CommonWebViewActivity.start(
                                ac,
                                "web_action_other_privacy",
                                context.getString(R.string.zy_privacy_policy),
                                appDetailInfo.privacyAgreement
                            )
                        }
                    }
                }
                "permissionUrl = ${appDetailInfo.permissionUrl}  permission = ${appDetailInfo.permission}"
                // A non-empty permissionUrl wins and opens in the web view. Otherwise the raw
                // permission value and the adapter's adType go to PermissionDetailActivity. The
                // toast appears only when both are blank.
                tvPermission.debounceClick {
                    activity?.let { ac ->
                        if (appDetailInfo.permissionUrl.isNullEmptyOrBlank() && appDetailInfo.permission.isNullEmptyOrBlank()) {
                            ToastUtil.showToast(R.string.app_not_provide_permission)
                        } else {
                            if (!TextUtils.isEmpty(appDetailInfo.permissionUrl) ) {
                                CommonWebViewActivity.start(
                                    ac,
                                    "web_action_other_privacy",
                                    ac.getString(R.string.zy_app_permission_detail),
                                    appDetailInfo.permissionUrl
                                )
                            } else {
                                val intent = Intent(ac, PermissionDetailActivity::class.java)
                                intent.putExtra("permission", appDetailInfo.permission)
                                intent.putExtra("adType", adType)
                                ac.startActivity(intent)
                            }
                        }
                    }
                }
                // The report entry appears only when the constructor's selectModeConfig is
                // FULL_MODE. The feedback screen receives type 1 plus the icon, name, version
                // name, the constructor's brief, app id, adType and package name.
                if (selectModeConfig == SelectModeConfig.FULL_MODE) {
                    tvReport.visible()
                    tvReport.debounceClick {
                        activity?.let { ac ->
                            val intent = Intent(ac, OneKeyFeedbackActivity::class.java)
                            intent.putExtra("type", 1)
                            intent.putExtra("imageUrl", appDetailInfo.iconUrl)
                            intent.putExtra("appName", appDetailInfo.apkName)
                            intent.putExtra("verCode", appDetailInfo.verName.toString())
                            intent.putExtra("app_desc", brief)
                            intent.putExtra("appId", appDetailInfo.apkId)
                            intent.putExtra("adType", adType)
                            intent.putExtra("packageName", appDetailInfo.pName)
                            ac.startActivity(intent)
                        }
                    }
                } else {
                    tvReport.gone()
                }
            }

            ITEM_TYPE_WARNING_TIP -> { // 警告语
                appDetailInfo ?: return
                holder.itemView.visible()
                val clWarning = holder.getView<ConstraintLayout>(R.id.cl_warning)
                val tvWarn = holder.getView<AppCompatTextView>(R.id.tv_warn)
                val ivExpandShrink = holder.getView<AppCompatImageView>(R.id.iv_expand_shrink)
                tvWarn.text = appDetailInfo.hint
                // Each tap switches between two lines with an end ellipsis and up to 99 lines with
                // no ellipsis, swapping the arrow icon. The flag flips after the views change, so
                // it records the state now shown.
                clWarning.setOnClickListener {
                    if (isWarnExpand) {//收起
                        ivExpandShrink.setImageResource(R.drawable.ic_arrow_bottom_detail)
                        tvWarn.maxLines = 2
                        tvWarn.ellipsize = TextUtils.TruncateAt.END
                    } else {//展开
                        ivExpandShrink.setImageResource(R.drawable.ic_arrow_top_detail)
                        tvWarn.maxLines = 99
                        tvWarn.ellipsize = null
                    }
                    isWarnExpand = !isWarnExpand
                }
            }

            ITEM_TYPE_RECOMMEND -> {// 单行列表
                appInfo ?: return
                val llContainer = holder.getView<ViewGroup>(R.id.layout_title_more)
                val tvTitle = holder.getView<AppCompatTextView>(R.id.tv_title)
                val tvMore = holder.getView<AppCompatTextView>(R.id.tv_more)
                val ivMore = holder.getView<AppCompatImageView>(R.id.iv_more)
                val expClContent = holder.getView<ExposeConstraintLayout>(R.id.cl)
                val clAppItem = holder.getView<ConstraintLayout>(R.id.cl_app)
                val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
                val ivGreenProtect = holder.getView<ImageView>(R.id.iv_green_protect)
                val ivCornerMark = holder.getView<AppCompatImageView>(R.id.iv_corner_mark)
                val tvName = holder.getView<TextView>(R.id.tv_name)
                val tvRecommendMark = holder.getView<ShapeTextView>(R.id.tv_recommend_label)
                val ivGiftMark = holder.getView<AppCompatImageView>(R.id.iv_corner_gift)
                val tvDeeplinkTag = holder.getView<AppCompatTextView>(R.id.tv_deeplink_tag)
                val clCenterBottom = holder.getView<ViewGroup>(R.id.cl_center_bottom)
                val clReserveStart =
                    holder.getView<ShapeLinearLayout>(R.id.layout_single_line_date)
                val tvReserveTag = holder.getView<AppCompatTextView>(R.id.tv_date_tag)
                val tvReserveTime = holder.getView<AppCompatTextView>(R.id.tv_date)
                val tvDescBottom = holder.getView<AppCompatTextView>(R.id.tv_desc_bottom)
                val btnDownload = holder.getView<DownLoadProgressButton>(R.id.btn_download)
                val ivBtnIcon = holder.getView<ImageView>(R.id.iv_btn_icon)
                val ivCenterBg = holder.getView<ImageView>(R.id.iv_center_bg)
                // The scene index leaves out the otherCount rows above the recommend list. It is
                // computed at bind time and reused by the click below.
                val appScene =
                    UnifyReportUtil.getAppScene(scene, position - otherCount, null)

                // Only rows flagged showTitle show the header, filled with the adapter's title.
                // The more text and its arrow are always hidden here.
                if (item.showTitle) {
                    llContainer.visible()
                    tvTitle.text = title
                    tvMore.gone()
                    ivMore.gone()
                } else {
                    llContainer.gone()
                }

                // The first callback handles a valid exposure and the second a normal one. Each
                // sends its report on an IO coroutine and records the app right after launching
                // it. Repeats from scrolling or rebinding are therefore dropped even before the
                // report finishes, and a valid exposure also blocks later normal ones for that
                // package.
                expClContent.setExposeCallback({
                    if (!isValidExpose(appInfo)) {
                        CoroutinesUtil.launchIO(activity) {
                            reportShow(position, appInfo, true)
                        }
                        addValidExposeObject(appInfo)
                    }
                }, {
                    if (!normalExpose(appInfo)) {
                        CoroutinesUtil.launchIO(activity) {
                            reportShow(position, appInfo, false)
                        }
                        addNormalExposeObject(appInfo)
                    }
                })
                // Arguments are positional. blockId fills blockCode, fromPage fills trackData,
                // scene fills pageCode, and the app's newLabelName fills moduleCode, which ends up
                // in the download click handler.
                setSingleLine(
                    activity,
                    downloadCallbackInterface,
                    appInfo,
                    clAppItem,
                    ivIcon,
                    ivGreenProtect,
                    ivCornerMark,
                    tvName,
                    tvRecommendMark,
                    ivGiftMark,
                    tvDeeplinkTag,
                    clCenterBottom,
                    clReserveStart,
                    tvReserveTag,
                    tvReserveTime,
                    tvDescBottom,
                    btnDownload,
                    blockId,
                    fromPage,
                    scene,
                    appInfo.newLabelName,
                    this,null,
                    position,
                    ivBtnIcon,
                    ivCenterBg
                )

                // A tap sends two click reports. The unified one carries 1 when the installed
                // version equals appInfo.versionCode, and -1 in the slot where reportShow puts the
                // valid-exposure flag. The tap then opens the app's detail with source
                // DetailRecommend and the same scene.
                clAppItem.debounceClick {
                    OtherReportUtil.reportClickApp_App(context, appInfo, fromPage, false)
                    UnifyReportManager.get().reportApp(
                        "click", appScene, appInfo.trackData,
                        if (AppUtils.isVersionEqual(
                                context,
                                appInfo.packageName,
                                appInfo.versionCode
                            )
                        ) 1 else 0, "", -1, null, null
                    )
                    IntentUtil.startAppDetailLastInterfaceName(
                        context,
                        appInfo,
                        "DetailRecommend",
                        null,
                        false,
                        appInfo.trackUrl,
                        appScene,
                        appInfo.trackData,
                        false
                    )
                }
            }

            ITEM_TYPE_SINGLE_AD -> {//广告
                val llContainer = holder.getView<LinearLayout>(R.id.ll_container)
                val layout = holder.getView<ViewGroup>(R.id.zy_nsrac_layout)
                val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
                val tvTitle = holder.getView<TextView>(R.id.tv_name)
                val tvDesc = holder.getView<TextView>(R.id.tv_desc)
                val llAd = holder.getView<LinearLayout>(R.id.ll_ad)
                val btnDownload = holder.getView<AdDownloadProgressButton>(R.id.btn_download)

                val nativeAdResponse =
                    item.appInfo?.adResponse
                // With no ad response, or one whose icon, app name and description are all empty,
                // the ad layout shrinks to 0 by 0 and is hidden so the row takes no space. Binding
                // stops there.
                if (nativeAdResponse == null || (TextUtils.isEmpty(nativeAdResponse.iconUrl)
                            && TextUtils.isEmpty(nativeAdResponse.appName)
                            && TextUtils.isEmpty(nativeAdResponse.description))
                ) {
                    ViewUtil.setWidthAndHeight(layout, 0, 0)
                    layout.visibility = View.GONE
                    return
                }
                // Only download ads get a ready button, a listener that mirrors download progress
                // onto it, and an ad tag shown when isShowAdTag is true.
                if (AdManager.isDownloadAd(nativeAdResponse)) {
                    AppDownloadUtil.updateAdButton(activity, btnDownload, "ready", nativeAdResponse.packageName)
                    nativeAdResponse.setAppDownloadListener(
                        NativeAppDownloadListener(
                            activity,
                            btnDownload,
                            nativeAdResponse,
                            scene
                        )
                    )
                    llAd.visibility = if (item.appInfo?.isShowAdTag == true) View.VISIBLE else View.GONE
                }
                AdManager.setDownloadTransferListener(nativeAdResponse, activity, scene)
                layout.visibility = View.VISIBLE
                // Restores full width and wrap-content height, undoing the 0 by 0 size a recycled
                // holder may have been given above.
                ViewUtil.setWidthAndHeight(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The app name is preferred, and the ad title is used when the app name is empty.
                tvTitle.text = if (!TextUtils.isEmpty(nativeAdResponse.appName)) nativeAdResponse.appName else nativeAdResponse.title
                tvDesc.text = nativeAdResponse.description
                ImageLoader.getInstance().loadRoundImage(this.activity, ivIcon, nativeAdResponse.iconUrl, 0, 0, ResourcesUtil.getDimensionPixelOffset(this.activity, R.dimen.dp_12), R.drawable.ic_app_logo)
                // Tells the ad response which view ids in item_single_line_ad hold the title,
                // description, icon and button.
                val builder = AdRequestBuilder.Builder(R.layout.item_single_line_ad)
                builder.setTitleId(R.id.tv_name)
                    .setDescId(R.id.tv_desc)
                    .setIconId(R.id.iv_icon)
                    .setButtonViewId(R.id.btn_download)
                // The icon, title, description, button and container are all registered as
                // clickable areas for the ad.
                val clickViews: MutableList<View> = ArrayList()
                clickViews.add(ivIcon)
                clickViews.add(tvTitle)
                clickViews.add(tvDesc)
                clickViews.add(btnDownload)
                clickViews.add(llContainer)
                // activity must be non-null here, because the !! throws NullPointerException
                // otherwise.
                nativeAdResponse.registerNativeClickableView(layout, clickViews, activity!!, btnDownload, builder.build(), object : MarketNativeRenderAdEventListener {
                    override fun onAdClick() {
                        MarketLog.infoWithTag("AppDetailDeepLinkAdapter", "onAdClick")

                        try {
                            // adClick is reported once per ad response. When the map already holds
                            // true for it nothing is sent; otherwise the report goes out and the
                            // response is marked.
                            if(!mAdClickMap.isNullOrEmpty() && mAdClickMap.get(nativeAdResponse) != null && mAdClickMap.get(nativeAdResponse) == true){

                            }else{
                                UnifyReportManager.get()
                                    .reportAd(
                                        "adClick",
                                        null,
                                        nativeAdResponse.adId,
                                        nativeAdResponse.packageName,
                                        nativeAdResponse.price,
                                        null,
                                        nativeAdResponse.traceId,
                                        nativeAdResponse.adUniqueId,
                                        nativeAdResponse.adSourceId,
                                        scene,
                                        nativeAdResponse.adCodeId
                                    )
                                mAdClickMap.put(nativeAdResponse, true)
                            }
                        } catch (e: java.lang.Exception) {
                            "onAdClick Exception = " + e.message
                        }
                    }

                    override fun onAdError(s: String?) {
                        MarketLog.errorWithTag("AppDetailDeepLinkAdapter", "onAdError$s")
                    }

                    override fun onAdShow() {
                        MarketLog.infoWithTag("AppDetailDeepLinkAdapter", "onAdShow")

                        try {
                            // Unlike clicks, every onAdShow callback sends an adShow report with
                            // the same fields, and nothing is recorded.
                            UnifyReportManager.get()
                                .reportAd(
                                    "adShow",
                                    null,
                                    nativeAdResponse.adId,
                                    nativeAdResponse.packageName,
                                    nativeAdResponse.price,
                                    null,
                                    nativeAdResponse.traceId,
                                    nativeAdResponse.adUniqueId,
                                    nativeAdResponse.adSourceId,
                                    scene,
                                    nativeAdResponse.adCodeId
                                )
                        } catch (e: java.lang.Exception) {
                            "onAdShow Exception = " + e.message
                        }
                    }

                    override fun onAdClose() {
                        MarketLog.infoWithTag("AppDetailDeepLinkAdapter", "onAdClose")
                    }
                })
            }

            ITEM_TYPE_RECOMMEND_PLACEHOLDER -> {//占位符
                holder.itemView.visible()
            }
        }
    }

    /**
     * Sends one exposure in two forms. The first is a list exposure through OtherReportUtil with
     * the Detail page name and a one-element list. The second is a unified show event carrying 1
     * when the installed version equals versionCode, and 1 or 0 for isValidExpose. It is called
     * from the expose callbacks on an IO coroutine.
     */
    fun reportShow(
        position: Int,
        appInfo: AppInfoBto?,
        isValidExpose: Boolean
    ) {
        appInfo ?: return
        try {
            val appList: MutableList<AppInfoBto?> = ArrayList()
            appList.add(appInfo)
            OtherReportUtil.reportExposure_AppList(
                activity,
                appList,
                "Detail",
                false
            )
            // Uses the same position minus otherCount scene as the click report, so both events
            // for a row share an index.
            val appScene = UnifyReportUtil.getAppScene(scene, position - otherCount, null)
            UnifyReportManager.get().reportApp(
                "show", appScene, appInfo.trackData,
                if (AppUtils.isVersionEqual(
                        activity,
                        appInfo.packageName,
                        appInfo.versionCode
                    )
                ) 1 else 0, "", if(isValidExpose) 1 else 0, null, null
            )
        } catch (e: java.lang.Exception) {
            // Any failure in either report is logged and the method returns without retrying.
            MarketLog.errorWithTag(
                "AppDetailDeepLinkAdapter",
                "reportShow Exception = " + e.message
            )
        }
    }

    /**
     * Resumes the last tapped download through its handler. It does nothing if no recommend button
     * has been tapped since the adapter was created.
     */
    fun teenagerContinueDownload() {
        commonAppClick?.retryAfterTeenagerCheck()
    }

    /**
     * 按包名刷新推荐列表中对应项的下载状态
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notify(pkg: String?) {
        // A blank package redraws the whole list. Otherwise each recommend row whose app has that
        // package gets notifyItemChanged with the "update" payload, which the payload convert
        // turns into a button refresh only. Several rows with the same package are all updated,
        // and no match means no change.
        if (pkg.isNullEmptyOrBlank()) {
            notifyDataSetChanged()
        } else {
            for ((index, item) in data.withIndex()) {
                if (item?.itemType == ITEM_TYPE_RECOMMEND
                    && item.appInfo != null && !item.appInfo?.packageName.isNullEmptyOrBlank() && item.appInfo?.packageName == pkg
                ) {
                    notifyItemChanged(index, "update")
                }
            }
        }
    }

    /**
     * Mirrors a native ad's download onto its button and into download reports. Each callback
     * except onDownloadStarted becomes a state string. A failure maps to downloadfail with the
     * error code and idle to ready. Progress maps to its percent as text, so 42 becomes "42".
     * Pause maps to paused, finish to complete and install to open.
     */
    class NativeAppDownloadListener(
        var activity: Activity?,
        var installBtn: AdDownloadProgressButton?,
        var nativeAdsResponse: INativeAdResponse?,
        var adScene: String?
    ) : MarketAppDownloadListener {
        /**
         * Package name captured at construction, or empty when the response is null. onInstalled
         * uses it rather than its own pkg argument.
         */
        var mPkgName: String = nativeAdsResponse?.packageName ?: ""

        /**
         * Start sends no state; the button first changes on idle or on the first progress
         * callback.
         */
        override fun onDownloadStarted() {

        }

        override fun onDownloadFailed(code: String?) {
            if (isInvalidCallBack()) {
                return
            }
            // The failure code is forwarded only to the report as its error, not to the button.
            updateDownloadState("downloadfail", mPkgName, code)
        }

        override fun onIdle() {
            if (isInvalidCallBack()) {
                return
            }
            updateDownloadState("ready", mPkgName)
        }

        override fun onDownloadProgress(downloadPercent: Int) {
            if (isInvalidCallBack()) {
                return
            }
            updateDownloadState(downloadPercent.toString(), mPkgName)
        }

        override fun onDownloadPaused() {
            if (isInvalidCallBack()) {
                return
            }
            updateDownloadState("paused", mPkgName)
        }

        override fun onDownloadFinished() {
            if (isInvalidCallBack()) {
                return
            }
            updateDownloadState("complete", mPkgName)
        }

        override fun onInstalled(pkg: String?) {
            if (isInvalidCallBack()) {
                return
            }
            updateDownloadState("open", mPkgName)
        }

        /**
         * Reports first, then updates the button. A non-empty state makes the button visible and
         * sets that state; an empty one hides it with INVISIBLE. With no button, only the report
         * is sent.
         */
        private fun updateDownloadState(state: String?, pkg: String, error: String? = null) {
            AdDownloadReportUtils.reportIfNeed(
                state,
                nativeAdsResponse,
                pkg,
                null,
                null,
                adScene,
                nativeAdsResponse?.adCodeId,
                null,
                error
            )
            if (!TextUtils.isEmpty(state) && installBtn != null) {
                installBtn!!.visibility = View.VISIBLE
                AppDownloadUtil.updateAdButton(activity, installBtn, state, pkg)
            } else if (installBtn != null) {
                installBtn!!.visibility = View.INVISIBLE
            }
        }

        /**
         * Callbacks are dropped when there is no response or no button, or when the activity is
         * finishing. A null activity is not treated as invalid.
         */
        private fun isInvalidCallBack(): Boolean {
            return nativeAdsResponse == null || installBtn == null || activity?.isFinishing == true
        }
    }

    /**
     * Clears the ad-click and exposure memory, so ads and apps can be reported again if the
     * adapter is used afterwards. The expand flags and commonAppClick keep their values.
     */
    fun onDestroy() {
        if (!mAdClickMap.isNullOrEmpty()) {
            mAdClickMap.clear()
        }

        validExposeList.clear()
        normalExposeList.clear()
    }


    /**
     * Forwards a tap on the introduction block to the adapter's toggle, with the views and both
     * text versions captured at bind time.
     */
    private class IntroduceExpandClickListener(
        private val adapter: AppDetailDeepLinkAdapter,
        private val ivExpandShrink: AppCompatImageView,
        private val tvAppIntroduce: TextView,
        private val replaceIntroduce: String,
        private val s1: String?,
        private val bto: AppDetailInfoBto
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            adapter.toggleIntroduceExpand(ivExpandShrink, tvAppIntroduce, replaceIntroduce, s1, bto, view)
        }
    }

    /**
     * Flips the shared introduction flag. Collapsing shows one line with an end ellipsis and the
     * newline-free text. Expanding shows up to 99 lines with the original text and sends an expand
     * report with the detail's trackData, so each expand is reported and no collapse is.
     */
    private fun toggleIntroduceExpand(
        ivExpandShrink: AppCompatImageView?,
        tvAppIntroduce: TextView?,
        replaceIntroduce: String?,
        s1: String?,
        bto: AppDetailInfoBto,
        view: View?
    ) {
        if (isIntroduceExpand) {
            ivExpandShrink?.setImageResource(R.drawable.ic_arrow_bottom_detail)
            tvAppIntroduce?.maxLines = 1
            tvAppIntroduce?.ellipsize = TextUtils.TruncateAt.END
            tvAppIntroduce?.text = replaceIntroduce
        } else {
            ivExpandShrink?.setImageResource(R.drawable.ic_arrow_top_detail)
            tvAppIntroduce?.maxLines = 99
            tvAppIntroduce?.ellipsize = null
            tvAppIntroduce?.text = s1
            UnifyReportManager.get().reportDetailExpandDesc("expandDetailAppDesc", bto.trackData)
        }
        isIntroduceExpand = !isIntroduceExpand
    }
}
