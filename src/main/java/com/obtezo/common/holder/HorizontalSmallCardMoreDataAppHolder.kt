/*
 * Fills a horizontal card from an ImageAssInfoBto: the nested adAppInfo supplies the name, brief
 * description, card click and download button, and the bean's own imageUrl supplies the rounded
 * image. setViewData is the entry point. It derives an app scene from scene and position, and both
 * the card click listener and the download handler use that scene. A card click sends a unified
 * "click" report, opens an app detail screen chosen by adType, then sends a second click report.
 * initParams has to run before setViewData because the download handler reads blockId when it is
 * built.
 */
package com.obtezo.common.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ResourcesUtil
import java.lang.ref.WeakReference

/**
 * 应用水平方向卡片布局ViewHolder
 */
class HorizontalSmallCardMoreDataAppHolder(
    activity: FragmentActivity?, itemView: View, fromPage: String?,
    scene: String?, adapter: BaseRecyclerAdapter<*, *>?, mDownloadCallbackRef: WeakReference<DownloadCallBackInterface?>?
) : BaseViewHolder<ImageAssInfoBto?>(activity, itemView, fromPage, scene, adapter) {
    /**
     * Whole-card click target; it is reached only through a safe call, so a layout without
     * cl_layout gives a card that cannot be clicked.
     */
    private var clLayout: ConstraintLayout? = null
    private val ivImage: AppCompatImageView?
    private val tvName: AppCompatTextView?
    private val tvDesc: AppCompatTextView?
    private val btnDownload: DownLoadProgressButton?
    private var blockId: String? = null

    /**
     * Views are looked up once per holder; setViewData force-unwraps btnDownload, so btn_download
     * must exist whenever an ad app is bound.
     */
    init {
        clLayout = itemView.findViewById(R.id.cl_layout)
        ivImage = itemView.findViewById(R.id.iv_image)
        tvName = itemView.findViewById(R.id.tv_name)
        tvDesc = itemView.findViewById(R.id.tv_desc)
        btnDownload = itemView.findViewById(R.id.btn_download)
        setDownloadCallback(mDownloadCallbackRef)
    }

    /**
     * Does nothing when context or bto is null; the navigation and report calls themselves use
     * mActivity, not context.
     */
    private fun startAppDetailActivity(
        context: Context?, bto: AppInfoBto?, blockId: String?, appScene: String?
    ) {
        if (context == null || bto == null) {
            return
        }

        // For example, isInstalledVersionOlder returning true for bto's packageName and
        // versionCode gives updateNum 1; any other result gives 0.
        val updateNum = if (AppUtils.isInstalledVersionOlder(
                mActivity,
                bto.packageName,
                bto.versionCode
            )
        ) 1 else 0
        // The unified click report goes out before navigation; the OtherReportUtil report follows
        // it afterwards.
        UnifyReportManager.get().reportApp(
            "click", appScene, bto.trackData, updateNum, "", -1,
            null, null
        )
        // 1005 and 1008 share one call, 1007 has its own game-detail call, and 1010 falls into the
        // same startAppDetail call as every other value.
        when (bto.adType) {
            1005 -> IntentUtil.startAppDetailLastInterfaceName(
                mActivity, bto, fromPage, blockId, true,
                bto.trackUrl, appScene, bto.trackData, false
            )

            1007 -> IntentUtil.startAppDetailYYBGameApi(
                mActivity, bto.refId, fromPage, blockId, false,
                bto.dl_calback, bto.adType, bto.downUrl,
                bto.packageName, bto.trackUrl, appScene, bto.trackData
            )

            1008 -> IntentUtil.startAppDetailLastInterfaceName(
                mActivity, bto, fromPage, blockId, true,
                bto.trackUrl, appScene, bto.trackData, false
            )

            1010 -> IntentUtil.startAppDetail(
                mActivity, bto.refId, fromPage, blockId,
                false, bto.dl_calback, bto.adType, bto.downUrl,
                bto.packageName, null, bto, null, appScene,
                bto.trackData, false
            )

            else -> IntentUtil.startAppDetail(
                mActivity, bto.refId, fromPage, blockId,
                false, bto.dl_calback, bto.adType, bto.downUrl,
                bto.packageName, null, bto, null, appScene,
                bto.trackData, false
            )
        }
        OtherReportUtil.reportClickApp_App(
            mActivity,
            bto,
            fromPage,
            false
        )
    }

    /**
     * The button is refreshed to the app's current download state before the handler is set, and
     * each bind replaces the previous listener. blockId is read at this moment, not at click time.
     */
    fun initBtnState(downloadBtn: TextView, bto: AppInfoBto?, appScene: String?) {
        if (bto == null) {
            return
        }
        AppDownloadUtil.refreshDownloadButton(mActivity, downloadBtn, bto)
        downloadBtn.setOnClickListener(
            AppDownloadUtil.DownloadClickHandler(
                mActivity, bto, mDownloadCallback, blockId, false, -1, bto.hot,
                bto.businessType, bto.trackUrl, fromPage, appScene, bto.trackData, bto.isPullJob,
                bto.newLabelName, bto.installNotifyDesc, bto.installNotifyImg,
                bto.adClickUrl
            )
        )
    }

    /**
     * Forwards bean and isFirst to the base holder; a null blockId leaves the stored one
     * untouched.
     */
    fun initParams(bto: ImageAssInfoBto?, isFirst: Boolean, blockId: String?) {
        super.initParams(bto, isFirst)
        if (blockId != null) {
            this.blockId = blockId
        }
    }

    /**
     * Returns early when no bean is bound, leaving every view as it was.
     */
    override fun setViewData(position: Int) {
        if (mBean == null) {
            return
        }
        // The same position-based scene is shared by the card click report and the download
        // handler.
        val appScene = UnifyReportUtil.getAppScene(scene, position, null)
        val adAppInfo: AppInfoBto? = mBean!!.adAppInfo
        // Without adAppInfo the listener, texts and button from an earlier bind stay in place, and
        // only the image below is reloaded.
        if (adAppInfo != null) {
            clLayout?.setOnClickListener {
                startAppDetailActivity(
                    mActivity,
                    adAppInfo,
                    blockId,
                    appScene
                )
            }
            tvName?.text = adAppInfo.name
            tvDesc?.text = adAppInfo.briefDesc
            initBtnState(btnDownload!!, adAppInfo, appScene)
        }
        //图片
        ImageLoader.getInstance().loadRoundImage(
            mActivity, ivImage, mBean!!.imageUrl, 0, 0,
            ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_16),
            R.drawable.shape_placeholder_rectangle
        )
    }
}
