/*
 * Runs the launch screen. It picks full or basic mode, shows the welcome, agreement and
 * mode-choice dialogs, applies the stored market config, starts the ad SDK, and then hands off to
 * MainActivity or BasicModeActivity. In full mode, control passes through selectFullMode, optional
 * permission prompts, requestData, reGetServerMaintenanceInfo, splashToHome, marketMainService,
 * realizeConfig and setFenvezoConfig. It ends in closeSplash and onStartUpClosed. The member
 * lookup and the ad SDK init each race a 5-second delayUI timeout, and a pair of boolean fields
 * decides which side acts. If the close happens while the app is in the background, isPauseGoHome
 * lets onResume finish the navigation.
 */
package com.obtezo.market

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import policy.NetworkPolicy

import com.droi.unionvipfusionclientlib.data.LoginInfo
import com.droi.unionvipfusionclientlib.data.MealExpire
import com.efs.sdk.launch.LaunchManager
import com.google.gson.Gson
import com.market.download.updates.UpdateIgnoreManager
import com.market.net.response.ApkInstallAndVerifyResp
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportUtil
import com.market.updateSelf.SelfUpdateManager
import com.market.updateSelf.UpdateCacheStore
import com.market.view.StartUpLayout
import com.market.view.ViewPreloader
import com.umeng.pagesdk.PageManger
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.push.FreemeGoPushManager
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.InterfaceTimingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.account.manage.AssociateMemberManager
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.listener.CsjAdSdkInitListener
import com.obtezo.market.ad.base.listener.MarketAdSdkInitListener
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.awaken.AwakenUtil
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.data.DeeplinkPage
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.dialog.common.UserAgreementDialogFragment
import com.obtezo.market.dialog.splash.SplashSelectAppModeDialogFragment
import com.obtezo.market.dialog.splash.SplashWelComeDialogFragment
import com.obtezo.market.listener.IPermissionListener
import com.obtezo.market.listener.InstalledPackagesListener
import com.obtezo.market.literom.LiteRomManager
import com.obtezo.market.network.HomeFirstGlobalReqManager
import com.obtezo.market.network.MarketConfigManager
import com.obtezo.market.setting.config.AutoUpdateConfig
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.ActivityStack
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.CrashMonitor
import com.obtezo.market.utils.GamePromoteManager
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.NetworkUtils
import com.obtezo.market.utils.PackageUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.manage.MarketFrameInfoManager
import com.obtezo.market.utils.manage.NotifyManager
import com.obtezo.market.utils.manage.OneKeyInstallManager
import com.obtezo.market.utils.manage.PermissionHelper
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.market.viewModel.SplashViewModel
import com.obtezo.ui.activity.basicactivity.BasicModeActivity
import com.obtezo.ui.activity.main.MainActivity

import exposure.ExposureReporter

import app.autoupdate.AutoUpdateConfigProvider
import app.download.task.DownloadTaskManager

import account.UserAccountManager

import me.jessyan.autosize.AutoSizeConfig

import statistics.StatisticsManager

import displaymode.DisplayModeManager

import domain.DomainUtil

class Splash: AppCompatActivity() {
    /**
     * Set to true once by onStartUpClosed and never reset. Later close requests, whether from an
     * SDK callback, a timeout or an exception path, return without navigating a second time.
     */
    private var isClosedSplash: Boolean = false
    /**
     * Built lazily and then reused by showUserAgreementDialog. Dismissal looks the fragment up by
     * UserAgreementDialogFragment.TAG and does not use this field.
     */
    private var userAgreementDialog: UserAgreementDialogFragment? = null
    /**
     * Rebuilt on every showNetworkNotAvailableDialog call. The listener and the receiver find and
     * dismiss it by Constants.TAG_NO_NET, not through this reference.
     */
    private var noNetDialog: CommonDialogFragment? = null
    /**
     * Started with reqStart in onCreate and handed to the start-up layout, so that layout measures
     * from this activity's creation.
     */
    private val timingUtil: InterfaceTimingUtil = InterfaceTimingUtil()
    /**
     * Session id taken in onCreate and also copied to Constants.preloadTraceId. It is passed to
     * the home-data request and every ad preload, so they all share one id for this launch.
     */
    var traceId: String? = null
    /**
     * True when the stored versioname parses to an integer below 2169. In that case
     * showUserAgreementDialog reads the self_update_* preference keys, and handleUserAgreement
     * copies the self-update agreement and privacy times.
     */
    private var isSelfUpdate: Boolean = false
    /**
     * Set when onStartUpClosed runs while the app is not in the foreground. onResume then starts
     * MainActivity. onDestroy clears it, and so does each navigation.
     */
    private var isPauseGoHome: Boolean = false
    /**
     * Set by splashAssociateMemberTimeOut when 5000 ms pass with no meal-expire result. After
     * that, notifyMealExpire ignores late results, so marketMainService is not run twice.
     */
    private var isVipTimeOutCompelGoHome: Boolean = false
    /**
     * Set by the first meal-expire result, or by the exception path in associateMember. The
     * timeout checks it and then does nothing.
     */
    private var isResultMealExpireInfo: Boolean = false
    /**
     * Set by adSdkInitTimeOut when the SDK has not answered within 5000 ms. Every init callback
     * checks it and returns, so the timeout's action is the only one that runs.
     */
    private var isAdSdkInitTimeOutCompelGoHome: Boolean = false
    /**
     * Set by whichever SDK init callback fires first. It makes the pending timeout return early.
     */
    private var isResultAdSdkInit: Boolean = false
    /**
     * JSON of the last LoginInfo handled. saveMealExpireLoginInfo compares against it to skip
     * repeated emissions with the same content.
     */
    private var lastLoginInfoStr: String? = null
    private var mViewModel: SplashViewModel? = null
    private var mStartUpLayout: StartUpLayout? = null
    private var mSelfUpdateManager: SelfUpdateManager? = null
    /**
     * Read once from the "navigate_page_info" extra in onCreate. It is forwarded to MainActivity
     * by onResume and onStartUpClosed. onNewIntent does not refresh it.
     */
    private var targetPageInfo: DeeplinkPage? = null
    /**
     * Guards unregisterReceiver in onDestroy. The isClose path in onCreate returns before
     * registerReceiver runs, and unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private var isReceiverRegistered: Boolean = false

    companion object {
        val TAG: String = Splash::class.java.simpleName
        /**
         * Value 0 for adSdkInitTimeOut: no stored config and the user is a VIP, so the timeout
         * only closes the splash.
         */
        private const val ADSDKINIT_CONFIGEMPTY = 0
        /**
         * Value 1: no stored config and not a VIP. The timeout calls setFenvezoConfig(true), the
         * same call the init callbacks make.
         */
        private const val ADSDKINIT_CONFIGEMPTY_SHOWSPLASHAD = 1
        /**
         * Value 2: a stored config with ads enabled. The timeout checks the time window against
         * AD_TIMEAREA, then applies the remaining config through realizeConfigEnd.
         */
        private const val ADSDKINIT_OPEN = 2

        /**
         * Relaunches the splash only in the narrow deeplink case below. A null context returns at
         * once.
         */
        fun startSplashActivity(context: Context?) {
            if (context == null) {
                return
            }
            // All four conditions must hold: deeplink_go_home is 1, the activity stack holds at
            // most one entry, MainActivity is not running, and the scheme opened a detail page
            // directly. onCreate resets isDirectToDetailFromScheme to false, so repeated calls do
            // nothing until something sets it again.
            if (Constants.deeplink_go_home == 1 && ActivityStack.getInstance().size() <= 1 && !ActivityStack.getInstance()
                    .isActivityRunning(MainActivity::class.java) && Constants.isDirectToDetailFromScheme
            ) {
                val intent = Intent(
                    context,
                    Splash::class.java
                )
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Splash in the
                // task, so the relaunch lands on that instance instead of stacking.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        // Activity configuration and orientation are applied before super.onCreate, so the window
        // is created with them in place.
        AppUtils.applyActivityConfig(this)
        traceId = SnowFlakeUtil.sessionId
        MarketLog.d("t_traceId", "SPLASH onCreate $traceId")
        Constants.preloadTraceId = traceId
        // On the pad build, AutoSize scaling is stopped for this activity and orientation is left
        // unspecified. All other builds are locked to portrait.
        if (AppUtils.isPadApp()) {
            AutoSizeConfig.getInstance().stop(this)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        timingUtil.reqStart()
        MarketLog.e(TAG, "onCreate...")
        // An isClose extra exits the application and finishes before any layout, receiver or
        // SelfUpdateManager is set up. onDestroy copes because mStartUpLayout stays null and
        // isReceiverRegistered stays false.
        if (intent != null) {
            if (intent.getBooleanExtra("isClose", false)) {
                MarketApplication.getInstance().applicationExit()
                finish()
                PageManger.onTracePageEnd(this, "onCreate", true)
                return
            } else {
                // The crash count defaults to 0 when the extra is absent. It is stored globally in
                // CrashMonitor, not on this activity.
                CrashMonitor.crashTimes = intent.getIntExtra("crash_times", 0)
                targetPageInfo = intent.getParcelableExtra("navigate_page_info")
            }
        }
        // Must exist before setOneKeyShowTime and selectFullMode, which both dereference it with
        // !!.
        mSelfUpdateManager = SelfUpdateManager(this)
        ViewPreloader.getInstance().preload()
        ImmersionBarUtil.transparentStatusBar(this)
        setContentView(R.layout.zy_main_layout)
        // Dialog fragments restored by the framework after a recreation are removed here. The flow
        // below then decides again which dialog to show.
        dismissShowingDialog()
        mViewModel = ViewModelProvider(this)[SplashViewModel::class.java]
        PreferenceManager
            .getInstance()
            .putBoolean(
                "is_update_market",
                true,
                true
            )
        // The stored versioname is compared as an integer with 2169. For example, "2100" clears
        // the cached update and frame files. "2169" or higher goes on to setOneKeyShowTime. A null
        // or empty value does neither. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException, and onCreate does not catch it.
        val localVerison = PreferenceManager.getInstance().getString("versioname", null)
        if (!localVerison.isNullOrEmpty() && 2169 > Integer.parseInt(
                PreferenceManager.getInstance().getString(
                    "versioname",
                    null
                )
            )
        ) {
            UpdateCacheStore.clearCachedUpdate()
            MarketFrameInfoManager.clearFrameFileCached()
        } else {
            val versionTxt = PreferenceManager.getInstance().getString("versioname", null)
            if (!versionTxt.isNullOrEmpty()) {
                setOneKeyShowTime()
            }
        }
        // Must follow setContentView, because it looks up R.id.zy_startup. It also shows the
        // welcome dialog on a first launch.
        initGuideAndStartUpUI()
        // The connectivity receiver stays registered until onDestroy. It retries startup when the
        // network returns while the no-network dialog is up.
        registerReceiver()
        Constants.hasUnTryDomain = DomainUtil.hasUnTryDomain()
        Constants.lastResetMainUrlTime = System.currentTimeMillis()
        Constants.mSelfUpdateOnCreate = true
        // Cleared here so that startSplashActivity stops relaunching once this splash is running.
        Constants.isDirectToDetailFromScheme = false
        val displayMode = DisplayModeManager.getSelectMode()
        val savedVersion = PreferenceManager.getInstance().getString("versioname", null)
        // Uses the same rule as the cache check above: a non-empty stored version below 2169 means
        // the app was updated from an older build.
        isSelfUpdate =
            !savedVersion.isNullOrEmpty() && 2169 > Integer.parseInt(
                PreferenceManager.getInstance().getString(
                    "versioname",
                    null
                )
            )
        // An accepted agreement (IS_IGNORE_TIP) in full mode goes to the agreement-version check.
        // Basic mode goes straight to BasicModeActivity. Otherwise nothing starts here; when
        // IS_IGNORE_TIP is false, the welcome dialog from initGuideAndStartUpUI drives the next
        // step.
        if (PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")
            && displayMode == SelectModeConfig.FULL_MODE
        ) {
            MarketLog.e(TAG, "last select full_mode")
            showUserAgreementDialog()
        } else if (displayMode == SelectModeConfig.BASIC_MODE) {
            MarketLog.e(TAG, "last select basic_mode")
            selectBasicMode()
        }
        // Restoring ignored updates and saved download tasks runs on an IO coroutine tied to this
        // activity, in parallel with the dialogs and network work above.
        CoroutinesUtil.launchIO(this) {
            UpdateIgnoreManager.init()
            DownloadStorage.getInstance().restoreDownloadTasks()
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    /**
     * An isClose extra only finishes this instance, without the application exit done in onCreate.
     * Any other intent replaces getIntent(), but targetPageInfo and crash_times are not read
     * again.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            if (intent.getBooleanExtra("isClose", false)) {
                finish()
            } else {
                setIntent(intent)
            }
        }
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Full-mode services start on every resume once full mode is chosen and the agreement was
        // accepted.
        if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE
            && PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")
        ) {
            AppUtils.initFullModeServices()
        }
        // onPause and onStop arm setCanJumpImmediately(true). The next onResume then calls
        // jumpImmediately, so returning to the splash moves the start-up layout on instead of
        // replaying it.
        mStartUpLayout?.apply {
            setIsActivityVisible(true)
            jumpImmediately()
        }
        // Completes a close that happened in the background. The flag is cleared first so that a
        // later resume does not start MainActivity again. Nothing is started if MainActivity is
        // already running.
        if (isPauseGoHome && !ActivityStack.getInstance()
                .isActivityRunning(MainActivity::class.java)
        ) {
            MarketLog.e(TAG, "onResume intent MainActivity")
            isPauseGoHome = false
            val intent = Intent(this, MainActivity::class.java)
            targetPageInfo?.let { intent.putExtra("navigate_page_info", it) }
            startActivity(intent)
            finishAnim()
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        mStartUpLayout?.apply {
            setIsActivityVisible(false)
            setCanJumpImmediately(true)
        }
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        mStartUpLayout?.setCanJumpImmediately(true)
    }

    override fun onBackPressed() {
        // Back is ignored once IS_IGNORE_TIP is true, which onStartUpClosed sets. Before the
        // agreement is accepted, back finishes the splash as normal.
        val isLogin = PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")
        if (!isLogin) {
            super.onBackPressed()
        } else {
            MarketLog.e(TAG, "not onBackPressed")
        }
    }

    override fun onDestroy() {
        // Resources are released before the layout's own onDestroy. The field is then nulled so
        // that later closeAd or onStartUpClosed calls skip it.
        mStartUpLayout?.apply {
            releaseRes()
            onDestroy()
            mStartUpLayout = null
        }
        if (isReceiverRegistered) {
            unregisterReceiver(receiver)
            isReceiverRegistered = false
        }
        dismissNetworkNotAvailableDialog()
        dismissUserAgreementDialog()
        isPauseGoHome = false
        super.onDestroy()
    }

    /**
     * Releases the start-up layout and finishes without starting MainActivity or setting
     * IS_IGNORE_TIP, unlike onStartUpClosed.
     */
    fun closeAd() {
        mStartUpLayout?.releaseRes()
        finish()
    }

    private val userAgreementClick = object : UserAgreementDialogFragment.UserAgreementClick {
        // Accepting requires the checkbox to be ticked; otherwise a toast asks for it and the
        // dialog stays. On acceptance, the update flags are cleared before the dialog closes and
        // full mode starts.
        override fun agree(view: View?, cb: AppCompatCheckBox?) {
            if (cb != null && cb.isChecked) {
                handleUserAgreement()
                dismissUserAgreementDialog()
                selectFullMode()
            } else {
                ToastUtil.showToast(R.string.please_check_agree)
            }
        }

        // Declining the agreement does not finish the activity. It opens the mode chooser, where
        // basic mode or exit can still be picked.
        override fun exit(view: View?) {
            showSplashSelectAppModeDialog()
        }
    }

    private fun setOneKeyShowTime() {
        // Gson.fromJson returns null for a null string, so a missing stored config reaches the
        // null check below instead of throwing.
        val resp = Gson().fromJson(
            PreferenceManager.getInstance().getString(AppUtils.getMarketConfigKey(), null),
            ApkInstallAndVerifyResp::class.java
        )
        if (resp == null) {
            MarketLog.i(TAG, "onCreate oneKeyShow resp == null")
            return
        }
        MarketLog.i(TAG, "onCreate oneKeyShow oneKeyShowTm: ${resp.oneKeyShowTm}")
        // Each guard below returns without touching the stored time. The show time is moved
        // forward only when the config has a positive day count, a positive time is already
        // stored, and isOneKeyShowTime is true.
        if (resp.oneKeyShowTm <= 0) {
            MarketLog.i(TAG, "onCreate oneKeyShow resp.oneKeyShowTm <= 0")
            return
        }
        val onekeyShowTime = PreferenceManager.getInstance().getLong("onekey_show_time", -1)
        if (onekeyShowTime <= 0) {
            MarketLog.i(TAG, "onCreate oneKeyShow ONEKEY_SHOW_TIME < 0")
            return
        }
        if (!mSelfUpdateManager!!.isOneKeyShowTime()) {
            MarketLog.i(TAG, "onCreate oneKeyShow !isTimeTerminalOneKeyShow")
            return
        }
        // The configured count is multiplied into milliseconds. For example, a count of 3 gives
        // now + 3 × 86,400,000 = now + 259,200,000 ms.
        val onekeyShowTimeTm = System.currentTimeMillis() + resp.oneKeyShowTm * 24 * 60 * 60 * 1000
        PreferenceManager.getInstance()
            .putLong(
                "onekey_show_time", onekeyShowTimeTm, true
            )
        MarketLog.i(TAG, "onCreate oneKeyShow setShowOnKeyInstall")
        OneKeyInstallManager.setShowOnKeyInstall()
    }

    private fun initGuideAndStartUpUI() {
        mStartUpLayout = findViewById(R.id.zy_startup)
        // The layout gets this activity, the view model and the timer before any close or
        // splash-ad call can reach it. Later code dereferences it with !! or ?.
        mStartUpLayout!!.initStartupLayout(this, mViewModel, timingUtil)
        showSplashWelComeDialog()
    }

    private fun requestGetInstallAppPermission() {
        // Both outcomes call requestData, so refusing the installed-apps permission never blocks
        // startup.
        PermissionHelper.request("splash", arrayOf("com.android.permission.GET_INSTALLED_APPS"), object : IPermissionListener {
            override fun onAllowed() {
                MarketLog.e(TAG, "selectFullMode onAllowed")
                requestData()
            }

            override fun onRefused(data: List<String>) {
                MarketLog.e(TAG, "selectFullMode onRefused")
                requestData()
            }
        })
    }

    private fun requestData() {
        // Runs splashToHome under a catch-all that falls back to applying the config.
        reGetServerMaintenanceInfo()
        MarketLog.e(TAG, "requestData thread start")
    }

    fun selectFullMode() {
        ExposureReporter.clear()
        // A GUID is created only when none is cached, so an existing one survives repeated calls.
        if (DeviceInfoCache.getGuid().isNullOrEmpty()) {
            DeviceInfoCache.setGuid(SnowFlakeUtil.guid)
        }
        // The permission prompt is limited by isTimeIntervalPassed under the
        // "splash_request_permission" key, with interval 2880 saved as soon as it is asked.
        // Otherwise startup goes straight to requestData.
        if (!mSelfUpdateManager!!.isTimeIntervalPassed("splash_request_permission")) {
            MarketLog.e(TAG, "selectFullMode needReqSelfUpdateInfo = false")
            requestData()
        } else {
            mSelfUpdateManager!!.setNextShowTime("splash_request_permission", 2880)
            PermissionHelper.request("splash", arrayOf("android.permission.READ_PHONE_STATE"), object : IPermissionListener {
                override fun onAllowed() {
                    // On API 30 and above, both the allow and refuse outcomes first ask for the
                    // installed-apps permission if it is missing. The READ_PHONE_STATE answer
                    // therefore does not change which path follows.
                    if (Build.VERSION.SDK_INT > 29) {
                        val hasInstalledAppsPermission = AppUtils.hasGetInstalledAppsPermission(this@Splash, packageName)
                        if (!hasInstalledAppsPermission) {
                            requestGetInstallAppPermission()
                            return
                        }
                    }
                    requestData()
                }

                override fun onRefused(data: List<String>) {
                    if (Build.VERSION.SDK_INT > 29) {
                        val hasInstalledAppsPermission = AppUtils.hasGetInstalledAppsPermission(this@Splash, packageName)
                        if (!hasInstalledAppsPermission) {
                            requestGetInstallAppPermission()
                            return
                        }
                    }
                    requestData()
                }
            })
        }
    }

    /**
     * If splashToHome throws, marketMainService still applies the stored config, so the splash can
     * still close and navigate.
     */
    fun reGetServerMaintenanceInfo() {
        try {
            MarketLog.e(TAG, "run splashToHome")
            splashToHome()
        } catch (e: Exception) {
            MarketLog.e(TAG, "run Exception = " + e.message)
            marketMainService()
            e.printStackTrace()
        }
    }

    fun selectBasicMode() {
        // A network type of -1 is treated as offline: the dialog is shown and nothing else runs. A
        // retry comes from the dialog's right button or from the connectivity receiver.
        if (AppUtils.getNetworkType(MarketApplication.getRootContext()) == -1) {
            if (!isActivityNoOk(this)) {
                runOnUiThread {
                    showNetworkNotAvailableDialog()
                }
            }
            MarketLog.e(TAG, "splashToHome getAPNType = -1")
            return
        }
        // Frame info, exposure records, reserve status, device info and notifications from full
        // mode are cleared before basic mode starts.
        MarketFrameInfoManager.clearFrameInfoStr()
        ExposureReporter.clear()
        AppDownloadUtil.clearReserveStatus()
        DeviceInfoCache.clear(false)
        NotifyManager.cancelAll()
        if (DeviceInfoCache.getGuid().isNullOrEmpty()) {
            DeviceInfoCache.setGuid(SnowFlakeUtil.guid)
        }
        val gson = Gson()
        // Basic mode reads its own stored config key. When it is missing, resp is null, the apply
        // block is skipped, and Constants keep their current values.
        val resp = gson.fromJson(
            PreferenceManager.getInstance().getString(
                "basic_mode_market_config_info",
                null
            ), ApkInstallAndVerifyResp::class.java
        )
        resp?.apply {
            Constants.ENABLE_NEW_APP_INSTALLER = resp.isNewInstall
            Constants.ENABLE_ZIP_CHECK = resp.enableZipCheck
            Constants.mIsScreenOffKill = resp.isScreenOffKill
            NetworkPolicy.getInstance().update(resp)
            PreferenceManager.getInstance().putBoolean("is_update_install", resp.isUpdateInstall, true)
            AwakenUtil.saveConfig(resp)
        }
        // Ads are turned off in basic mode, whatever the config says.
        Constants.IS_ADADROIINIT = false
        AdManager.closeAd()
        FreemeGoPushManager.get().setPushSwitch(this)
        val intent = Intent(this, BasicModeActivity::class.java)
        startActivity(intent)
        finishAnim()
    }

    private fun finishAnim() {
        // On the Coolpad build, finish is delayed by 100 ms on the UI thread. On every other build
        // it runs at once.
        if (AppUtils.isCoolpadApp()) {
            CoroutinesUtil.delayUI(this, 100) {
                finish()
            }
        } else {
            finish()
        }
    }

    private fun showNetworkNotAvailableDialog() {
        if (isActivityNoOk(this)) {
            return
        }
        // Network availability is sampled when the dialog is built, and it decides the right
        // button's label: retry when a network is reported, reset otherwise.
        val netState = NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())
        noNetDialog = CommonDialogFragment.Builder()
            .setTitle(getString(R.string.zy_dialog_network_error_title))
            .setContent(getString(R.string.zy_launch_invalid_network_errors))
            .setLeftBtnText(getString(R.string.zy_cancel))
            .setRightBtnText(if (netState) getString(R.string.zy_dialog_network_retry) else getString(R.string.zy_dialog_network_reset))
            .setCancelable(false)
            .setCancelOnTouchOutside(false)
            .setRightDismiss(false)
            .setOnClickListener(noNetDialogListener).build()
        if (AppUtils.canShowDialog(this, noNetDialog, null)) {
            noNetDialog!!.show(this, Constants.TAG_NO_NET)
        }
    }

    /**
     * The left button closes the dialog and the splash. The right button re-checks the network: if
     * one is now available, it retries the current mode and closes the dialog. Otherwise it opens
     * Wi-Fi settings and logs any failure to start that screen.
     */
    private var noNetDialogListener: CommonDialogFragment.DialogListener =
        object : CommonDialogFragment.DialogListener {
            override fun onSingleClick() {
            }

            override fun onLeftClick() {
                dismissNetworkNotAvailableDialog()
                finish()
            }

            override fun onRightClick() {
                if (NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())) {
                    if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {
                        reGetServerMaintenanceInfo()
                    } else {
                        selectBasicMode()
                    }
                    dismissNetworkNotAvailableDialog()
                } else {
                    try {
                        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        startActivity(intent)
                    } catch (e: Exception) {
                        MarketLog.e(TAG, "noNetDialogListener onRightClick exception>>>>>" + e.message)
                    }
                }
            }

            override fun onDialogDismiss() {
            }
        }

    fun splashToHome() {
        // Same offline gate as selectBasicMode. runOnUiThread runs the dialog on the main thread
        // whatever thread calls this.
        if (AppUtils.getNetworkType(MarketApplication.getRootContext()) == -1) {
            if (!isActivityNoOk(this)) {
                runOnUiThread {
                    showNetworkNotAvailableDialog()
                }
            }
            MarketLog.e(TAG, "splashToHome getAPNType = -1")
            return
        }
        MarketFrameInfoManager.clearFrameInfoStr()
        // The installed-app list is loaded asynchronously. When it arrives, the game-promote
        // config is fetched. Home data and the native ad are then preloaded only if no home
        // request has been made yet, and isPreReqHomeFirstData marks that a preload started.
        PackageUtil.getLocalInstallAppList(null, object : InstalledPackagesListener {
            override fun callBack() {
                startGetGamePromoteConfig()
                if (Constants.isReqHomeFirstData) {
                    MarketLog.i(TAG, "splashToHome getLocalInstallAppList callBack return")
                    return
                }
                Constants.isPreReqHomeFirstData = true
                loadCsjNativeAdToDsp()
                HomeFirstGlobalReqManager.getHomeFirstPageData(this@Splash, traceId)
                MarketLog.i(
                    TAG,
                    "splashToHome getLocalInstallAppList callBack isPreReqHomeFirstData = true"
                )
            }
        })
        // The self-update check and the lite ROM init run on every full-mode start, before the
        // branch that decides how config is applied.
        mSelfUpdateManager!!.checkSelfUpdate("splash")
        LiteRomManager.get().init()
        val isLiteRom = LiteRomManager.get().isLiteRom()
        MarketLog.e(TAG, "splashToHome isLiteRom = $isLiteRom")
        val isSupportAssociateVip = AssociateMemberManager.get().supportHmsAndVip()
        MarketLog.e(TAG, "splashToHome supportHmsAndVip = $isSupportAssociateVip")
        // Teenager mode and the care version skip both special branches and go straight to the
        // config. A lite ROM applies the config at once. A device that supports associate VIP
        // first waits, for up to 5000 ms, for membership data.
        if (isLiteRom && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
            marketMainService()
        } else if (isSupportAssociateVip && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
            Constants.isMarketLogin = UserAccountManager.getInstance().isLoggedIn(this)
            if (Constants.isMarketLogin) {
                UserAccountManager.getInstance().setSyncLogin(false)
            }
            associateMember()
        } else {
            marketMainService()
        }
        MarketLog.e(TAG, "requestData getMarketConfig")
        // In the branches that call marketMainService directly, realizeConfig has already read the
        // stored config before this request is made.
        MarketConfigManager.getMarketConfig(this)
    }

    private fun associateMember() {
        try {
            // The timeout is armed before the observers are registered, so it fires even if
            // neither LiveData ever emits.
            splashAssociateMemberTimeOut()
            AssociateMemberManager.get().getMealExpireInfoLiveData(this, this, object : AssociateMemberManager.MealExpireChangeListener {
                override fun notifyMealExpire(mealExpireInfo: MealExpire?) {
                    // Only the first meal-expire result arriving before the timeout is used. Later
                    // emissions, and any emission after the timeout, are ignored.
                    if (isResultMealExpireInfo || isVipTimeOutCompelGoHome) {
                        return
                    }
                    MarketLog.e(TAG, "splashToHome notifyMealExpire...")
                    isResultMealExpireInfo = true
                    saveMealExpireInfo(mealExpireInfo)
                    marketMainService()
                }
            })
            // Every login emission is saved, including those after the first meal-expire result.
            // saveMealExpireLoginInfo drops repeats with the same content.
            AssociateMemberManager.get().getLoginInfoLiveData(this, this, object : AssociateMemberManager.LoginInfoChangeListener {
                override fun notifyLoginInfo(loginInfo: LoginInfo?) {
                    MarketLog.e(TAG, "splashToHome notifyLoginInfo...")
                    saveMealExpireLoginInfo(loginInfo)
                }
            })
        } catch (e: Exception) {
            // On failure, the result flag is set so that the pending timeout returns early, and
            // the config is applied at once.
            isResultMealExpireInfo = true
            marketMainService()
            MarketLog.e(TAG, "splashToHome Exception = " + e.message)
            e.printStackTrace()
        }
    }

    fun splashAssociateMemberTimeOut() {
        // After 5000 ms on the UI thread, and only if no result arrived, it falls back to the
        // cached meal-expire and login data and continues. isVipTimeOutCompelGoHome stops the
        // observer from running marketMainService again.
        CoroutinesUtil.delayUI(this, 5000L) {
            if (isResultMealExpireInfo) {
                MarketLog.e(TAG, "splashToHome splashAssociateMemberTimeOut return")
                return@delayUI
            }
            isVipTimeOutCompelGoHome = true
            MarketLog.e(TAG, "splashToHome splashAssociateMemberTimeOut marketMainService")
            saveMealExpireInfo(AssociateMemberManager.get().getMealExpireInfoCache(this@Splash))
            saveMealExpireLoginInfo(AssociateMemberManager.get().getLoginInfoCache(this@Splash))
            marketMainService()
        }
    }

    private fun saveMealExpireInfo(mealExpireInfo: MealExpire?) {
        // A null result leaves isAssociateLogin, isAssociateVip and isDeviceAssociateVip at their
        // previous values. realizeConfig and setFenvezoConfig later read them.
        if (mealExpireInfo != null) {
            Constants.isAssociateLogin = AssociateMemberManager.get().isLogin()
            MarketLog.e(TAG, "splashToHome notifyMealExpire isAssociateLogin = " + Constants.isAssociateLogin)
            Constants.isAssociateVip = AssociateMemberManager.get().isVip(mealExpireInfo)
            Constants.isDeviceAssociateVip = AssociateMemberManager.get().isDeviceVip(this)
            MarketLog.e(
                TAG,
                "splashToHome notifyMealExpire isVipType = ${Constants.isAssociateVip} isDeviceAssociateVip = ${Constants.isDeviceAssociateVip}"
            )
        } else {
            MarketLog.e(TAG, "splashToHome mealExpireInfo = null")
        }
    }

    private fun saveMealExpireLoginInfo(loginInfo: LoginInfo?) {
        if (loginInfo == null) {
            MarketLog.e(TAG, "splashToHome loginInfo = null")
            return
        }
        // Content is compared through Gson JSON. On the first call lastLoginInfoStr is null, so
        // any non-null login info counts as a change.
        if (TextUtils.equals(
                lastLoginInfoStr,
                Gson().toJson(loginInfo)
            )
        ) {
            MarketLog.e(TAG, "splashToHome loginInfo no change")
            return
        }
        lastLoginInfoStr = Gson().toJson(loginInfo)
        Constants.associateLoginInfo = loginInfo
        // A login sync starts only for a non-empty openID that differs from the stored one. The
        // stored value is overwritten either way, even with an empty openID.
        if (!TextUtils.isEmpty(loginInfo.openID) && !TextUtils.equals(
                loginInfo.openID,
                PreferenceManager.getInstance().getString("associateMemberOpenId")
            )
        ) {
            AssociateMemberManager.get().synLoginInfo(this, loginInfo.openID)
        }
        PreferenceManager.getInstance().putString("associateMemberOpenId", loginInfo.openID)
    }

    private fun initAdSdk(executeType: Int, resp: ApkInstallAndVerifyResp?, adSdkInitListener: MarketAdSdkInitListener) {
        // The timeout starts before the SDK init call, so it is armed even if the init never calls
        // back.
        adSdkInitTimeOut(executeType, resp)
        MarketLog.e("ls_fenvezo_request", "splash init ad sdk")
        AdManager.initFenvezoAd(this, adSdkInitListener)
    }

    private fun adSdkInitTimeOut(executeType: Int, resp: ApkInstallAndVerifyResp?) {
        // After 5000 ms on the UI thread, it does nothing if a callback already came. Otherwise it
        // blocks late callbacks and performs the same step that the callbacks for executeType
        // would. The one exception is type 0, which skips the preHomeAd call made on a successful
        // init.
        CoroutinesUtil.delayUI(this, 5000) {
            if (isResultAdSdkInit) {
                MarketLog.e("ls_fenvezo_request", "adSdkInitTimeOut return")
                return@delayUI
            }
            isAdSdkInitTimeOutCompelGoHome = true
            when (executeType) {
                ADSDKINIT_CONFIGEMPTY -> {
                    MarketLog.e("ls_fenvezo_request", "adSdkInitTimeOut closeSplash")
                    closeSplash()
                }

                ADSDKINIT_CONFIGEMPTY_SHOWSPLASHAD -> {
                    MarketLog.e("ls_fenvezo_request", "adSdkInitTimeOut setFenvezoConfig")
                    val canShowSplash = true
                    setFenvezoConfig(canShowSplash)
                }

                else -> {
                    MarketLog.e("ls_fenvezo_request", "adSdkInitTimeOut isAdroiinit")
                    val canShowSplash =
                        AdManager.checkTimeQuantum(Constants.AD_TIMEAREA)
                    setFenvezoConfig(canShowSplash)
                    realizeConfigEnd(resp)
                }
            }
        }
    }

    /**
     * This applies the cached market config to the global Constants and then initialises the ad
     * SDK. Every branch ends in closeSplash, setFenvezoConfig, or a timeout that calls one of them.
     */
    private fun realizeConfig() {
        // Download tasks, reserve status and statistics are initialised whether or not a stored
        // config exists.
        try {
            val gson = Gson()
            val resp = gson.fromJson(
                PreferenceManager.getInstance().getString(AppUtils.getMarketConfigKey(), null),
                ApkInstallAndVerifyResp::class.java
            )
            DownloadTaskManager.init(this)
            AppDownloadUtil.clearReserveStatus()
            StatisticsManager.init()
            // With no stored config, teenager mode or the care version turns ads off and closes. A
            // user-level associate VIP or a lite ROM VIP initialises the SDK only to preload home
            // ads. Everyone else gets the splash ad through setFenvezoConfig(true).
            if (resp == null) {
                MarketLog.e(TAG, "realizeConfig resp == null")
                if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
                    MarketLog.e(TAG, "realizeConfig isTeenagerOpen or isMarketCareVer forbid show ad")
                    Constants.IS_ADADROIINIT = false
                    AdManager.closeAd()
                    closeSplash()
                } else if (Constants.isAssociateVip && !Constants.isDeviceAssociateVip || LiteRomManager.get().isVip()) {
                    MarketLog.e(TAG, "realizeConfig isUserAssociateVip")
                    initAdSdk(ADSDKINIT_CONFIGEMPTY, null, object: MarketAdSdkInitListener {
                        override fun initializeFail(code: Int, msg: String?) {
                            runOnUiThread {
                                MarketLog.e("ls_fenvezo_request", "ad init fail: code =$code msg =$msg")

                                isResultAdSdkInit = true
                                if (isAdSdkInitTimeOutCompelGoHome) {
                                    MarketLog.e("ls_fenvezo_request", "adsdkinit initializeFail config empty return")
                                    return@runOnUiThread
                                }
                                closeSplash()
                            }
                        }

                        override fun initializeSucceed() {
                            runOnUiThread {
                                MarketLog.e("ls_fenvezo_request", "ad init success")

                                isResultAdSdkInit = true
                                if (isAdSdkInitTimeOutCompelGoHome) {
                                    MarketLog.e("ls_fenvezo_request", "adsdkinit initializeSucceed config empty return")
                                    return@runOnUiThread
                                }
                                preHomeAd()
                                closeSplash()
                            }
                        }
                    })
                } else {
                    MarketLog.e(TAG, "realizeConfig isDeviceAssociateVip or not vip")
                    initAdSdk(ADSDKINIT_CONFIGEMPTY_SHOWSPLASHAD, null, object : MarketAdSdkInitListener {
                        override fun initializeFail(code: Int, msg: String?) {
                            runOnUiThread {
                                MarketLog.e("ls_fenvezo_request", "splash ad init fail: code =$code msg =$msg")
                                isResultAdSdkInit = true
                                if (isAdSdkInitTimeOutCompelGoHome) {
                                    MarketLog.e("ls_fenvezo_request", "adsdkinit initializeFail adsdkinit configempty showsplashad return")
                                    return@runOnUiThread
                                }
                                val canShowSplash = true
                                setFenvezoConfig(canShowSplash)
                            }
                        }

                        override fun initializeSucceed() {
                            runOnUiThread {
                                MarketLog.e("ls_fenvezo_request", "splash ad init success")
                                isResultAdSdkInit = true
                                if (isAdSdkInitTimeOutCompelGoHome) {
                                    MarketLog.e("ls_fenvezo_request", "adsdkinit initializeSucceed adsdkinit configempty showsplashad return")
                                    return@runOnUiThread
                                }
                                val canShowSplash = true
                                setFenvezoConfig(canShowSplash)
                            }
                        }
                    })
                }
            } else {
                MarketLog.e(TAG, "realizeConfig isNotEmpty")
                // The ad switch requires the config flag to be on and both teenager mode and the
                // care version to be off. For example, with isAdFenvezoInit true but teenager mode
                // on, IS_ADADROIINIT is false.
                Constants.IS_ADADROIINIT = resp.isAdFenvezoInit && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()
                Constants.ENABLE_NEW_APP_INSTALLER = resp.isNewInstall
                Constants.ENABLE_ZIP_CHECK = resp.enableZipCheck
                Constants.mIsScreenOffKill = resp.isScreenOffKill
                // The switches are updated only when the config carries them. Otherwise Constants
                // keep their earlier values.
                if (resp.getCsjDspSwitch() != null) {
                    Constants.csjDspHomeFirstSwitch = resp.getCsjDspSwitch().isHomeFirst
                    Constants.csjDspDetailJqcxSwitch = resp.getCsjDspSwitch().isDetailJqcx
                    Constants.csjDspSearchPreSwitch = resp.getCsjDspSwitch().isSearchPre
                    Constants.csjDspSearchHomeSwitch = resp.getCsjDspSwitch().isSearchHome
                    Constants.csjDspSearchResultSwitch = resp.getCsjDspSwitch().isSearchResult
                }

                Constants.tabIconUrls = resp.tabIconUrls
                if(!ListUtil.isEmpty(Constants.tabIconUrls)) {
                    Constants.tabIconUrls?.forEachIndexed { index, it ->
                        MarketLog.i(TAG, "tabIconUrls: [$index] -> " +
                                "scene: ${it.scene}, iconUrl: ${it.iconUrl}, selectedIconUrl: ${it.selectedIconUrl}")
                    }
                }

                // The first matching build check picks the certificate URL. If no check matches,
                // OAID_CERT_PEM_URL keeps its previous value before initOaid runs.
                if (AppUtils.isMarketApp()){
                    Constants.OAID_CERT_PEM_URL = resp.oaidCertUrl
                } else if (AppUtils.isAppStore()){
                    Constants.OAID_CERT_PEM_URL = resp.oaidNewCertUrl
                } else if (AppUtils.isAppMarket()){
                    Constants.OAID_CERT_PEM_URL = resp.oaidAppMarketCertUrl
                } else if (AppUtils.isPadApp()){
                    Constants.OAID_CERT_PEM_URL = resp.oaidPadCertUrl
                } else if (AppUtils.isCoolpadApp()){
                    Constants.OAID_CERT_PEM_URL = resp.oaidCoolPadCertUrl
                }
                DeviceInfoCache.initOaid()
                MarketLog.e(TAG, "fenvezoSwitch=${Constants.IS_ADADROIINIT}")
                if (Constants.IS_ADADROIINIT) {
                    Constants.IS_ADCOOPEN = resp.isAdCoopen
                    Constants.SPLASH_INTERVAL_TIME = resp.adIntervalTime
                    Constants.AD_TIMEAREA = resp.timeArea
                    Constants.INTERSTITIAL_SWITCH = resp.plaqueAdSwitch
                    Constants.INTERSTITIAL_SLOT = resp.plaqueAdId
                    Constants.INTERSTITIAL_TYPE = resp.plaqueAdType
                    Constants.INTERSTITIAL_DELAY = resp.plaqueAdTimeAfter
                    Constants.INTERSTITIAL_INTERVAL = resp.plaqueAdShowInterval
                    Constants.INTERSTITIAL_LIMIT = resp.plaqueAdTotalShowNum
                    MarketLog.e(TAG, "interstitial.switch=" + resp.plaqueAdSwitch)
                    MarketLog.e(TAG, "interstitial.ad.slot=" + resp.plaqueAdId)
                    MarketLog.e(TAG, "interstitial.type=" + resp.plaqueAdType)
                    MarketLog.e(TAG, "interstitial.delay=" + resp.plaqueAdTimeAfter)
                    MarketLog.e(TAG, "interstitial.freq=" + resp.plaqueAdShowInterval)
                    MarketLog.e(TAG, "interstitial.limit=" + resp.plaqueAdTotalShowNum)

                    // Each optional block below copies its ad settings only when the config has
                    // that section. A missing section leaves the earlier Constants in place.
                    val searchInterstitialAdInfo = resp.searchPlaqueAdInfo
                    if (searchInterstitialAdInfo != null) {
                        Constants.SEARCH_INTERSTITIAL_SWITCH = searchInterstitialAdInfo.plaqueAdSwitch
                        Constants.SEARCH_INTERSTITIAL_SLOT = resp.searchPlaqueAdInfo.plaqueAdId
                        Constants.SEARCH_INTERSTITIAL_TYPE = resp.searchPlaqueAdInfo.plaqueAdType
                        Constants.SEARCH_INTERSTITIAL_DELAY = resp.searchPlaqueAdInfo.plaqueAdTimeAfter
                        Constants.SEARCH_INTERSTITIAL_INTERVAL = resp.searchPlaqueAdInfo.plaqueAdShowInterval
                        Constants.SEARCH_INTERSTITIAL_LIMIT = resp.searchPlaqueAdInfo.plaqueAdTotalShowNum
                        MarketLog.e(TAG, "search.interstitial.switch=" + resp.searchPlaqueAdInfo.plaqueAdSwitch)
                        MarketLog.e(TAG, "search.interstitial.fenvezo.slot=" + resp.searchPlaqueAdInfo.plaqueAdId)
                        MarketLog.e(TAG, "search.interstitial.type=" + resp.searchPlaqueAdInfo.plaqueAdType)
                        MarketLog.e(TAG, "search.interstitial.delay=" + resp.searchPlaqueAdInfo.plaqueAdTimeAfter)
                        MarketLog.e(TAG, "search.interstitial.freq=" + resp.searchPlaqueAdInfo.plaqueAdShowInterval)
                        MarketLog.e(TAG, "search.interstitial.limit=" + resp.searchPlaqueAdInfo.plaqueAdTotalShowNum)
                    }

                    val myTemplateAdInfo = resp.myPageAdInfo
                    if (myTemplateAdInfo != null) {
                        Constants.MY_TEMPLATE_AD_SWITCH = myTemplateAdInfo.adSwitch
                        Constants.MY_TEMPLATE_AD_ID = resp.myPageAdInfo.adId
                        MarketLog.e(TAG, "my.template.switch=" + resp.myPageAdInfo.adSwitch)
                        MarketLog.e(TAG, "my.template.adid=" + resp.myPageAdInfo.adId)
                    }

                    val installMangerAdInfo = resp.installManagerAdInfo
                    if (installMangerAdInfo != null) {
                        Constants.INSTALL_TEMPLATE_AD_SWITCH = installMangerAdInfo.adSwitch
                        Constants.INSTALL_TEMPLATE_AD_ID = resp.installManagerAdInfo.adId
                        MarketLog.e(TAG, "install.template.switch=" + resp.installManagerAdInfo.adSwitch)
                        MarketLog.e(TAG, "install.template.adid=" + resp.installManagerAdInfo.adId)
                    }

                    val updateMangerAdInfo = resp.updateMangerAdInfo
                    if (updateMangerAdInfo != null) {
                        Constants.UPDATE_TEMPLATE_AD_SWITCH = updateMangerAdInfo.adSwitch
                        Constants.UPDATE_TEMPLATE_AD_ID = resp.updateMangerAdInfo.adId
                        MarketLog.e(TAG, "update.template.switch=" + resp.updateMangerAdInfo.adSwitch)
                        MarketLog.e(TAG, "update.template.adid=" + resp.updateMangerAdInfo.adId)
                    }
                    // The config is passed as well, so the type-2 timeout can run realizeConfigEnd
                    // with the same data as the callbacks.
                    initAdSdk(ADSDKINIT_OPEN, resp, object: MarketAdSdkInitListener {
                        override fun initializeFail(code: Int, msg: String?) {
                            runOnUiThread {
                                MarketLog.e("ls_fenvezo_request", "splash ad init fail: code =" + code + " msg =" + msg)
                                isResultAdSdkInit = true
                                if (isAdSdkInitTimeOutCompelGoHome) {
                                    MarketLog.e("ls_fenvezo_request", "adsdkinit initializeFail adsdkinit open return")
                                    return@runOnUiThread
                                }
                                // The splash ad is allowed only within the configured time window.
                                // In either callback, setFenvezoConfig still decides whether to
                                // show it, show the start-up image, or close.
                                val canShowSplash = AdManager.checkTimeQuantum(Constants.AD_TIMEAREA)
                                setFenvezoConfig(canShowSplash)
                                realizeConfigEnd(resp)
                            }
                        }

                        override fun initializeSucceed() {
                            runOnUiThread {
                                MarketLog.e("ls_fenvezo_request", "splash ad init success")
                                isResultAdSdkInit = true
                                if (isAdSdkInitTimeOutCompelGoHome) {
                                    MarketLog.e("ls_fenvezo_request", "adsdkinit initializeSucceed adsdkinit open return")
                                    return@runOnUiThread
                                }
                                val canShowSplash = AdManager.checkTimeQuantum(Constants.AD_TIMEAREA)
                                setFenvezoConfig(canShowSplash)
                                realizeConfigEnd(resp)
                            }
                        }
                    })
                } else {
                    // With ads off, VIPs, teenager mode and the care version close straight away.
                    // Others see the start-up image if the layout exists. realizeConfigEnd runs in
                    // every case.
                    AdManager.closeAd()
                    MarketLog.e(TAG, "realizeConfig fenvezo sdk closeAd")
                    if (Constants.isAssociateVip && !Constants.isDeviceAssociateVip || LiteRomManager.get().isVip() || AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
                        closeSplash()
                    } else {
                        if (mStartUpLayout != null) {
                            mStartUpLayout!!.updateStartUpImage()
                        } else {
                            closeSplash()
                        }
                    }
                    realizeConfigEnd(resp)
                }
            }
        } catch (exception: Exception) {
            MarketLog.e(TAG, "realizeConfig Exception = " + exception.message)
            closeSplash()
        }
    }

    private fun realizeConfigEnd(resp: ApkInstallAndVerifyResp?) {
        // A null config applies nothing. Otherwise the network policy, the update-install flag and
        // the awaken config are stored.
        resp ?: return
        NetworkPolicy.getInstance().update(resp)
        PreferenceManager.getInstance().putBoolean("is_update_install", resp.isUpdateInstall, true)
        AwakenUtil.saveConfig(resp)
    }

    private fun marketMainService() {
        realizeConfig()
    }

    private fun closeSplash() {
        MarketLog.e(TAG, "Splash closeSplash")
        onStartUpClosed()
    }

    fun onStartUpClosed() {
        // Runs once per instance. IS_IGNORE_TIP is set to true here, so later launches skip the
        // welcome dialog and onBackPressed starts ignoring back.
        if (isClosedSplash) {
            return
        }
        isClosedSplash = true
        mStartUpLayout?.releaseRes()
        AppUtils.recordSplashClosed(this)
        PreferenceManager.getInstance().putBoolean("IS_IGNORE_TIP", true)
        handleUserAgreement()
        AppUtils.setFirstStart(this, false)
        FreemeGoPushManager.get().setPushSwitch(this)
        // In the foreground, MainActivity starts at once with the deeplink target. In the
        // background, only isPauseGoHome is set, and onResume completes the navigation.
        if (AppUtils.isMarketInForeground()) {
            MarketLog.e(TAG, "onStartUpClosed front desk intent MainActivity")
            isPauseGoHome = false
            val intent = Intent(this, MainActivity::class.java)
            targetPageInfo?.let { intent.putExtra("navigate_page_info", it) }
            startActivity(intent)
            finishAnim()
        } else {
            MarketLog.e(TAG, "onStartUpClosed background pause intent MainActivity")
            isPauseGoHome = true
        }
    }

    private fun setFenvezoConfig(canShowSplash: Boolean) {
        val liteRomVipFlag = LiteRomManager.get().isVip()
        MarketLog.e(
            TAG, "setFenvezoConfig isLiteRomVip = $liteRomVipFlag isAssociateVip = " + Constants.isAssociateVip + " isDeviceAssociateVip = " + Constants.isDeviceAssociateVip
                    + " IS_ADCOOPEN = " + Constants.IS_ADCOOPEN
        )
        // Three outcomes. With no VIP, ads on and a layout present, the ad splash shows. With no
        // lite ROM VIP, and either a device VIP or no associate VIP, the start-up image shows.
        // Otherwise home ads are preloaded and the splash closes. For example, isAssociateVip plus
        // isDeviceAssociateVip gives the image, while isAssociateVip alone closes.
        if (!liteRomVipFlag
            && !Constants.isAssociateVip
            && Constants.IS_ADCOOPEN
            && mStartUpLayout != null
        ) {
            MarketLog.e(TAG, "setFenvezoConfig show fenvezo splash")
            mStartUpLayout?.showFenvezoSplash(canShowSplash)
        } else if (!liteRomVipFlag && (Constants.isDeviceAssociateVip || !Constants.isAssociateVip) && mStartUpLayout != null) {
            MarketLog.e(TAG, "setFenvezoConfig show market splash")
            mStartUpLayout?.updateStartUpImage()
        } else {
            MarketLog.e(TAG, "setFenvezoConfig closeSplash")
            preHomeAd()
            closeSplash()
        }
    }

    private fun handleUserAgreement() {
        // After an update from an older build, the agreement and privacy times saved for the
        // self-update become the current ones.
        if (isSelfUpdate) {
            val selfUpdateAgreementTm = PreferenceManager.getInstance().getString("self_update_agreement_time")
            val selfUpdatePrivacyTm = PreferenceManager.getInstance().getString("self_update_privacy_time")
            PreferenceManager.getInstance().putString("agreement_time", selfUpdateAgreementTm, true)
            PreferenceManager.getInstance().putString("privacy_time", selfUpdatePrivacyTm, true)
        }

        // Clearing all four update flags makes the dialog condition in showUserAgreementDialog
        // false on later launches, until something sets a flag again.
        PreferenceManager.getInstance().putBoolean("is_agreement_update",false, false)
        PreferenceManager.getInstance().putBoolean("is_privacy_update", false, false)
        PreferenceManager.getInstance().putBoolean("self_update_is_agreement_update", false, false)
        PreferenceManager.getInstance().putBoolean("self_update_is_privacy_update", false, false)
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Only a change to an available network acts, and only while the no-network dialog is
            // attached. It then dismisses the dialog and retries the current mode. Any other
            // connectivity broadcast is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                try {
                    val netState = NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())
                    val fragment = supportFragmentManager.findFragmentByTag(Constants.TAG_NO_NET)
                    if (netState && fragment != null) {
                        dismissNetworkNotAvailableDialog()
                        if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {
                            reGetServerMaintenanceInfo()
                        } else {
                            selectBasicMode()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered in onCreate and unregistered in onDestroy, so the receiver covers the
        // activity's whole lifetime.
        registerReceiver(receiver, filter)
        isReceiverRegistered = true
    }

    private fun showUserAgreementDialog() {
        try {
            val gson = Gson()
            val resp = gson.fromJson(
                PreferenceManager.getInstance().getString(AppUtils.getMarketConfigKey(), null), ApkInstallAndVerifyResp::class.java
            )
            // The agreement and privacy versions from the stored config are saved first, so the
            // reads below see the current values.
            if (resp != null) {
                AppUtils.saveAgreementAndPrivacyInfo(this, false, resp.agreementTime, resp.agreementMinVer, resp.agreementMaxVer, resp.privacyTime, resp.privacyMinVer, resp.privacyMaxVer)
                MarketLog.e(
                    TAG, "showUserAgreementDialog" + "\nagreementTime=" + resp.agreementTime + "\nagreementMinVer=" +
                            resp.agreementMinVer + "\nagreementMaxVer=" + resp.agreementMaxVer + "\nprivacyTime=" +
                            resp.privacyTime + "\nprivacyMinVer=" + resp.privacyMinVer + "\nprivacyMaxVer=" + resp.privacyMaxVer
                )
            }

            // Missing keys default to -1, and a max of -1 fails the range check. For example, min
            // 2100 and max 2200 put 2169 in range, while min 2100 and max -1 do not.
            val agreementMinVer = PreferenceManager.getInstance().getLong(if (isSelfUpdate) "self_update_agreement_min_ver" else "agreement_min_ver", -1)
            val agreementMaxVer = PreferenceManager.getInstance().getLong(if (isSelfUpdate) "self_update_agreement_max_ver" else "agreement_max_ver", -1)
            val privacyMinVer = PreferenceManager.getInstance().getLong(if (isSelfUpdate) "self_update_privacy_min_ver" else "privacy_min_ver", -1)
            val privacyMaxVer = PreferenceManager.getInstance().getLong(if (isSelfUpdate) "self_update_privacy_max_ver" else "privacy_max_ver", -1)

            val isInAgreementVer =
                agreementMinVer <= 2169L && 2169L <= agreementMaxVer
            val isInPrivacyVer =
                privacyMinVer <= 2169L && 2169L <= privacyMaxVer

            val isAgreementUpdate = if (isSelfUpdate) PreferenceManager.getInstance().getBoolean("self_update_is_agreement_update") else PreferenceManager.getInstance().getBoolean("is_agreement_update")
            val isPrivacyUpdate = if (isSelfUpdate) PreferenceManager.getInstance().getBoolean("self_update_is_privacy_update") else PreferenceManager.getInstance().getBoolean("is_privacy_update")

            MarketLog.e(
                TAG, "showUserAgreementDialog\nisInAgreementVer=" + isInAgreementVer + "\nisAgreementUpdate=" + isAgreementUpdate + "\nisInPrivacyVer=" + isInPrivacyVer +  "\nisPrivacyUpdate=" + isPrivacyUpdate
            )
            // The dialog shows only when a document's range covers 2169 and its update flag is
            // set. Otherwise, and on any exception, full mode starts directly.
            if ((isInAgreementVer && isAgreementUpdate) || (isInPrivacyVer && isPrivacyUpdate)) {
                MarketLog.e(TAG, "showUserAgreementDialog show user agreement!")
                // Any attached copy is dismissed first. The cached fragment is then shown again
                // only if canShowDialog allows it.
                dismissUserAgreementDialog()
                if (userAgreementDialog == null) {
                    userAgreementDialog = UserAgreementDialogFragment.Builder()
                        .setUserAgreementClick(userAgreementClick).build()
                }
                if (AppUtils.canShowDialog(this, userAgreementDialog, null)) {
                    userAgreementDialog!!.show(this, UserAgreementDialogFragment.TAG)
                }
            } else {
                MarketLog.e(TAG, "showUserAgreementDialog no user agreement!")
                selectFullMode()
            }
        } catch (e: Exception) {
            MarketLog.e(TAG, "showUserAgreementDialog Exception " + e.message)
            e.printStackTrace()
            selectFullMode()
        }
    }

    fun dismissUserAgreementDialog() {
        // Does nothing when no fragment has the tag. dismissAllowingStateLoss does not throw after
        // onSaveInstanceState.
        val fragment = supportFragmentManager.findFragmentByTag(UserAgreementDialogFragment.TAG)
        if (fragment is UserAgreementDialogFragment) {
            fragment.dismissAllowingStateLoss()
        }
    }

    fun preHomeAd() {
        // The flag is set before the four preloads start, so other code can tell that home ads
        // were requested from the splash. Each preload carries this launch's traceId.
        Constants.isPreReqHomeFirstAd = true
        val manager = HomeFirstGlobalReqManager
        manager.preLoadFirstScreenNativeAd(traceId)
        manager.preLoadHomeRecHorWNJXAd(traceId)
        manager.preReqHomeRecWNJXManualAd(traceId)
        manager.preReqHomeRecSecendManualAd(traceId)
    }

    private fun dismissNetworkNotAvailableDialog() {
        val fragment = supportFragmentManager.findFragmentByTag(Constants.TAG_NO_NET)
        if (fragment is CommonDialogFragment) {
            fragment.dismissAllowingStateLoss()
        }
    }

    private fun dismissShowingDialog() {
        // Each of the four dialogs is found by its tag and dismissed only if it has the expected
        // type.
        val agreementFragment = supportFragmentManager.findFragmentByTag(UserAgreementDialogFragment.TAG)
        if (agreementFragment is UserAgreementDialogFragment) {
            agreementFragment.dismissAllowingStateLoss()
        }
        val noNetFragment = supportFragmentManager.findFragmentByTag(Constants.TAG_NO_NET)
        if (noNetFragment is CommonDialogFragment) {
            noNetFragment.dismissAllowingStateLoss()
        }

        val waComeFragment = supportFragmentManager.findFragmentByTag(SplashWelComeDialogFragment::class.java.simpleName)
        if (waComeFragment is SplashWelComeDialogFragment) {
            waComeFragment.dismissAllowingStateLoss()
        }

        val appModeFragment = supportFragmentManager.findFragmentByTag(SplashSelectAppModeDialogFragment::class.java.simpleName)
        if (appModeFragment is SplashSelectAppModeDialogFragment) {
            appModeFragment.dismissAllowingStateLoss()
        }
    }

    private fun showSplashWelComeDialog() {
        val isLogin = PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")
        // The welcome dialog shows only before the agreement is accepted, and never in basic mode.
        if (!isLogin && DisplayModeManager.getSelectMode() != SelectModeConfig.BASIC_MODE) {
            val splashWelComeDialogFragment =
                SplashWelComeDialogFragment.Builder().setOnClickListener(object : SplashWelComeDialogFragment.OnSplashWelComeClickListener {
                    override fun cancel() {
                        showSplashSelectAppModeDialog()
                    }

                    override fun consent(autoUpdate: Boolean) {
                        // Consent saves full mode and the authorisation flag and runs the
                        // application initialisation before selectFullMode. The auto-update choice
                        // is stored afterwards.
                        DisplayModeManager.setSelectMode(this@Splash, SelectModeConfig.FULL_MODE)
                        dismissUserAgreementDialog()
                        PreferenceManager.getInstance().putBoolean("IS_AUTHORIZE_GRANTED", true)
                        MarketApplication.getInstance().doInitialize()
                        selectFullMode()
                        AutoUpdateConfigProvider.setAutoUpdateConfig(
                            this@Splash,
                            if (autoUpdate) AutoUpdateConfig.AUTO_UPDATE_WIFI else AutoUpdateConfig.AUTO_UPDATE_OFF
                        )
                        if (!AppUtils.hasAutoUpdateSetting(this@Splash)) {
                            DisplayModeManager.autoUpdateSelected = autoUpdate
                        }
                    }
                }).build()
            val fm: FragmentManager = supportFragmentManager
            splashWelComeDialogFragment.show(fm, SplashWelComeDialogFragment::class.java.simpleName)
        }
    }

    private fun showSplashSelectAppModeDialog() {
        val userAgreementDialogFragment =
            SplashSelectAppModeDialogFragment.Builder().setOnClickListener(object : SplashSelectAppModeDialogFragment.OnSplashSelectAppModeClickListener {
                override fun consentBasicMode() {
                    // Basic mode clears both the agreement and authorisation flags, pauses every
                    // download, reports the switch, and then opens BasicModeActivity.
                    PreferenceManager.getInstance().putBoolean("IS_IGNORE_TIP", false)
                    PreferenceManager.getInstance().putBoolean("IS_AUTHORIZE_GRANTED", false)
                    DisplayModeManager.setSelectMode(this@Splash, SelectModeConfig.BASIC_MODE)
                    MarketApplication.getInstance().doInitialize()
                    DownloadTaskManager.pauseAll(this@Splash, "downloadPauseAllBasic")
                    StatisticsReporter.getInstance().reportAppMode("event_full_to_basic_mode")
                    dismissUserAgreementDialog()
                    selectBasicMode()
                }

                override fun consentFullMode(autoUpdate: Boolean) {
                    // Full mode first clears the agreement update flags, so this acceptance counts
                    // as agreeing. It then follows the same steps as the welcome dialog's consent.
                    handleUserAgreement()
                    AutoUpdateConfigProvider.setAutoUpdateConfig(
                        this@Splash,
                        if (autoUpdate) AutoUpdateConfig.AUTO_UPDATE_WIFI else AutoUpdateConfig.AUTO_UPDATE_OFF
                    )
                    if (!AppUtils.hasAutoUpdateSetting(this@Splash)) {
                        DisplayModeManager.autoUpdateSelected = autoUpdate
                    }
                    DisplayModeManager.setSelectMode(this@Splash, SelectModeConfig.FULL_MODE)
                    dismissUserAgreementDialog()
                    PreferenceManager.getInstance().putBoolean("IS_AUTHORIZE_GRANTED", true)
                    MarketApplication.getInstance().doInitialize()
                    selectFullMode()
                }

                override fun exitApp() {
                    dismissUserAgreementDialog()
                    // Finishes only this activity. Unlike the isClose path in onCreate, it does
                    // not call applicationExit.
                    super@Splash.finish()
                }

            }).build()
        val fm: FragmentManager = supportFragmentManager
        userAgreementDialogFragment.show(fm, SplashSelectAppModeDialogFragment::class.java.simpleName)
    }

    private fun startGetGamePromoteConfig() {
        GamePromoteManager.getGamePromote()
    }

    fun loadCsjNativeAdToDsp() {
        try {
            // The block runs on the main thread whatever thread calls it. When called off the main
            // thread, the block runs later, outside this try.
            runOnUiThread {
                val gson = Gson()
                val resp = gson.fromJson(
                    PreferenceManager.getInstance().getString(AppUtils.getMarketConfigKey(), null),
                    ApkInstallAndVerifyResp::class.java
                )
                // With no stored config, the native ad still loads unless teenager mode or the
                // care version is on. It uses whatever csjDspHomeFirstSwitch currently holds.
                if (resp == null) {
                    if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
                        return@runOnUiThread
                    }
                    MarketLog.e(TAG, "loadCsjNativeAdToDsp resp is null")
                    AdManager.initCsjAds(MarketApplication.getRootContext(), object : CsjAdSdkInitListener {
                        override fun initializeFail(code: Int, msg: String?) {
                            MarketLog.e("ls_fenvezo_request", "loadCsjNativeAdToDsp initializeFail: code = $code msg = $msg")
                        }

                        override fun initializeSucceed() {
                            MarketLog.i("ls_fenvezo_request", "loadCsjNativeAdToDsp initializeSucceed")
                            // The scene is built by nesting two getTitleScene calls with fixed
                            // labels. Both branches pass the same values.
                            AdManager.loadCsjNativeAdToDsp(
                                MarketApplication.getRootContext(),
                                traceId,
                                Constants.csjDspHomeFirstSwitch,
                                UnifyReportUtil.getTitleScene(
                                    UnifyReportUtil.getTitleScene(
                                        null,
                                        "首页",
                                        null,
                                        0,
                                        null,
                                        true
                                    ), "推荐", "102AWN1", 0, null, false
                                )
                            )
                        }
                    })
                } else {
                    // Same rule as IS_ADADROIINIT in realizeConfig. The home-first switch is
                    // refreshed from the config before the load reads it.
                    val isUseCsj = resp.isAdFenvezoInit && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()
                    if (resp.getCsjDspSwitch() != null) {
                        Constants.csjDspHomeFirstSwitch = resp.getCsjDspSwitch().isHomeFirst
                    }
                    MarketLog.e("ls_fenvezo_request", "loadCsjNativeAdToDsp isAdadroiInit = $isUseCsj")
                    if (isUseCsj) {
                        AdManager.initCsjAds(MarketApplication.getRootContext(), object : CsjAdSdkInitListener {
                            override fun initializeFail(code: Int, msg: String?) {
                                MarketLog.e("ls_fenvezo_request", "loadCsjNativeAdToDsp initializeFail: code = $code msg = $msg")
                            }
                            override fun initializeSucceed() {
                                MarketLog.i("ls_fenvezo_request", "loadCsjNativeAdToDsp initializeSucceed")
                                AdManager.loadCsjNativeAdToDsp(
                                    MarketApplication.getRootContext(),
                                    traceId,
                                    Constants.csjDspHomeFirstSwitch,
                                    UnifyReportUtil.getTitleScene(
                                        UnifyReportUtil.getTitleScene(
                                            null,
                                            "首页",
                                            null,
                                            0,
                                            null,
                                            true
                                        ), "推荐", "102AWN1", 0, null, false
                                    )
                                )
                            }
                        })
                    }
                }
            }
        } catch (exception: Exception) {
            MarketLog.e(TAG, "loadCsjNativeAdToDsp exception: ${exception.message}")
        }
    }
}
