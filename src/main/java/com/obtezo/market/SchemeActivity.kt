/*
 * Routes an incoming launcher shortcut, widget tap or URI link to the right market screen, then
 * finishes, after first making sure the app is ready to run. onCreate calls toNext, which, until a
 * configuration pass has completed once, shows a consent dialog and a chain of permission requests
 * before reaching associateMember. associateMember waits for member info or a timeout, then calls
 * realizeConfig. realizeConfig stores the cached market config into global Constants and may wait
 * for ad SDK initialisation or a second timeout. Every path ends in dealDeeplink, which starts the
 * target screen and finishes. Paired result and timeout flags make sure each wait is settled by
 * whichever side runs first on the UI thread.
 */
package com.obtezo.market

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import policy.NetworkPolicy
import com.droi.unionvipfusionclientlib.data.LoginInfo
import com.droi.unionvipfusionclientlib.data.MealExpire
import com.efs.sdk.launch.LaunchManager
import com.google.gson.Gson
import com.market.classification.ClassificationActivity
import com.market.download.updates.UpdateIgnoreManager
import com.market.net.response.ApkInstallAndVerifyResp
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.umeng.pagesdk.PageManger
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.push.FreemeGoPushManager
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.account.manage.AssociateMemberManager
import com.obtezo.market.activity.detail.AppDetailActivity
import com.obtezo.market.activity.gamebar.EditorRecommendActivity
import com.obtezo.market.activity.home.PageAssemblyActivity
import com.obtezo.market.activity.home.TopicActivity
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.listener.MarketAdSdkInitListener
import com.obtezo.market.appManage.AliCloudFeedBacktManager
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.appManage.update.MarketUpdateActivity
import com.obtezo.market.awaken.AwakenUtil
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.data.DeeplinkPage
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.dialog.splash.SplashWelComeDialogFragment
import com.obtezo.market.listener.IPermissionListener
import com.obtezo.market.literom.LiteRomManager
import com.obtezo.market.network.MarketConfigManager
import com.obtezo.market.setting.config.AutoUpdateConfig
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.uninstall.AppUninstallActivity
import com.obtezo.market.utils.ActivityStack
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.NetworkUtils
import com.obtezo.market.utils.PackageUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.manage.PermissionHelper
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.ui.activity.main.MainActivity
import app.autoupdate.AutoUpdateConfigProvider
import app.download.task.DownloadTaskManager
import exposure.ExposureReporter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import account.UserAccountManager
import me.jessyan.autosize.AutoSizeConfig
import displaymode.DisplayModeManager
import domain.DomainUtil
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class SchemeActivity : AppCompatActivity() {
    private val TAG = SchemeActivity::class.java.simpleName

    /**
     * dealDeeplink compares these values by equality with the intent's whole data string, so a
     * match needs the data to be exactly one of them. The SHORTCUTS_ branches also report a
     * shortcut event, except the game recommend one, which reports a click instead.
     */
    private val SHORTCUTS_APP_RANKING = "shortcuts_app_ranking"
    private val SHORTCUTS_SEARCH = "shortcuts_search"
    private val SHORTCUTS_APP_UPDATE = "shortcuts_app_update"
    private val SHORTCUTS_GAME_RECOMMEND = "shortcuts_game_recommend"
    /**
     * Widget values. Their branches take the page id, title or package name from intent extras
     * rather than from URI query parameters.
     */
    private val WIDGET_APP_RANKING = "widget_app_ranking"
    private val WIDGET_SEARCH = "widget_search"
    private val WIDGET_APP_UPDATE = "widget_app_update"
    private val WIDGET_APP_DETAILS = "widget_app_details"
    private val WIDGET_APP_SPECIAL = "widget_app_special"
    private val WIDGET_HOTSAPP = "widget_hotsapp"
    private val WIDGET_CLASSIFICATION = "widget_classification"

    /**
     * Holds the most recently built no-network dialog. Dismissal looks the dialog up in the
     * fragment manager by Constants.TAG_NO_NET instead, so it finds whichever instance is attached
     * under that tag.
     */
    private var noNetDialog: CommonDialogFragment? = null

    /**
     * Read once, when the activity is constructed. It stays true until realizeConfig stores
     * IS_IGNORE_TIP as true, so the consent dialog is shown only on launches made before one
     * configuration pass has completed.
     */
    private var isNeedShowAgreement = !PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")

    /**
     * The ad SDK callbacks set isResultAdSdkInit, and adSdkInitTimeOut sets
     * isAdSdkInitTimeOutCompelGoHome. Each side checks the other's flag, so only the first to run
     * calls realizeConfigEnd and dealDeeplink.
     */
    private var isResultAdSdkInit = false
    private var isAdSdkInitTimeOutCompelGoHome = false
    /**
     * executeType values for initFenvezoSdk. CONFIGEMPTY is used when no cached config exists, so
     * a timeout only dispatches the link. OPEN is used with a parsed config, so a timeout also
     * applies realizeConfigEnd.
     */
    private val ADSDKINIT_CONFIGEMPTY = 0
    private val ADSDKINIT_OPEN = 1

    /**
     * Same pattern for member info. The first delivery in notifyMealExpire sets
     * isResultMealExpireInfo. A timeout that fires first sets isVipTimeOutCompelGoHome. Either
     * way, realizeConfig runs once from this stage.
     */
    private var isResultMealExpireInfo = false
    private var isVipTimeOutCompelGoHome = false
    /**
     * Gson JSON of the last LoginInfo that was applied. A repeat delivery with identical content
     * is skipped.
     */
    private var lastLoginInfoStr: String? = null

    // Retries the member association once the network comes back while the no-network dialog is shown
    private var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // Both conditions must hold. A connectivity broadcast arriving while no dialog is
                // attached under TAG_NO_NET does nothing, so the flow resumes only from the
                // waiting state that showNetworkNotAvailableDialog set up.
                if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
                    val networkAvailable = NetworkUtils.isNetworkAvailable(applicationContext)
                    val fragment = supportFragmentManager.findFragmentByTag(Constants.TAG_NO_NET)
                    if (networkAvailable && fragment != null) {
                        dismissNetworkNotAvailableDialog()
                        associateMember()
                    }
                }
            } catch (e: Exception) {
                // Any exception from the lookup or from associateMember is printed and swallowed,
                // which leaves the activity on its current screen.
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        // The orientation is set only on versions other than Build.VERSION_CODES.O. Pad builds
        // also stop AutoSizeConfig for this activity and leave the orientation unspecified, while
        // other builds lock it to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (!AppUtils.isPadApp()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                AutoSizeConfig.getInstance().stop(this)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }

        MarketLog.infoWithTag(TAG, "deeplink isNeedShowAgreement = $isNeedShowAgreement")

        // In basic mode, or before consent has ever been completed, every activity tracked by
        // ActivityStack is finished before this one calls super.onCreate.
        if (DisplayModeManager.getSelectMode() == SelectModeConfig.BASIC_MODE || !PreferenceManager.getInstance()
                .getBoolean("IS_IGNORE_TIP")) {
            ActivityStack.getInstance().finishAll()
        }

        super.onCreate(savedInstanceState)
        ImmersionBarUtil.transparentStatusBar(this)
        setContentView(R.layout.zy_scheme_welcome_view)

        // Removes a no-network dialog that is already attached under TAG_NO_NET, before toNext may
        // show a fresh one.
        dismissShowingDialog()

        // Refreshes the domain state once per link launch: whether an untried domain remains, and
        // the current time as the reset stamp.
        Constants.hasUnTryDomain = DomainUtil.hasUnTryDomain()
        Constants.lastResetMainUrlTime = System.currentTimeMillis()

        // Computed before any navigation starts. It records for other code whether MainActivity
        // was running when this link arrived.
        Constants.isDirectToDetailFromScheme = !ActivityStack.getInstance().isActivityRunning(MainActivity::class.java)

        // Registered before toNext so that a network recovery during the no-network dialog is
        // seen. onDestroy unregisters it unconditionally, so this call must keep running on every
        // onCreate.
        registerReceiver()
        toNext()

        // The exception handler only logs, so a failure in the background work below never reaches
        // the UI.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            MarketLog.errorWithTag(TAG, "Coroutine Exception>>>>>$throwable")
        }
        // GlobalScope is not tied to this activity, so the ignore list init and download storage
        // flush keep running after finish.
        GlobalScope.launch(Dispatchers.IO + exceptionHandler) {
            UpdateIgnoreManager.init()
            DownloadStorage.getInstance().flush()
        }

        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * The lifecycle overrides only bracket their super calls with trace markers. Each Begin must
     * keep a matching End in the same method.
     */
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. It works here only because onCreate always calls registerReceiver.
        unregisterReceiver(receiver)
    }

    /**
     * The filter holds this single action, so the action check in onReceive always passes for
     * broadcasts delivered here.
     */
    fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(receiver, filter)
    }

    /**
     * Back is ignored once a configuration pass has stored IS_IGNORE_TIP. Before that, the default
     * handling runs and finishes the activity during consent.
     */
    override fun onBackPressed() {
        // 点击返回键
        if (!PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
            super.onBackPressed()
        } else {
            MarketLog.errorWithTag(TAG, "not onBackPressed")
        }
    }

    /**
     * On first use the path runs consent, then permissions, then associateMember. On later
     * launches it goes straight to associateMember.
     */
    private fun toNext() {
        if (isNeedShowAgreement) {
            showSplashWelComeDialog()
        } else {
            associateMember()
        }
    }

    /**
     * Cancelling exits the whole application and finishes. Consenting switches to full mode, marks
     * authorisation granted, initialises the application and then enters the permission chain.
     */
    private fun showSplashWelComeDialog() {
        val dialog = SplashWelComeDialogFragment.Builder()
            .setOnClickListener(object : SplashWelComeDialogFragment.OnSplashWelComeClickListener {
                override fun cancel() {
                    MarketApplication.getInstance().applicationExit()
                    finish()
                }

                override fun consent(isSaveChecked: Boolean) {
                    DisplayModeManager.setSelectMode(this@SchemeActivity, SelectModeConfig.FULL_MODE)
                    PreferenceManager.getInstance().putBoolean(
                        "IS_AUTHORIZE_GRANTED", true
                    )
                    MarketApplication.getInstance().doInitialize()

                    // A guid is generated only when none is cached, so repeated consents keep the
                    // same device guid.
                    if (TextUtils.isEmpty(DeviceInfoCache.getGuid())) {
                        val guid = SnowFlakeUtil.guid
                        DeviceInfoCache.setGuid(guid)
                    }
                    // isSaveChecked is threaded through both permission requests until dealSetting
                    // turns it into the auto-update choice.
                    requestPermission(isSaveChecked)
                }
            })
            .build()
        dialog.show(supportFragmentManager, SplashWelComeDialogFragment::class.java.simpleName)
    }

    /**
     * The outcome of READ_PHONE_STATE does not change the path: onAllowed and onRefused run the
     * same branch. Above Q, apps that are not system apps also request GET_INSTALLED_APPS;
     * otherwise dealSetting runs directly.
     */
    private fun requestPermission(isSaveChecked: Boolean) {
        val permission = "android.permission.READ_PHONE_STATE"
        PermissionHelper.request("scheme", arrayOf(permission), object : IPermissionListener {
            override fun onAllowed() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !AppUtils.isSystemApp(
                        this@SchemeActivity,
                        this@SchemeActivity.packageName
                    )
                ) {
                    requestGetInstallAppPermission(isSaveChecked)
                } else {
                    dealSetting(isSaveChecked)
                }
            }

            override fun onRefused(permissions: MutableList<String>) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !AppUtils.isSystemApp(
                        this@SchemeActivity,
                        this@SchemeActivity.packageName
                    )
                ) {
                    requestGetInstallAppPermission(isSaveChecked)
                } else {
                    dealSetting(isSaveChecked)
                }
            }
        })
    }

    /**
     * Again both outcomes continue to dealSetting, so a refusal never blocks the link from being
     * handled.
     */
    private fun requestGetInstallAppPermission(isSaveChecked: Boolean) {
        val permission = "com.android.permission.GET_INSTALLED_APPS"
        PermissionHelper.request("scheme", arrayOf(permission), object : IPermissionListener {
            override fun onAllowed() {
                dealSetting(isSaveChecked)
            }

            override fun onRefused(permissions: MutableList<String>) {
                dealSetting(isSaveChecked)
            }
        })
    }

    /**
     * Example: isSaveChecked = true gives AUTO_UPDATE_WIFI, and false gives AUTO_UPDATE_OFF. The
     * same value is mirrored into DisplayModeManager only on devices where isNiceDevice is false.
     */
    private fun dealSetting(isSaveChecked: Boolean) {
        AutoUpdateConfigProvider.setAutoUpdateConfig(
            this,
            if (isSaveChecked) AutoUpdateConfig.AUTO_UPDATE_WIFI else AutoUpdateConfig.AUTO_UPDATE_OFF
        )
        if (!AppUtils.isNiceDevice(this)) {
            DisplayModeManager.autoUpdateSelected = isSaveChecked
        }
        associateMember()
    }

    /**
     * Returns without showing anything when the activity is no longer usable, leaving the flow
     * stalled until the receiver fires.
     */
    private fun showNetworkNotAvailableDialog() {
        if (isActivityNoOk()) {
            return
        }
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable(this)
        noNetDialog = CommonDialogFragment.Builder()
            .setTitle(getString(R.string.zy_dialog_network_error_title))
            .setContent(getString(R.string.zy_launch_invalid_network_errors))
            .setLeftBtnText(getString(R.string.zy_cancel))
            .setRightBtnText(
                if (isNetworkAvailable) getString(R.string.zy_dialog_network_retry) else getString(
                    R.string.zy_dialog_network_reset
                )
            )
            .setCancelable(false)
            .setCancelOnTouchOutside(false)
            .setRightDismiss(false)
            .setOnClickListener(noNetDialogListener)
            .build()
        if (AppUtils.canShowDialog(this, noNetDialog, null)) {
            // noNetDialog was assigned just above, so the non-null assertion holds on this path.
            noNetDialog!!.show(this, Constants.TAG_NO_NET)
        }
    }

    private fun dismissNetworkNotAvailableDialog() {
        val dialog = supportFragmentManager.findFragmentByTag(Constants.TAG_NO_NET)
        if (dialog is CommonDialogFragment) {
            dialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Called from onCreate before toNext, to drop any no-network dialog that is already attached
     * under TAG_NO_NET.
     */
    private fun dismissShowingDialog() {
        val dialog = supportFragmentManager.findFragmentByTag(Constants.TAG_NO_NET)
        if (dialog is CommonDialogFragment) {
            dialog.dismissAllowingStateLoss()
        }
    }

    private var noNetDialogListener: CommonDialogFragment.DialogListener = object : CommonDialogFragment.DialogListener {
        override fun onSingleClick() {
        }

        // Leaves without dispatching the link; onDestroy still unregisters the receiver.
        override fun onLeftClick() {
            dismissNetworkNotAvailableDialog()
            finish()
        }

        override fun onRightClick() {
            // With a network, the member step is retried and the dialog closed. Without one, Wi-Fi
            // settings open and the dialog stays, so the receiver can resume once connectivity
            // changes.
            if (NetworkUtils.isNetworkAvailable(this@SchemeActivity)) {
                associateMember()
                dismissNetworkNotAvailableDialog()
            } else {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
            }
        }

        override fun onDialogDismiss() {
        }
    }

    private fun associateMember() {
        // isNetwork is true when getNetworkType returns -1. In that case the dialog is shown and
        // this call stops; the receiver or the retry button calls back in.
        val isNetwork = AppUtils.getNetworkType(this) == -1
        if (isNetwork) {
            showNetworkNotAvailableDialog()
            MarketLog.errorWithTag(TAG, "associateMember getAPNType = -1")
            return
        }

        try {
            val supportHmsAndVip = AssociateMemberManager.get().supportHmsAndVip()
            MarketLog.errorWithTag(TAG, "associateMember supportHmsAndVip = $supportHmsAndVip")
            LiteRomManager.get().init()
            val isLiterom = LiteRomManager.get().isLiteRom()
            MarketLog.errorWithTag(TAG, "splashToHome isLiteRom = $isLiterom")
            // Any one of these conditions skips member association, so realizeConfig runs without
            // arming the member timeout.
            if (!supportHmsAndVip || isLiterom || AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
                realizeConfig()
                return
            }

            // The login state is published globally before the listeners are attached. Sync login
            // is switched off only for a logged-in user.
            Constants.isMarketLogin = UserAccountManager.getInstance().isLoggedIn(this)
            if (Constants.isMarketLogin) {
                UserAccountManager.getInstance().setSyncLogin(false)
            }

            // The timeout is armed before the listeners are attached, so a LiveData that never
            // delivers still leads to realizeConfig after the 5000 delay.
            associateMemberTimeOut()
            AssociateMemberManager.get()
                .getMealExpireInfoLiveData(
                    this,
                    this,
                    object : AssociateMemberManager.MealExpireChangeListener {
                        override fun notifyMealExpire(mealExpire: MealExpire?) {
                            // Only the first delivery passes this guard. Later LiveData updates,
                            // or a delivery after the timeout took over, are ignored, which keeps
                            // realizeConfig to one run from this stage.
                            if (!isResultMealExpireInfo && !isVipTimeOutCompelGoHome) {
                                MarketLog.errorWithTag(TAG, "associateMember notifyMealExpire...")
                                isResultMealExpireInfo = true
                                saveMealExpireInfo(mealExpire)
                                realizeConfig()
                            }
                        }
                    })
            AssociateMemberManager.get().getLoginInfoLiveData(this, this,
                object : AssociateMemberManager.LoginInfoChangeListener {
                    // This listener has no one-shot guard. Every delivery reaches
                    // saveMealExpireLoginInfo, which drops deliveries whose content has not
                    // changed.
                    override fun notifyLoginInfo(loginInfo: LoginInfo?) {
                        MarketLog.errorWithTag(TAG, "associateMember notifyLoginInfo...")
                        saveMealExpireLoginInfo(loginInfo)
                    }
                })
        } catch (e: Exception) {
            // Setting the flag makes a pending member timeout return early, so realizeConfig runs
            // only from this catch.
            isResultMealExpireInfo = true
            realizeConfig()
            MarketLog.errorWithTag(Splash.TAG, "associateMember Exception = " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Example: if notifyMealExpire arrives at 3000, its flag is set and this block returns when
     * the delay ends. If nothing arrives, this block sets the timeout flag, applies the cached
     * meal and login info, and calls realizeConfig; a later delivery is then ignored.
     */
    fun associateMemberTimeOut() {
        CoroutinesUtil.delayUI(this, 5000) {
            if (isResultMealExpireInfo) {
                MarketLog.errorWithTag(TAG, "associateMember splashAssociateMemberTimeOut return")
                return@delayUI
            } else {
                isVipTimeOutCompelGoHome = true
                MarketLog.errorWithTag(
                    TAG,
                    "associateMember splashAssociateMemberTimeOut marketMainService"
                )
                saveMealExpireInfo(AssociateMemberManager.get().getMealExpireInfoCache(this))
                saveMealExpireLoginInfo(AssociateMemberManager.get().getLoginInfoCache(this))
                realizeConfig()
            }
        }
    }

    /**
     * A null value only logs, and the previous Constants values stay. A non-null value refreshes
     * the associate login, VIP and device VIP flags. isDeviceVip is queried with the activity, not
     * with the argument.
     */
    private fun saveMealExpireInfo(mealExpireInfo: MealExpire?) {
        mealExpireInfo?.let {
            Constants.isAssociateLogin = AssociateMemberManager.get().isLogin()
            MarketLog.errorWithTag(
                TAG,
                "associateMember notifyMealExpire isAssociateLogin = ${Constants.isAssociateLogin}"
            )
            Constants.isAssociateVip = AssociateMemberManager.get().isVip(it)
            Constants.isDeviceAssociateVip = AssociateMemberManager.get().isDeviceVip(this)
            MarketLog.errorWithTag(
                TAG, "associateMember notifyMealExpire isVipType = ${Constants.isAssociateVip}" +
                        " isDeviceAssociateVip = ${Constants.isDeviceAssociateVip}"
            )
        } ?: let {
            MarketLog.errorWithTag(TAG, "associateMember mealExpireInfo = null")
        }
    }

    /**
     * The return inside the inline let leaves the whole method. Example: openID A arriving while
     * the stored id is empty triggers synLoginInfo and stores A. The same object again is skipped
     * by the JSON compare. A change to other fields that keeps A updates Constants but does not
     * sync again.
     */
    private fun saveMealExpireLoginInfo(loginInfo: LoginInfo?) {
        loginInfo?.let {
            if (TextUtils.equals(lastLoginInfoStr, Gson().toJson(it))) {
                MarketLog.errorWithTag(TAG, "associateMember loginInfo no change")
                return
            }
            lastLoginInfoStr = Gson().toJson(it)
            Constants.associateLoginInfo = it
            if (!TextUtils.isEmpty(it.openID) &&
                !TextUtils.equals(
                    it.openID,
                    PreferenceManager.getInstance().getString("associateMemberOpenId")
                )
            ) {
                AssociateMemberManager.get().synLoginInfo(this, it.openID)
            }
            // The openID is stored even when it is empty or null, so a later non-empty id counts
            // as a change and is synced.
            PreferenceManager.getInstance().putString("associateMemberOpenId", it.openID)
        } ?: let {
            MarketLog.errorWithTag(TAG, "associateMember loginInfo = null")
        }
    }

    /**
     * Marks configuration as done first. From then on, later launches skip consent and back
     * presses are ignored, even if a later step here throws.
     */
    private fun realizeConfig() {
        try {
            PreferenceManager.getInstance().putBoolean("IS_IGNORE_TIP", true)

            PackageUtil.getLocalInstallAppList(null, null)

            DownloadTaskManager.init(this)

            FreemeGoPushManager.get().setPushSwitch(this)

            ExposureReporter.flush()

            // With no cached config string, Gson.fromJson receives null and returns null, which
            // selects the empty-config branch below.
            val jsonString = PreferenceManager.getInstance()
                .getString(AppUtils.getMarketConfigKey(), null)
            val resp = Gson().fromJson(jsonString, ApkInstallAndVerifyResp::class.java)
            if (resp == null) {
                MarketLog.errorWithTag(TAG, "realizeConfig resp == null")
                // With no config, the ad SDK is still initialised. Whichever callback runs first
                // switches to the UI thread, records the result, and dispatches the link unless
                // the timeout has already done so.
                initFenvezoSdk(ADSDKINIT_CONFIGEMPTY, null,
                    object : MarketAdSdkInitListener {
                        override fun initializeFail(errorCode: Int, errorMsg: String?) {
                            runOnUiThread {
                                MarketLog.errorWithTag(
                                    "ls_fenvezo_request",
                                    "scheme ad init fail: code =" + errorCode + " msg =" + errorMsg
                                )
                                isResultAdSdkInit = true
                                if (isAdSdkInitTimeOutCompelGoHome) return@runOnUiThread

                                dealDeeplink()
                            }
                        }

                        override fun initializeSucceed() {
                            runOnUiThread {
                                MarketLog.errorWithTag("ls_fenvezo_request", "scheme ad init success")
                                isResultAdSdkInit = true
                                if (isAdSdkInitTimeOutCompelGoHome) return@runOnUiThread

                                dealDeeplink()
                            }
                        }
                    })
                MarketLog.errorWithTag(TAG, "realizeConfig getMarketConfig")
                // Requested without waiting for the result. In this branch dealDeeplink is reached
                // only through the ad callback or the timeout.
                MarketConfigManager.getMarketConfig(this)
            } else {
                MarketLog.errorWithTag(TAG, "realizeConfig resp isNotEmpty")
                // 是青少年模式就禁止展示广告
                if (AppUtils.isTeenagerModeEnabled()) {
                    MarketLog.errorWithTag(TAG, "realizeConfig teenager forbid show ad")
                    Constants.IS_ADADROIINIT = false
                    AdManager.closeAd()
                } else if (AppUtils.isCareVersion()) {
                    // marketcare版本禁止展示广告
                    MarketLog.errorWithTag(TAG, "realizeConfig MarketCare forbid show ad")
                    Constants.IS_ADADROIINIT = false
                    AdManager.closeAd()
                } else {
                    Constants.IS_ADADROIINIT = resp.isAdFenvezoInit
                }
                // These switches are copied whether or not ads are enabled.
                Constants.ENABLE_NEW_APP_INSTALLER = resp.isNewInstall
                Constants.ENABLE_ZIP_CHECK = resp.enableZipCheck
                Constants.mIsScreenOffKill = resp.isScreenOffKill
                Constants.tabIconUrls = resp.tabIconUrls

                // Each optional block is applied only when present. A missing block leaves the
                // earlier Constants values unchanged.
                if (resp.csjDspSwitch != null) {
                    Constants.csjDspHomeFirstSwitch = resp.csjDspSwitch.isHomeFirst
                    Constants.csjDspDetailJqcxSwitch = resp.csjDspSwitch.isDetailJqcx
                    Constants.csjDspSearchPreSwitch = resp.csjDspSwitch.isSearchPre
                    Constants.csjDspSearchHomeSwitch = resp.csjDspSwitch.isSearchHome
                    Constants.csjDspSearchResultSwitch = resp.csjDspSwitch.isSearchResult
                }

                // The first matching app-type check wins. If none match, OAID_CERT_PEM_URL keeps
                // its earlier value before checkCert runs.
                if (AppUtils.isMarketApp()) {
                    Constants.OAID_CERT_PEM_URL = resp.oaidCertUrl
                } else if (AppUtils.isAppStore()) {
                    Constants.OAID_CERT_PEM_URL = resp.oaidNewCertUrl
                } else if (AppUtils.isAppMarket()) {
                    Constants.OAID_CERT_PEM_URL = resp.oaidAppMarketCertUrl
                } else if (AppUtils.isPadApp()) {
                    Constants.OAID_CERT_PEM_URL = resp.oaidPadCertUrl
                } else if (AppUtils.isCoolpadApp()) {
                    Constants.OAID_CERT_PEM_URL = resp.oaidCoolPadCertUrl
                }
                DeviceInfoCache.checkCert()
                MarketLog.infoWithTag(TAG, "fenvezoSwitch=" + Constants.IS_ADADROIINIT)
                // With ads on, the splash, interstitial and template ad settings are copied first.
                // realizeConfigEnd and dealDeeplink then wait for the ad SDK callback or the OPEN
                // timeout, whichever runs first.
                if (Constants.IS_ADADROIINIT) {
                    Constants.IS_ADCOOPEN = resp.isAdCoopen
                    //开屏广告
                    Constants.SPLASH_INTERVAL_TIME = resp.adIntervalTime
                    Constants.AD_TIMEAREA = resp.timeArea

                    Constants.INTERSTITIAL_SWITCH = resp.plaqueAdSwitch
                    Constants.INTERSTITIAL_SLOT = resp.plaqueAdId
                    Constants.INTERSTITIAL_TYPE = resp.plaqueAdType
                    Constants.INTERSTITIAL_DELAY = resp.plaqueAdTimeAfter
                    Constants.INTERSTITIAL_INTERVAL = resp.plaqueAdShowInterval
                    Constants.INTERSTITIAL_LIMIT = resp.plaqueAdTotalShowNum

                    MarketLog.errorWithTag(TAG, "interstitial.switch=" + resp.plaqueAdSwitch)
                    MarketLog.errorWithTag(TAG, "interstitial.ad.slot=" + resp.plaqueAdId)
                    MarketLog.errorWithTag(TAG, "interstitial.type=" + resp.plaqueAdType)
                    MarketLog.errorWithTag(TAG, "interstitial.delay=" + resp.plaqueAdTimeAfter)
                    MarketLog.errorWithTag(TAG, "interstitial.freq=" + resp.plaqueAdShowInterval)
                    MarketLog.errorWithTag(TAG, "interstitial.limit=" + resp.plaqueAdTotalShowNum)

                    if (resp.searchPlaqueAdInfo != null) {
                        Constants.SEARCH_INTERSTITIAL_SWITCH = resp.searchPlaqueAdInfo.plaqueAdSwitch
                        Constants.SEARCH_INTERSTITIAL_SLOT = resp.searchPlaqueAdInfo.plaqueAdId
                        Constants.SEARCH_INTERSTITIAL_TYPE = resp.searchPlaqueAdInfo.plaqueAdType
                        Constants.SEARCH_INTERSTITIAL_DELAY =
                            resp.searchPlaqueAdInfo.plaqueAdTimeAfter
                        Constants.SEARCH_INTERSTITIAL_INTERVAL =
                            resp.searchPlaqueAdInfo.plaqueAdShowInterval
                        Constants.SEARCH_INTERSTITIAL_LIMIT =
                            resp.searchPlaqueAdInfo.plaqueAdTotalShowNum

                        MarketLog.errorWithTag(
                            TAG,
                            "search.interstitial.switch=" + resp.searchPlaqueAdInfo.plaqueAdSwitch
                        )
                        MarketLog.errorWithTag(
                            TAG,
                            "search.interstitial.fenvezo.slot=" + resp.searchPlaqueAdInfo.plaqueAdId
                        )
                        MarketLog.errorWithTag(
                            TAG,
                            "search.interstitial.type=" + resp.searchPlaqueAdInfo.plaqueAdType
                        )
                        MarketLog.errorWithTag(
                            TAG,
                            "search.interstitial.delay=" + resp.searchPlaqueAdInfo.plaqueAdTimeAfter
                        )
                        MarketLog.errorWithTag(
                            TAG,
                            "search.interstitial.freq=" + resp.searchPlaqueAdInfo.plaqueAdShowInterval
                        )
                        MarketLog.errorWithTag(
                            TAG,
                            "search.interstitial.limit=" + resp.searchPlaqueAdInfo.plaqueAdTotalShowNum
                        )
                    }

                    if (resp.myPageAdInfo != null) {
                        Constants.MY_TEMPLATE_AD_SWITCH = resp.myPageAdInfo.adSwitch
                        Constants.MY_TEMPLATE_AD_ID = resp.myPageAdInfo.adId

                        MarketLog.errorWithTag(
                            TAG,
                            "my.template.switch=" + resp.myPageAdInfo.adSwitch
                        )
                        MarketLog.errorWithTag(TAG, "my.template.adid=" + resp.myPageAdInfo.adId)
                    }

                    if (resp.installManagerAdInfo != null) {
                        Constants.INSTALL_TEMPLATE_AD_SWITCH = resp.installManagerAdInfo.adSwitch
                        Constants.INSTALL_TEMPLATE_AD_ID = resp.installManagerAdInfo.adId

                        MarketLog.errorWithTag(
                            TAG,
                            "install.template.switch=" + resp.installManagerAdInfo.adSwitch
                        )
                        MarketLog.errorWithTag(
                            TAG,
                            "install.template.adid=" + resp.installManagerAdInfo.adId
                        )
                    }

                    if (resp.updateMangerAdInfo != null) {
                        Constants.UPDATE_TEMPLATE_AD_SWITCH = resp.updateMangerAdInfo.adSwitch
                        Constants.UPDATE_TEMPLATE_AD_ID = resp.updateMangerAdInfo.adId

                        MarketLog.errorWithTag(
                            TAG,
                            "update.template.switch=" + resp.updateMangerAdInfo.adSwitch
                        )
                        MarketLog.errorWithTag(
                            TAG,
                            "update.template.adid=" + resp.updateMangerAdInfo.adId
                        )
                    }

                    initFenvezoSdk(
                        ADSDKINIT_OPEN, resp, object : MarketAdSdkInitListener {
                            override fun initializeFail(errorCode: Int, errorMsg: String?) {
                                runOnUiThread {
                                    MarketLog.errorWithTag(
                                        "ls_fenvezo_request",
                                        "scheme ad init fail: code =" + errorCode + " msg =" + errorMsg
                                    )
                                    isResultAdSdkInit = true
                                    if (isAdSdkInitTimeOutCompelGoHome) return@runOnUiThread

                                    realizeConfigEnd(resp)
                                    dealDeeplink()
                                }
                            }

                            override fun initializeSucceed() {
                                runOnUiThread {
                                    MarketLog.errorWithTag("ls_fenvezo_request", "scheme ad init success")
                                    isResultAdSdkInit = true
                                    if (isAdSdkInitTimeOutCompelGoHome) return@runOnUiThread

                                    realizeConfigEnd(resp)
                                    dealDeeplink()
                                }
                            }
                        })
                } else {
                    // With ads off there is nothing to wait for, so configuration ends and the
                    // link is dispatched at once.
                    Constants.IS_ADCOOPEN = false
                    realizeConfigEnd(resp)
                    dealDeeplink()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MarketLog.errorWithTag(TAG, "realizeConfig Exception = " + e.message)
            // Any failure in this chain still dispatches the link, so the activity still reaches
            // finish.
            dealDeeplink()
        }
    }

    /**
     * The timeout is armed before initFenvezoAd is called, so it is pending whatever the SDK does.
     * The callbacks and the timer both run on the UI thread, and the first one settles the stage.
     */
    private fun initFenvezoSdk(
        executeType: Int, resp: ApkInstallAndVerifyResp?,
        listener: MarketAdSdkInitListener
    ) {
        adSdkInitTimeOut(executeType, resp)
        MarketLog.errorWithTag("ls_fenvezo_request", "scheme initFenvezoSdk")
        AdManager.initFenvezoAd(this, listener)
    }

    /**
     * Example: a callback at 2000 sets isResultAdSdkInit, and this block returns when the 5000
     * delay ends. With no callback, this block sets the timeout flag and continues: for
     * CONFIGEMPTY it only calls dealDeeplink, for OPEN it calls realizeConfigEnd(resp) and then
     * dealDeeplink.
     */
    fun adSdkInitTimeOut(executeType: Int, resp: ApkInstallAndVerifyResp?) {
        CoroutinesUtil.delayUI(this, 5000) {
            if (isResultAdSdkInit) {
                MarketLog.errorWithTag("ls_fenvezo_request", "adSdkInitTimeOut return")
                return@delayUI
            }

            isAdSdkInitTimeOutCompelGoHome = true
            if (executeType == ADSDKINIT_CONFIGEMPTY) {
                MarketLog.errorWithTag("ls_fenvezo_request", "adSdkInitTimeOut dealDeeplink")
                dealDeeplink()
            } else {
                MarketLog.errorWithTag("ls_fenvezo_request", "adSdkInitTimeOut realizeConfigEnd")
                realizeConfigEnd(resp)
                dealDeeplink()
            }
        }
    }

    /**
     * resp must not be null here, because the non-null assertion on isUpdateInstall throws
     * otherwise. Only the OPEN paths call this method, and they pass the parsed config.
     */
    private fun realizeConfigEnd(resp: ApkInstallAndVerifyResp?) {
        NetworkPolicy.getInstance().update(resp)
        PreferenceManager.getInstance()
            .putBoolean("is_update_install", resp?.isUpdateInstall!!, true)

        AwakenUtil.saveConfig(resp)
    }

    /**
     * Works in two passes. The first matches the whole data string against the shortcut and widget
     * values. The second, run only when the data has a scheme, matches URI links by substring. A
     * bare value such as shortcuts_search has no scheme, so only the first pass acts on it.
     */
    private fun dealDeeplink() {
        var dataString: String? = null
        try {
            val intent = intent

            if (intent != null) {
                dataString = intent.dataString
            }

            MarketLog.infoWithTag(TAG, "dataString = " + dataString)
            if (dataString != null) {
                if (dataString == SHORTCUTS_APP_RANKING) {
                    val pageName = getString(R.string.app_ranking)
                    // The page id depends on teenager mode; both ids are passed on unchanged.
                    val pageId = when {
                        AppUtils.isTeenagerModeEnabled() -> "102AQ0002"
                        else -> "102AW0001"
                    }
                    // The report scene is built in two levels: a root scene for the launcher
                    // shortcut source, then a child scene that names the page.
                    val parentPageReportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherShortcuts",
                        null, -1, null, true
                    )
                    val reportScene = UnifyReportUtil.getTitleScene(
                        parentPageReportScene, pageName, pageId, -1, null, false
                    )

                    PageAssemblyActivity.schemeStart(
                        this, pageName, pageId, 8,
                        reportScene
                    )
                    StatisticsReporter.getInstance().reportShortcutEvent(dataString)
                } else if (dataString == SHORTCUTS_SEARCH) {
                    val reportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherShortcuts",
                        null, -1, null, true
                    )

                    SearchActivity.startNewTask(this, reportScene)
                    StatisticsReporter.getInstance().reportShortcutEvent(dataString)
                } else if (dataString == SHORTCUTS_APP_UPDATE) {
                    val reportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherShortcuts",
                        null, -1, null, true
                    )

                    MarketUpdateActivity.schemeStart(this, reportScene)
                    StatisticsReporter.getInstance().reportShortcutEvent(dataString)
                } else if (dataString == SHORTCUTS_GAME_RECOMMEND) {
                    val reportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherShortcuts",
                        null, -1, null, true
                    )

                    UnifyReportManager.get().reportClickDetailBack("clickDetailsGameRecommend", null, reportScene)
                    EditorRecommendActivity.startActivity(this, null, null, reportScene)
                } else if (dataString == WIDGET_APP_RANKING) {
                    // The extras may be absent, in which case null page ids and titles are passed
                    // on as they are.
                    val pageId = intent?.getStringExtra("pageId")
                    val pageName = intent?.getStringExtra("titleName")
                    val parentPageReportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherWidget",
                        null, -1, null, true
                    )
                    val reportScene = UnifyReportUtil.getTitleScene(
                        parentPageReportScene, pageName, pageId, -1, null, false
                    )
                    PageAssemblyActivity.schemeStart(
                        this, pageName, pageId, 8,
                        reportScene
                    )
                } else if (dataString == WIDGET_SEARCH) {
                    val reportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherWidget",
                        null, -1, null, true
                    )
                    SearchActivity.startNewTask(this, reportScene)
                } else if (dataString == WIDGET_APP_UPDATE) {
                    val reportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherWidget",
                        null, -1, null, true
                    )
                    MarketUpdateActivity.schemeStart(this, reportScene)
                } else if (dataString == WIDGET_APP_DETAILS) {
                    val packageName = intent?.getStringExtra("packageName")
                    val trackData = intent?.getStringExtra("trackData")
                    val reportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherWidget",
                        null, -1, null, true
                    )
                    AppDetailActivity.schemeStart(this, true, packageName, trackData, reportScene)
                } else if (dataString == WIDGET_APP_SPECIAL) {
                    val pageId = intent?.getStringExtra("pageId")
                    val pageName = intent?.getStringExtra("titleName")
                    val parentPageReportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherWidget",
                        null, -1, null, true
                    )

                    // The report scene uses a fixed title here, while TopicActivity still receives
                    // the title from the extra.
                    val reportScene = UnifyReportUtil.getTitleScene(
                        parentPageReportScene, "专题", pageId, -1, null, false
                    )
                    TopicActivity.schemeStart(this, pageName, pageId, reportScene)
                } else if (dataString == WIDGET_HOTSAPP) {
                    val pageId = intent?.getStringExtra("pageId")
                    val pageName = intent?.getStringExtra("titleName")
                    val parentPageReportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherWidget",
                        null, -1, null, true
                    )
                    val reportScene = UnifyReportUtil.getTitleScene(
                        parentPageReportScene, pageName, pageId, -1, null, false
                    )

                    TopicActivity.schemeStart(this, pageName, pageId, reportScene)
                } else if (dataString == WIDGET_CLASSIFICATION) {
                    // The titleName extra serves as the id here. Example: titleName Games yields
                    // the source LauncherWidget__Games.
                    val pageId = intent?.getStringExtra("titleName")
                    val parentPageReportScene = UnifyReportUtil.getTitleScene(
                        null, "LauncherWidget",
                        null, -1, null, true
                    )
                    val reportScene = UnifyReportUtil.getTitleScene(
                        parentPageReportScene, pageId, null, -1, null, false
                    )
                    ClassificationActivity.toActivity(
                        this, "LauncherWidget__" + pageId, reportScene
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            // A failure in the first pass is only logged, and the second pass still runs.
            MarketLog.infoWithTag(TAG, "shortcuts intent Exception = " + e.message)
        }

        if (intent.scheme != null) {
            var uri = intent.data
            if (uri != null) {
                try {
                    dataString = uri.toString()
                    if (dataString.contains("obtezo_market://market_update")) {
                        //Scheme协议，拉起应用更新页
                        val fromPackage = uri.getQueryParameter("fromPackage")
                        val isPop = uri.getQueryParameter("isDirectBack")
                        // parseBoolean is true only for true in any letter case. An absent
                        // parameter gives false.
                        val isDirectBack = java.lang.Boolean.parseBoolean(isPop)
                        MarketUpdateActivity.schemeStart(
                            this,
                            null,
                            fromPackage,
                            isDirectBack
                        )
                    } else if (dataString.contains("obtezo_market://app_uninstall")) {
                        //Scheme协议，拉起卸载管理页
                        val isDirectBack =
                            java.lang.Boolean.parseBoolean(uri.getQueryParameter("isDirectBack"))
                        AppUninstallActivity.schemeStart(this, isDirectBack)
                    } else if (dataString.contains("obtezo_market://new_app_uninstall")) {
                        //Scheme协议，拉起新的卸载管理页
                        val isDirectBack =
                            java.lang.Boolean.parseBoolean(uri.getQueryParameter("isDirectBack"))
                        val fromPackage = uri.getQueryParameter("fromPackage")
                        AppUninstallActivity.schemeStart(this, isDirectBack, fromPackage)
                    } else if (dataString.contains("obtezo_market://page_list:8888")) {
                        //Scheme协议，拉起专题页
                        val pageName = uri.getQueryParameter("titleName")
                        val pageId = uri.getQueryParameter("pageId")
                        // A missing pageId finishes and returns at once, skipping the finish at
                        // the end of the method.
                        if (TextUtils.isEmpty(pageId)) {
                            finish()
                            return
                        }
                        TopicActivity.schemeStart(this, pageName, pageId, null)
                    } else if (dataString.contains("obtezo_market://new_page_list:8888")) {
                        //Scheme协议，拉起新的专题页
                        val pageName = uri.getQueryParameter("titleName")
                        val pageId = uri.getQueryParameter("pageId")
                        val fromPackage = uri.getQueryParameter("fromPackage")
                        if (TextUtils.isEmpty(pageId)) {
                            finish()
                            return
                        }
                        TopicActivity.schemeStart(this, pageName, pageId, fromPackage, null)
                    } else if (dataString.contains("obtezo_market://app_deatils:8888")) {
                        //Scheme协议，拉起应用详情页
                        val packageName = uri.getQueryParameter("packageName")
                        if (TextUtils.isEmpty(packageName)) {
                            finish()
                            return
                        }
                        val appName = uri.getQueryParameter("appName")
                        val selfPackage = uri.getQueryParameter("selfPackageName")
                        val adType = uri.getQueryParameter("adType")
                        // A non-numeric adType makes toInt throw NumberFormatException. The catch
                        // below logs it, and the activity finishes without navigating. Negative
                        // values are kept in this branch.
                        var adTypeNum = 0
                        if (!TextUtils.isEmpty(adType) && adType != null) {
                            adTypeNum = adType.toInt()
                        }
                        val auto = uri.getQueryParameter("auto_download")
                        val isAutoDownload = java.lang.Boolean.parseBoolean(auto)
                        val isPop = uri.getQueryParameter("isDirectBack")
                        val isDirectBack = java.lang.Boolean.parseBoolean(isPop)
                        AppDetailActivity.schemeStart(
                            this,
                            true,
                            packageName,
                            appName,
                            selfPackage,
                            adTypeNum,
                            isAutoDownload,
                            dataString,
                            null,
                            isDirectBack
                        )
                    } else if (dataString.contains("market://details")) {
                        //Scheme协议，拉起应用详情页
                        val packageName = uri.getQueryParameter("id")
                        if (TextUtils.isEmpty(packageName)) {
                            finish()
                            return
                        }
                        val appName = uri.getQueryParameter("appName")
                        val selfPackage = uri.getQueryParameter("fromPackage")
                        val adType = uri.getQueryParameter("adType")
                        val freemeGoPush = uri.getQueryParameter("isGoPush")
                        var adTypeNum = 0
                        if (!TextUtils.isEmpty(adType) && adType != null) {
                            adTypeNum = adType.toInt()
                        }
                        // Example: adType=-3 parses to -3 and is clamped to 0 before reaching the
                        // detail screen.
                        if (adTypeNum < 0) {
                            adTypeNum = 0
                        }
                        val auto = uri.getQueryParameter("auto_download")
                        val isAutoDownload = java.lang.Boolean.parseBoolean(auto)
                        val isPop = uri.getQueryParameter("isDirectBack")
                        val isDirectBack = java.lang.Boolean.parseBoolean(isPop)
                        var reportScene: String? = null
                        // A report scene is attached only when isGoPush is exactly 1; other values
                        // leave it null.
                        if (!TextUtils.isEmpty(freemeGoPush) && TextUtils.equals(
                                freemeGoPush,
                                "1"
                            )
                        ) {
                            reportScene = UnifyReportUtil.getTitleScene(
                                null,
                                "FreemeGoPush",
                                null,
                                -1,
                                null,
                                true
                            )
                        }
                        AppDetailActivity.schemeStart(
                            this,
                            true,
                            packageName,
                            appName,
                            selfPackage,
                            adTypeNum,
                            isAutoDownload,
                            dataString,
                            reportScene,
                            isDirectBack
                        )
                    } else if (dataString.contains("market://search?q=pname:")
                        || dataString.contains("market://search?q=pnames:")
                        || dataString.contains("market://search?q=pub:")
                    ) {
                        //Scheme协议，拉起应用详情页
                        var packageName = ""
                        val query = uri.getQueryParameter("q")
                        if (query != null) {
                            // Example: q=pname:a.b splits into pname and a.b, giving package a.b.
                            // q=pname: splits into pname and an empty string, because Kotlin's
                            // split keeps trailing empty parts, so the activity finishes. A pub:
                            // query passes its value on as the package name in the same way.
                            val arr = query.split(":".toRegex())
                            if (arr.size > 1) {
                                packageName = arr[1]
                            }
                        }
                        if (TextUtils.isEmpty(packageName)) {
                            finish()
                            return
                        }
                        val adType = uri.getQueryParameter("adType")
                        var adTypeNum = 0
                        if (!TextUtils.isEmpty(adType) && adType != null) {
                            adTypeNum = adType.toInt()
                        }
                        AppDetailActivity.schemeStart(
                            this,
                            true,
                            packageName,
                            "",
                            null,
                            adTypeNum,
                            false,
                            dataString,
                            null,
                            false
                        )
                    } else if (dataString.contains("market://search?id=")) {
                        //Scheme协议，拉起应用详情页
                        val packageName = uri.getQueryParameter("id")
                        if (TextUtils.isEmpty(packageName)) {
                            finish()
                            return
                        }
                        val adType = uri.getQueryParameter("adType")
                        var adTypeNum = 0
                        if (!TextUtils.isEmpty(adType) && adType != null) {
                            adTypeNum = adType.toInt()
                        }
                        AppDetailActivity.schemeStart(
                            this,
                            true,
                            packageName,
                            "",
                            null,
                            adTypeNum,
                            false,
                            dataString,
                            null,
                            false
                        )
                    } else if (dataString.contains("obtezo_market://webpage")) {
                        //Scheme协议，拉起web页面
                        val titleName = uri.getQueryParameter("titleName")
                        var webUrl: String? = null
                        try {
                            val url = uri.getQueryParameter("url")
                            // getQueryParameter has already decoded the value once, and this
                            // decodes it a second time; for example, a %20 that survives the first
                            // decoding becomes a space here. A missing url makes decode throw
                            // NullPointerException, which the outer catch handles by logging and
                            // finishing.
                            webUrl = URLDecoder.decode(url, "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        if (TextUtils.isEmpty(webUrl)) {
                            finish()
                            return
                        }
                        val reportScene = UnifyReportUtil.getTitleScene(
                            null, "推送H5活动页",
                            null, -1, null, true
                        )
                        IntentUtil.openWeb(this, titleName, webUrl, reportScene)
                    } else if (dataString.contains("obtezo_market://new_webpage")) {
                        val titleName = uri.getQueryParameter("titleName")
                        val fromPackage = uri.getQueryParameter("fromPackage")
                        var webUrl: String? = null
                        try {
                            val url = uri.getQueryParameter("url")
                            webUrl = URLDecoder.decode(url, "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        if (TextUtils.isEmpty(webUrl)) {
                            finish()
                            return
                        }
                        val reportScene = UnifyReportUtil.getTitleScene(
                            null, "推送H5活动页",
                            null, -1, null, true
                        )
                        IntentUtil.openWeb(this, titleName, webUrl, reportScene, fromPackage)
                    } else if (dataString.contains("obtezo_market://search")) {
                        //Scheme协议，启动搜索
                        val fromOutside = uri.getQueryParameter("isFromOutside")
                        val searchString = uri.getQueryParameter("searchString")
                        val fromPackage = uri.getQueryParameter("fromPackage")
                        val isPop = uri.getQueryParameter("isDirectBack")
                        val isDirectBack = java.lang.Boolean.parseBoolean(isPop)
                        // isFromOutside is tested for exactly 2. Any other value, or none, passes
                        // false.
                        SearchActivity.schemeStart(
                            this, TextUtils.equals(fromOutside, "2"),
                            searchString, fromPackage, null, isDirectBack
                        )
                    } else if (dataString.contains("droimarket://feedback")) {
                        //Scheme协议，启动阿里云反馈界面
                        AliCloudFeedBacktManager.get().intentFeedBack()
                    } else if (dataString.contains("obtezo_market://pages")) {
                        // 拉起方式：obtezo_market://pages?tag=essential&from_pkg=&from_scene=
                        val tag = uri.getQueryParameter("tag")
                        // Only these three tags map to a page; an unknown or absent tag gives an
                        // empty string. In that case nothing is started, and the activity simply
                        // finishes.
                        val dstTag = when (tag) {
                            "essential" -> "bibei1"
                            "popular" -> "102YWS201"
                            "trending" -> "102YWS203"
                            else -> {
                                ""
                            }
                        }
                        val fromPkg = uri.getQueryParameter("from_pkg")
                        val fromScene = uri.getQueryParameter("from_scene")
                        MarketLog.logInfo("openPage: tag=$dstTag, fromPkg=$fromPkg, fromScene=$fromScene")
                        if (!dstTag.isNullEmptyOrBlank()) {
                            val pageInfo = DeeplinkPage(dstTag, fromPkg, fromScene)
                            // When MainActivity is already running, it receives the page info
                            // directly. Otherwise Splash is started with the same extra, so
                            // startup runs before the page is shown.
                            if (ActivityStack.getInstance()
                                    .isActivityRunning(MainActivity::class.java)
                            ) {
                                // 主页已经启动，拉起主页并更新页面
                                val mainActivityIntent =
                                    Intent(this@SchemeActivity, MainActivity::class.java).apply {
                                        putExtra("navigate_page_info", pageInfo)
                                    }
                                startActivity(mainActivityIntent)
                            } else {
                                // 主页未启动，先拉起闪屏
                                val splashIntent =
                                    Intent(this@SchemeActivity, Splash::class.java).apply {
                                        putExtra("navigate_page_info", pageInfo)
                                    }
                                startActivity(splashIntent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    MarketLog.infoWithTag(TAG, "deeplink intent Exception = " + e.message)
                }
            }
        }
        // Reached after every branch except the early returns, which call finish themselves. The
        // activity is never kept as a visible screen after the link is handled.
        finish()
    }
}
