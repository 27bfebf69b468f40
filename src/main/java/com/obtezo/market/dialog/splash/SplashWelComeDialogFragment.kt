/*
 * Shows a full-screen welcome dialog during the splash flow that the user can leave only by
 * agreeing or cancelling. The agree button passes the auto-update checkbox state to the listener.
 * initView wires the two buttons. initData builds the brand title and the description text, where
 * each occurrence of three phrases becomes a link to a web page, and it presets the checkbox from
 * the stored auto-update setting. onStart and onConfigurationChanged size the window and lift the
 * buttons above the navigation bar.
 */
package com.obtezo.market.dialog.splash

import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.autoupdate.AutoUpdateConfigProvider
import com.gyf.immersionbar.ImmersionBar
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogSplashWelcomeBinding
import com.obtezo.market.setting.config.AutoUpdateConfig
import com.obtezo.market.utils.DimenUtil
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity

class SplashWelComeDialogFragment : BaseVBDialogFragment<DialogSplashWelcomeBinding>() {

    /**
     * Read on each button press; when null, a press only dismisses the dialog.
     */
    private var mDialogListener: OnSplashWelComeClickListener? = null

    interface OnSplashWelComeClickListener {
        fun consent(checked: Boolean)
        fun cancel()
    }

    /**
     * The listener is its only setting, and build hands it to setOnDialogListener even when it is
     * null.
     */
    class Builder() {

        private var dialogListener: OnSplashWelComeClickListener? = null

        fun setOnClickListener(dialogListener: OnSplashWelComeClickListener?): Builder {
            this.dialogListener = dialogListener
            return this
        }

        fun build(): SplashWelComeDialogFragment {
            val dialog = SplashWelComeDialogFragment()
            dialog.setOnDialogListener(dialogListener)
            return dialog
        }
    }

    /**
     * Back presses and outside taps are ignored, so the dialog closes only through the two
     * buttons.
     */
    override fun cancelable(): Boolean = false
    override fun canceledOnTouchOutside(): Boolean = false
    override fun isHeightWrap(): Boolean = false
    override fun initArgument(): Boolean = true
    override fun initView() {
        // The listener is called before dismiss, so it sees the checkbox as it was when the button
        // was pressed.
        binding.zyAppWelcomeAgreeBtn.debounceClick(
            listener = {
                mDialogListener?.consent(binding.zyAppWelcomeAutoUpdateCb.isChecked)
                this@SplashWelComeDialogFragment.dismiss()
            }
        )
        binding.zyAppWelcomeCancelBtn.debounceClick(
            listener = {
                mDialogListener?.cancel()
                this@SplashWelComeDialogFragment.dismiss()
            }
        )
    }

    override fun initData() {
        // FreemeOs is checked before Coolpad, so a build that matches both gets oem_name.
        binding.tvTitle.text =
            if (AppUtils.isFreemeOs()) getString(R.string.oem_name) else if (AppUtils.isCoolpadApp()) getString(
                R.string.coolpad_name) else getString(R.string.zy_app_name)
        var description = getString(R.string.zy_app_welcome_content)
        // Except on FreemeOs, every case-sensitive occurrence of oem_name is replaced with the
        // brand chosen as for the title. This must happen before the spans are placed, because
        // their indices are found in the replaced text.
        if (!AppUtils.isFreemeOs()) {
            description = description.replace(getString(R.string.oem_name),
                if (AppUtils.isCoolpadApp()) getString(R.string.coolpad_name) else getString(R.string.zy_app_name),
                false)
        }
        val spanStr = SpannableString(description)
        val stringUserAgree = getString(R.string.zy_user_agreement)
        var fromIndex = 0
        // Each match gets its own span, and the search resumes after the match. For example, a
        // 6-character phrase found at 10 resumes the search at 16, so matches never overlap within
        // one phrase.
        var index = description.indexOf(stringUserAgree, fromIndex)
        while (index != -1) {
            // Opens the user agreement page from getPolicyUrl(2), titled with the same agreement
            // string.
            spanStr.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebViewActivity.start(requireContext(),
                        "web_action_market_privacy",
                        resources.getString(R.string.zy_user_agreement),
                        AppUtils.getPolicyUrl(2))
                }

                // Draws the link in the resource color, without underline or shadow, instead of
                // the default link style.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(requireContext(),
                        R.color.zy_common_color_0B5BFB)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            },
                index,
                index + stringUserAgree.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            fromIndex = index + stringUserAgree.length
            index = description.indexOf(stringUserAgree, fromIndex)
        }

        val stringPrivacyPolicy = getString(R.string.zy_privacy_policy)
        // The same scan is repeated for the privacy policy phrase, which links to getPolicyUrl(1).
        fromIndex = 0
        index = description.indexOf(stringPrivacyPolicy, fromIndex)
        while (index != -1) {
            spanStr.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebViewActivity.start(requireContext(),
                        "web_action_market_privacy",
                        resources.getString(R.string.zy_privacy_policy),
                        AppUtils.getPolicyUrl(1))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(requireContext(),
                        R.color.zy_common_color_0B5BFB)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            },
                index,
                index + stringPrivacyPolicy.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            fromIndex = index + stringPrivacyPolicy.length
            index = description.indexOf(stringPrivacyPolicy, fromIndex)
        }
        val stringPermission =
            getString(R.string.zy_app_welcome_content_permission_statement)
        fromIndex = 0
        index = description.indexOf(stringPermission, fromIndex)
        // The matched phrase is the permission statement, but the opened page is titled with
        // zy_app_permission and loads getPolicyUrl(3).
        while (index != -1) {
            spanStr.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebViewActivity.start(requireContext(),
                        "web_action_market_privacy",
                        resources.getString(R.string.zy_app_permission),
                        AppUtils.getPolicyUrl(3))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(requireContext(),
                        R.color.zy_common_color_0B5BFB)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            },
                index,
                index + stringPermission.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            fromIndex = index + stringPermission.length
            index = description.indexOf(stringPermission, fromIndex)
        }
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // hides the pressed-link background.
        binding.tvContent.apply {
            highlightColor =
                ContextCompat.getColor(requireContext(), R.color.transparent)
            movementMethod = LinkMovementMethod.getInstance()
            text = spanStr
        }
        // The box starts checked only when the stored setting is AUTO_UPDATE_WIFI, and unchecked
        // for any other value.
        binding.zyAppWelcomeAutoUpdateCb.isChecked =
            AutoUpdateConfigProvider.getAutoUpdateConfig() == AutoUpdateConfig.AUTO_UPDATE_WIFI
    }

    /**
     * Replaces any earlier listener and returns this for chaining.
     */
    fun setOnDialogListener(listener: OnSplashWelComeClickListener?): SplashWelComeDialogFragment {
        mDialogListener = listener
        return this
    }


    /**
     * The dialog window exists by onStart, so sizing and bar styling are applied here.
     */
    override fun onStart() {
        super.onStart()
        updateWindowSystemBar()
    }

    /**
     * Runs again because the screen and navigation bar sizes can change, for example on rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWindowSystemBar()
    }

    private fun updateWindowSystemBar() {
        // Returns early when the fragment is detached or has no view, because sizing needs the
        // activity and the padding step uses binding.
        val activity = activity ?: return
        view ?: return

        // Height is DimenUtil's screen height minus the status bar, for example 2400 - 80 = 2320
        // px, so the dialog fills the area below the status bar.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            DimenUtil.getHeightInPx() - DimenUtil.getStatusBarHeight(activity)
        )

        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).transparentNavigationBar().navigationBarDarkIcon(true).init()

        // Sets, rather than adds, the bottom padding to the navigation bar height, so repeated
        // calls do not stack padding. The other three paddings are kept.
        binding.clBottomBtn.setPadding(binding.clBottomBtn.paddingLeft,
            binding.clBottomBtn.paddingTop,
            binding.clBottomBtn.paddingRight,
            ImmersionBar.getNavigationBarHeight(activity))
    }
}
