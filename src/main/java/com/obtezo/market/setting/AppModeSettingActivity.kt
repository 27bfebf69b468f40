/*
 * Shows a two-option screen for choosing between full and basic app mode. The privacy policy
 * phrase inside the full-mode description becomes a link that opens a web page. The selection is
 * drawn by enabling one of two indicator views through refreshConfig. Picking basic mode marks it
 * at once and asks for confirmation in a dialog. Cancelling puts full mode back, while confirming
 * stores the mode, resets two preference flags, pauses all downloads, records the switch and
 * restarts the app. The lifecycle callbacks only add page tracing around the base class behaviour.
 */
package com.obtezo.market.setting

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.databinding.ZySettingAppModeActivityLayoutBinding
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity

import displaymode.DisplayModeManager

import app.download.task.DownloadTaskManager

class AppModeSettingActivity : BaseTitleVBActivity<ZySettingAppModeActivityLayoutBinding>() {

    /**
     * Built on first need and kept for reuse, so repeated taps show the same dialog instance.
     */
    private var switchModeDialog: CommonDialogFragment? = null

    override fun getActivityTitle(): String {
        return getString(R.string.zy_app_mode)
    }

    override fun isGrayBackground(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tracing calls bracket super.onCreate so that the recorded span covers the base
        // activity setup.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this@AppModeSettingActivity, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this@AppModeSettingActivity, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this@AppModeSettingActivity, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this@AppModeSettingActivity, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this@AppModeSettingActivity, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this@AppModeSettingActivity, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this@AppModeSettingActivity, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this@AppModeSettingActivity, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun initView() {
        super.initView()
        // The screen always opens with full mode marked, without reading a stored mode.
        refreshConfig(SelectModeConfig.FULL_MODE)
        val fullContentStr = getString(R.string.zy_setting_full_mode)
        val spannableString = SpannableString(fullContentStr)
        val privacyPolicyText = getString(R.string.zy_privacy_policy)
        var searchIndex = 0
        // Marks every occurrence of the policy phrase. searchIndex is reset to -1 on each pass and
        // only set again past a match, so the loop stops after the first failed search. For
        // example, a phrase of length 4 found at 10 gets a span from 10 to 14, and the next search
        // starts at 14.
        while (searchIndex != -1) {
            val index = fullContentStr.indexOf(privacyPolicyText, searchIndex)
            searchIndex = -1
            if (index != -1) {
                searchIndex = index + privacyPolicyText.length
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        intent(resources.getString(R.string.zy_privacy_policy), AppUtils.getMarketUrl(1))
                    }

                    // Draws the link in the theme blue, with no underline and no shadow.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(this@AppModeSettingActivity, R.color.zy_common_color_0B5BFB)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }
                }, index, searchIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        binding.apply {
            // A transparent highlight avoids a coloured flash on tap. LinkMovementMethod is
            // required for the ClickableSpan to receive touches.
            zyFullModeContent.highlightColor = ContextCompat.getColor(this@AppModeSettingActivity, R.color.transparent)
            zyFullModeContent.movementMethod = LinkMovementMethod.getInstance()
            zyFullModeContent.text = spannableString

            zyFullModeContainer.debounceClick {
                refreshConfig(SelectModeConfig.FULL_MODE)
            }
            zyBasicModeContainer.debounceClick {
                // The basic option is marked before it is confirmed; the dialog listener then
                // either keeps it or reverts to full mode.
                refreshConfig(SelectModeConfig.BASIC_MODE)
                showSwitchBasicModeConfirmDialog()
            }
        }
        // Dismisses any dialog still held under the switch-mode tag, such as one the fragment
        // manager restored, so the screen starts without a pending prompt.
        dismissShowingDialog()
    }

    /**
     * Uses isEnabled as the selected state of the two indicators, keeping exactly one enabled for
     * the two listed modes. Any other value leaves both indicators unchanged.
     */
    private fun refreshConfig(config: SelectModeConfig) {
        when (config) {
            SelectModeConfig.FULL_MODE -> {
                binding.apply {
                    zyFullMode.isEnabled = true
                    zyBasicMode.isEnabled = false
                }
            }
            SelectModeConfig.BASIC_MODE -> {
                binding.apply {
                    zyFullMode.isEnabled = false
                    zyBasicMode.isEnabled = true
                }
            }
            else -> {}
        }
    }

    private fun intent(title: String, url: String) {
        CommonWebViewActivity.start(this, "web_action_market_privacy", title, url)
    }

    private fun dismissShowingDialog() {
        val showingDialog = supportFragmentManager.findFragmentByTag(Constants.TAG_SWITCH_MODE)
        if (showingDialog is CommonDialogFragment) {
            showingDialog.dismissAllowingStateLoss()
        }
    }

    private fun showSwitchBasicModeConfirmDialog() {
        if (switchModeDialog == null) {
            switchModeDialog = CommonDialogFragment.Builder()
                .setContent(getString(R.string.are_you_sure_to_switch_basic_mode))
                .setLeftBtnText(getString(R.string.zy_cancel))
                .setRightBtnText(getString(R.string.zy_confrim))
                .setCancelable(false)
                .setCancelOnTouchOutside(false)
                .setOnClickListener(switchModeDialogListener)
                .build()
        }
        // The dialog is shown only when AppUtils.canShowDialog agrees. The non-null assertion
        // relies on the assignment just above.
        if (AppUtils.canShowDialog(
                this,
                switchModeDialog,
                Constants.TAG_SWITCH_MODE
            )
        ) {
            switchModeDialog!!.show(this, Constants.TAG_SWITCH_MODE)
        }
    }

    private val switchModeDialogListener: CommonDialogFragment.DialogListener =
        object : CommonDialogFragment.DialogListener {
            // Cancelling reverts the indicators to full mode; nothing has been stored at this
            // point.
            override fun onLeftClick() {
                refreshConfig(SelectModeConfig.FULL_MODE)
            }

            // The order matters here: the mode and the flags are written and the downloads paused
            // before restartApp, so all of it is recorded before the app restarts.
            override fun onRightClick() {
                refreshConfig(SelectModeConfig.BASIC_MODE)
                DisplayModeManager.setSelectMode(
                    this@AppModeSettingActivity,
                    SelectModeConfig.BASIC_MODE
                )
                PreferenceManager.getInstance().putBoolean("IS_IGNORE_TIP", false)
                PreferenceManager.getInstance()
                    .putBoolean("IS_AUTHORIZE_GRANTED", false)
                DownloadTaskManager.pauseAll(
                    this@AppModeSettingActivity,
                    "downloadPauseAllBasic"
                )
                PreferenceManager.getInstance().putInt("fullToBasicMode", 1, true)
                AppUtils.restartApp(this@AppModeSettingActivity)
            }

            override fun onSingleClick() {}
            override fun onDialogDismiss() {}
        }


}
