/*
 * Shows a confirmation dialog for deleting an entry in one of three styles. The style decides the
 * icon, title, message text and layout, and whether the confirmation asks for the file to be
 * deleted. Builder writes every input into the arguments bundle, and initArgument copies them back
 * into fields. setData, run from initData, then derives the downloading and needDeleteFile flags
 * and fills the views through setIcon, setTitle and setContent. The right button passes the fields
 * to OnDelTipClickListener.onYesClick and dismisses, and the left button only dismisses. setData
 * reads the fields initArgument fills, so arguments must be read before data is set.
 */
package com.obtezo.market.dialog.mine

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity

import androidx.core.view.isVisible

import imageloader.ImageLoader

import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.visible
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogDelTipBinding
import com.obtezo.market.listener.OnDelTipClickListener
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil

class DelTipDialogFragment : BaseVBDialogFragment<DialogDelTipBinding>() {

    private var style = TIP_STYLE_0
    private var pkgName: String? = null
    private var adType = 0
    private var appName: String? = null
    private var verCode: Long = 0
    private var totalSize: String? = null
    private var fileExist = false
    /**
     * Stays at its default only for a style outside 0 to 2. For example, style 5 leaves
     * downloading and needDeleteFile both true and fills none of the views.
     */
    private var needDeleteFile = true
    private var downloading = true
    private var installed = false
    private var imgUrl: String? = null

    override fun initView() {
        // Cancel closes the dialog without telling the listener.
        binding.layoutDialogBottom.tvLeft.debounceClick {
            dismiss()
        }
        binding.layoutDialogBottom.tvLeft.setText(R.string.zy_cancel)
        // Sends the values as they stand when tapped, including downloading and needDeleteFile as
        // derived by setData. The dialog is dismissed even when no listener is set.
        binding.layoutDialogBottom.tvRight.debounceClick {
            onDelTipClickListener?.let {
                it.onYesClick(
                    appName,
                    pkgName,
                    adType,
                    totalSize,
                    verCode,
                    downloading,
                    needDeleteFile
                )
            }
            dismiss()
        }
        binding.layoutDialogBottom.tvRight.setText(R.string.zy_download_item_delete)
        binding.layoutDialogBottom.tvRight.setNormalColorByRes(R.color.color_FF3B3B)
    }

    override fun initData() {
        setData()
    }

    /**
     * Keys must match those in Builder.build. A missing key yields null, 0 or false. downloading
     * and needDeleteFile are not read here because setData computes them.
     */
    override fun initArgument(): Boolean {
        arguments?.let { bundle ->
            style = bundle.getInt("bundle_style")
            pkgName = bundle.getString("pkgName")
            adType = bundle.getInt("ad_type")
            totalSize = bundle.getString("bundle_total_size")
            appName = bundle.getString("appName")
            verCode = bundle.getLong("verCode")
            fileExist = bundle.getBoolean("bundle_file_exist")
            installed = bundle.getBoolean("bundle_installed")
            imgUrl = bundle.getString("bundle_img_url")
        }
        return super.initArgument()
    }

    /**
     * Together with canceledOnTouchOutside, this keeps back and outside touches from closing the
     * dialog, so only the two buttons do.
     */
    override fun cancelable(): Boolean {
        return false
    }

    override fun canceledOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Held only in memory, never in the arguments bundle.
     */
    private var onDelTipClickListener: OnDelTipClickListener? = null

    private fun setData() {
        // When the entry is this app itself, the passed name is replaced by the label from
        // AppUtils.getAppName.
        if (MarketApplication.getRootContext().packageName == pkgName) {
            appName = AppUtils.getAppName(context)
        }
        when (style) {
            // Style 0 marks the entry as downloading and never asks for file deletion.
            TIP_STYLE_0 -> {
                downloading = true
                setIcon(pkgName, imgUrl)
                setTitle(appName, pkgName)
                setContent(getString(R.string.zy_dm_del_tip1), TIP_STYLE_0)
                needDeleteFile = false
            }

            // Style 1 asks for file deletion only when the file exists. An existing installed file
            // and a missing file both show tip4, and an existing uninstalled file shows tip2.
            TIP_STYLE_1 -> {
                downloading = false
                setIcon(pkgName, imgUrl)
                setTitle(appName, pkgName)
                if (fileExist) {
                    if (installed) {
                        setContent(getString(R.string.zy_dm_del_tip4), style)
                    } else {
                        setContent(getString(R.string.zy_dm_del_tip2), style)
                    }
                    needDeleteFile = true
                } else {
                    setContent(getString(R.string.zy_dm_del_tip4), style)
                    needDeleteFile = false
                }
            }

            // Passing null hides both icon and title, so imgUrl has no effect here. needDeleteFile
            // simply mirrors fileExist.
            TIP_STYLE_2 -> {
                downloading = false
                setIcon(null, imgUrl)
                setTitle(null, null)
                setContent(getString(R.string.zy_dm_del_tip3), style)
                needDeleteFile = fileExist
            }
        }
    }

    /**
     * An empty or null package hides the icon. This app's own package uses a bundled launcher
     * drawable chosen by AppUtils.isCoolpadApp. Any other package loads iconUrl as a rounded image
     * with a dp_13 radius and ic_app_logo passed to the loader, and this is skipped when detached.
     * Visibility is changed only when it differs from the wanted state.
     */
    private fun setIcon(pkgName: String?, iconUrl: String?) {
        if (TextUtils.isEmpty(pkgName)) {
            if (binding.ivIcon.isVisible) binding.ivIcon.gone()
        } else {
            if (!binding.ivIcon.isVisible) binding.ivIcon.visible()
            if (MarketApplication.getRootContext().packageName == pkgName) {
                binding.ivIcon.setImageResource(
                    if (AppUtils.isCoolpadApp()) R.drawable.coolpad_ic_launcher
                    else R.drawable.zy_common_icon
                )
            } else {
                context?.let { ctx ->
                    ImageLoader.getInstance().loadRoundImage(
                        ctx,
                        binding.ivIcon,
                        iconUrl,
                        0,
                        0,
                        ResourcesUtil.getDimensionPixelOffset(
                            ctx,
                            R.dimen.dp_13
                        ),
                        R.drawable.ic_app_logo
                    )
                }
            }
        }
    }

    /**
     * Visibility depends on appName alone. When pkgName is this app's package, the fixed app_store
     * string is shown instead of the name.
     */
    private fun setTitle(appName: String?, pkgName: String?) {
        if (TextUtils.isEmpty(appName)) {
            if (binding.tvTitle.isVisible) binding.tvTitle.gone()
        } else {
            if (!binding.tvTitle.isVisible) binding.tvTitle.visible()
            binding.tvTitle.text =
                if (MarketApplication.getRootContext().packageName == pkgName) {
                    getString(R.string.app_store)
                } else {
                    appName
                }
        }
    }

    /**
     * An empty message hides the view. Otherwise styles 0 and 1 share dp_30/dp_15 margins, 15sp
     * text and black_60, and differ only in alignment: style 0 uses NO_GRAVITY and style 1 is
     * centered. Style 2 uses dp_27 in place of dp_15, 17sp, black_80 and centering. Any other
     * style only sets the text.
     */
    private fun setContent(content: String?, style: Int) {
        if (TextUtils.isEmpty(content)) {
            if (binding.tvContent.isVisible) binding.tvContent.gone()
        } else {
            if (!binding.tvContent.isVisible) binding.tvContent.visible()
            binding.tvContent.text = content
            when (style) {
                TIP_STYLE_0 -> {
                    ViewUtil.setMargins(
                        binding.tvContent,
                        ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_30),
                        ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_15),
                        ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_30),
                        0
                    )
                    binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    context?.let { ctx ->
                        binding.tvContent.setColor(
                            ctx,
                            R.color.black_60
                        )
                    }
                    binding.tvContent.gravity = Gravity.NO_GRAVITY
                }

                TIP_STYLE_1 -> {
                    ViewUtil.setMargins(
                        binding.tvContent,
                        ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_30),
                        ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_15),
                        ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_30),
                        0
                    )
                    binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    context?.let { ctx ->
                        binding.tvContent.setColor(
                            ctx,
                            R.color.black_60
                        )
                    }
                    binding.tvContent.gravity = Gravity.CENTER
                }

                TIP_STYLE_2 -> {
                    ViewUtil.setMargins(
                        binding.tvContent,
                        ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_30),
                        ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_27),
                        ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_30),
                        0
                    )
                    binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    context?.let { ctx ->
                        binding.tvContent.setColor(
                            ctx,
                            R.color.black_80
                        )
                    }
                    binding.tvContent.gravity = Gravity.CENTER
                }
            }
        }
    }

    /**
     * Replaces any earlier listener, including the one given by Builder.
     */
    fun setOnDelTipClickListener(onDelTipClickListener: OnDelTipClickListener?) {
        this.onDelTipClickListener = onDelTipClickListener
    }

    /**
     * Concatenates pkgName and verCode, so "a.b" with 12 gives "a.b12", and a null pkgName gives
     * "null12".
     */
    val curAppFlag: String
        get() = pkgName + verCode

    /**
     * All setters return the same Builder for chaining. Unset values keep style 0, null strings, 0
     * numbers and false flags.
     */
    class Builder {
        private var mStyle = TIP_STYLE_0
        private var mPkgName: String? = null
        private var mAdType = 0
        private var mAppName: String? = null
        private var mVerCode: Long = 0
        private var mTotalSize: String? = null
        private var mFileExist: Boolean = false
        private var mInstalled: Boolean = false
        private var mImgUrl: String? = null
        private var mOnDelTipClickListener: OnDelTipClickListener? = null

        fun setStyle(mStyle: Int): Builder {
            this.mStyle = mStyle
            return this
        }

        fun setPkgName(mPkgName: String?): Builder {
            this.mPkgName = mPkgName
            return this
        }

        fun setAdType(mAdType: Int): Builder {
            this.mAdType = mAdType
            return this
        }

        fun setAppName(mAppName: String?): Builder {
            this.mAppName = mAppName
            return this
        }

        fun setVerCode(mVerCode: Long): Builder {
            this.mVerCode = mVerCode
            return this
        }

        fun setTotalSize(mTotalSize: String?): Builder {
            this.mTotalSize = mTotalSize
            return this
        }

        fun setFileExist(mFileExist: Boolean): Builder {
            this.mFileExist = mFileExist
            return this
        }

        fun setInstalled(mInstalled: Boolean): Builder {
            this.mInstalled = mInstalled
            return this
        }

        fun setImgUrl(mImgUrl: String?): Builder {
            this.mImgUrl = mImgUrl
            return this
        }

        fun setOnDelTipClickListener(mOnDelTipClickListener: OnDelTipClickListener?): Builder {
            this.mOnDelTipClickListener = mOnDelTipClickListener
            return this
        }

        /**
         * Every value except the listener goes into the bundle under the keys that initArgument
         * reads.
         */
        fun build(): DelTipDialogFragment {
            val fragment = DelTipDialogFragment()
            val bundle = Bundle()
            bundle.putInt("bundle_style", mStyle)
            bundle.putString("pkgName", mPkgName)
            bundle.putInt("ad_type", mAdType)
            bundle.putString("bundle_total_size", mTotalSize)
            bundle.putString("appName", mAppName)
            bundle.putLong("verCode", mVerCode)
            bundle.putBoolean("bundle_file_exist", mFileExist)
            bundle.putBoolean("bundle_installed", mInstalled)
            bundle.putString("bundle_img_url", mImgUrl)
            fragment.arguments = bundle
            fragment.setOnDelTipClickListener(mOnDelTipClickListener)
            return fragment
        }
    }

    /**
     * TAG is the simple class name.
     */
    companion object {
        val TAG: String = DelTipDialogFragment::class.java.simpleName
        const val TIP_STYLE_0 = 0
        const val TIP_STYLE_1 = 1
        const val TIP_STYLE_2 = 2
    }
}
