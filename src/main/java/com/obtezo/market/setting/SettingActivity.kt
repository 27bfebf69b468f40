/*
 * Drives the settings screen: it shows or hides rows based on teenager-mode and care-version
 * checks, saves each switch change through DisplayModeManager and reports it through
 * UnifyReportManager. Switch states and policy titles are read back in initSettingConfig on every
 * resume. A SelfUpdateManager is created in initData for a silent check, and a tap on the update
 * row makes checks visible. Turning teenager mode on goes through TeenagerSetPasswordActivity, and
 * turning it off goes through the password dialog. Both paths end in a non-cancelable reboot
 * dialog whose state is saved across recreation and shown again in onCreate.
 */
package com.obtezo.market.setting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton

import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.updateSelf.SelfUpdateManager
import com.market.updateSelf.UpdateCacheStore
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.push.FreemeGoPushManager
import com.obtezo.common.util.AppUtils
import com.obtezo.market.activity.teenager.TeenagerForgetPasswordActivity
import com.obtezo.market.activity.teenager.TeenagerSetPasswordActivity
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivitySettingBinding
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.dialog.teenager.TeenagerInputPasswordDialogFragment
import com.obtezo.market.listener.OnPasswordCheckListener
import com.obtezo.market.listener.OnYesOrNoListener
import com.obtezo.market.setting.config.AutoUpdateConfig
import com.obtezo.market.setting.config.FlowInstallConfig
import com.obtezo.market.setting.config.VideoPlayerConfig
import com.obtezo.market.utils.ActivityStack
import com.obtezo.market.utils.ClickUtil
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.manage.NotifyManager
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity

import app.autoupdate.AutoUpdateConfigProvider
import app.download.task.DownloadTaskManager
import displaymode.DisplayModeManager

/**
 * 设置
 */
class SettingActivity : BaseTitleVBActivity<ActivitySettingBinding>(), SelfUpdateManager.UpdateListener {
    /**
     * Stays null until initSelfUpdate runs from initData, and checkSelfUpdate does nothing while
     * it is null.
     */
    private var selfUpdateManager: SelfUpdateManager? = null
    /**
     * Built on the first tap while teenager mode is on, then reused for every later tap.
     */
    private var inputPasswordDialog: TeenagerInputPasswordDialogFragment? = null
    /**
     * Built by the first showTeenagerRebootDialog call and reused after that. After recreation it
     * starts as null again, so dismissShowingDialog leads to a fresh build.
     */
    private var rebootDialog: CommonDialogFragment? = null
    private var withdrawPrivacyPolicyDialog: CommonDialogFragment? = null
    /**
     * Set to true only when the reboot dialog is actually shown, and back to false when its button
     * is pressed. onSaveInstanceState stores it so that onCreate can bring the dialog back.
     */
    private var isTeenagerRebootDialogShow = false
    /**
     * Tells whether the reboot dialog was opened for enabling teenager mode. When true, the
     * dialog's button pauses all downloads before the restart. It is saved and restored together
     * with isTeenagerRebootDialogShow.
     */
    private var isOpenTeenager = false


    override fun getActivityTitle(): String = getString(R.string.zy_manage_setting)

    /**
     * Runs the first self-update check with no toast, so updateSelf can show or hide the red dot
     * before the user taps anything.
     */
    override fun initData() {
        super.initData()
        initSelfUpdate() //系统更新
    }

    /**
     * Only sets visibility and listeners here. The checked states come later from
     * initSettingConfig in onResume, which runs after this setup.
     */
    override fun initView() {
        super.initView()
        // 自动更新
        if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
            // Uses the same condition as initSettingConfig, so the policy title is filled in only
            // when this row is visible.
            binding.includeInstallUpdate.rlSettingAutoUpdate.visible()
        } else {
            binding.includeInstallUpdate.rlSettingAutoUpdate.gone()
        }
        // 应用更新通知
        binding.includeNotification.zySettingUpdateNotificationSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            PreferenceManager.getInstance()
                .putBoolean("sp_is_click_setting_notify_app_update", true)
            DisplayModeManager.setUpdateNotifyEnabled(isChecked)
            UnifyReportManager.get().reportSwitchState(
                "switchOperate", "appUpdateNotification",
                if (!isChecked) 2 else 1
            )
        }
        // 内容推荐
        if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
            binding.includeNotification.rlSettingNotifyContentRecommend.visible()
            // The listener is attached only in the branch where the row is visible. In teenager or
            // care mode the switch gets no handler.
            binding.includeNotification.zySettingNotifyContentRecommendSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                DisplayModeManager.setRecommendEnabled(isChecked)
                // Runs after the recommend flag is stored, so the push manager is called with the
                // new value already saved.
                FreemeGoPushManager.get().setPushSwitch(this)
                UnifyReportManager.get().reportSwitchState(
                    "switchOperate", "contentRecommend",
                    if (isChecked) 1 else 2
                )
            }
        } else {
            binding.includeNotification.rlSettingNotifyContentRecommend.gone()
        }
        // Picks one of three strings. The first AppUtils check wins, then the second, and the
        // third string is the fallback.
        binding.includeNotification.zySettingNotifyPopUpWindowsContent.text =
            if (AppUtils.isFreemeOs()) getString(R.string.notify_pop_up_windows_content) else (if (AppUtils.isCoolpadApp()) getString(
                R.string.notify_pop_up_windows_coolpad_content
            ) else getString(R.string.notify_pop_up_windows_droi_content))
        // 安装弹窗通知
        if (AppUtils.isTeenagerModeEnabled()) {
            // In teenager mode the row is hidden and no listener or default-state report is set
            // up.
            binding.includeNotification.rlSettingNotifyPopUpWindows.gone()
        } else {
            binding.includeNotification.rlSettingNotifyPopUpWindows.visible()
            // Sends a one-time report of the default pop-up state, but only when the user has
            // never toggled the switch and it has not been reported yet. For example, on a first
            // open with pop-ups enabled it reports 1 and sets the flag, and later opens skip this
            // block.
            if (!PreferenceManager.getInstance()
                    .getBoolean("sp_is_click_setting_notify_install", false) &&
                !PreferenceManager.getInstance()
                    .getBoolean(
                        "sp_is_report_setting_notify_install", false
                    )
            ) {
                UnifyReportManager.get().reportSwitchState(
                    "switchOperate",
                    "popUpWindowsContentDefault",
                    if (DisplayModeManager.popUpWindowsEnabled == true) 1
                    else 2
                )
                // This flag stops the default-state report from being sent again on later visits.
                PreferenceManager.getInstance()
                    .putBoolean("sp_is_report_setting_notify_install", true)
            }
            // A toggle also sets the click flag, so the default-state report above is never sent
            // after the user has changed this switch.
            binding.includeNotification.zySettingNotifyPopUpWindowsSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                PreferenceManager.getInstance()
                    .putBoolean("sp_is_click_setting_notify_install", true)
                DisplayModeManager.setPopUpWindowsEnabled(isChecked)
                UnifyReportManager.get().reportSwitchState(
                    "switchOperate", "popUpWindowsContent",
                    if (!isChecked) 2 else 1
                )
            }
        }
        // 开启Wlan启动自动安装自更新
        binding.includeWlanAutoInstall.zySettingAutoSelfUpdateSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            DisplayModeManager.setAutoSelfUpdateEnabled(
                isChecked
            )
        }

        // Three cases. The section is hidden on a teenager phone or care version. For OS-managed
        // teenager mode the row opens the system health control with an arrow and no checkbox.
        // Otherwise the in-app checkbox version is used.
        if (AppUtils.isTeenagerPhone() || AppUtils.isCareVersion()) {
            binding.tvTeenagerModeTitle.gone()
            binding.includeTeenager.clTeenagerMode.gone()
        } else if (Constants.isOSTeenagerGenuine) {
            binding.tvTeenagerModeTitle.visible()
            binding.includeTeenager.clTeenagerMode.visible()
            binding.includeTeenager.clTeenagerMode.setOnClickListener { v: View? ->
                AppUtils.openHealthControl(
                    this
                )
            }
            binding.includeTeenager.tvTeenagerModeDesc.text =
                getString(R.string.teenager_os_mode_desc)
            binding.includeTeenager.cbTeenagerMode.gone()
            binding.includeTeenager.ivTeenagerMode.visible()
        } else {
            binding.tvTeenagerModeTitle.visible()
            binding.includeTeenager.clTeenagerMode.visible()
            binding.includeTeenager.tvTeenagerModeDesc.text =
                getString(R.string.teenager_mode_desc)
            binding.includeTeenager.cbTeenagerMode.visible()
            // Debounced tap. If teenager mode is on, the password dialog is shown to turn it off.
            // If it is off, the set-password screen is opened and its result is handled in
            // onActivityResult.
            binding.includeTeenager.vTeenagerMode.debounceClick {
                if (AppUtils.isTeenagerModeEnabled()) {
                    if (inputPasswordDialog == null) {
                        inputPasswordDialog = TeenagerInputPasswordDialogFragment.Builder()
                            .setDownload(false)
                            .setOnPasswordCheckListener(onPasswordCheckListener)
                            .setOnYesOrNoListener(onYesOrNoListener)
                            .build()
                    }
                    // Shows the dialog only when AppUtils.canShowDialog allows it for this tag.
                    if (AppUtils.canShowDialog(this, inputPasswordDialog, TeenagerInputPasswordDialogFragment.TAG)) {
                        inputPasswordDialog!!.show(this, TeenagerInputPasswordDialogFragment.TAG)
                    }
                } else {
                    // Request code 1000 must match the branch in onActivityResult that opens the
                    // reboot dialog in enable mode.
                    this.startActivityForResult(
                        Intent(this, TeenagerSetPasswordActivity::class.java),
                        1000
                    )
                }
            }
            binding.includeTeenager.ivTeenagerMode.gone()
        }
        //个人信息
        //用户协议
        binding.includePrivacy.clUserAgreement.setOnClickListener { v: View? ->
            val title = getString(R.string.zy_user_agreement)
            // Each policy row opens CommonWebViewActivity with the same action string and a URL
            // taken from AppUtils.getMarketUrl, chosen by a different index for each row.
            val url = AppUtils.getMarketUrl(2)
            CommonWebViewActivity.start(this, "web_action_market_privacy", title, url)
        }
        //隐私政策
        binding.includePrivacy.clPrivacyPolicy.setOnClickListener { v: View? ->
            val title = getString(R.string.zy_privacy_policy)
            val url = AppUtils.getMarketUrl(1)
            CommonWebViewActivity.start(this, "web_action_market_privacy", title, url)
        }
        //未成年人个人信息保护政策
        if (AppUtils.isTeenagerModeEnabled()) {
            // This row is shown and wired only while teenager mode is on.
            binding.includePrivacy.clTeenagerProtectPolicy.visible()
            binding.includePrivacy.clTeenagerProtectPolicy.setOnClickListener { v: View? ->
                val title = getString(R.string.zy_teenager_protect_policy)
                val url = AppUtils.getMarketUrl(6)
                CommonWebViewActivity.start(this, "web_action_market_privacy", title, url)
            }
        } else {
            binding.includePrivacy.clTeenagerProtectPolicy.gone()
        }
        //应用权限说明
        binding.includePrivacy.clAppPermissionDesc.setOnClickListener { v: View? ->
            val title = getString(R.string.zy_app_permission)
            val url = AppUtils.getMarketUrl(3)
            CommonWebViewActivity.start(this, "web_action_market_privacy", title, url)
        }
        //应用权限管理
        binding.includePrivacy.clAppPermissionManage.setOnClickListener { v: View? ->
            AppUtils.openAppSettings(
                this, packageName
            )
        }
        //个人信息收集清单
        binding.includePrivacy.clPersonalInfoList.setOnClickListener { v: View? ->
            val title = getString(R.string.zy_app_personal_info_list)
            val url = AppUtils.getMarketUrl(4)
            CommonWebViewActivity.start(this, "web_action_market_privacy", title, url)
        }
        //第三方数据分享信息
        binding.includePrivacy.clThirdShareInfoList.setOnClickListener { v: View? ->
            val title = getString(R.string.zy_app_third_party_data_sharing)
            val url = AppUtils.getMarketUrl(5)
            CommonWebViewActivity.start(this, "web_action_market_privacy", title, url)
        }
        //资质证明
        binding.includePrivacy.clQualification.setOnClickListener { v: View? ->
            val title = getString(R.string.zy_qualification_proof)
            // This is the only privacy row that uses a fixed address instead of getMarketUrl.
            val url = "https://policy.company.example/protocols/market/qualification.html"
            CommonWebViewActivity.start(this, "web_action_market_privacy", title, url)
        }
        //撤回隐私政策
        binding.includePrivacy.clWithdrawingPrivacyConsent.setOnClickListener { v: View? ->
            showWithdrawingPrivacyConsentDialog()
        }
        //系统更新
        binding.includeOther.zySettingCheckSelfupdate.setOnClickListener { v: View? ->
            checkSelfUpdate()
        }

        //Gone掉应用模式
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            // This row is only ever hidden here. In every other case it keeps the visibility it
            // already has.
            binding.includeOther.zySettingCheckAppMode.gone()
        }
        //关于我们
        binding.includeOther.zySettingAbout.setOnClickListener { v: View? -> MarketAboutActivity.start(this) }
        //联系我们
        binding.includeOther.zyContactUs.setOnClickListener { v: View? -> ContactUsActivity.start(this) }
    }

    /**
     * Called from onResume, so coming back from any sub-settings screen refreshes the policy
     * titles and the switch states.
     */
    private fun initSettingConfig() {
        //自动更新
        if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
            // Read under the same teenager and care condition that controls the row's visibility
            // in initView.
            val config: AutoUpdateConfig = AutoUpdateConfigProvider.getAutoUpdateConfig()
            binding.includeInstallUpdate.zySettingAutoUpdatePolicy.text = config.title
        }

        //流量下安装策略
        val flowInstallConfig: FlowInstallConfig = DisplayModeManager.flowInstallConfig
        binding.includeInstallUpdate.zySettingFlowInstallPolicy.text = flowInstallConfig.title

        //视频播放策略
        val videoPlayerConfig: VideoPlayerConfig = DisplayModeManager.getVideoPlayerConfig()
        binding.includeVideoPlayer.zySettingVideoPlayerPolicy.text = videoPlayerConfig.title

        //自更新Wlan下自动安装
        binding.includeWlanAutoInstall.zySettingAutoSelfUpdateSwitch.setChecked(DisplayModeManager.selfAutoUpdateEnabled)
        //应用更新通知
        binding.includeNotification.zySettingUpdateNotificationSwitch
            .setChecked(DisplayModeManager.isUpdateNotifyEnabled)
        //内容推荐
        binding.includeNotification.zySettingNotifyContentRecommendSwitch
            .setChecked(DisplayModeManager.recommendEnabled)
        //是否开启安装弹窗通知
        binding.includeNotification.zySettingNotifyPopUpWindowsSwitch
            .setChecked(DisplayModeManager.popUpWindowsEnabled)

        // The checkbox is checked only when teenagerMode equals 1. Any other value leaves it
        // unchecked.
        binding.includeTeenager.cbTeenagerMode.isChecked = DisplayModeManager.teenagerMode == 1
    }

    override fun isGrayBackground(): Boolean {
        return true
    }


    /**
     * These public handlers take a View to match a click-handler signature. Each one opens a
     * single sub-settings screen, and the choice made there appears here through initSettingConfig
     * on resume.
     */
    fun showAutoUpdateConfig(view: View?) {
        startActivity(Intent(this, AutoUpdateSettingActivity::class.java))
    }

    fun showMobileInstallConfig(view: View?) {
        startActivity(Intent(this, MobileInstallSettingActivity::class.java))
    }

    fun showVideoPlayerConfig(view: View?) {
        startActivity(Intent(this, VideoPlayerSettingActivity::class.java))
    }

    fun showAppModeConfig(view: View?) {
        startActivity(Intent(this, AppModeSettingActivity::class.java))
    }

    /**
     * Ignores fast double taps, builds the dialog once and reuses it, and only prints any
     * exception thrown while building or showing it.
     */
    private fun showWithdrawingPrivacyConsentDialog() {
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        try {
            if (withdrawPrivacyPolicyDialog == null) {
                withdrawPrivacyPolicyDialog =
                    CommonDialogFragment.Builder().setClickContainer(true)
                        .setTitle(getString(R.string.zy_withdrawing_privacy_consent))
                        .setContent(getString(R.string.zy_withdrawing_privacy_consent_content))
                        .setLeftBtnText(getString(R.string.zy_keep_using))
                        .setRightBtnText(getString(R.string.zy_withdrawing_and_exit))
                        .setOnClickListener(withdrawPrivacyPolicyDialogListener)
                        .build()
            }
            // Shows the dialog only when AppUtils.canShowDialog allows it for the withdraw tag.
            if (AppUtils.canShowDialog(this, withdrawPrivacyPolicyDialog, Constants.TAG_WITHDRAW_PRIVACY_POLICY)) {
                withdrawPrivacyPolicyDialog!!.show(this, Constants.TAG_WITHDRAW_PRIVACY_POLICY)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Manual check. It turns on the latest-version toast with tip type 0. If a check is already
     * running, only the click report is sent.
     */
    private fun checkSelfUpdate() {
        if (selfUpdateManager != null) {
            selfUpdateManager!!.setShowLatestToast(true)
            selfUpdateManager!!.setTipType(0)
            // 自更新检查
            if (!selfUpdateManager!!.isChecking()) {
                val cachedUpdateBean =
                    UpdateCacheStore.loadCachedUpdate(applicationContext, true)
                // A cached update is used only when both its download URL and md5 are non-empty.
                // Otherwise a fresh check starts with the source "setting.user".
                if (cachedUpdateBean != null && !TextUtils.isEmpty(cachedUpdateBean.getDownloadUrl()) && !TextUtils.isEmpty(
                        cachedUpdateBean.getMd5()
                    )
                ) {
                    selfUpdateManager!!.setUpdateInfo(
                        cachedUpdateBean.getTitle(),
                        cachedUpdateBean.getContent(),
                        cachedUpdateBean.getPolicy(),
                        cachedUpdateBean.getVersionCode(),
                        cachedUpdateBean.getDownloadUrl(),
                        cachedUpdateBean.getMd5(),
                        cachedUpdateBean.getTotalSize()
                    )
                    // Shows the tip from the cached data without another request.
                    selfUpdateManager!!.showTipIfAllowed(2)
                } else {
                    selfUpdateManager!!.checkSelfUpdate("setting.user")
                }
            }
            // Sent on every tap as long as the manager exists, whether or not a new check started.
            StatisticsReporter.getInstance().reportSelfUpdateOperation(
                "event_self_update_check_click",
                2169,
                -1,
                null
            )
        }
    }

    /**
     * 接收所有从TeenagerInputPasswordDialogFragment弹窗中回调的监听
     */
    private val onPasswordCheckListener: OnPasswordCheckListener = object : OnPasswordCheckListener {
        // A correct password leads to the reboot dialog in disable mode, unless isActivityNoOk
        // reports the activity is no longer usable.
        override fun success() {
            if (isActivityNoOk(this@SettingActivity)) {
                return
            }
            showTeenagerRebootDialog(false)
        }

        // A wrong password is left to the dialog, and nothing changes here.
        override fun fail(message: String) {
        }
    }
    private val onYesOrNoListener: OnYesOrNoListener = object : OnYesOrNoListener {
        override fun clickNo() {
            // Resets the checkbox to the stored mode, undoing the visual toggle when the user
            // backs out of the password dialog.
            binding.includeTeenager.cbTeenagerMode.setChecked(DisplayModeManager.teenagerMode == 1)
        }

        // Opens the password-recovery screen from the password dialog.
        override fun clickYes() {
            startActivity(
                Intent(
                    this@SettingActivity,
                    TeenagerForgetPasswordActivity::class.java
                )
            )
        }
    }
    private val rebootDialogListener: CommonDialogFragment.DialogListener = object : CommonDialogFragment.DialogListener {
        // Only the single button is used. It clears the shown flag, pauses all downloads when
        // enabling teenager mode, and then restarts the app.
        override fun onSingleClick() {
            isTeenagerRebootDialogShow = false
            if (isOpenTeenager) {
                DownloadTaskManager.pauseAll(this@SettingActivity, null)
            }
            AppUtils.restartApp(this@SettingActivity)
        }

        override fun onLeftClick() {
        }

        override fun onRightClick() {
        }

        override fun onDialogDismiss() {
        }
    }

    /**
     * 显示青少年模式重启弹窗
     *
     * @param isOpenTeenager 是否是开启青少年模式
     */
    private fun showTeenagerRebootDialog(isOpenTeenager: Boolean) {
        // The text and the isOpenTeenager field are set only when the dialog is first built.
        if (rebootDialog == null) {
            this.isOpenTeenager = isOpenTeenager
            rebootDialog =
                CommonDialogFragment.Builder().setContent(
                    getString(
                        if (isOpenTeenager)
                            R.string.teenager_reboot_open
                        else
                            R.string.teenager_reboot_close,
                        AppUtils.getAppName(this@SettingActivity)
                    )
                ).setSingleBtnText(
                    getString(
                        R.string.teenager_reboot
                    )
                ).setCancelable(false)
                    .setCancelOnTouchOutside(false)
                    .setOnClickListener(rebootDialogListener).build()
        }
        // Shows the dialog after a 300 ms delay on the UI thread. canShowDialog is checked when
        // the delay ends, not when it is scheduled.
        CoroutinesUtil.delayUI(this, 300L) {
            if (AppUtils.canShowDialog(
                    this@SettingActivity,
                    rebootDialog,
                    Constants.TAG_TEENAGER_REBOOT
                )
            ) {
                // The flag is set only when the dialog really shows, so a blocked show is not
                // restored after recreation.
                isTeenagerRebootDialogShow = true
                rebootDialog!!.show(this@SettingActivity, Constants.TAG_TEENAGER_REBOOT)
            }
        }
    }

    /**
     * Callback from SelfUpdateManager. States 1 and 2 show the update dot, and every other state
     * hides it.
     */
    override fun updateSelf(state: Int) {
        if (state == 1 || state == 2) {
            binding.includeOther.zySettingLeftUpdateDot.visible()
        } else {
            binding.includeOther.zySettingLeftUpdateDot.gone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both flags must be restored before dismissShowingDialog, because it reads them to decide
        // whether to show the reboot dialog again.
        if (savedInstanceState != null) {
            isTeenagerRebootDialogShow =
                savedInstanceState.getBoolean("is_teenager_reboot_dialog_show", false)
            isOpenTeenager = savedInstanceState.getBoolean("is_open_teenager", false)
        }
        dismissShowingDialog()
    }

    /**
     * The keys here must match the ones read in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_teenager_reboot_dialog_show", isTeenagerRebootDialogShow)
        outState.putBoolean("is_open_teenager", isOpenTeenager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK is ignored. For example, backing out of the set-password screen
        // leaves the checkbox as it was, and it is refreshed on resume.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            1000 -> {
                if (isActivityNoOk(this)) {
                    return
                }
                // A successful set-password result opens the reboot dialog in enable mode, so the
                // reboot pauses downloads.
                showTeenagerRebootDialog(true)
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here keeps the switches in line with values changed on other screens while
        // this one was paused.
        initSettingConfig()
    }

    /**
     * 系统更新初始化
     */
    private fun initSelfUpdate() {
        // The listener is set before the check starts, so updateSelf receives the result of this
        // first check.
        selfUpdateManager = SelfUpdateManager(this)
        selfUpdateManager!!.setListener(this)
        // Silent mode: no latest-version toast, tip type -1, and the source is "setting.in".
        // checkSelfUpdate later changes these to 0 and visible toasts.
        selfUpdateManager!!.setShowLatestToast(false)
        selfUpdateManager!!.setTipType(-1)
        selfUpdateManager!!.checkSelfUpdate("setting.in")
    }

    private val withdrawPrivacyPolicyDialogListener: CommonDialogFragment.DialogListener = object : CommonDialogFragment.DialogListener {
        override fun onSingleClick() {
        }

        override fun onLeftClick() {
        }

        // Withdraw and exit. It marks privacy as withdrawn, clears notifications, resets the two
        // prefs to false, pauses downloads with a reason tag, finishes every activity, and sets
        // both the teenager switch and the teenager mode to 0.
        override fun onRightClick() {
            DeviceInfoCache.setPrivacyWithdrawn(true)
            NotifyManager.cancelAll()
            PreferenceManager.getInstance().putBoolean("IS_IGNORE_TIP", false)
            PreferenceManager.getInstance()
                .putBoolean("IS_AUTHORIZE_GRANTED", false)
            DownloadTaskManager.pauseAll(
                this@SettingActivity, "downloadPauseAllPrivacy"
            )
            ActivityStack.getInstance().finishAll()
            Constants.marketTeenagerSwitch = 0
            DisplayModeManager.setTeenagerMode(0)
        }

        override fun onDialogDismiss() {
        }
    }

    /**
     * Called in onCreate to dismiss dialog fragments the system restored from the fragment
     * manager. Only the reboot dialog is shown again.
     */
    private fun dismissShowingDialog() {
        val inputFragment = supportFragmentManager.findFragmentByTag(TeenagerInputPasswordDialogFragment.TAG)
        if (inputFragment is TeenagerInputPasswordDialogFragment) {
            inputFragment.dismissAllowingStateLoss()
        }
        val rebootFragment = supportFragmentManager.findFragmentByTag(Constants.TAG_TEENAGER_REBOOT)
        if (rebootFragment is CommonDialogFragment) {
            rebootFragment.dismissAllowingStateLoss()
            if (isTeenagerRebootDialogShow) {
                // The reboot dialog comes back only if it was showing when state was saved. With
                // this 300 ms delay plus the 300 ms inside showTeenagerRebootDialog, it reappears
                // after about 600 ms, rebuilt with the restored isOpenTeenager value.
                CoroutinesUtil.delayUI(this, 300L) { showTeenagerRebootDialog(isOpenTeenager) }
            }
        }
        val withdrawPrivacyPolicyFragment = supportFragmentManager.findFragmentByTag(
            Constants.TAG_WITHDRAW_PRIVACY_POLICY
        )
        if (withdrawPrivacyPolicyFragment is CommonDialogFragment) {
            withdrawPrivacyPolicyFragment.dismissAllowingStateLoss()
        }
    }
}
