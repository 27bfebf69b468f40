/*
 * Shows banner pages that each load a rounded image and, when the page sets showButton to 1, an
 * app card with icon, name and download button. For a full bind the banner library calls
 * onBindView without payloads; a bind carrying payloads goes to the onBindView that takes
 * payloads, which only rebuilds the download button and leaves the image, icon and name as they
 * are. Both paths build the same report scene from scene, the home list bean's blockId and
 * pageName, modulePosition and the page index, and pass it with the ad's AppInfoBto to
 * initBtnState. The download callback is held through a WeakReference.
 */
package com.obtezo.market.adapter.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.statistics.unify.UnifyReportUtil
import com.youth.banner.adapter.BannerAdapter
import com.obtezo.appstore.R
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import bean.HomeListBean
import java.lang.ref.WeakReference

class MainBannerAdapter(
    val activity: FragmentActivity?, val data: List<ImageAssInfoBto>?,
    val modulePosition: Int,
    val scene: String?, val homeListBean: HomeListBean?,
    val blockId: String?,
    val fromPage: String?,
    val downloadCallback: WeakReference<DownloadCallBackInterface?>?
) : BannerAdapter<ImageAssInfoBto, MainBannerAdapter.BannerViewHolder>(data) {

    /**
     * Does nothing without app info; otherwise refreshes the button through AppDownloadUtil for
     * bto, then installs a click handler built from the activity, callback, blockId, fromPage, the
     * scene passed in as position, and the ad, tracking and install-notice fields of bto.
     */
    private fun initBtnState(buttonFlat: DownLoadProgressButton, bto: AppInfoBto?, position: String?) {
        if (bto == null) return
        AppDownloadUtil.refreshDownloadButton(activity, buttonFlat, bto)
        buttonFlat.setOnClickListener(
            AppDownloadUtil.DownloadClickHandler(activity, bto, downloadCallback, blockId, false,
                bto.adType, bto.hot, bto.businessType, bto.trackUrl, fromPage, position, bto.trackData,
                bto.isPullJob, bto.newLabelName, bto.installNotifyDesc, bto.installNotifyImg, bto.adClickUrl))
    }

    /** The banner library binds without payloads; a bind with payloads goes to onBindView below with the page's data. */
    override fun onBindViewHolder(holder: BannerViewHolder, position: Int, payloads: MutableList<Any>) {
        // getRealData and getRealPosition turn the adapter position into the page's own data and
        // index, so the partial bind works on the right banner page.
        if (payloads.isEmpty()) onBindViewHolder(holder, position)
        else onBindView(holder, getRealData(position), getRealPosition(position), realCount, payloads)
    }

    fun onBindView(holder: BannerViewHolder, data: ImageAssInfoBto?, position: Int, size: Int, payloads: List<Any>) {
        // An empty payload list falls back to the library's full bind for this holder.
        if (ListUtil.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Nothing is bound when isActivityNoOk reports the activity or the page data is null,
            // and pages without showButton == 1 or without adAppInfo get no button refresh.
            if (isActivityNoOk(activity) || data == null) return
            if (data.showButton == 1) {
                val adAppInfo = data.adAppInfo ?: return
                // The scene uses an empty string when homeListBean or its blockId is null, then
                // adds the page index.
                val appScene: String = UnifyReportUtil.getAppScene(
                    UnifyReportUtil.getModuleScene(scene, if (homeListBean?.blockId != null) homeListBean.blockId else "",
                        if (homeListBean == null) "" else homeListBean.pageName, modulePosition, null), position, null)

                initBtnState(holder.btnDownload, adAppInfo, appScene)
            }
        }
    }

    override fun onBindView(holder: BannerViewHolder, data: ImageAssInfoBto?, position: Int, size: Int) {
        // The banner image loads with dp_15 rounded corners and banner_placeholder as its
        // placeholder.
        if (isActivityNoOk(activity) || data == null) return
        ImageLoader.getInstance().loadRoundImage(activity, holder.iv, data.imageUrl, 0, 0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_15), R.drawable.banner_placeholder)

        if (data.showButton == 1) {
            // With showButton == 1 but no adAppInfo the card is hidden and binding stops;
            // visibility is set on every bind because holders are reused across pages.
            val adAppInfo = data.adAppInfo ?: run {
                holder.clApp.gone()
                return
            }
            holder.clApp.visible()
            // The app icon uses smaller dp_8 corners and ic_app_logo as its placeholder.
            ImageLoader.getInstance().loadRoundImage(activity, holder.ivIcon, adAppInfo.imgUrl, 0, 0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_8), R.drawable.ic_app_logo)
            holder.tvName.text = adAppInfo.name

            // Built the same way as in the payload path, so a full bind and a button-only bind
            // report the same scene for a page.
            val appScene: String = UnifyReportUtil.getAppScene(
                UnifyReportUtil.getModuleScene(scene, if (homeListBean?.blockId != null) homeListBean.blockId else "",
                    if (homeListBean == null) "" else homeListBean.pageName, modulePosition, null), position, null)
            initBtnState(holder.btnDownload, adAppInfo, appScene)
        } else {
            // Pages without showButton == 1 hide the card, so a reused holder never keeps a
            // previous page's app.
            holder.clApp.gone()
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // The item is inflated with parent for layout params but not attached, as RecyclerView
        // requires.
        return BannerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_banner_item, parent, false))
    }

    /**
     * The card views are looked up once per holder and reused on every later bind.
     */
    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv: ImageView = view.findViewById(R.id.iv)
        var clApp: ConstraintLayout = view.findViewById(R.id.cl_app)
        var ivIcon: AppCompatImageView = view.findViewById(R.id.iv_icon)
        var tvName: AppCompatTextView = view.findViewById(R.id.tv_name)
        var btnDownload: DownLoadProgressButton = view.findViewById(R.id.btn_download)
    }

}
