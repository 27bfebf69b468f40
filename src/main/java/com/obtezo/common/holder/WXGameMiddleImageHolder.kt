/*
 * Binds a home-list card made of a large image and a single-line app row with icon, name, score,
 * description and download button. setViewDataWithAdapter picks the bean for a position from
 * mDataList and loads its first image. If that image carries app info, it passes the app to
 * setSingleLine, which fills the row and then hands the button to setSingleLineBtn. Tapping the
 * large image for a WeChat mini program forwards to the download button's click.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ListUtil
import bean.HomeListBean
import java.lang.ref.WeakReference

/**
 * 微信小游戏中图卡片
 */
class WXGameMiddleImageHolder(
    val activity: FragmentActivity?,
    itemView: View,
    fromPage: String?,
    scene: String?,
    adapter: BaseRecyclerAdapter<*, *>?,
) : BaseViewHolder<HomeListBean?>(activity, itemView, fromPage, scene, adapter) {
    private var ivImage: ImageView? = itemView.findViewById(R.id.iv_image)
    private var llApp: ViewGroup? = itemView.findViewById(R.id.ll_app)

    // 单行应用布局中的控件
    private var layoutSingleLine: ViewGroup? = itemView.findViewById(R.id.layout_single_line)
    /**
     * Every row view is looked up inside layoutSingleLine, so the item layout must contain
     * layout_single_line or the non-null assertion throws while the holder is built.
     */
    private var clApp: ConstraintLayout? = layoutSingleLine!!.findViewById(R.id.cl_app)
    private var ivIcon: ImageView? = layoutSingleLine!!.findViewById(R.id.iv_icon)
    private var llCenter: ViewGroup? = layoutSingleLine!!.findViewById(R.id.ll_center)
    private var tvName: TextView = layoutSingleLine!!.findViewById(R.id.tv_name)
    private var clCenterCenter: ViewGroup? = layoutSingleLine!!.findViewById(R.id.cl_center_center)
    private var tvDesc: TextView? = layoutSingleLine!!.findViewById(R.id.tv_desc)
    private var tvDescBottom: AppCompatTextView? = layoutSingleLine!!.findViewById(R.id.tv_desc_bottom)
    private var btnDownload: TextView? = layoutSingleLine!!.findViewById(R.id.btn_download)

    /**
     * Returns null for an empty list or an out-of-range position, so callers can stop with ?:
     * return.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        return if (!ListUtil.isEmpty(mDataList) && position > -1 && position < mDataList.size) {
            mDataList[position]
        } else null
    }

    /**
     * 设置下载按钮
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setSingleLineBtn(
        activity: FragmentActivity,
        downloadCallBackRef: WeakReference<DownloadCallBackInterface?>?,
        appInfo: AppInfoBto,
        btnDownload: TextView?,
        moduleId: String?,
        fromPageName: String?,
        scene: String?,
        labelName: String?
    ) {

        if (btnDownload == null) return
        // The cast requires the passed view to be a DownLoadProgressButton, otherwise it throws
        // ClassCastException.
        val progressButton = btnDownload as DownLoadProgressButton
        progressButton.setClickHalfAreaEnabled(false)
        btnDownload.visible()
        // The button's state is refreshed for this app before the click handler is attached.
        AppDownloadUtil.refreshDownloadButton(activity, btnDownload, appInfo)
        // Setting a new listener replaces the one left from an earlier bind of this recycled view.
        progressButton.setOnClickListener(
            AppDownloadUtil.DownloadClickHandler(
                activity, appInfo, downloadCallBackRef, moduleId,
                false, appInfo.adType, appInfo.hot, appInfo.businessType,
                appInfo.trackUrl, fromPageName, scene, appInfo.trackData,
                appInfo.isPullJob, labelName, appInfo.installNotifyDesc,
                appInfo.installNotifyImg, appInfo.adClickUrl
            )
        )
    }

    /**
     * Fills the row from the passed views, while the bottom description uses the holder's own
     * tvDescBottom field.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSingleLine(
        activity: FragmentActivity?,
        downloadCallBackRef: WeakReference<DownloadCallBackInterface?>?,
        appInfo: AppInfoBto?,
        scSingleLine: ConstraintLayout?,
        ivSingleLineIcon: ImageView?,
        tvSingleLineName: TextView?,
        tvSingleLineDesc: TextView?,
        btnSingleLine: TextView?,
        moduleId: String?,
        fromPageName: String?,
        scene: String?,
        labelName: String?,
    ) {
        // Without an activity or app the whole row is hidden.
        if (activity == null || appInfo == null) {
            scSingleLine.gone()
            return
        }
        // An app flagged isLaHuoApp is hidden when its package is not installed, unless adType is
        // 3003, in which case the row shows either way.
        if (appInfo.isLaHuoApp) {
            val isInstalled = AppUtils.hasPackage(activity, appInfo.packageName)
            if (appInfo.adType != 3003) {
                if (!isInstalled) {
                    // 未安装
                    scSingleLine.gone()
                    return
                }
            }
        }

        // The row is made visible again because an earlier bind of this recycled holder may have
        // hidden it.
        scSingleLine.visible()
        scSingleLine?.setOnClickListener(
            AppItemClickListener(
                activity,
                appInfo,
                moduleId,
                fromPageName,
                scene,
                labelName,
                null,
            )
        )
        ImageLoader.getInstance().loadCircleImage(
            activity,
            ivSingleLineIcon,
            appInfo.imgUrl,
            0,
            0,
            R.drawable.ic_app_logo_round
        )
        // The score is formatted into the wx_game_score string resource.
        tvSingleLineName?.text = appInfo.name
        // 显示分数
        tvSingleLineDesc?.text = activity.getString(R.string.wx_game_score, appInfo.score)

        // If tvDescBottom is missing, binding stops here and the download button is not set up.
        if (tvDescBottom == null) return

        // "<br>" markers become line breaks, so "Fun<br>Fast" shows as two lines. A null or blank
        // value is kept as is so the next check hides the view.
        val desc = appInfo.briefDesc.run {
            if (isNullEmptyOrBlank()) {
                this
            } else {
                replace("<br>", "\n")
            }
        }
        if (desc.isNullEmptyOrBlank()) {
            tvDescBottom.gone()
        } else {
            tvDescBottom.visible()
            tvDescBottom?.text = desc
        }

        // The button is configured last, after all text views are filled.
        setSingleLineBtn(
            activity, downloadCallBackRef, appInfo, btnSingleLine, moduleId, fromPageName, scene, labelName
        )
    }

    /**
     * Left empty, so binding goes through setViewDataWithAdapter.
     */
    override fun setViewData(imgPos: Int) {

    }

    fun setViewDataWithAdapter(position: Int) {
        if (position < 0) return
        val homeListBean = getHomeListBean(position) ?: return

        val imageList = homeListBean.imageList
        if (ListUtil.isEmpty(imageList)) return
        // Only the first image of the list is shown. A null first entry stops binding after the
        // list check.
        val imageInfo = imageList[0] ?: return
        ImageLoader.getInstance().loadImage(
            activity,
            ivImage,
            imageInfo.imageUrl,
            0,
            0,
            R.drawable.shape_placeholder_rectangle
        )
        val appInfo = imageInfo.adAppInfo
        // With no app attached, the image click is cleared and the row is made invisible, which
        // keeps its space in the layout.
        if (appInfo == null) {
            ivImage?.setOnClickListener(null)
            llApp?.invisible()
            return
        }
        // 点击大图时，小程序直接触发下载按钮的点击
        ivImage?.debounceClick {
            // Both checks run at click time, not at bind time.
            if (activity.isActivityNoOk()) return@debounceClick
            if (!appInfo.isWxMiniProgram) return@debounceClick
            // performClick runs the DownloadClickHandler that setSingleLineBtn attached to the
            // same button.
            btnDownload?.performClick()
        }
        llApp?.visible()
        // No module id is passed here; the app's new label name goes in as labelName.
        setSingleLine(
            activity,
            mDownloadCallback,
            appInfo,
            clApp,
            ivIcon,
            tvName,
            tvDesc,
            btnDownload,
            null,
            fromPage,
            scene,
            appInfo.newLabelName
        )
    }
}
