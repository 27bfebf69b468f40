/*
 * Binds one HomeListBean's app into the row's view binding each time setViewData runs, setting or
 * hiding each view so a recycled holder shows this app and not the one it showed before. The
 * adapter first calls the three-argument initParams, which adds the block id that the row tap and
 * the download button report with, and then setViewData. The download callback comes from the
 * constructor and is kept weakly by the base class.
 */
package com.obtezo.common.holder

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import bean.HomeListBean
import com.obtezo.appstore.R
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ItemSingleLineHorizontalmoreappBinding
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import imageloader.ImageLoader
import java.lang.ref.WeakReference

/**
 * One app row of a "more" list: icon with corner mark, name, summary, size and download count,
 * and the download button; a tap on the row opens the app's detail.
 */
class HorizontalMoreAppHolder(
    activity: FragmentActivity?,
    itemView: View,
    fromPage: String?,
    scene: String?,
    downloadCallback: WeakReference<DownloadCallBackInterface>?,
    adapter: HorizontalMoreDataAdapter?,
    private val reportSource: String?,
    private val extraTag: String?,
    isShowRank: Boolean,
    isEdit: Boolean,
    showAds: Boolean
) : BaseViewHolder<HomeListBean>(activity, itemView, fromPage, scene, adapter) {

    private val binding = ItemSingleLineHorizontalmoreappBinding.bind(itemView)
    private var blockId: String? = null

    init {
        setDownloadCallback(downloadCallback)
    }

    /**
     * Uses the two-argument base initParams, so mDataList and mPosition are left untouched.
     */
    fun initParams(bean: HomeListBean?, mEdit: Boolean, blockId: String?) {
        super.initParams(bean, mEdit)
        this.blockId = blockId
    }

    override fun setViewData(position: Int) {
        val appInfo = mBean?.getAppInfo()
        // Without an app, the whole block is hidden and nothing else is bound.
        if (appInfo == null) {
            binding.clApp.gone()
            return
        }
        binding.clApp.visible()
        binding.tvName.text = appInfo.name
        // The server text uses "<br>" for line breaks.
        binding.tvDesc.text = appInfo.briefDesc?.replace("<br>", "\n")
        // The corner radius is the dp_12 dimension, or 0 when there is no activity.
        ImageLoader.getInstance().loadRoundImage(
            mActivity, binding.ivIcon, appInfo.imgUrl, 0, 0,
            mActivity?.resources?.getDimensionPixelOffset(R.dimen.dp_12) ?: 0, R.drawable.ic_app_logo
        )
        val corner = appInfo.cornerMarkInfo
        // A corner mark shows only for a positive type; otherwise it is hidden, so a recycled row
        // drops the previous app's mark.
        if (corner != null && corner.type > 0) {
            binding.ivCornerMark.visible()
            ImageLoader.getInstance().loadImage(mActivity, binding.ivCornerMark, corner.hdImageUrl, 0, 0, R.drawable.shape_placeholder_rectangle)
        } else {
            binding.ivCornerMark.gone()
        }
        if (appInfo.gift == 1) binding.ivCornerGift.visible() else binding.ivCornerGift.gone()
        // A size string of exactly "0 B" is shown as blank.
        binding.tvAppSize.text = if (TextUtils.equals(appInfo.fileSizeString, "0 B")) "" else appInfo.fileSizeString
        binding.tvDownloadNum.text = appInfo.downtimeString
        val labelName = appInfo.newLabelName
        // Only the first comma-separated label is shown, so "Hot,New" displays "Hot". The full
        // string still goes to the download handler below.
        if (labelName.isNullEmptyOrBlank()) binding.tvRecommendLabel.gone() else {
            binding.tvRecommendLabel.visible()
            binding.tvRecommendLabel.text = labelName?.split(",")?.firstOrNull()
        }
        // reportSource is used when it is non-null, and extraTag otherwise.
        binding.cl.setOnClickListener(
            AppItemClickListener(mActivity, appInfo, blockId, fromPage, scene, reportSource ?: extraTag, null)
        )
        // The button state is refreshed on every bind, before the click handler is replaced, so
        // both match this app and not the holder's previous one.
        AppDownloadUtil.refreshDownloadButton(mActivity, binding.btnDownload, appInfo)
        binding.btnDownload.setOnClickListener(
            AppDownloadUtil.DownloadClickHandler(
                mActivity, appInfo, mDownloadCallback, blockId, false, appInfo.adType, appInfo.hot,
                appInfo.businessType, appInfo.trackUrl, fromPage, scene, appInfo.trackData,
                appInfo.isPullJob, labelName, appInfo.installNotifyDesc, appInfo.installNotifyImg,
                appInfo.adClickUrl
            )
        )
    }
}
