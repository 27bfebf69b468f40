/*
 * Shows a horizontal row of apps from a list the caller passes in and this adapter fills, each
 * with a rounded icon, a name and a download button. onBindViewHolder hides and zero-sizes entries
 * that are missing or are isLaHuoApp entries whose package is absent and whose adType is not 3003.
 * It sizes the rest for pad or phone, then wires the button to a DownloadClickHandler and the icon
 * to reports plus the detail screen. setList refills the same list in place with its own filter.
 * The tapped handler is kept so teenagerContinueDownload can retry it later.
 */
package com.market.classification.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppDownloadUtil.DownloadClickHandler
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil.getSize
import com.obtezo.market.utils.ListUtil.isEmpty
import com.obtezo.market.utils.ListUtil.isIndexOutOfBounds
import com.obtezo.market.utils.ResourcesUtil.getDimensionPixelOffset
import com.obtezo.market.utils.ViewUtil
import java.lang.ref.WeakReference

class AppAdapter(
    private val mActivity: FragmentActivity,
    dcbi: DownloadCallBackInterface?,
    private val appList: MutableList<AppInfoBto>?,
    private val fromPage: String?,
    private val scene: String?,
    private val sceneName: String?,
    private val modulePosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set when a download button is tapped, so it holds the handler of the item the user tapped
     * most recently.
     */
    private var commonAppClick: DownloadClickHandler? = null
    /**
     * Told when a download button is tapped, so the owner of several lists knows which one to retry.
     */
    var onDownloadTap: ((AppAdapter) -> Unit)? = null
    /**
     * Held weakly so the adapter does not keep the callback's owner alive; the reference itself is
     * handed to every DownloadClickHandler.
     */
    private var mDownloadCallback: WeakReference<DownloadCallBackInterface> =
        WeakReference(dcbi)

    /**
     * Used only on pads. In portrait the item is 92dp wide with a 56dp icon and a 56x29dp button;
     * in landscape it is 108dp, 72dp and 72x29dp. Item height always wraps its content, and the
     * name is 10f when zoom is shown, else 12f.
     */
    private fun justifyViewSize(vh: VH) {
        vh.tvName.textSize = if (DisplayUtil.isShowZoom()) 10f else 12f
        if (AppUtils.isPortrait()) {
            ViewUtil.setWidthAndHeight(
                vh.itemView,
                getDimensionPixelOffset(mActivity, R.dimen.dp_92),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ViewUtil.setWidthAndHeight(
                vh.ivIcon,
                getDimensionPixelOffset(mActivity, R.dimen.dp_56),
                getDimensionPixelOffset(mActivity, R.dimen.dp_56)
            )
            ViewUtil.setWidthAndHeight(
                vh.btnDownload,
                getDimensionPixelOffset(mActivity, R.dimen.dp_56),
                getDimensionPixelOffset(mActivity, R.dimen.dp_29)
            )
        } else {
            ViewUtil.setWidthAndHeight(
                vh.itemView,
                getDimensionPixelOffset(mActivity, R.dimen.dp_108),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ViewUtil.setWidthAndHeight(
                vh.ivIcon,
                getDimensionPixelOffset(mActivity, R.dimen.dp_72),
                getDimensionPixelOffset(mActivity, R.dimen.dp_72)
            )
            ViewUtil.setWidthAndHeight(
                vh.btnDownload,
                getDimensionPixelOffset(mActivity, R.dimen.dp_72),
                getDimensionPixelOffset(mActivity, R.dimen.dp_29)
            )
        }
    }

    override fun getItemCount(): Int {
        return getSize(this.appList)
    }

    /**
     * Returns the adapter's own list object, not a copy, so changes made through it show only
     * after a notify call.
     */
    fun getList(): MutableList<AppInfoBto>? {
        return this.appList
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val vh = viewHolder as VH
        // Hides the slot when the list is empty, the position is outside it or the entry is null.
        // It also hides an isLaHuoApp entry whose package is not installed, unless its adType is
        // 3003. For example, such an entry with adType 3001 is hidden, while the same entry with
        // adType 3003 is shown.
        if (isEmpty(this.appList) || isIndexOutOfBounds(this.appList, position)
            || appList!![position] == null || (appList!![position].isLaHuoApp
                    && !AppUtils.hasPackage(
                mActivity,
                appList!![position].packageName
            )
                    && appList!![position].adType != 3003)
        ) {
            vh.itemView.visibility = View.GONE
            // Besides GONE, the size is forced to 0x0 so the hidden slot takes no room in the row.
            ViewUtil.setWidthAndHeight(vh.itemView, 0, 0)
            return
        } else {
            // Holders are recycled, so a slot hidden earlier must be made visible again; its size
            // is then reset by the branch below.
            vh.itemView.visibility = View.VISIBLE
        }

        if (AppUtils.isPadApp()) {
            justifyViewSize(vh)
        } else {
            // On phones every item is 74dp wide with wrapping height, whatever the orientation.
            ViewUtil.setWidthAndHeight(
                vh.itemView,
                getDimensionPixelOffset(mActivity, R.dimen.dp_74),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val bto = appList!![position]
        ImageLoader.getInstance().loadRoundImage(
            mActivity, vh.ivIcon,
            bto.imgUrl, 0, 0,
            getDimensionPixelOffset(mActivity, R.dimen.dp_12), R.drawable.ic_app_logo
        )
        vh.tvName.text = bto.name

        // Scene key built from scene, sceneName (empty when null), modulePosition and this item's
        // position; both the download handler and the icon-click report use it.
        val appScene: String = UnifyReportUtil.getAppScene(
            UnifyReportUtil.getModuleScene(
                scene,
                sceneName ?: "", null, modulePosition, null
            ), position, null
        )
        // Brings the button's state in line with this entry before the new click handler is
        // attached.
        AppDownloadUtil.refreshDownloadButton(mActivity, vh.btnDownload, bto)
        //下载逻辑处理
        val appClick = DownloadClickHandler(
            mActivity,
            bto,
            mDownloadCallback,
            "0",
            false,
            bto.adType,
            bto.hot,
            bto.businessType,
            bto.trackUrl,
            fromPage,
            appScene,
            bto.trackData,
            bto.isPullJob,
            bto.newLabelName,
            bto.installNotifyDesc,
            bto.installNotifyImg,
            bto.adClickUrl
        )
        // A fresh handler is built on each bind. The tap stores it in commonAppClick before
        // notifying onDownloadTap and running it, so a later teenagerContinueDownload reaches this
        // item.
        vh.btnDownload.setOnClickListener { v ->
            commonAppClick = appClick
            onDownloadTap?.invoke(this)
            appClick.onClick(v)
        }

        vh.ivIcon.setOnClickListener {
            // The click report passes 1 when the installed version is older than bto.versionCode,
            // else 0; the detail screen opens afterwards, then the second report is sent.
            UnifyReportManager.get().reportApp(
                "click",
                appScene,
                bto.trackData,
                if (AppUtils.isInstalledVersionOlder(
                        mActivity,
                        bto.packageName,
                        bto.versionCode
                    )
                ) 1 else 0,
                "",
                -1,
                null,
                null
            )
            //进入详情
            IntentUtil.startAppDetailLastInterfaceName(
                mActivity, bto, fromPage,
                null, false, bto.trackUrl, appScene, bto.trackData, false
            )
            OtherReportUtil.reportClickApp_App(
                mActivity, bto,
                fromPage, false
            )
        }
    }

    /**
     * Every item uses one layout, inflated without attaching to the parent.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_horizontal_list_item, viewGroup, false)
        return VH(view)
    }

    /**
     * list must not be null. appList is cleared and refilled: null entries are skipped and gift >
     * 0 entries are always kept. Installed isLaHuoApp entries are kept, and other installed
     * entries are dropped. A not-installed isLaHuoApp entry is dropped unless its adType is 3003.
     * All remaining entries are kept. If appList itself is null, nothing is stored.
     */
    fun setList(list: MutableList<AppInfoBto?>?) {
        this.appList?.clear()
        for (bto in list!!) {
            if (bto == null) {
                continue
            }
            if (bto.gift > 0) {
                this.appList?.add(bto)
                continue
            }
            //已安装普通应用不显示
            if (AppUtils.isPackageInstalled(mActivity, bto)
                || bto.isLaHuoApp && bto.adType != 3003
            ) {
                // Only installed isLaHuoApp entries get past this check; installed ordinary apps
                // and not-installed isLaHuoApp entries with adType other than 3003 are skipped.
                if (AppUtils.isPackageInstalled(mActivity, bto) && bto.isLaHuoApp) {
                    //已安装拉活应用，显示
                    this.appList?.add(bto)
                }
                continue
            }

            //未安装应用
            this.appList?.add(bto)
        }
        // The whole list may change, so every item is rebound.
        notifyDataSetChanged()
    }

    /**
     * Looks up the three views once per inflated item, so binding does not search the view tree
     * again.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val btnDownload: DownLoadProgressButton = itemView.findViewById(R.id.btn_download)
    }

    /**
     * Retries with the last tapped item's handler; this does nothing if no download button has been tapped yet.
     */
    fun teenagerContinueDownload() {
        commonAppClick?.retryAfterTeenagerCheck()
    }
}
