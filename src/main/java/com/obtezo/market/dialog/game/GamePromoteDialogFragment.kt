/*
 * Shows a centered promotion dialog for one app. It has a large picture and a button image, and
 * the app info and three image URLs arrive through the arguments Bundle that Builder fills.
 * initArgument copies the Bundle into fields. initView then checks them, dismissing when anything
 * is missing; otherwise it loads both images, wires the click listeners and reports the exposure.
 * Tapping the picture opens the app detail page. Tapping the button launches the app if it is
 * installed, or opens the detail page otherwise. Both taps report through UnifyReportManager,
 * using a scene string from getScene, and then dismiss.
 */
package com.obtezo.market.dialog.game

import android.os.Bundle
import android.view.Gravity
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.LayoutGamePromoteBinding
import com.obtezo.market.utils.IntentUtil

class GamePromoteDialogFragment : BaseVBDialogFragment<LayoutGamePromoteBinding>() {
    /**
     * When this is null, initView dismisses before any click listener is set, so the click paths
     * only run with app info present.
     */
    private var mAppInfoBto: AppInfoBto? = null
    private var mScene: String? = null

    // 是否点按按钮需要直接下载app
    private var mIsAutoDownload: Boolean = false

    /**
     * Always shown as the big picture; initView also requires it to be non-blank.
     */
    private var mImageUrl: String? = null

    /**
     * Shown on the button only when the package is not installed at the moment initView runs.
     */
    private var mDlButtonUrl: String? = null

    /**
     * Shown on the button only when the package is already installed at the moment initView runs.
     */
    private var mStartButtonUrl: String? = null

    /**
     * Back press and outside taps do not close the dialog; only the close icon or a tap on one of
     * the two images dismisses it.
     */
    override fun cancelable(): Boolean = false

    override fun canceledOnTouchOutside(): Boolean = false

    override fun getGravity(): Int = Gravity.CENTER

    /**
     * isStartView is true for the button and false for the picture. The picture path always opens
     * detail with auto-download off. The button path checks installation again at click time, so
     * the result can differ from the check that chose the button image.
     */
    private fun goToAppDetail(isStartView: Boolean) {
        MarketLog.errorWithTag(TAG, "scene $mScene")
        try {
            if (!isStartView) {
                // 需要跳转应用详情的请求
                IntentUtil.startAppDetail(
                    requireContext(),
                    mAppInfoBto!!.refId,
                    "Game",
                    null,
                    false,
                    mAppInfoBto!!.dl_calback,
                    mAppInfoBto!!.adType,
                    mAppInfoBto!!.downUrl,
                    mAppInfoBto!!.packageName,
                    null,
                    mAppInfoBto, null, getScene(false), mAppInfoBto!!.trackData,
                    false,
                    false
                )
            } else {
                // Installed: launch the app directly. Not installed: open detail and pass
                // mIsAutoDownload so the detail page can start the download.
                if (AppUtils.hasPackage(requireContext(), mAppInfoBto?.packageName)) {
                    // app已安装，跳转启动应用
                    MarketLog.debugWithTag(TAG, "start open app ${mAppInfoBto?.packageName}")
                    AppUtils.launchApp(requireContext(), mAppInfoBto?.packageName)
                } else {
                    // app未安装，跳转应用详情
                    MarketLog.debugWithTag(
                        TAG,
                        "start open appDetail ${mAppInfoBto?.packageName}"
                    )

                    IntentUtil.startAppDetail(
                        requireContext(),
                        mAppInfoBto!!.refId,
                        "Game",
                        null,
                        false,
                        mAppInfoBto!!.dl_calback,
                        mAppInfoBto!!.adType,
                        mAppInfoBto!!.downUrl,
                        mAppInfoBto!!.packageName,
                        null,
                        mAppInfoBto, null, getScene(false), mAppInfoBto!!.trackData,
                        false,
                        mIsAutoDownload
                    )
                }
            }
            // Runs only after navigation succeeds, because it sits in the same try block. The
            // event name tells a button tap from a picture tap, and the scene includes the app
            // part.
            UnifyReportManager.get().reportGamePromote(
                if (isStartView) "clickPromoteButton" else "clickPromoteImg",
                getScene(true),
                mAppInfoBto?.trackData
            )
        } catch (e: Exception) {
            // Any exception, including from the !! reads or requireContext, is logged and
            // swallowed; the calling listener still dismisses the dialog.
            MarketLog.errorWithTag(TAG, "goToAppDetail error ${e.message}")
        }
    }

    private fun reportExposure() {
        try {
            UnifyReportManager.get().reportGamePromote("dialogShow", getScene(true), mAppInfoBto?.trackData)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "reportExposure fail cause ${e.message}")
        }
    }

    override fun initArgument(): Boolean {
        // With no arguments every field keeps its default, so initView dismisses. getString
        // returns the "" default for a missing key or a null value, and initView rejects both.
        arguments?.let {
            mAppInfoBto = it.getSerializable("bundle_app_info") as AppInfoBto?
            mScene = it.getString("scene", "")
            // Keys come from the companion object, so they match what Builder.build writes.
            mIsAutoDownload = it.getBoolean(BUNDLE_IS_AUTO_DOWNLOAD, false)
            mImageUrl = it.getString(BUNDLE_IMG_URL, "")
            mDlButtonUrl = it.getString(BUNDLE_DOWNLOAD_BUTTON_URL, "")
            mStartButtonUrl = it.getString(BUNDLE_START_BUTTON_URL, "")
        }
        return super.initArgument()
    }

    override fun initView() {
        if (mAppInfoBto == null) {
            MarketLog.errorWithTag(TAG, "initView AppInfo is null")
            dismiss()
            return
        }
        // All three URLs must be present even though the button shows only one of them; for
        // example, a blank start URL dismisses the dialog even for an app that is not installed.
        if (mImageUrl.isNullEmptyOrBlank() || mDlButtonUrl.isNullEmptyOrBlank() || mStartButtonUrl.isNullEmptyOrBlank()) {
            MarketLog.errorWithTag(TAG,
                "initView url is null img:$mImageUrl & mDlButtonUrl:$mDlButtonUrl & mStartButtonUrl:$mStartButtonUrl")
            dismiss()
            return
        }
        val mContext = requireContext()
        MarketLog.debugWithTag(TAG, "center image is $mImageUrl")
        // The placeholder drawable is shown while the image loads.
        ImageLoader.getInstance().loadImage(
            mContext,
            binding.ivPic,
            mImageUrl,
            0,
            0,
            R.drawable.ic_big_image_placeholder
        )
        // Example: package installed → mStartButtonUrl; missing or null package name lookup false
        // → mDlButtonUrl.
        val button =
            if (AppUtils.hasPackage(mContext, mAppInfoBto?.packageName)) mStartButtonUrl else mDlButtonUrl
        MarketLog.debugWithTag(TAG, "button image is $button")
        ImageLoader.getInstance().loadImage(
            mContext,
            binding.ivButton,
            button,
            0,
            0,
            R.drawable.ic_big_image_placeholder
        )
        binding.ivClose.setOnClickListener {
            UnifyReportManager.get()
                .reportGamePromote("clickPromoteClose", getScene(false), mAppInfoBto?.trackData)
            // This report uses the scene without the app part, unlike the picture and button
            // reports.
            dismissAllowingStateLoss()
        }

        binding.ivPic.setOnClickListener {
            this.goToAppDetail(false)
            this.dismiss()
        }
        binding.ivButton.setOnClickListener {
            this.goToAppDetail(true)
            this.dismiss()
        }

        // Reached only after validation has passed, so a dismissed dialog never reports an
        // exposure.
        reportExposure()
    }

    override fun initData() {
    }

    /**
     * With a blank mScene the base is a title scene; otherwise it is a module scene built from
     * mScene, both with the same sub-model and sorted names. When needAppScene is true, that base
     * is wrapped by getAppScene.
     */
    private fun getScene(needAppScene: Boolean): String {
        var subModelName = "推广弹窗"
        val moduleSortedName = "701GWG201"
        var scene =
            if (mScene.isNullEmptyOrBlank()) UnifyReportUtil.getTitleScene(null, subModelName, moduleSortedName, -1, null, true)
            else UnifyReportUtil.getModuleScene(mScene, subModelName, moduleSortedName, -1, null)
        if (needAppScene){
            scene = UnifyReportUtil.getAppScene(scene, -1, null)
        }
        return scene
    }

    /**
     * Each setter returns the Builder so calls can be chained. Unset values go into the Bundle as
     * null or false, which initView then treats as missing.
     */
    class Builder {
        private var appInfoBto: AppInfoBto? = null
        private var scene: String? = null
        private var isAutoDownload: Boolean = false
        private var imageUrl: String? = null
        private var dlButtonUrl: String? = null
        private var startButtonUrl: String? = null

        fun setAppInfo(info: AppInfoBto?) = apply {
            this.appInfoBto = info
        }

        fun setScene(scene: String?) = apply {
            this.scene = scene
        }

        fun setAutoDownload(isAutoDownload: Boolean) = apply {
            this.isAutoDownload = isAutoDownload
        }

        fun setImageUrl(url: String?) = apply {
            this.imageUrl = url
        }

        fun setDlButtonUrl(url: String?) = apply {
            this.dlButtonUrl = url
        }

        fun setStartButtonUrl(url: String?) = apply {
            this.startButtonUrl = url
        }

        fun build(): GamePromoteDialogFragment {
            val fragment = GamePromoteDialogFragment()
            val bundle = Bundle()
            // The literal keys "bundle_app_info" and "scene" must stay equal to those read in
            // initArgument.
            bundle.putSerializable("bundle_app_info", appInfoBto)
            bundle.putString("scene", scene)
            bundle.putBoolean(BUNDLE_IS_AUTO_DOWNLOAD, isAutoDownload)
            bundle.putString(BUNDLE_IMG_URL, imageUrl)
            bundle.putString(BUNDLE_DOWNLOAD_BUTTON_URL, dlButtonUrl)
            bundle.putString(BUNDLE_START_BUTTON_URL, startButtonUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Argument keys shared by Builder.build and initArgument, plus the log tag.
     */
    companion object {
        const val TAG = "GamePromoteDialog"
        const val BUNDLE_IS_AUTO_DOWNLOAD = "bundle_is_auto_download"
        const val BUNDLE_IMG_URL = "bundle_img_url"
        const val BUNDLE_DOWNLOAD_BUTTON_URL = "bundle_download_button_url"
        const val BUNDLE_START_BUTTON_URL = "bundle_start_button_url"
    }
}
