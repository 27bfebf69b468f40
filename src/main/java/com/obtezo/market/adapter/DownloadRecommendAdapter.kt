/*
 * Binds AppInfoBto items into a horizontal recommendation list with an icon, name, gift corner and
 * download button. A full bind sets size, content and listeners. A bind carrying payloads, such as
 * the "update" payload notifyData sends for a matching package, only rechecks visibility, size and
 * button state. Clicking the download button records its handler so teenagerContinueDownload can
 * retry that item, and download changes are pushed into the InstallManageAdapter and
 * DownloadStorage when they are given. Tapping the item reports the click and opens a detail page
 * or a WeChat mini program.
 */
package com.obtezo.market.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.adapter.mine.InstallManageAdapter
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DisplayUtil.isShowZoom
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil.getDimensionPixelOffset
import com.obtezo.market.utils.ViewUtil.setWidthAndHeight
import app.download.task.DownloadTaskManager
import imageloader.ImageLoader

import java.lang.ref.WeakReference

/**
 * 下载管理 - 下载推荐
 */
class DownloadRecommendAdapter(
    val activity: FragmentActivity,
    list: MutableList<AppInfoBto>?,
    val installManageAdapter: InstallManageAdapter?,
    val storage: DownloadStorage?,
    val downloadCallbackInterface: WeakReference<DownloadCallBackInterface?>?,
    val fromPage: String?,
    val scene: String?,
    val sceneExtra: String?
) : BaseQuickAdapter<AppInfoBto, BaseViewHolder>(R.layout.item_horizontal_list_item, list) {
    /**
     * Holds only the handler of the most recently clicked item. Each download button click replaces
     * it, so teenagerContinueDownload retries the download for that clicked item.
     */
    private var commonAppClick: AppDownloadUtil.DownloadClickHandler? = null

    /**
     * Pad sizing: portrait gives a 92dp-wide item with a 56dp icon and a 56x29dp button, and
     * landscape gives 108dp, 72dp and 72x29dp. -2 is the value Android uses for WRAP_CONTENT, so
     * the item height follows its content.
     */
    private fun justifyViewSize(holder: BaseViewHolder) {
        val ivAppLogo = holder.getView<ImageView>(R.id.iv_icon)
        val tvAppName = holder.getView<TextView>(R.id.tv_name)
        val downloadProgressBtn = holder.getView<DownLoadProgressButton>(R.id.btn_download)
        // Text is 10sp instead of 12sp when isShowZoom reports true.
        tvAppName.textSize = if (isShowZoom()) 10F else 12F
        if (AppUtils.isPortrait()) {
            setWidthAndHeight(
                holder.itemView,
                getDimensionPixelOffset(activity, R.dimen.dp_92),
                -2
            )
            setWidthAndHeight(
                ivAppLogo,
                getDimensionPixelOffset(activity, R.dimen.dp_56),
                getDimensionPixelOffset(activity, R.dimen.dp_56)
            )
            setWidthAndHeight(
                downloadProgressBtn,
                getDimensionPixelOffset(activity, R.dimen.dp_56),
                getDimensionPixelOffset(activity, R.dimen.dp_29)
            )
        } else {
            setWidthAndHeight(
                holder.itemView,
                getDimensionPixelOffset(activity, R.dimen.dp_108),
                -2
            )
            setWidthAndHeight(
                ivAppLogo,
                getDimensionPixelOffset(activity, R.dimen.dp_72),
                getDimensionPixelOffset(activity, R.dimen.dp_72)
            )
            setWidthAndHeight(
                downloadProgressBtn,
                getDimensionPixelOffset(activity, R.dimen.dp_72),
                getDimensionPixelOffset(activity, R.dimen.dp_29)
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(fromPackageName: String?) {
        // With no data there is nothing to refresh. A null or empty package redraws every row.
        // Otherwise each row whose packageName equals it gets the "update" payload, so several
        // rows with the same package are all refreshed through the payload convert.
        if (ListUtil.isEmpty(this.data)) {
            return
        }
        if (fromPackageName == null || fromPackageName.length == 0) {
            this.notifyDataSetChanged()
        } else {
            for (i in 0 until this.data.size) {
                val app = this.data[i]
                if (app != null && !app.packageName.isNullOrEmpty() && fromPackageName == app.packageName) {
                    this.notifyItemChanged(i, "update")
                }
            }
        }
    }

    fun teenagerContinueDownload() {
        // Does nothing until some download button has been clicked, since commonAppClick stays
        // null until then.
        commonAppClick?.retryAfterTeenagerCheck()
    }

    protected override fun convert(holder: BaseViewHolder, item: AppInfoBto, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        // An empty payload list means a full rebind, so the two-argument convert does all the
        // work.
        if (ListUtil.isEmpty(payloads)) {
            this.convert(holder, item)
        } else {
            //验证已安装的辅助应用是否存在, 不存在则隐藏该应用
            if (item.isLaHuoApp() && !AppUtils.hasPackage(activity, item.packageName) && item.adType != 3003) {
                // The row is hidden both by GONE and by a 0x0 size, so it leaves no gap in the
                // horizontal list; adType 3003 is exempt from this check.
                holder.itemView.visibility = View.GONE
                setWidthAndHeight(holder.itemView, 0, 0)
            } else {
                // Holders are recycled, so a row hidden earlier must get VISIBLE and a real size
                // back here.
                holder.itemView.visibility = View.VISIBLE
                if (AppUtils.isPadApp()) {
                    justifyViewSize(holder)
                } else {
                    setWidthAndHeight(
                        holder.itemView,
                        getDimensionPixelOffset(activity, R.dimen.dp_74),
                        -2
                    )
                }
                val downBtn = holder.getView<DownLoadProgressButton>(R.id.btn_download)
                // Only the button state changes on this path; icon and name keep what the last
                // full bind set.
                AppDownloadUtil.refreshDownloadButton(context, downBtn, item)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: AppInfoBto) {
        // Resetting visibility and size undoes any hiding the payload path may have left on a
        // recycled holder.
        holder.itemView.visibility = View.VISIBLE
        if (AppUtils.isPadApp()) {
            justifyViewSize(holder)
        } else {
            setWidthAndHeight(
                holder.itemView,
                getDimensionPixelOffset(activity, R.dimen.dp_74),
                -2
            )
        }

        // The layout position feeds the scene string, so appScene differs per row position.
        val pos_item = holder.layoutPosition
        val ivAppLogo = holder.getView<ImageView>(R.id.iv_icon)
        val ivGiftCorner = holder.getView<ImageView>(R.id.iv_corner_gift)
        val textViewName = holder.getView<TextView>(R.id.tv_name)
        val downloadButton = holder.getView<DownLoadProgressButton>(R.id.btn_download)

        ImageLoader.getInstance().loadRoundImage(
            context, ivAppLogo, item.imgUrl, 0, 0,
            getDimensionPixelOffset(context, R.dimen.dp_12), R.drawable.ic_app_logo
        )

        //设置礼物图标
        if (item.gift == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
            // The gift corner appears only for gift == 1 and is hidden in teenager mode and in the
            // care version.
            ivGiftCorner.visibility = View.VISIBLE
        } else {
            ivGiftCorner.visibility = View.GONE
        }
        textViewName.text = item.name

        // The same appScene goes to the click handler and to every click report below.
        val appScene: String = UnifyReportUtil.getAppScene(scene, pos_item, sceneExtra)

        // A new handler is built on every full bind and captures this item's tracking and ad
        // fields. It drives both the button click and the download-change callback.
        val clickHandler = AppDownloadUtil.DownloadClickHandler(
            activity, item, downloadCallbackInterface, "-1", false,
            item.adType, item.hot, item.businessType, item.trackUrl, fromPage, appScene,
            item.trackData, item.isPullJob, item.newLabelName,
            item.installNotifyDesc, item.installNotifyImg, item.adClickUrl
        )
        AppDownloadUtil.refreshDownloadButton(context, downloadButton, item)

        // The handler is stored before onClick runs, so a later teenagerContinueDownload calls
        // retryAfterTeenagerCheck on this item's handler.
        downloadButton.setOnClickListener { v ->
            commonAppClick = clickHandler
            clickHandler.onClick(v)
        }
        clickHandler.setOnDownloadChange {
            // This is skipped when no InstallManageAdapter was passed or when no task exists for
            // the package and versionCode. Only a task whose downloadState is 0 is saved, and only
            // then are the downloading and completed sections refreshed.
            if (installManageAdapter != null) {
                val downloadTask = DownloadTaskManager.getDownloadInfo(
                    context, item.packageName, item.versionCode
                )
                if (downloadTask == null) return@setOnDownloadChange
                if (downloadTask.downloadState == 0) {
                    storage?.save(downloadTask)
                    installManageAdapter.refreshDownloading()
                    installManageAdapter.refreshDownloadComplete()
                }
            }
        }

        holder.itemView.setOnClickListener(OnClickListener { v: View? ->
            if (item.isWxMiniProgram) {
                // Mini program items never open a detail page or send the app click report. The
                // theoretical click is reported only when the launch returns true.
                if (AppUtils.launchWxMiniProgram(
                        activity,
                        item.wxUserName,
                        item.downUrl,
                        item.wxExtData
                    )
                ) {
                    UnifyReportManager.get().reportTheoretical("click", appScene, item.trackData, -1)
                }
                return@OnClickListener
            }
            // The fourth argument is 1 when isInstalledVersionOlder returns true for this package
            // and versionCode, otherwise 0.
            UnifyReportManager.get().reportApp(
                "click",
                appScene,
                item.trackData,
                (if (AppUtils.isInstalledVersionOlder(
                        context,
                        item.packageName,
                        item.versionCode
                    )
                ) 1 else 0),
                "",
                -1,
                null,
                null
            )
            // Only adType 1009 and 1010 open the detail page by refId, with the "Manage" source
            // and the download URL. Types 1005, 1008 and all others take the same
            // startAppDetailLastInterfaceName call.
            when (item.adType) {
                1005 -> IntentUtil.startAppDetailLastInterfaceName(
                    context, item, fromPage, null,
                    false, item.trackUrl, appScene, item.trackData, false
                )

                1009 -> IntentUtil.startAppDetail(
                    context, item.refId,
                    "Manage", null, false, item.dl_calback,  item.adType, item.downUrl,
                    item.packageName, null, item, null, appScene, item.trackData, false
                )

                1010 -> IntentUtil.startAppDetail(
                    context, item.refId,
                    "Manage", null, false, item.dl_calback,  item.adType, item.downUrl,
                    item.packageName, null, item, null, appScene, item.trackData, false
                )

                1008 -> IntentUtil.startAppDetailLastInterfaceName(
                    context, item, fromPage, null,
                    false, item.trackUrl, appScene, item.trackData, false
                )

                else -> IntentUtil.startAppDetailLastInterfaceName(
                    context, item, fromPage, null,
                    false, item.trackUrl, appScene, item.trackData, false
                )
            }

            // This second click report runs after navigation on every path except the mini program
            // one, which returned earlier.
            OtherReportUtil.reportClickApp_App(
                context,
                item,
                fromPage,
                true
            )
        })
    }
}
