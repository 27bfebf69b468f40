/*
 * Renders a teenager-mode category list in which each row can carry a group header with a "more"
 * link and one app entry with an icon, name, description, size, download count and download
 * button. For every row, convert builds a three-level report scene (class, subclass, position),
 * sets up the header, and then calls setSingleLine. setSingleLine hides or fills the app entry and
 * hands the description and button work to setSingleLineDescBottom and setSingleLineBtn. A
 * notifyItem call sends an "update" payload, and the payload overload of convert then refreshes
 * only the download button. The handler of the last clicked button is kept so that
 * teenagerContinueDownload can resume it.
 */
package com.market.classification.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import imageloader.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.market.classification.ClassificationMoreActivity
import com.market.net.data.AppInfoBto
import com.market.net.data.OrderInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppDownloadUtil.DownloadClickHandler
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import java.lang.ref.WeakReference

class TeenagerRightAdapter(
    val activity: FragmentActivity?,
    list: MutableList<AppInfoBto>?,
    private var scene: String?,
    private var callback: DownloadCallBackInterface?
) : BaseQuickAdapter<AppInfoBto, BaseViewHolder>(R.layout.item_single_line_teenager, list) {

    /**
     * This weak reference, not callback itself, is what setSingleLine passes into each row's
     * DownloadClickHandler.
     */
    private var callbackWeakRef: WeakReference<DownloadCallBackInterface?>? = WeakReference(callback)

    /**
     * 青少年下载按钮
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setSingleLineBtn(activity: FragmentActivity?, callBack: WeakReference<DownloadCallBackInterface?>?, item: AppInfoBto, view: TextView?, src: String?, parentPath: String?, scene: String?, labelName: String?) {
        // If the row has no download button, nothing is bound and no click handler is created.
        if (view == null) {
            return
        }
        // The cast requires the view to be a DownLoadProgressButton; any other non-null TextView
        // throws ClassCastException here.
        val downLoadProgressButton = view as DownLoadProgressButton?
        downLoadProgressButton!!.setClickHalfAreaEnabled(false)
        view.visible()
        // The button state is refreshed from the item on each bind, before the listener is
        // attached, so a recycled button never shows the previous app's state.
        view.let { AppDownloadUtil.refreshDownloadButton(activity, it, item) }
        // The handler is built on each bind and takes the item's ad, tracking and install-notify
        // fields as they are at bind time.
        val clickHandler = DownloadClickHandler(
                activity, item, callBack, src, false, item.adType, item.hot, item.businessType, item.trackUrl, parentPath, scene,
                    item.trackData, item.isPullJob, labelName, item.installNotifyDesc, item.installNotifyImg, item.adClickUrl)
        downLoadProgressButton!!.setOnClickListener {
            // The clicked handler is stored so that teenagerContinueDownload retries this exact
            // download once the teenager check has passed.
            commonAppClick = clickHandler
            clickHandler.onClick(it)
        }
    }

    /**
     * 青少年deeplink
     */
    private fun setSingleLineDeeplinkTag(deeplinkTag: AppCompatTextView?, deeplink: String?, deeplinkTags: Array<String>?, isProOrder: Boolean, hasIpo: Boolean) {
        if (deeplinkTag == null) {
            return
        }
        if (isProOrder || hasIpo) {
            deeplinkTag.gone()
        } else {
            if (!deeplink.isNullEmptyOrBlank()) {
                if (deeplinkTags != null && !(deeplinkTags[0]).isNullEmptyOrBlank()) {
                    deeplinkTag.visible()
                    deeplinkTag.text = deeplinkTags[0]
                } else {
                    deeplinkTag.gone()
                }
            } else {
                deeplinkTag.gone()
            }
        }
    }

    /**
     * The text is hidden when descBottomGone, isProOrder or hasIpo holds; otherwise it shows
     * briefDesc, or the editor_recommend string when briefDesc is null or blank.
     */
    private fun setSingleLineDescBottom(activity: FragmentActivity?, item: AppInfoBto, descBottom: AppCompatTextView?, descBottomGone: Boolean, briefDesc: String?, isProOrder: Boolean, hasIpo: Boolean) {
        if (descBottom == null) {
            return
        }
        if (descBottomGone) {
            descBottom.gone()
        } else {
            if (isProOrder) {
                descBottom.gone()
            } else if (hasIpo) {
                descBottom.gone()
            } else {
                descBottom.visible()
                if (!briefDesc.isNullEmptyOrBlank()) {
                    descBottom.text = briefDesc
                } else {
                    // The fallback is also written back into item.briefDesc, so later binds of the
                    // same item find a non-blank description.
                    item.briefDesc = activity?.resources?.getString(R.string.editor_recommend)
                    descBottom.text = activity?.resources?.getString(R.string.editor_recommend)
                }
                descBottom.setColor(activity, R.color.color_888888)
            }
        }
    }

    /**
     * Every row whose package name matches is notified, duplicates included, and the "update"
     * payload makes it take the button-only path in convert.
     */
    fun notifyItem(packageName: String?) {
        data.forEachIndexed { index, appInfoBto ->
            if (appInfoBto.packageName == packageName) {
                notifyItemChanged(index, "update")
            }
        }
    }

    fun setSingleLine(
        activity: FragmentActivity?,
        callbackWeakRef: WeakReference<DownloadCallBackInterface?>?,
        item: AppInfoBto?,
        clApp: ConstraintLayout?,
        ivIcon: ImageView?,
        ivGreenProtect: ImageView?,
        tvName: TextView?,
        tvDescBottom: AppCompatTextView?,
        btnDownload: TextView?,
        src: String?,
        parentPath: String?,
        scene: String?,
        labelName: String?,
        tvSize: TextView,
        tvDownloadNum: TextView,
        clCenterCenter: ConstraintLayout
    ) {
        // The entry is hidden when activity or item is null, or for an isLaHuoApp item whose
        // package is not installed, unless its adType is 3003; for example, a missing package with
        // adType 3003 is still shown.
        if (activity == null || item == null || item.isLaHuoApp && !AppUtils.hasPackage(activity, item.packageName) && item.adType != 3003) {
            clApp.gone()
            return
        } else {
            clApp.visible()
        }
        // "<br>" becomes a newline only in non-blank text; null or blank text passes through
        // unchanged so the editor_recommend fallback can apply.
        val desc = if (item.briefDesc.isNullEmptyOrBlank()) {
            item.briefDesc
        } else {
            item.briefDesc!!.replace("<br>", "\n")
        }
        val proType: Int = item.proType
        val orderInfo: OrderInfoBto? = item.orderInfo
        val status: Int = orderInfo?.status ?: 0
        // A pro order needs proType 7 and order status 1 or 2; with no orderInfo the status
        // defaults to 0, so the row is not a pro order.
        val isProOrder: Boolean = proType == 7 && (status == 1 || status == 2)
        val hasIpo: Boolean = item.ipoDate > 0
        // The green badge needs both item.green == 1 and teenager mode switched on.
        val app_is_green = item.green == 1 && AppUtils.isTeenagerModeEnabled()
        // The description line is dropped only when the file size and the download count are both
        // empty and the item is not green, not a pro order and not an IPO.
        val descBottomGone: Boolean = item.isFileSizeZero && item.isDownTimesEmpty && !app_is_green && !isProOrder && !hasIpo

        ImageLoader.getInstance().loadRoundImage(activity,
            ivIcon,
            item.imgUrl,
            0,
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo)

        // The let block returns Unit, so the elvis return fires only when ivGreenProtect is null,
        // and then the name, description, size and button are left unbound.
        ivGreenProtect?.let {
            if (app_is_green) {
                it.visible()
            } else {
                it.gone()
            }
        } ?: return

        tvName?.text = item.name
        // Pro-order rows hide the centre block, which holds the size and the download count.
        if (isProOrder) {
            clCenterCenter.gone()
        } else {
            clCenterCenter.visible()
        }

        // Same null rule as for the badge: a null tvDescBottom stops all binding that follows.
        tvDescBottom?.let {
            if (descBottomGone) {
                it.gone()
            } else {
                it.visible()
            }
        } ?: return

        // This call can hide the description again for pro-order or IPO rows, even after the step
        // above made it visible.
        setSingleLineDescBottom(activity, item, tvDescBottom, descBottomGone, desc, isProOrder, hasIpo)
        setSingleLineBtn(activity, callbackWeakRef, item, btnDownload, src, parentPath, scene, labelName)

        // A size string equal to "0 B" is shown as empty text.
        tvSize.text = if (TextUtils.equals(item.fileSizeString, "0 B")) "" else item.fileSizeString
        tvDownloadNum.text = item.downtimeString
    }

    /**
     * This does nothing until some row's download button has been clicked.
     */
    fun teenagerContinueDownload() {
        commonAppClick?.retryAfterTeenagerCheck()
    }

    private var commonAppClick: AppDownloadUtil.DownloadClickHandler? = null

    /**
     * Without payloads the row is fully rebound; with any payload, only the download button is
     * refreshed from the item.
     */
    override fun convert(holder: BaseViewHolder, item: AppInfoBto, payloads: List<Any>) {
        if (ListUtil.isEmpty(payloads)) {
            super.convert(holder, item, payloads)
        } else {
            val downloadButton: DownLoadProgressButton = holder.getView<DownLoadProgressButton>(R.id.btn_download)
            AppDownloadUtil.refreshDownloadButton(context, downloadButton, item)
        }
    }

    /**
     * This matches rows by refId instead of package name and marks them the same way.
     */
    fun notifyItem(refId: Int) {
        data.forEachIndexed { index, appInfoBto ->
            if (appInfoBto.refId == refId) {
                notifyItemChanged(index, "update")
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: AppInfoBto) {
        // The holder's layout position becomes the app's position in the third-level report scene.
        val pos: Int = holder.layoutPosition
        val layoutTitleMore: ViewGroup = holder.getView(R.id.layout_title_more)
        val tvTitle: TextView = holder.getView(R.id.tv_title)
        val tvMore: AppCompatTextView = holder.getView(R.id.tv_more)
        val ivMore: AppCompatImageView = holder.getView(R.id.iv_more)

        val clApp: ConstraintLayout = holder.getView(R.id.cl_app)
        val ivIcon: ImageView = holder.getView(R.id.iv_icon)
        val ivGreenProtect: ImageView = holder.getView(R.id.iv_green_protect)
        val tvName: TextView = holder.getView(R.id.tv_name)
        val tvDescBottom: AppCompatTextView = holder.getView(R.id.tv_desc_bottom)
        val btnDownload: DownLoadProgressButton = holder.getView(R.id.btn_download)

        val tvAppSize: TextView = holder.getView(R.id.tv_app_size)
        val tvDownloadNum: TextView = holder.getView(R.id.tv_download_num)
        val clCenterCenter: ConstraintLayout = holder.getView(R.id.cl_center_center)

        //一级分类场景
        val oneScene: String = UnifyReportUtil.getTitleScene(scene, item.classificationScene1 ?: "", null, item.classificationPosition1, null, false)
        //二级分类场景
        val twoScene: String = UnifyReportUtil.getModuleScene(oneScene, item.classificationScene2 ?: "", null, item.classificationPosition2, null)
        //第三级应用列表的位置场景
        val thrScene: String = UnifyReportUtil.getAppScene(twoScene, pos, null)
        // The group header is shown only for items flagged isShowGroupTitle, and the "more"
        // controls only when isShowGroupMore is also set.
        if (item.isShowGroupTitle) {
            layoutTitleMore.visible()
            tvTitle.text = item.groupTitle
            if (item.isShowGroupMore) {
                // The title gets a right margin only when the "more" controls sit beside it.
                ViewUtil.setMargins(
                    tvTitle,
                    0, 0, ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_16), 0)
                tvMore.visible()
                ivMore.visible()
                tvMore.setOnClickListener {
                    // The click scene adds a "more" level under the subclass scene before
                    // ClassificationMoreActivity is opened.
                    var clickScene = UnifyReportUtil.getModuleScene(twoScene, activity?.getString(R.string.more), null, item.classificationPosition2, null)
                    ClassificationMoreActivity.toActivity(context, item.classificationScene2, item.classificationParentId, item.classificationLabelId, item.classificationParentPath, clickScene)
                }
                ivMore.setOnClickListener {
                    // The arrow icon forwards its click to the "more" text, so both go through one
                    // listener.
                    tvMore.performClick()
                }
            } else {
                tvMore.gone()
                ivMore.gone()
            }
        } else {
            layoutTitleMore.gone()
        }

        //设置app
        setSingleLine(activity, callbackWeakRef, item, clApp, ivIcon, ivGreenProtect, tvName, tvDescBottom, btnDownload, null, item.classificationParentPath, scene, item.newLabelName, tvAppSize, tvDownloadNum, clCenterCenter)
        //应用点击
        clApp.setOnClickListener {
            //上报应用点击
            UnifyReportManager.get().reportApp(
                "click",
                thrScene,
                item.trackData,
                if (AppUtils.isInstalledVersionOlder(context, item.packageName, item.versionCode)) 1 else 0,
                "",
                -1,
                null,
                null
            )
            // After the unified click report, whose version flag is 1 when the installed version
            // is older than item.versionCode, the detail page opens with the same thrScene, and
            // then a second click report is sent.
            IntentUtil.startAppDetailLastInterfaceName(context, item, item.classificationParentPath, null, false, item.trackUrl, thrScene, item.trackData, false)
            OtherReportUtil.reportClickApp_App(context, item, item.classificationParentPath, false)
        }
    }
}
