/*
 * Shows a splash dialog where the user picks full mode, basic mode or exiting the app, with
 * clickable user-agreement and privacy-policy links inside its body text. initData builds that
 * text, swapping an OEM name on non-Freeme systems, and presets the auto-update checkbox from the
 * stored setting. initView sizes the text and layout and wires the three buttons. Each button
 * reports its choice to the listener set through setOnDialogListener or the nested Builder, then
 * dismisses. The listener has to be set before a tap, because with no listener a button only
 * closes the dialog.
 */
package com.obtezo.market.dialog.splash

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogSplashSelectAppModeBinding
import com.obtezo.market.setting.config.AutoUpdateConfig
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity
import app.autoupdate.AutoUpdateConfigProvider

/**
 * 用途：首页-选择APP模式弹窗
 */
class SplashSelectAppModeDialogFragment : BaseVBDialogFragment<DialogSplashSelectAppModeBinding>() {

    private var mDialogListener: OnSplashSelectAppModeClickListener? = null

    override fun canceledOnTouchOutside(): Boolean = false
    override fun cancelable(): Boolean = false
    override fun initArgument(): Boolean = true

    override fun initData() {
        // On non-Freeme systems, every occurrence of the oem_name string in the content is
        // replaced by the Coolpad name on Coolpad builds, or by the app name otherwise.
        var defContent = resources.getString(R.string.zy_select_mode_content)
        if (!AppUtils.isFreemeOs()) {
            defContent = defContent.replace(
                resources.getString(R.string.oem_name),
                resources.getString(if (AppUtils.isCoolpadApp()) R.string.coolpad_name else R.string.zy_app_name)
            )
        }
        val ss = SpannableString(defContent)

        // set click listener for user agreement
        val userAgreement = resources.getString(R.string.zy_user_agreement)
        // The case-sensitive search loops over every occurrence. For example, a 6-character phrase
        // found at 10 and 40 gets spans over 10..16 and 40..46.
        var indexOfUserAgreement = defContent.indexOf(userAgreement, 0, false)
        while (indexOfUserAgreement != -1) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the in-app web page titled with the agreement string, using policy URL
                    // index 2, while the privacy link below uses index 1.
                    CommonWebViewActivity.start(requireContext(),
                        "web_action_market_privacy",
                        resources.getString(R.string.zy_user_agreement),
                        AppUtils.getPolicyUrl(2))
                }

                // Styles the link in the common blue with no underline and no shadow, overriding
                // the default link look.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(requireContext(), R.color.zy_common_color_0B5BFB)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            }
            ss.setSpan(clickableSpan,
                indexOfUserAgreement,
                indexOfUserAgreement + userAgreement.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Moving past the whole match before searching again stops the same occurrence from
            // being found twice, which would otherwise loop forever.
            indexOfUserAgreement += userAgreement.length
            indexOfUserAgreement = defContent.indexOf(userAgreement, indexOfUserAgreement, false)
        }

        // set click listener for privacy policy.
        val privacyPolicy = resources.getString(R.string.zy_privacy_policy)
        // This is the same occurrence-by-occurrence scan as above, applied to the privacy-policy
        // phrase.
        var indexOfPrivacy = defContent.indexOf(privacyPolicy, 0, false)
        while (indexOfPrivacy != -1) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebViewActivity.start(requireContext(),
                        "web_action_market_privacy",
                        resources.getString(R.string.zy_privacy_policy),
                        AppUtils.getPolicyUrl(1))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(requireContext(), R.color.zy_common_color_0B5BFB)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            }
            ss.setSpan(clickableSpan,
                indexOfPrivacy,
                indexOfPrivacy + privacyPolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            indexOfPrivacy += privacyPolicy.length
            indexOfPrivacy = defContent.indexOf(privacyPolicy, indexOfPrivacy, false)
        }

        // The transparent highlight hides the pressed-link background. LinkMovementMethod is what
        // lets the ClickableSpans receive taps at all.
        binding.zyTvTopContent.setHighlightColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        binding.zyTvTopContent.movementMethod = LinkMovementMethod.getInstance()
        binding.zyTvTopContent.text = ss

        // The box starts checked only when the stored setting equals AUTO_UPDATE_WIFI; any other
        // value leaves it unchecked.
        binding.zyAppWelcomeAutoUpdateCb.isChecked =
            AutoUpdateConfigProvider.getAutoUpdateConfig() == AutoUpdateConfig.AUTO_UPDATE_WIFI
    }

    override fun initView() {
        // In zoom display mode all four texts shrink to 13sp; otherwise the body uses 15sp and the
        // buttons use 16sp.
        binding.zyTvTopContent.textSize = if (DisplayUtil.isShowZoom()) 13f else 15f
        binding.zyFullModeBtn.textSize = if (DisplayUtil.isShowZoom()) 13f else 16f
        binding.zyBasicModeBtn.textSize = if (DisplayUtil.isShowZoom()) 13f else 16f
        binding.zyExitAppBtn.textSize = if (DisplayUtil.isShowZoom()) 13f else 16f
        // Height comes from dp_200 when the screen is at least as wide as tall, and from dp_291
        // otherwise.
        ViewUtil.setWidthAndHeight(
            binding.bslLayout, -1, ResourcesUtil.getDimensionPixelOffset(requireContext(),
                if (DimenUtil.getWidthInPx() >= DimenUtil.getHeightInPx()) R.dimen.dp_200 else R.dimen.dp_291))
        // set onclick listener for all buttons
        binding.zyFullModeBtn.debounceClick {
            // The checkbox is read at tap time, so the listener gets whatever the user last set.
            mDialogListener?.consentFullMode(binding.zyAppWelcomeAutoUpdateCb.isChecked)
            dismiss()
        }
        binding.zyBasicModeBtn.debounceClick {
            mDialogListener?.consentBasicMode()
            dismiss()
        }
        binding.zyExitAppBtn.debounceClick {
            mDialogListener?.exitApp()
            dismiss()
        }
    }

    /**
     * Returns this so calls can be chained; it can also replace the listener after build.
     */
    fun setOnDialogListener(dialogListener: OnSplashSelectAppModeClickListener?): SplashSelectAppModeDialogFragment {
        mDialogListener = dialogListener
        return this
    }

    interface OnSplashSelectAppModeClickListener {
        fun consentFullMode(isAutoUpdate: Boolean)
        fun consentBasicMode()
        fun exitApp()
    }

    /**
     * Holds the listener until build, and each build call creates a new fragment carrying it.
     */
    class Builder {
        private var dialogListener: OnSplashSelectAppModeClickListener? = null

        fun setOnClickListener(dialogListener: OnSplashSelectAppModeClickListener?): Builder {
            this.dialogListener = dialogListener
            return this
        }

        fun build(): SplashSelectAppModeDialogFragment {
            val dialog = SplashSelectAppModeDialogFragment()
            dialog.setOnDialogListener(dialogListener)
            return dialog
        }
    }
}
