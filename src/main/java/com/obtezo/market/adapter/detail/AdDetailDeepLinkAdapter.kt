/*
 * Binds the rows of an ad-driven app detail list: an app introduction block, recommended app rows,
 * single native ad rows and placeholders, each with its own layout registered by item type.
 * convert dispatches on itemType, and recommended rows go through setSingleLine, which works out
 * the display flags once and hands them to the setSingleLine* helpers in a fixed order. Exposure
 * reports are deduplicated through two shared lists and ad click reports through a map, and
 * onDestroy clears all three. notify triggers partial refreshes whose "update" payload reaches the
 * payload convert, which only refreshes download buttons. The last tapped download handler is kept
 * so teenagerContinueDownload can resume it.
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import imageloader.ImageLoader
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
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
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener
import com.obtezo.market.adapter.search.SearchPreAdapter
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.RecommendLabelBean
import com.obtezo.market.bean.detail.AdDetailDeepLinkBean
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
import app.download.task.DownloadTaskManager
import displaymode.DisplayModeManager
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the host activity, download callback and reporting context that every bound row reuses.
 * blockId, fromPage and scene are forwarded into download handlers and reports. otherCount is
 * subtracted from adapter positions before reporting, so position 5 with otherCount 2 is reported
 * as 3. adType and brief are only forwarded to the permission and feedback screens.
 */
class AdDetailDeepLinkAdapter(
    list: MutableList<AdDetailDeepLinkBean>?, val activity: FragmentActivity?,
    val downloadCallbackInterface: WeakReference<DownloadCallBackInterface>?,
    val selectModeConfig: SelectModeConfig,
    val blockId: String?,
    val fromPage: String?,
    val scene: String?,
    val adType:Int,
    val brief:String?,
    val otherCount: Int
) : BaseMultiItemQuickAdapter<AdDetailDeepLinkBean, BaseViewHolder>(list) {

    /**
     * Remembers which ad responses have already produced an adClick report, so onAdClick reports
     * each response once. Only true is ever stored here, and the map lives until onDestroy.
     */
    private var mAdClickMap: MutableMap<INativeAdResponse, Boolean> = HashMap()
    /**
     * Download handler of the most recently tapped recommend button. Each tap replaces it, and
     * teenagerContinueDownload uses it to resume that one download.
     */
    private var commonAppClick: AppDownloadUtil.DownloadClickHandler? = null

    /**
     * Heading shown over a recommend row whose bean has showTitle set. It is read at bind time, so
     * setTitle must run before the rows bind or be followed by a refresh.
     */
    private var title: String? = null
    /**
     * Apps already reported as a valid exposure, meaning reportShow was called with isvaild true.
     * Entries are added as soon as the IO report is launched, not when it finishes, so a later
     * callback sees the app as reported even while the report is still running.
     */
    private var validExposeList: CopyOnWriteArrayList<AppInfoBto> = CopyOnWriteArrayList()
    /**
     * Apps already reported as an ordinary exposure; an app found in validExposeList also counts
     * as reported, see normalExpose.
     */
    private var normalExposeList: CopyOnWriteArrayList<AppInfoBto> = CopyOnWriteArrayList()

    /**
     * Item type codes passed to addItemType. A bean's itemType must be one of these to get a
     * layout and a branch in convert.
     */
    companion object {
        const val ITEM_TYPE_INTRODUCE = 1 // 应用介绍
        const val ITEM_TYPE_RECOMMEND = 3 // 推荐应用
        const val ITEM_TYPE_SINGLE_AD = 4 // 单条广告
        const val ITEM_TYPE_RECOMMEND_PLACEHOLDER = 5 // 推荐占位
    }

    /**
     * Registers one layout per item type with the multi-type base adapter. convert later looks up
     * views in exactly these layouts by id, so a layout change must keep those ids.
     */
    init {
        addItemType(ITEM_TYPE_INTRODUCE, R.layout.item_ad_detail_introduce)
        addItemType(ITEM_TYPE_RECOMMEND, R.layout.item_single_line_appdeepdetail)
        addItemType(ITEM_TYPE_SINGLE_AD, R.layout.item_single_line_ad)
        addItemType(ITEM_TYPE_RECOMMEND_PLACEHOLDER, R.layout.layout_list_placeholder_vertical)
    }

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
     * Linear scan that treats two apps as the same when TextUtils.equals finds their package names
     * equal. A different AppInfoBto instance for the same package therefore counts as a match, and
     * so do two apps whose package names are both null.
     */
    private fun isNormalReportedInList(
        reportList: List<AppInfoBto>,
        app: AppInfoBto
    ): Boolean {
        for (item in reportList) {
            if (TextUtils.equals(item.packageName, app.packageName)) {
                return true
            }
        }
        return false
    }

    /**
     * True when the app has already had a valid exposure report, matched either by equals or by
     * package name.
     */
    private fun isValidExpose(app: AppInfoBto): Boolean {
        return if (validExposeList.contains(app)) {
            true
        } else isNormalReportedInList(validExposeList, app)
    }


    /**
     * Decides whether an ordinary exposure is already covered: true if the app was reported either
     * normally or validly. Once a valid report exists, no ordinary one is sent for the same
     * package.
     */
    private fun normalExpose(appInfo: AppInfoBto): Boolean {
        val containsNormal =
            normalExposeList.contains(appInfo) || isNormalReportedInList(normalExposeList, appInfo)
        val isValid = isValidExpose(appInfo)
        return isValid || containsNormal
    }

    /**
     * Sets up the download button of a recommend row and wires its click. The custom theme colour
     * and continue icon apply only when isOpenCustom holds and DownloadTaskManager has no record
     * for this package and version; otherwise the button gets the default colour and the icon is
     * hidden. Styling errors are logged and skipped, and the button is still shown, refreshed and
     * given a click handler afterwards.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setSingleLineBtn(activity: FragmentActivity?,
                                 downloadCallbackInterface: WeakReference<DownloadCallBackInterface>?,
                                 appInfoBto: AppInfoBto, btnDownloadView: TextView?,
                                 topicId: String?,
                                 branch: String?,
                                 secondaryTag: String?,
                                 moduleTag: String?,
                                 deepDetailAdapter: AdDetailDeepLinkAdapter?,
                                 searchPreAdapter: SearchPreAdapter?, isOpenCustom: Boolean,
                                 ivContinueIcon: ImageView?) {
        if (btnDownloadView == null) return
        // btnDownloadView must actually be a DownLoadProgressButton; any other TextView makes this
        // cast throw before anything is bound.
        val downLoadProgressButton = btnDownloadView as DownLoadProgressButton
        downLoadProgressButton.setClickHalfAreaEnabled(true)
        val downloadedInfo = DownloadTaskManager.getDownloadInfo(
            activity,
            appInfoBto.getPackageName(),
            appInfoBto.getVersionCode()
        )

        try {
            if (isOpenCustom && downloadedInfo == null) {
                // A theme colour is used only when AppUtils accepts it as hex; otherwise the
                // zy_common_color_3385FF resource is applied, the same colour as in the non-custom
                // branch.
                if (AppUtils.isHexColor(appInfoBto.customStyle?.themeColor)) {
                    downLoadProgressButton.setDownloadBeforeBgColor(
                        appInfoBto.customStyle?.let { ColorUtil.getColor(it.themeColor) }!!)
                } else {
                    downLoadProgressButton.setDownloadBeforeBgColor(
                        ColorUtil.getColor(activity, R.color.zy_common_color_3385FF))
                }
                // isOpenCustom is only true when customStyle is non-null, so it is read here
                // without a null check. A blank icon URL hides the continue icon, so a recycled
                // row does not keep an old image.
                val dlButtonIcon = appInfoBto.customStyle.dlButtonIcon
                if (dlButtonIcon.isNullEmptyOrBlank()) {
                    ivContinueIcon?.gone()
                } else {
                    ImageLoader.getInstance().loadImage(
                        activity,
                        ivContinueIcon,
                        dlButtonIcon,
                        0,
                        0
                    )
                    ivContinueIcon?.visible()
                }
            } else {
                downLoadProgressButton.setDownloadBeforeBgColor(
                    ColorUtil.getColor(activity, R.color.zy_common_color_3385FF))
                ivContinueIcon?.gone()
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag("AdDetailDeepLinkAdapter", e.message.toString())
        }

        btnDownloadView.visible()
        // Lets AppDownloadUtil set the button text and progress from the app's current download
        // state before the click handler is attached.
        AppDownloadUtil.refreshDownloadButton(activity, btnDownloadView, appInfoBto)
        // A new handler is built on every bind, carrying the app's ad type, hot flag, business
        // type, tracking data and install notification fields. A missing adType, hot or isPullJob
        // defaults to 0.
        val downloadClick = AppDownloadUtil.DownloadClickHandler(
            activity,
            appInfoBto,
            downloadCallbackInterface,
            topicId,
            false,
            appInfoBto?.adType ?: 0,
            appInfoBto?.hot ?: 0,
            appInfoBto!!.businessType,
            appInfoBto.trackUrl,
            branch,
            secondaryTag,
            appInfoBto.trackData,
            appInfoBto?.isPullJob ?: 0,
            moduleTag,
            appInfoBto.getInstallNotifyDesc(),
            appInfoBto.getInstallNotifyImg(),
            appInfoBto.getAdClickUrl()
        )
        // When the download state changes, the whole adapter is redrawn, and the search adapter,
        // if one was passed, is notified for this package.
        downloadClick.setOnDownloadChange {
            deepDetailAdapter?.notifyDataSetChanged()
            searchPreAdapter?.notifyAdapter(appInfoBto.packageName)
        }
        // The handler is stored before it runs, so teenagerContinueDownload can later retry this
        // same download.
        btnDownloadView.setOnClickListener { v ->
            commonAppClick = downloadClick
            downloadClick.onClick(v)
        }
    }

    /** 单行数据角标 */
    private fun setSingleLineCornerMark(
        activity: FragmentActivity?,
        ivCornerMark: AppCompatImageView?,
        corMarkBean: CornerIconInfoBto?
    ) {
        if (ivCornerMark == null) return
        // A corner mark shows only when the info exists and its type is positive. Type 0 or a null
        // bean hides the view, which also clears an old mark on a recycled row.
        if (corMarkBean != null && corMarkBean.type > 0) {
            ivCornerMark.visible()
            ImageLoader.getInstance().loadImage(
                activity,
                ivCornerMark,
                corMarkBean.hdImageUrl,
                0,
                0,
                R.drawable.shape_placeholder_rectangle
            )
        } else {
            ivCornerMark.gone()
        }
    }

    /** 单行数据预约、开启、上新等展示 */
    private fun setSingleLineDate(
        activity: FragmentActivity?,
        appInfoBto: AppInfoBto,
        layoutSingleLineDate: ShapeLinearLayout?,
        tvDateTag: AppCompatTextView?,
        tvDate: AppCompatTextView?,
        orderInfo: OrderInfoBto?,
        isOrdered: Boolean,
        hasIpoDate: Boolean,
        isOpenCustom: Boolean
    ) {
        // All three date views are required; if any is missing, the badge is left untouched and no
        // colours are applied.
        if (layoutSingleLineDate == null || tvDateTag == null || tvDate == null) return

        // A reservation wins over an IPO date: an ordered app shows the reserve tag even when
        // ipoDate is also set.
        if (isOrdered) {
            layoutSingleLineDate.visible()
            tvDateTag.setText(R.string.reserve)
            val onlineTime = orderInfo?.let { DateTimeUtils.formatMonthDay(activity, it.onlineTm) }
            val showTime =  if (onlineTime.isNullEmptyOrBlank()) "" else onlineTime

            // With no orderInfo, or a blank formatted time, the text falls back to reserve_expect.
            // Otherwise the month-day text is followed by reserve_start.
            if (showTime.isNullEmptyOrBlank()) {
                tvDate.text = activity?.getString(R.string.reserve_expect)
            } else {
                tvDate.text = "${showTime}${activity?.getString(R.string.reserve_start)}"
            }
        } else if (hasIpoDate) {
            layoutSingleLineDate.visible()
            tvDateTag.setText(R.string.starting)
            // ipoDate is multiplied by 1000 before formatting, so a stored 1000 is passed to
            // formatTimestamp as 1000000.
            tvDate.text = DateTimeUtils.formatTimestamp(
                DateTimeUtils.MONTH_DAY_CHINESE_FORMAT,
                appInfoBto.ipoDate * 1000
            )
        } else {
            // Neither case applies, so the badge is hidden; the colour block below still runs on
            // the hidden views.
            layoutSingleLineDate.gone()
        }

        try {
            // A valid custom theme colour paints the stroke and tag background with a 0.2f
            // argument and both texts at the plain theme colour. It then returns early, so the
            // default colours below are skipped.
            if (isOpenCustom) {
                if (AppUtils.isHexColor(appInfoBto?.customStyle?.themeColor)) {
                    layoutSingleLineDate.setStrokeColor(
                        ColorUtil.getColor( appInfoBto.customStyle.themeColor, 0.2f))
                    tvDateTag.setBackgroundColor(
                      ColorUtil.getColor(
                            appInfoBto.customStyle.themeColor, 0.2f)
                    )
                    tvDateTag.setTextColor(
                       ColorUtil.getColor(
                            appInfoBto.customStyle.themeColor)
                    )
                    tvDate.setTextColor(
                       ColorUtil.getColor(
                            appInfoBto.customStyle.themeColor)
                    )
                    return
                }
            }
            // Default palette, used when custom styling is off or its colour is not valid hex.
            layoutSingleLineDate.setStrokeColorByRes(R.color.color_330F73E9)
            tvDateTag.setBackgroundColor(
                ColorUtil.getColor(activity, R.color.color_330F73E9)
            )
            tvDateTag.setTextColor(
                ColorUtil.getColor(activity, R.color.zy_common_color_0F73E9)
            )
            tvDate.setTextColor(
               ColorUtil.getColor(activity, R.color.zy_common_color_0F73E9)
            )
        } catch (e: Exception) {
            MarketLog.errorWithTag("AdDetailDeepLinkAdapter", e.message.toString())
        }
    }

    /** 单行数据deeplink标签 */
    private fun setSingleLineDeeplinkTag(
        tvDeeplinkTag: AppCompatTextView?,
        labelName: String?,
        ss: Array<String>?,
        isOrdered: Boolean,
        hasIpoDate: Boolean,
        activity: Activity?,
        appInfoBto: AppInfoBto,
        isOpenCustom: Boolean
    ) {
        if (tvDeeplinkTag == null) return
        // The deeplink tag is hidden whenever the row is reserved or has an IPO date, whatever its
        // labels say.
        if (isOrdered || hasIpoDate) {
            tvDeeplinkTag.gone()
            return
        }
        // Only the first comma-separated label is shown: labelName "hot,new" gives ss
        // ["hot","new"], and the tag reads "hot". A blank first part hides the tag.
        if (!labelName.isNullEmptyOrBlank() && ss != null && !ss[0].isNullEmptyOrBlank()) {
            tvDeeplinkTag.visible()
            tvDeeplinkTag.text = ss[0]
            try {
                // Custom theme text uses the theme colour with a 0.7f argument and returns early;
                // otherwise the color_888888 resource is applied.
                if (isOpenCustom) {
                    if (AppUtils.isHexColor(appInfoBto?.customStyle?.themeColor)) {
                        tvDeeplinkTag.setTextColor(
                           ColorUtil.getColor(
                                appInfoBto.customStyle.themeColor,
                                0.7f
                            )
                        )
                        return
                    }
                }
                tvDeeplinkTag.setTextColor(ColorUtil.getColor(activity, R.color.color_888888))
            } catch (e: Exception) {
                MarketLog.errorWithTag("AdDetailDeepLinkAdapter", e.message.toString())
            }
        } else {
            tvDeeplinkTag.gone()
        }
    }

    /** 单行数据描述&&信息 */
    private fun setSingleLineDescBottom(
        activity: FragmentActivity?,
        appInfoBto: AppInfoBto,
        tvDescBottom: AppCompatTextView?,
        hideInfo: Boolean,
        briefDesc: String?,
        isOrdered: Boolean,
        hasIpoDate: Boolean,
        isOpenCustom: Boolean
    ) {
        if (tvDescBottom == null) return
        // hideInfo wins over every other condition and hides the line.
        if (hideInfo) {
            tvDescBottom.gone()
            return
        }
        //隐藏预约、开启类型
        if (isOrdered || hasIpoDate) {
            tvDescBottom.gone()
            return
        }
        tvDescBottom.visible()
        // With no brief description, the editor_recommend string is shown and also written back
        // into appInfoBto.briefDesc, so the bean itself carries the fallback text from then on.
        if (!briefDesc.isNullEmptyOrBlank()) {
            tvDescBottom.text = briefDesc
        } else {
            appInfoBto?.briefDesc = activity?.getString(R.string.editor_recommend)
            tvDescBottom.text = activity?.getString(R.string.editor_recommend)
        }
        try {
            // Same custom-or-default colour choice as the deeplink tag: the theme colour with
            // 0.7f, or color_888888.
            if (isOpenCustom) {
                if (AppUtils.isHexColor(appInfoBto?.customStyle?.themeColor)) {
                    tvDescBottom.setTextColor(
                         ColorUtil.getColor(
                            appInfoBto.customStyle.themeColor,
                            0.7f
                        )
                    )
                    return
                }
            }
            tvDescBottom.setTextColor(ColorUtil.getColor(activity, R.color.color_888888))
        } catch (e: Exception) {
            MarketLog.errorWithTag("AdDetailDeepLinkAdapter", e.message.toString())
        }
    }

    /** 单行数据推荐标签 */
    private fun setSingleLineRecommendLabel(
        tvRecommendLabel: ShapeTextView?,
        recommendLabel: List<RecommendLabelBean>?
    ) {
        if (tvRecommendLabel == null) return
        // Only the first label of the list is used; a null or empty list, or a null first element,
        // hides the view.
        if (recommendLabel.isNullOrEmpty()) {
            tvRecommendLabel.gone()
        } else {
            val labelBean = recommendLabel[0] ?: run {
                tvRecommendLabel.gone()
                return
            }
            tvRecommendLabel.visible()
            tvRecommendLabel.text = labelBean.name
            // Colours are applied only to seven-character strings containing '#', such as
            // "#FF6600". An eight-digit form like "#80FF6600" is ignored, and the view keeps the
            // colours it already had.
            if (!labelBean.color.isNullEmptyOrBlank() && labelBean.color.contains("#")
                && labelBean.color.length == 7
            ) {
                tvRecommendLabel.setTextColor(Color.parseColor(labelBean.color))
            }
            if (!labelBean.bg.isNullEmptyOrBlank() && labelBean.bg.contains("#")
                && labelBean.bg.length == 7
            ) {
                tvRecommendLabel.setNormalColor(labelBean.bg)
            }
        }
    }

    /**
     * Refresh entry point for download changes. A null or blank package name redraws every row.
     * Otherwise each recommend row whose app has exactly that package gets a partial change with
     * the "update" payload, which the payload convert handles by touching only the download
     * button.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notify(item: String?) {
        if (item.isNullEmptyOrBlank()) {
            notifyDataSetChanged()
        } else {
            data.forEachIndexed { index, bean ->
                if (bean?.itemType == AdDetailDeepLinkAdapter.ITEM_TYPE_RECOMMEND &&
                    bean.appInfo != null && !bean.appInfo.packageName.isNullEmptyOrBlank()
                    && bean.appInfo.packageName == item
                ) {
                    notifyItemChanged(index, "update")
                }
            }
        }
    }

    /**
     * Clears the dedup state; after this, exposures and clicks of the same apps and ads would be
     * reported again if the adapter kept binding.
     */
    fun onDestroy() {
        if (mAdClickMap.isNotEmpty()) {
            mAdClickMap.clear()
        }
        validExposeList.clear()
        normalExposeList.clear()
    }

    /**
     * Sends one exposure for the app to two reporters: the app-list report tagged "Detail", and a
     * unified "show" event whose validity flag is 1 for a valid exposure and 0 otherwise. It is
     * called on an IO coroutine from the expose callbacks, and any exception is logged and
     * swallowed, so reporting failures never reach the caller.
     */
    fun reportShow(position: Int, item: AppInfoBto?, isvaild: Boolean) {
        if(item==null) return
        try {
            val appList = ArrayList<AppInfoBto>()
            appList.add(item)
            OtherReportUtil.reportExposure_AppList(activity, appList, "Detail", false)
            // Reported positions exclude the otherCount leading rows: layoutPosition 4 with
            // otherCount 1 gives 3.
            val realPosition = position - otherCount

            // isInstall is 1 when the device already has this package at this exact version code.
            val isInstall =
                if (AppUtils.isVersionEqual(activity, item.packageName, item.versionCode)) 1 else 0
            val appScene = UnifyReportUtil.getAppScene(scene,realPosition,null)

            UnifyReportManager.get().reportApp("show",appScene,item.trackData, isInstall, "", if (isvaild) 1 else 0,null,null)
        } catch (e: Exception) {
            MarketLog.errorWithTag("AppDetailDeepLinkAdapter", "reportShow Exception = ${e.message}")
        }
    }

    /**
     * Turns the download callbacks of one native ad into state strings, which are both reported
     * through AdDownloadReportUtils and drawn on the ad's install button. Each callback first
     * calls isInvalidCallBack, so events are dropped once the activity is finishing or when the
     * button or response is missing.
     */
    class NativeAppDownloadListener(
        var activity: Activity?,
        var installBtn: AdDownloadProgressButton?,
        var nativeAdsResponse: INativeAdResponse?,
        var adScene: String?
    ) : MarketAppDownloadListener {
        /**
         * The package name is captured once from the response at construction, and is empty when
         * the response is null. Later callbacks, including onInstalled, use this value rather than
         * any package passed in.
         */
        var mPkgName: String

        init {
            mPkgName = nativeAdsResponse?.packageName ?: ""
        }

        private fun isInvalidCallBack(): Boolean {
            // A null activity does not make a callback invalid; only a finishing activity, a
            // missing response or a missing button do.
            return nativeAdsResponse == null || installBtn == null || (activity != null && activity!!.isFinishing)
        }

        override fun onIdle() {
            if (isInvalidCallBack()) return
            updateDownloadState("ready", mPkgName)
        }

        /**
         * A started download is only checked and otherwise ignored; the button first changes when
         * a progress or state callback arrives.
         */
        override fun onDownloadStarted() {
            if (isInvalidCallBack()) return
        }

        override fun onDownloadProgress(percent: Int) {
            if (isInvalidCallBack()) return
            // The percentage itself becomes the state string, so 42 is passed to updateAdButton as
            // "42".
            updateDownloadState(percent.toString(), mPkgName)
        }

        override fun onDownloadPaused() {
            if (isInvalidCallBack()) return
            updateDownloadState("paused", mPkgName)
        }

        override fun onDownloadFinished() {
            if (isInvalidCallBack()) return
            updateDownloadState("complete", mPkgName)
        }

        override fun onInstalled(packageName: String?) {
            if (isInvalidCallBack()) return
            updateDownloadState("open", mPkgName)
        }

        override fun onDownloadFailed(message: String?) {
            if (isInvalidCallBack()) return
            updateDownloadState("downloadfail", mPkgName, message)
        }

        private fun updateDownloadState(state: String?, pkgName: String) {
            updateDownloadState(state, pkgName, null)
        }

        /**
         * Reports the transition first, then shows the button with the new state. An empty state
         * instead sets the button INVISIBLE, so it keeps its layout space.
         */
        private fun updateDownloadState(state: String?, pkgName: String, tip: String?) {
            AdDownloadReportUtils.reportIfNeed(
                state, nativeAdsResponse, pkgName, null, null, adScene,
                nativeAdsResponse?.adCodeId, null, tip
            )
            if (!TextUtils.isEmpty(state) && installBtn != null) {
                installBtn!!.visibility = View.VISIBLE
                AppDownloadUtil.updateAdButton(activity, installBtn, state, pkgName)
            } else {
                installBtn?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Binds one recommended app row. It derives the display flags once (reservation, IPO date,
     * gift, green mark, hidden info, custom theme) and passes them to the helpers, so the same
     * rules drive every sub-view. When a view that guards a section is null, the method returns
     * there and skips every later step, including the download button, so callers must supply all
     * views for a full bind.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSingleLine(
        activity: FragmentActivity?,
        downloadCallbackInterface: WeakReference<DownloadCallBackInterface>?,
        appInfoBto: AppInfoBto?, clRootView: ConstraintLayout?, appIcon: ImageView?,
        greenIcon: ImageView?, ivCornerMark: AppCompatImageView?, tvAppName: TextView?,
        tvRecommendLabel: ShapeTextView?, ivCornerGift: AppCompatImageView?,
        tvDeeplinkTag: AppCompatTextView?, clCenterBottom: ViewGroup?,
        layoutSingleLineDate: ShapeLinearLayout?, tvDateTag: AppCompatTextView?,
        tvDate: AppCompatTextView?, tvDescBottom: AppCompatTextView?,
        btnDownloadView: TextView?,
        topicId: String?,
        branch: String?,
        secondaryTag: String?,
        moduleTag: String?,
        deepDetailAdapter: AdDetailDeepLinkAdapter?,
        searchPreAdapter: SearchPreAdapter?,
        ivContinueIcon: ImageView,
        ivCenterBg: ImageView
    ) {
        // && binds tighter than ||, so the row is hidden when activity or app is missing. It is
        // also hidden when isLaHuoApp is set, the package is not installed and adType is not 3003.
        if (activity == null || appInfoBto == null || appInfoBto.isLaHuoApp
            && !AppUtils.hasPackage(activity, appInfoBto.packageName)
            && appInfoBto.adType != 3003
        ) {
            clRootView?.gone()
            return
        }

        clRootView?.visible()
        // Each "<br>" becomes a newline, so "Fast<br>Light" shows on two lines.
        var briefDesc = appInfoBto.briefDesc
        if (!briefDesc.isNullEmptyOrBlank()) {
            briefDesc = briefDesc!!.replace("<br>", "\n")
        }
        val labelName = appInfoBto.newLabelName
        // A blank or null newLabelName gives a null ss, which makes setSingleLineDeeplinkTag hide
        // the tag.
        val ss = labelName.takeIf { !it.isNullEmptyOrBlank() }
            ?.split(",")
            ?.toTypedArray()

        val recommendLabel = appInfoBto.recommendLabel
        val cornerMarkInfo = appInfoBto.cornerMarkInfo
        // An app counts as reserved only with proType 7 and an order status of 1 or 2. A missing
        // orderInfo is treated as status 0, which is not reserved.
        val isOrdered =
            (appInfoBto.proType == 7 && (appInfoBto.orderInfo?.status ?: 0) in 1..2)
        val hasIpoDate = appInfoBto.ipoDate > 0

        // The gift shows when the app has gift 1 and neither teenager mode nor gift hiding is on.
        // The green mark, by contrast, needs teenager mode to be on.
        val showGift =
            (appInfoBto.gift == 1) && !(AppUtils.isTeenagerModeEnabled() || AppUtils.isGiftHidden())
        val isGreen = (appInfoBto.green == 1) && AppUtils.isTeenagerModeEnabled()
        // The info line is hidden only when the file size is zero and download times are empty and
        // none of green, reserved or IPO applies; any one of these keeps it visible.
        val hideInfo = appInfoBto.isFileSizeZero && appInfoBto.isDownTimesEmpty && !isGreen &&
                !isOrdered && !hasIpoDate

        // Custom styling needs three things: the app's flag, a customStyle object, and the global
        // display mode being FULL_MODE at bind time. The constructor's selectModeConfig is not
        // consulted here.
        val isOpenCustom =
            appInfoBto.isNeedShowCustom && appInfoBto.customStyle != null &&
                    DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE

        //图标
        if (appIcon == null) {
            return
        }
        // The icon is loaded with corners rounded by the dp_12 dimension, with ic_app_logo as the
        // placeholder.
        ImageLoader.getInstance().loadRoundImage(
            activity,
            appIcon, appInfoBto.imgUrl, 0, 0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo
        )

        //绿色认证图标
        if (greenIcon == null) {
            return
        }
        if (isGreen) greenIcon.visible()
        else greenIcon.gone()
        //角标数据展示
        setSingleLineCornerMark(activity, ivCornerMark, cornerMarkInfo)
        //左标题
        val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        // Zero width with weight 1 lets the name take the remaining horizontal space in its
        // LinearLayout row.
        tvAppName?.layoutParams = param
        tvAppName?.text = appInfoBto.name
        try {
            // The name uses the custom theme colour only when it is valid hex; every other case
            // uses black_90.
            if (isOpenCustom) {
                if (AppUtils.isHexColor(appInfoBto.customStyle.themeColor)) {
                    tvAppName?.setTextColor(
                       ColorUtil.getColor(
                            appInfoBto.customStyle.themeColor
                        )
                    )
                } else {
                    tvAppName?.setTextColor(
                        ColorUtil.getColor(activity, R.color.black_90)
                    )
                }
            } else {
                tvAppName?.setTextColor(ColorUtil.getColor(activity, R.color.black_90))
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag("AdDetailDeepLinkAdapter", e.message.toString())
        }

        //推荐标签展示
        setSingleLineRecommendLabel(tvRecommendLabel, recommendLabel)

        //礼包
        if (ivCornerGift == null) {
            return
        }
        if (showGift) {
            ivCornerGift.visible()
        } else {
            ivCornerGift.gone()
        }
        //标签
        if (tvDeeplinkTag == null) {
            return
        }
        //隐藏预约、开启类型
        if (isOrdered) {
            // The visibility set in this if/else is provisional; setSingleLineDeeplinkTag next
            // decides the final state from the labels, reservation and IPO date.
            tvDeeplinkTag.gone()
        } else {
            tvDeeplinkTag.visible()
        }
        //角标Deeplink标签数据展示
        setSingleLineDeeplinkTag(
            tvDeeplinkTag,
            labelName,
            ss,
            isOrdered,
            hasIpoDate,
            activity,
            appInfoBto,
            isOpenCustom
        )

        if (clCenterBottom == null) {
            return
        }
        // When hideInfo is false, takeIf yields null and the elvis branch shows the group; when it
        // is true, the group is hidden.
        clCenterBottom.takeIf { hideInfo }?.gone() ?: clCenterBottom.visible()
        //描述&&信息数据展示
        setSingleLineDescBottom(
            activity,
            appInfoBto,
            tvDescBottom,
            hideInfo,
            briefDesc,
            isOrdered,
            hasIpoDate,
            isOpenCustom
        )
        //进度条
        setSingleLineBtn(
            activity,
            downloadCallbackInterface,
            appInfoBto,
            btnDownloadView,
            topicId,
            branch,
            secondaryTag,
            moduleTag,
            deepDetailAdapter,
            searchPreAdapter,
            isOpenCustom,
            ivContinueIcon
        )
        //预约等数据
        setSingleLineDate(
            activity,
            appInfoBto,
            layoutSingleLineDate,
            tvDateTag,
            tvDate,
            appInfoBto.orderInfo,
            isOrdered,
            hasIpoDate,
            isOpenCustom
        )

        //中间背景图
        try {
            // The centre background image appears only with custom styling and a non-blank
            // centerBgImg. A load failure hides it and logs, like the other styling blocks.
            if (isOpenCustom && !appInfoBto.customStyle?.centerBgImg.isNullEmptyOrBlank()) {
                ImageLoader.getInstance()
                    .loadImage(activity, ivCenterBg, appInfoBto.customStyle.centerBgImg, 0, 0)
                ivCenterBg.visible()
            } else {
                ivCenterBg.gone()
            }
        } catch (e: Exception) {
            ivCenterBg.gone()
            MarketLog.errorWithTag("AdDetailDeepLinkAdapter", e.message.toString())
        }
    }

    /**
     * Binds a row by its itemType. Introduction rows need adDetailInfo and recommend rows need
     * appInfo; without them, they return silently. Single ad rows collapse when the ad response is
     * missing or empty, and placeholder rows are only made visible.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: AdDetailDeepLinkBean) {
        // layoutPosition is captured at bind time and used later by click and expose callbacks, so
        // they report the position the row had when it was bound.
        val layoutPosition = holder.layoutPosition
        val adDetailInfo = item.adDetailInfo
        val appInfo = item.appInfo
        when (item.itemType) {
            ITEM_TYPE_INTRODUCE -> { // 详细信息
                // Each field hides its view when blank, except the filing number, which shows the
                // no_filing_number text instead.
                adDetailInfo ?: return
                val tvVersion = holder.getView<TextView>(R.id.tv_app_version)
                val llIntroduce = holder.getView<LinearLayoutCompat>(R.id.ll_app_introduce)
                val tvIntroduceOpen = holder.getView<TextView>(R.id.tv_open_desc)
                val tvDeveloper = holder.getView<TextView>(R.id.tv_app_developer)
                val tvFilingNumber = holder.getView<TextView>(R.id.tv_filing_number)
                val tvUpdateTime = holder.getView<TextView>(R.id.tv_app_update_time)
                val tvPrivacyPolicy = holder.getView<TextView>(R.id.tv_app_privacy_policy)
                val tvPermissions = holder.getView<TextView>(R.id.tv_app_permission)
                val tvReport = holder.getView<TextView>(R.id.tv_app_report)

                // version
                if (adDetailInfo.versionName.isNullEmptyOrBlank()) {
                    tvVersion.gone()
                } else {
                    tvVersion.visible()
                    tvVersion.text = context.getString(
                        R.string.app_detail_version,
                        adDetailInfo.versionName
                    )
                }
                // introduce point
                if (adDetailInfo.functionUrl.isNullEmptyOrBlank()) {
                    llIntroduce.gone()
                } else {
                    llIntroduce.visible()
                    // The URL is checked again at click time, and the page opens under the
                    // app_introduce title.
                    tvIntroduceOpen.setOnClickListener {
                        if (activity != null &&
                            !adDetailInfo.functionUrl.isNullEmptyOrBlank()
                        ) {
                            val title = context.getString(R.string.app_introduce)
                            val url = adDetailInfo.functionUrl
                            CommonWebViewActivity.start(
                                context,
                                "web_action_other_privacy",
                                title,
                                url
                            )
                        }
                    }
                }
                // developer
                if (adDetailInfo.company.isNullEmptyOrBlank()) {
                    tvDeveloper.gone()
                } else {
                    tvDeveloper.visible()
                    tvDeveloper.text = context.getString(
                        R.string.app_detail_desc_app_developer,
                        adDetailInfo.company
                    )
                }
                // filing number
                if (adDetailInfo.icp.isNullEmptyOrBlank()) {
                    tvFilingNumber.text = context.getString(R.string.no_filing_number)
                } else {
                    tvFilingNumber.text = adDetailInfo.icp
                }
                // update time
                if (adDetailInfo.upTime.isNullEmptyOrBlank()) {
                    // Without an update time, the privacy, permission and report items are
                    // top-aligned with the filing number row. With one, privacy aligns with
                    // permission, permission with report, and report with the update time. Both
                    // branches set ALIGN_TOP on the same three views, so rebinding a recycled
                    // holder replaces the earlier anchor rather than stacking rules.
                    tvUpdateTime.gone()
                    // 隐藏更新日期 相关item列对齐
                    val privacyLayoutParams = tvPrivacyPolicy.layoutParams as RelativeLayout.LayoutParams
                    privacyLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_filing_number)
                    tvPrivacyPolicy.layoutParams = privacyLayoutParams
                    val permissionParams = tvPermissions.layoutParams as RelativeLayout.LayoutParams
                    permissionParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_filing_number)
                    tvPermissions.layoutParams = permissionParams
                    val reportParams = tvReport.layoutParams as RelativeLayout.LayoutParams
                    reportParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_filing_number)
                    tvReport.layoutParams = reportParams
                } else {
                    tvUpdateTime.visible()
                    tvUpdateTime.text = context.getString(
                        R.string.app_detail_update_time,
                        adDetailInfo.upTime
                    )
                    // 显示更新日期 相关item列对齐
                    val privacyLayoutParams2 = tvPrivacyPolicy.layoutParams as RelativeLayout.LayoutParams
                    privacyLayoutParams2.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_app_permission)
                    tvPrivacyPolicy.layoutParams = privacyLayoutParams2
                    val permissionParams2 = tvPermissions.layoutParams as RelativeLayout.LayoutParams
                    permissionParams2.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_app_report)
                    tvPermissions.layoutParams = permissionParams2
                    val reportParams2 = tvReport.layoutParams as RelativeLayout.LayoutParams
                    reportParams2.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_app_update_time)
                    tvReport.layoutParams = reportParams2
                }
                // privacy policy
                tvPrivacyPolicy.debounceClick {
                    // A missing privacy URL shows a toast instead of opening the web page.
                    if (activity == null) return@debounceClick
                    if (adDetailInfo.privacyAgreement.isNullEmptyOrBlank()) {
                        ToastUtil.showToast(R.string.app_not_provide_privacy_policy)
                    } else {
                        CommonWebViewActivity.start(
                            activity,
                            "web_action_other_privacy",
                            context.getString(R.string.zy_privacy_policy),
                            adDetailInfo.privacyAgreement!!
                        )
                    }
                }
                // permissions
                tvPermissions.debounceClick {
                    if (activity == null) return@debounceClick
                    if (adDetailInfo.permission.isNullEmptyOrBlank()) {
                        ToastUtil.showToast(R.string.app_not_provide_permission)
                    } else {
                        // The raw permission string and the adapter's adType are handed to
                        // PermissionDetailActivity as extras.
                        val intent = Intent(activity, PermissionDetailActivity::class.java).apply {
                            putExtra("permission", adDetailInfo.permission)
                            putExtra("adType", adType)
                        }
                        activity.startActivity(intent)
                    }
                }
                // 举报 full模式显示
                if (selectModeConfig === SelectModeConfig.FULL_MODE) {
                    tvReport.visible()
                    tvReport.debounceClick {
                        if (activity == null) return@debounceClick
                        val intent = Intent(activity, OneKeyFeedbackActivity::class.java).apply {
                            putExtra("type", 1)
                            putExtra("imageUrl", adDetailInfo.getIconUrl())
                            putExtra("appName", adDetailInfo.getApkName())
                            putExtra("verCode", adDetailInfo.getVersionName().toString())
                            putExtra("app_desc", brief)
                            putExtra("adType", adType)//广告位的类型
                            putExtra("packageName", adDetailInfo.getPkgName())//包名
                        }
                        activity.startActivity(intent)
                    }
                } else {
                    tvReport.gone()
                }
            }

            ITEM_TYPE_RECOMMEND -> { // 关联应用
                appInfo ?: return

                val layoutTitleMore = holder.getView<ViewGroup>(R.id.layout_title_more)
                val tvTitle = holder.getView<AppCompatTextView>(R.id.tv_title)
                val tvMore = holder.getView<AppCompatTextView>(R.id.tv_more)
                val ivMore = holder.getView<AppCompatImageView>(R.id.iv_more)

                // Only a row flagged showTitle shows the heading, using the adapter's title; the
                // more text and arrow are always hidden here.
                if (item.showTitle) {
                    layoutTitleMore.visible()
                    tvTitle.text = title
                    tvMore.gone()
                    ivMore.gone()
                } else {
                    layoutTitleMore.gone()
                }

                val clRoot = holder.getView<ExposeConstraintLayout>(R.id.cl)
                // ExposeConstraintLayout takes two exposure callbacks: the first reports a valid
                // exposure, the second an ordinary one. Each checks its dedup list, launches
                // reportShow on an IO coroutine tied to the activity, and records the app at once.
                clRoot.setExposeCallback({
                    if (!isValidExpose(appInfo)) {
                        CoroutinesUtil.launchIO(activity) {
                            reportShow(layoutPosition, appInfo, true)
                        }
                        addValidExposeObject(appInfo)
                    }
                }, {
                    if (!normalExpose(appInfo)) {
                        CoroutinesUtil.launchIO(activity) {
                            reportShow(layoutPosition, appInfo, false)
                        }
                        addNormalExposeObject(appInfo)
                    }
                })

                val clAppRoot = holder.getView<ConstraintLayout>(R.id.cl_app)
                /** 应用图标 */
                val ivAppIcon = holder.getView<ImageView>(R.id.iv_icon)
                /** 绿色认证图标 */
                val ivHealthyIcon = holder.getView<ImageView>(R.id.iv_green_protect)
                /** 应用图标角标 */
                val ivCornerMark = holder.getView<AppCompatImageView>(R.id.iv_corner_mark)

                /** 标题值 */
                val tvAppName = holder.getView<TextView>(R.id.tv_name)

                /** 推荐标签 */
                val tvRecommendLabel = holder.getView<ShapeTextView>(R.id.tv_recommend_label)

                /** 应用详情领礼包展示 */
                val ivCornerGift = holder.getView<AppCompatImageView>(R.id.iv_corner_gift)

                /** 应用详情标签展示 */
                val tvDeeplinkTag = holder.getView<AppCompatTextView>(R.id.tv_deeplink_tag)
                val clCenterBottom = holder.getView<ViewGroup>(R.id.cl_center_bottom)

                /** 应用详情预留时间等标签展示 */
                val layoutSingleLineDate =
                    holder.getView<ShapeLinearLayout>(R.id.layout_single_line_date)
                val tvDateTag = holder.getView<AppCompatTextView>(R.id.tv_date_tag)
                val tvDate = holder.getView<AppCompatTextView>(R.id.tv_date)


                /** 信息介绍 */
                val tvDescBottom = holder.getView<AppCompatTextView>(R.id.tv_desc_bottom)
                val btnDownloadView = holder.getView<DownLoadProgressButton>(R.id.btn_download)
                val ivContinueIcon: ImageView = holder.getView<ImageView>(R.id.iv_btn_icon)
                val ivCenterBg = holder.getView<ImageView>(R.id.iv_center_bg)
                // A row tap sends a click report and a unified click with -1 in the validity slot,
                // then opens the app detail screen with the computed scene and tracking data.
                clAppRoot.debounceClick {
                    // 上报点击事件
                    OtherReportUtil.reportClickApp_App(
                        context, appInfo, fromPage,
                        false
                    )

                    // Same position rule as reportShow: the otherCount rows are subtracted before
                    // the scene is built.
                    val realPosition = layoutPosition - otherCount
                    val appScene = UnifyReportUtil.getAppScene(scene,realPosition,null)
                    val isInstall =
                        if (AppUtils.isVersionEqual(
                                context,
                                appInfo.packageName,
                                appInfo.versionCode
                            )
                        ) 1 else 0

                    UnifyReportManager.get().reportApp(
                        "click",appScene,appInfo.trackData,
                        isInstall, "",-1,null,null
                    )

                    IntentUtil.startAppDetailLastInterfaceName(
                        context, appInfo,
                        "DetailRecommend", null,
                        false,
                        appInfo.trackUrl,
                        appScene,
                        appInfo.trackData,
                        false
                    )
                }
                // Reporting arguments map by position: blockId is passed as topicId, fromPage as
                // branch, scene as secondaryTag and the app's newLabelName as moduleTag. This
                // adapter is passed for redraws, and no search adapter is given.
                setSingleLine(
                    activity, downloadCallbackInterface, appInfo,
                    clAppRoot, ivAppIcon, ivHealthyIcon, ivCornerMark, tvAppName,
                    tvRecommendLabel, ivCornerGift, tvDeeplinkTag,
                    clCenterBottom, layoutSingleLineDate, tvDateTag, tvDate,
                    tvDescBottom, btnDownloadView,
                    blockId, fromPage, scene,appInfo.newLabelName,this ,null,ivContinueIcon,ivCenterBg
                )
            }

            ITEM_TYPE_SINGLE_AD -> {
                val llContainer = holder.getView<LinearLayout>(R.id.ll_container)
                val rootView = holder.getView<ViewGroup>(R.id.zy_nsrac_layout)
                /** 图标 */
                val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
                /** 标题 */
                val tvName = holder.getView<TextView>(R.id.tv_name)
                /** 内容 */
                val tvDesc = holder.getView<TextView>(R.id.tv_desc)
                val adView = holder.getView<LinearLayout>(R.id.ll_ad)
                /** 下载按钮 */
                val btnDownLoad =
                    holder.getView<AdDownloadProgressButton>(R.id.btn_download)

                val nativeResponse = appInfo?.adResponse
                // An ad with no icon, name or description is collapsed to 0 by 0 and set GONE, so
                // the empty slot takes no space. A later bind with content restores the size
                // below.
                if (nativeResponse == null || TextUtils.isEmpty(nativeResponse.iconUrl) && TextUtils.isEmpty(
                        nativeResponse.appName
                    ) && TextUtils.isEmpty(
                        nativeResponse.description
                    )
                ) {
                    ViewUtil.setWidthAndHeight(rootView, 0, 0)
                    rootView.visibility = View.GONE
                    return
                }
                // Only download ads get the "ready" state, a download listener bound to this
                // button, and ad tag visibility; for other ads, adView keeps whatever visibility
                // it had.
                if (AdManager.isDownloadAd(nativeResponse!!)) {
                    AppDownloadUtil.updateAdButton(
                        activity, btnDownLoad, "ready",
                        nativeResponse.packageName
                    )
                    nativeResponse.setAppDownloadListener(
                        NativeAppDownloadListener(
                            activity,
                            btnDownLoad,
                            nativeResponse,
                            scene
                        )
                    )
                    adView.visibility = if (appInfo!!.isShowAdTag) View.VISIBLE else View.GONE
                }
                // The transfer listener is set for every ad, download or not.
                AdManager.setDownloadTransferListener(nativeResponse, activity, scene)
                rootView.visibility = View.VISIBLE
                ViewUtil.setWidthAndHeight(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The name falls back to the response title when appName is empty.
                tvName.text = if (!TextUtils.isEmpty(nativeResponse.appName)) nativeResponse.appName else nativeResponse.title
                tvDesc.text = nativeResponse.description
                val space = ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12)
                ImageLoader.getInstance().loadRoundImage(
                    activity,
                    ivIcon,
                    nativeResponse.iconUrl,
                    0,
                    0,
                    space,
                    R.drawable.ic_app_logo
                )
                // Render description for the ad, pointing at this layout's title, description,
                // icon and button ids.
                val builder = AdRequestBuilder.Builder(R.layout.item_single_line_ad)
                builder.setTitleId(R.id.tv_name)
                    .setDescId(R.id.tv_desc)
                    .setIconId(R.id.iv_icon)
                    .setButtonViewId(R.id.btn_download)

                // Five views respond to taps as ad clicks: the icon, name, description, button and
                // container.
                val clickViews = mutableListOf<View>()
                clickViews.add(ivIcon)
                clickViews.add(tvName)
                clickViews.add(tvDesc)
                clickViews.add(btnDownLoad)
                clickViews.add(llContainer)
                // activity must be non-null here, as it is asserted with !! when registering.
                nativeResponse.registerNativeClickableView(
                    rootView,
                    clickViews,
                    activity!!,
                    btnDownLoad,
                    builder.build(),
                    object : MarketNativeRenderAdEventListener {
                        override fun onAdShow() {
                            MarketLog.infoWithTag("AppDetailDeepLinkAdapter", "onAdShow")
                            try {
                                // adShow is reported on every onAdShow callback with no dedup, and
                                // any exception is swallowed.
                                UnifyReportManager.get().reportAd(
                                    "adShow",null,
                                    nativeResponse.adId,nativeResponse.packageName,
                                    nativeResponse.price?:null,null, nativeResponse.traceId,
                                    nativeResponse.adUniqueId, nativeResponse.adSourceId,
                                    scene,nativeResponse.adCodeId,
                                )
                            } catch (e: Exception) {
                            }
                        }

                        override fun onAdClose() {
                            MarketLog.infoWithTag("AppDetailDeepLinkAdapter", "onAdClose")
                        }

                        override fun onAdClick() {
                            MarketLog.infoWithTag("AppDetailDeepLinkAdapter", "onAdClick")
                            try {
                                // Skips the report if this response already has a true entry. The
                                // entry is written only after the report call returns, so a report
                                // that throws can be retried on the next click.
                                if (!mAdClickMap.isNullOrEmpty() && mAdClickMap[nativeResponse] != null && mAdClickMap[nativeResponse]!!) {
                                    return
                                }
                                UnifyReportManager.get().reportAd(
                                    "adClick",null,
                                    nativeResponse.adId,nativeResponse.packageName,
                                    nativeResponse.price?:null,null, nativeResponse.traceId,
                                    nativeResponse.adUniqueId, nativeResponse.adSourceId,
                                    scene,nativeResponse.adCodeId,
                                )
                                mAdClickMap[nativeResponse] = true
                            } catch (e: Exception) {
                            }
                        }

                        override fun onAdError(error: String?) {
                            MarketLog.errorWithTag("AppDetailDeepLinkAdapter", "onAdError$error")
                        }

                    },
                )
            }
            ITEM_TYPE_RECOMMEND_PLACEHOLDER -> {
                // Placeholder rows carry no data; the view is only made visible.
                holder.itemView.visible()
            }
        }
    }

    /**
     * Partial rebind used by notify. With no payloads it defers to the full convert; with any
     * payload, only recommend rows react, and they just refresh the download button from the
     * current state.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun convert(
        holder: BaseViewHolder,
        item: AdDetailDeepLinkBean,
        payloads: List<Any>
    ) {
        if (ListUtil.isEmpty(payloads)) {
            super.convert(holder, item, payloads)
        } else {
            val appInfoBto = item.appInfo
            when (item.itemType) {
                AdDetailDeepLinkAdapter.ITEM_TYPE_RECOMMEND -> {
                   appInfoBto?: return
                    val btnDownloadView = holder.getView<DownLoadProgressButton>(R.id.btn_download)
                    AppDownloadUtil.refreshDownloadButton(context, btnDownloadView, appInfoBto)

                    // 此处根据下载信息判定是下载过程中还是下载完成，相应修改按钮隐藏逻辑
                    val ivContinueIcon = holder.getView<ImageView>(R.id.iv_btn_icon)

                    val downloadedInfo = DownloadTaskManager.getDownloadInfo(
                        activity,appInfoBto.packageName, appInfoBto.versionCode)

                    // The continue icon belongs to the pre-download custom style, so once a
                    // download record exists for this package and version, it is hidden. Nothing
                    // here shows it again.
                    if (ivContinueIcon?.visibility == View.VISIBLE && downloadedInfo !=null) {
                        ivContinueIcon?.gone()
                    }
                }
            }
        }
    }

    /**
     * Resumes the last tapped recommend download after the teenager check; does nothing if no
     * button has been tapped since the adapter was created.
     */
    fun teenagerContinueDownload() {
        commonAppClick?.retryAfterTeenagerCheck()
    }
}
