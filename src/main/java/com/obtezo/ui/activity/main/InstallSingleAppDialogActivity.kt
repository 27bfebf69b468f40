/*
 * Shows one app as a bottom-anchored, full-window popup activity, opened through the companion
 * start(), which packs blockId, fromPage, scene and appInfo into intent extras. initView reads
 * those extras and wires tap-to-close; initData reports a show event and then builds the app row
 * through setSingleLine. setSingleLine derives reserve, starting, gift, green and hide-size flags
 * from appInfo and hands them to small helpers that each set one view. The activity passes itself,
 * weakly referenced, as the download callback for the row's button, so download start and pause
 * land here and go to the base-class download calls. Each download event whose package matches
 * appInfo, and each onResume, rebuilds the whole row.
 */
package com.obtezo.ui.activity.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.RemoteException
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.download.task.DownloadEventInfo
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.net.data.CornerIconInfoBto
import com.market.net.data.OrderInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.RecommendLabelBean
import com.obtezo.market.databinding.ActivityInstallSingleAppBinding
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.view.shape.ShapeLinearLayout
import com.obtezo.market.view.shape.ShapeTextView
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import java.lang.ref.WeakReference

/**
 * 活动页安装单个应用弹窗
 */
class InstallSingleAppDialogActivity : DownloadBaseActivity<ActivityInstallSingleAppBinding>(),
    DownloadCallBackInterface {
    /**
     * Filled from intent extras in initView and read by reportAppShow and setAppView; they are not
     * changed afterwards.
     */
    private var blockId: String? = null
    private var fromPage: String? = null
    private var scene: String? = null
    private var appInfo: AppInfoBto? = null

    public override val topbarStyle: BaseVBActivity.TOPBAR_STYLE get() {
        return BaseVBActivity.TOPBAR_STYLE.NONE
    }

    /**
     * Nothing to do on bind, because the row is drawn in initData and redrawn in onResume and on
     * download events.
     */
    override fun onDownloadServiceBind() {
    }

    override fun initStatusBarAfter() {
    }

    /**
     * Clears any earlier immersion-bar state before applying a transparent status bar; the boolean
     * flags go to ImmersionBarUtil unchanged.
     */
    public override fun initStatusBarBefore() {
        ImmersionBarUtil.reset(this)
        ImmersionBarUtil.setStatusBar(
            this, true, true, android.R.color.transparent,
            false, true, com.fenvezo.sdk.union.R.color.white, false
        )
    }

    public override fun initView() {
        //底部弹窗
        val window = window
        val params = window.attributes
        // The window fills the screen with bottom gravity, so the card sits at the bottom while
        // clAll covers the rest and acts as a dimmed tap-to-close area.
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        blockId = intent.getStringExtra("blockId")
        fromPage = intent.getStringExtra("fromPage")
        scene = intent.getStringExtra("scene")
        // The extra is read back as the object put in by start(); a missing or null extra leaves
        // appInfo null.
        appInfo = intent.getSerializableExtra("appInfo") as AppInfoBto?
        if (appInfo == null) {
            // finish() only schedules the close and does not return from this method, so the
            // listeners below are still attached.
            finish()
        }
        binding.ivClose.setOnClickListener {
            finish()
        }
        // Tapping anywhere on the full-window container closes the popup; clAppInfo consumes its
        // own taps so touches on the card do not reach this listener.
        binding.clAll.setOnClickListener {
            finish()
        }
        binding.clAppInfo.setOnClickListener {
            //空实现，防止穿透
        }
    }

    /**
     * Recomputed on every read from the scene extra and a fixed title string, so every report and
     * click handler gets the same derived scene.
     */
    private val newScene: String
        get() = UnifyReportUtil.getTitleScene(
            scene,
            "活动页安装应用弹框",
            null,
            -1,
            null,
            false
        )

    override fun initData() {
        // The show event is reported once, before the first draw; later redraws through setAppView
        // do not report again.
        reportAppShow()
        setAppView()
    }

    private fun reportAppShow() {
        // The fourth argument is 1 when AppUtils.isInstalledVersionOlder returns true for this
        // package and appInfo.versionCode, else 0.
        UnifyReportManager.get().reportApp(
            "show",
            newScene,
            appInfo?.trackData,
            if (AppUtils.isInstalledVersionOlder(
                    this@InstallSingleAppDialogActivity,
                    appInfo?.packageName,
                    appInfo?.versionCode!!
                )
            ) 1 else 0,
            "",
            1,
            null,
            null
        )
    }

    /**
     * Can run many times (initData, onResume, each matching download event); every call resets all
     * row views from appInfo, so no state carries over between draws.
     */
    private fun setAppView() {
        // The activity goes in both as the host and, inside a WeakReference, as the download
        // callback, so the button's click handler does not keep it strongly reachable;
        // rankingListType is null here.
        setSingleLine(
            this@InstallSingleAppDialogActivity,
            WeakReference(this@InstallSingleAppDialogActivity),
            appInfo,
            binding.llSingle.clApp,
            binding.llSingle.ivIcon,
            binding.llSingle.ivGreenProtect,
            binding.llSingle.ivCornerMark,
            binding.llSingle.tvName,
            binding.llSingle.tvRecommendLabel,
            binding.llSingle.ivCornerGift,
            binding.llSingle.tvDeeplinkTag,
            binding.llSingle.clCenterBottom,
            binding.llSingle.layoutSingleLineDate.root,
            binding.llSingle.layoutSingleLineDate.tvDateTag,
            binding.llSingle.layoutSingleLineDate.tvDate,
            binding.llSingle.tvDescBottom,
            binding.llSingle.btnDownload,
            blockId,
            fromPage,
            newScene,
            null
        )
    }

    /**
     * 设置单行应用
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSingleLine(
        activity: FragmentActivity?,
        downloadCallBackInterface: WeakReference<DownloadCallBackInterface>?,
        appInfo: AppInfoBto?,
        clApp: ConstraintLayout?,
        ivIcon: ImageView?,
        ivGreenProtect: ImageView?,
        ivCornerMark: AppCompatImageView?,
        tvName: TextView?,
        tvRecommendLabel: ShapeTextView?,
        ivCornerGift: AppCompatImageView?,
        tvDeeplinkTag: AppCompatTextView?,
        clCenterBottom: ViewGroup?,
        dateLayout: ShapeLinearLayout?,
        tvDateTag: AppCompatTextView?,
        tvDate: AppCompatTextView?,
        tvDescBottom: AppCompatTextView?,
        btnDownload: TextView?,
        blockId: String?,
        fromPage: String?,
        scene: String?,
        rankingListType: String?
    ) {
        // With no host or no app data, the row is hidden and nothing else is touched.
        if (activity == null || appInfo == null) {
            clApp.gone()
            return
        }
        //拉货应用，未安装不显示
        if (appInfo.isLaHuoApp && !AppUtils.hasPackage(activity, appInfo.packageName)) {
            //广告数据回来的拉货应用，可继续显示
            //指定推送位的应用可继续显示
            val isChurnAdScene = appInfo.adType == 3003
                    || TextUtils.equals(blockId, "701AWH001")
            // An uninstalled app flagged isLaHuoApp stays visible only when adType is 3003 or
            // blockId equals the fixed id above; otherwise the row is hidden.
            if (!isChurnAdScene) {
                clApp.gone()
                return
            }
        }
        clApp.visible()
        //数据预处理
        var newDesc: String? = appInfo.briefDesc
        if (!newDesc.isNullEmptyOrBlank()) {
            // Turns HTML line breaks into newlines for the TextView, e.g. "A<br>B" becomes "A",
            // newline, "B".
            newDesc = newDesc!!.replace("<br>", "\n")
        }
        //逗号分割，只取第一个
        val newLabelName = appInfo.newLabelName
        var labelArray: Array<String>? = null
        if (!newLabelName.isNullEmptyOrBlank()) {
            // Only element 0 is used later; "a,b" shows "a", while ",b" gives an empty first
            // element and hides the tag.
            labelArray = newLabelName.split(",").toTypedArray()
        }
        val recommendLabel = appInfo.recommendLabel
        val cornerMarkInfo = appInfo.getCornerMarkInfo()
        val proType = appInfo.proType
        val orderInfo = appInfo.getOrderInfo()
        // Without order info the status counts as 0, so the app can never be in reserve state.
        val smStatus = if (orderInfo != null) orderInfo.status else 0
        // Reserve needs proType 7 and status 1 or 2; proType 7 with status 3 is not reserve.
        val isReserve =
            proType == 7 && (smStatus == 1 || smStatus == 2)
        // Any positive ipoDate marks the app as about to go live, and setSingleLineDate then shows
        // that date.
        val isStarting = appInfo.getIpoDate() > 0
        val bgCornerGift = appInfo.gift
        // The gift badge needs gift == 1 and shows only when both teenager mode and the care
        // version are off.
        val isGiftCorner =
            (1 == bgCornerGift && !AppUtils.isTeenagerModeEnabled()
                    && !AppUtils.isCareVersion())
        val bgGreenCorner = appInfo.green
        // The green badge needs green == 1 and shows only in teenager mode, the opposite condition
        // from the gift badge.
        val isGreenCorner =
            (1 == bgGreenCorner && AppUtils.isTeenagerModeEnabled())
        // The size and count bar is hidden only when all five hold, e.g. size 0 and empty download
        // count but reserve true keeps it visible.
        val isHideDownloadCountAndSize =
            appInfo.isFileSizeZero && appInfo.isDownTimesEmpty && !isGreenCorner && !isReserve && !isStarting
        // Tapping the row (outside the button) goes to AppItemClickListener with the same block,
        // page and scene used for the button.
        clApp?.setOnClickListener(
            AppItemClickListener(
                activity,
                appInfo,
                blockId,
                fromPage,
                scene,
                rankingListType,
                null
            )
        )
        //图标
        ImageLoader.getInstance().loadRoundImage(
            activity,
            ivIcon,
            appInfo.imgUrl,
            0,
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo
        )
        //绿色保护标识
        if (ivGreenProtect != null) {
            if (isGreenCorner) {
                ivGreenProtect.visible()
            } else {
                ivGreenProtect.gone()
            }
        }
        //角标
        setSingleLineCornerMark(activity, ivCornerMark, cornerMarkInfo)
        //标题
        val layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1f
        )
        // Zero width with weight 1 lets the name take the remaining space, so the recommend label
        // to its right is not pushed off by a long name.
        tvName?.layoutParams = layoutParams
        tvName?.text = appInfo.name
        //标题右边推荐标签
        setSingleLineRecommendLabel(tvRecommendLabel, recommendLabel)
        //礼包角标
        if (ivCornerGift != null) {
            if (isGiftCorner) {
                ivCornerGift.visible()
            } else {
                ivCornerGift.gone()
            }
        }

        //deeplink标签
        if (tvDeeplinkTag != null) {
            // Made visible here only as a first step; setSingleLineDeeplinkTag below decides the
            // final visibility and hides the tag again when there is no label or the app is
            // starting.
            if (isReserve) {
                //预约时不显示
                tvDeeplinkTag.gone()
            } else {
                tvDeeplinkTag.visible()
            }
        }
        setSingleLineDeeplinkTag(tvDeeplinkTag, newLabelName, labelArray, isReserve, isStarting)

        //大小、次数等信息栏
        if (clCenterBottom != null) {
            // When this bar is hidden, setSingleLineDescBottom also hides the description, so both
            // disappear together.
            if (isHideDownloadCountAndSize) {
                clCenterBottom.gone()
            } else {
                clCenterBottom.visible()
            }
        }
        //推荐语
        setSingleLineDescBottom(
            activity, appInfo, tvDescBottom,
            isHideDownloadCountAndSize, newDesc, isReserve, isStarting
        )
        //下载按钮
        setSingleLineBtn(
            activity, downloadCallBackInterface, appInfo, btnDownload,
            blockId, fromPage, scene, rankingListType
        )
        //预约、即将上线
        setSingleLineDate(
            activity, appInfo, dateLayout, tvDateTag, tvDate,
            orderInfo, isReserve, isStarting
        )
    }

    /**
     * 设置单行app->下载按钮
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setSingleLineBtn(
        activity: FragmentActivity,
        downloadCallBackInterface: WeakReference<DownloadCallBackInterface>?,
        appInfo: AppInfoBto,
        btnDownload: TextView?, blockId: String?, fromPage: String?, scene: String?,
        rankingListType: String?
    ) {
        // Rows without a button are skipped entirely.
        if (btnDownload == null) {
            return
        }
        // The cast throws ClassCastException if the view is any other TextView type.
        val downLoadBtn = btnDownload as DownLoadProgressButton
        // Half-area clicks are turned off on the progress button before its state is refreshed.
        downLoadBtn.setClickHalfAreaEnabled(false)
        // The button text and progress are refreshed from current download state before the
        // listener is set, so each redraw shows the latest status.
        AppDownloadUtil.refreshDownloadButton(
            activity, btnDownload, appInfo
        )
        // The handler receives the weak callback, so a press calls back into startDownloadApp or
        // downloadPause on this activity while it is alive.
        btnDownload.setOnClickListener(
            AppDownloadUtil.DownloadClickHandler(
                activity,
                appInfo,  //下载监听
                downloadCallBackInterface,
                blockId,
                false,
                appInfo.getAdType(),
                appInfo.getHot(),
                appInfo.getBusinessType(),
                appInfo.getTrackUrl(),
                fromPage,
                scene,
                appInfo.getTrackData(),
                appInfo.isPullJob,
                rankingListType,
                appInfo.getInstallNotifyDesc(),
                appInfo.getInstallNotifyImg(),
                appInfo.getAdClickUrl()
            )
        )
    }

    /**
     * 设置单行app->预约、上线时间
     */
    private fun setSingleLineDate(
        activity: FragmentActivity,
        appInfo: AppInfoBto,
        dataLayout: ShapeLinearLayout?,
        tvDateTag: AppCompatTextView?,
        tvDate: AppCompatTextView?,
        orderInfo: OrderInfoBto?,
        isReserve: Boolean,
        isStarting: Boolean
    ) {
        // All three views must exist; if any is null the date area is left as it is.
        if (dataLayout == null || tvDateTag == null || tvDate == null) {
            return
        }
        if (isReserve) {
            dataLayout.visible()
            tvDateTag.setText(R.string.reserve)
            // The reserve date comes from orderInfo.onlineTm; no order info gives null and then
            // the generic expect text.
            val tvDateTemp =
                if (orderInfo != null) DateTimeUtils.formatMonthDay(
                    activity,
                    orderInfo.onlineTm
                ) else null
            var date: String = tvDateTemp ?: ""
            if (date.isNullEmptyOrBlank()) {
                tvDate.text = activity.getString(R.string.reserve_expect)
            } else {
                // A non-blank formatted date gets the reserve_start suffix appended, e.g. the
                // month-day text followed by that string.
                date = date + activity.getString(R.string.reserve_start)
                tvDate.text = date
            }
        } else {
            if (isStarting) {
                dataLayout.visible()
                tvDateTag.setText(R.string.starting)
                // ipoDate is multiplied by 1000 before formatting, treating it as seconds, e.g.
                // 100 becomes 100000 milliseconds.
                tvDate.text = DateTimeUtils.formatTimestamp(
                    DateTimeUtils.MONTH_DAY_CHINESE_FORMAT,
                    appInfo.getIpoDate().times(1000)
                )
            } else {
                // Neither reserve nor starting, so the whole date area is hidden.
                dataLayout.gone()
            }
        }
    }

    /**
     * 设置单行app->首行deeplink标签
     */
    private fun setSingleLineDeeplinkTag(
        tvDeeplinkTag: AppCompatTextView?,
        newLabelName: String?,
        labelArray: Array<String>?,
        isReserve: Boolean,
        isStarting: Boolean
    ) {
        if (tvDeeplinkTag == null) {
            //标签控件不存在
            return
        }
        //预约和即将上线，不显示标签（标签有也不显示）
        if (isReserve || isStarting) {
            // Reserve or starting always hides the tag, even when a label exists.
            tvDeeplinkTag.gone()
        } else {
            if (!newLabelName.isNullEmptyOrBlank()) {
                // split always yields at least one element, so index 0 exists; a blank first
                // element still hides the tag.
                if (labelArray != null && !labelArray[0].isNullEmptyOrBlank()) {
                    tvDeeplinkTag.visible()
                    tvDeeplinkTag.text = labelArray[0]
                } else {
                    tvDeeplinkTag.gone()
                }
            } else {
                tvDeeplinkTag.gone()
            }
        }
    }

    /**
     * 设置单行app->底部推荐语
     */
    private fun setSingleLineDescBottom(
        activity: FragmentActivity, appInfo: AppInfoBto,
        tvDescBottom: AppCompatTextView?,
        hideDownloadCountAndSize: Boolean, desc: String?,
        isReserve: Boolean, isStarting: Boolean
    ) {
        if (tvDescBottom == null) {
            return
        }
        // Hidden when the size bar is hidden or the app is reserve or starting; otherwise visible
        // with text.
        if (hideDownloadCountAndSize) {
            tvDescBottom.gone()
        } else {
            if (isReserve || isStarting) {
                tvDescBottom.gone()
            } else {
                tvDescBottom.visible()
                if (!desc.isNullEmptyOrBlank()) {
                    tvDescBottom.text = desc
                } else {
                    // The fallback is also written back into appInfo.briefDesc, so later redraws
                    // read it as a non-blank description and take the first branch.
                    appInfo.briefDesc = activity.getString(R.string.editor_recommend)
                    tvDescBottom.text = activity.getString(R.string.editor_recommend)
                }
            }
        }
    }


    /**
     * 设置单行app->标题右边推荐语
     */
    private fun setSingleLineRecommendLabel(
        tvRecommendLabel: ShapeTextView?,
        recommendLabelList: List<RecommendLabelBean>?
    ) {
        if (tvRecommendLabel == null) {
            return
        }
        // Only the first label is shown; an empty list or a null first element hides the view.
        if (ListUtil.isEmpty(recommendLabelList)) {
            tvRecommendLabel.gone()
        } else {
            val recommendLabel = recommendLabelList!![0]
            if (recommendLabel == null) {
                tvRecommendLabel.gone()
                return
            }
            tvRecommendLabel.visible()
            tvRecommendLabel.setText(recommendLabel.getName())
            // Text and background colours are applied only for strings with '#' and seven
            // characters, e.g. "#FF5500" passes while "#F50" and "#80FF5500" leave the current
            // colours.
            if (!recommendLabel.getColor().isNullEmptyOrBlank() && recommendLabel.getColor()
                    .contains("#") && recommendLabel.getColor().length == 7
            ) {
                tvRecommendLabel.setTextColor(Color.parseColor(recommendLabel.getColor()))
            }
            if (!recommendLabel.getBg().isNullEmptyOrBlank() && recommendLabel.getBg()
                    .contains("#") && recommendLabel.getBg().length == 7
            ) {
                tvRecommendLabel.setNormalColor(recommendLabel.getBg())
            }
        }
    }

    /**
     * 设置单行角标
     */
    private fun setSingleLineCornerMark(
        activity: FragmentActivity,
        ivCornerMark: AppCompatImageView?,
        appInfoCornerMark: CornerIconInfoBto?
    ) {
        if (ivCornerMark == null) {
            return
        }
        // A missing corner mark or a type of 0 or below hides the image; otherwise the HD image is
        // loaded with a rectangle placeholder.
        if (appInfoCornerMark == null || appInfoCornerMark.getType() <= 0) {
            ivCornerMark.gone()
        } else {
            ivCornerMark.visible()
            ImageLoader.getInstance().loadImage(
                activity, ivCornerMark, appInfoCornerMark.getHdImageUrl(),
                0, 0, R.drawable.shape_placeholder_rectangle
            )
        }
    }

    /**
     * Returns the result of the base pause call, or false when the remote call throws.
     */
    override fun downloadPause(packageName: String?, version: Long): Boolean {
        return try {
            pauseDownloadApk(packageName, version)
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    override fun startDownloadApp(
        packageName: String?, title: String?, imgUrl: String?,
        downUrl: String?, diffUpUrl: String?, md5: String?, totalSize: Long, sourceType: Int,
        diffSize: Long, mLastModifyTime: String?,
        versionCode: Int, extraId: String?, dualId: Int, baseId: Int, softDownType: Int,
        appEcpm: String?, version: String?, apkTag: String?,
        tempApkTag: String?, extraData: String?, adSoftType: Int, exposureMonitorUrl: String?,
        adIdForPertinenceTag: String?, taskId: String?, reportSbc: String?,
        reportSbca: String?,
    ) {
        // The download is queued without a notification and the row is then redrawn so the button
        // shows the new state; a RemoteException skips the redraw.
        try {
            addDownloadApkWithoutNotify(
                packageName,
                title,
                downUrl,
                diffUpUrl,
                md5,
                totalSize,
                sourceType,
                diffSize,
                mLastModifyTime,
                versionCode,
                extraId,
                dualId,
                baseId,
                softDownType,
                appEcpm,
                version,
                apkTag,
                tempApkTag,
                extraData,
                adSoftType,
                exposureMonitorUrl,
                adIdForPertinenceTag,
                taskId,
                reportSbc,
                reportSbca
            )
            notifyFragment(packageName)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Every download and install event below does the same thing: redraw the row when the event's
     * package is this app's.
     */
    override fun onDownloadPaused(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onDownloadComplete(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onNoEnoughSpace(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onFileNotFound(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onApkDownloading(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onDownloadHttpError(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onSdcardLost(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onInstalling(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onInstallSuccess(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onInstallFailed(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    override fun onDownloadProgressUpdate(downloadEventInfo: DownloadEventInfo?) {
        notifyFragment(downloadEventInfo?.getPkgName())
    }

    /**
     * Redrawing on resume picks up install or download changes made while the popup was in the
     * background.
     */
    override fun onResume() {
        super.onResume()
        setAppView()
    }

    /**
     * TextUtils.equals is also true when both names are null, so a null package with null appInfo
     * still triggers a redraw.
     */
    private fun notifyFragment(packageName: String?) {
        if (TextUtils.equals(packageName, appInfo?.packageName)) {
            setAppView()
        }
    }

    companion object {
        /**
         * 启动安装单个应用弹窗
         */
        fun start(
            context: Context,
            blockId: String?,
            fromPage: String?,
            scene: String?,
            appInfo: AppInfoBto?,
        ) {
            // The keys must match those read in initView; appInfo is read back there with
            // getSerializableExtra.
            val intent =
                Intent(context, InstallSingleAppDialogActivity::class.java)
            intent.putExtra("blockId", blockId)
            intent.putExtra("fromPage", fromPage)
            intent.putExtra("scene", scene)
            intent.putExtra("appInfo", appInfo)
            context.startActivity(intent)
        }
    }
}
