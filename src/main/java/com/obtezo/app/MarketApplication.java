/*
 * Sets up process-wide state when the app process starts. The static instance is assigned in
 * attachBaseContext, before onCreate. onCreate finishes early in processes whose name contains
 * "remote" or "gopush". In the main process it loads preference values into Constants, registers
 * broadcast receivers, migrates old download records to the database in the background and runs
 * SDK setup chosen by display mode. MarketReceiver is registered only once that migration ends.
 * The inner ActivityLifecycleTracker counts activities to detect foreground and background
 * changes, and re-arms a home-press receiver whose callback runs time-gated update checks in full
 * mode.
 */
package com.obtezo.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import com.market.coolpad.CoolmartInstallManager;
import com.market.coolpad.ExternalCoolmartInstallManager;
import com.market.download.updates.AppUpdateManager;
import com.market.statistics.StatisticsReporter;
import com.market.updateSelf.SelfUpdateLauncher;
import com.market.updateSelf.SelfUpdateManager;
import com.market.view.ViewStateManager;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.push.FreemeGoPushManager;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.HomeRecommendBiddingUtil;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.util.SearchPreBiddingUtil;
import com.obtezo.common.util.SearchRecommendBiddingUtil;
import com.obtezo.common.util.SearchResultBiddingUtil;
import com.obtezo.common.util.ShortcutsUtil;
import com.obtezo.market.SchemeActivity;
import com.obtezo.market.Splash;
import com.obtezo.market.account.manage.AssociateMemberManager;
import com.obtezo.market.activity.detail.AppDetailActivity;
import com.obtezo.market.appManage.AliCloudFeedBacktManager;
import com.obtezo.market.awaken.AwakenUtil;
import com.obtezo.market.db.DownloadBean;
import com.obtezo.market.db.DownloadDbManager;
import com.obtezo.market.dialog.teenager.TeenagerOSRebootDialogFragment;
import com.obtezo.market.literom.LiteRomManager;
import com.obtezo.market.receiver.DownloadReceiver;
import com.obtezo.market.receiver.HomePressedReceiver;
import com.obtezo.market.receiver.MarketReceiver;
import com.obtezo.market.receiver.NotifyInstallSuccessReceiver;
import com.obtezo.market.receiver.SecurityReceiver;
import com.obtezo.market.receiver.UpdateSelfReceiver;
import com.obtezo.market.receiver.WiFiBroadCastReceiver;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.ActivityStack;
import com.obtezo.market.utils.CoroutinesUtil;
import com.obtezo.market.utils.CrashHandler;
import com.obtezo.market.utils.FileUtil;
import com.obtezo.market.utils.InstallTipManager;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.NotifyUtil;
import com.obtezo.market.utils.PreferenceManager;
import com.obtezo.market.utils.aeskey.AesKeyTool;
import com.obtezo.market.utils.manage.StudentModeManager;
import com.obtezo.market.utils.terminal.DeviceInfoCache;
import com.obtezo.market.widget.DeployBigWidgetProvider;
import com.obtezo.market.widget.DeploySmallWidgetProvider;
import com.obtezo.market.widget.FixedBigWidgetProvider;
import com.obtezo.market.widget.FixedSmallWidgetProvider;
import com.obtezo.service.AppListenerService;
import com.obtezo.ui.activity.main.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;

import sdk.SdkManager;

import displaymode.DisplayModeManager;

import config.ConfigInitializer;
import domain.DomainUtil;

import app.download.task.DownloadTaskManager;

import home.HomeActionManager;

import app.autoupdate.SilentInstallManager;

public class MarketApplication extends Application implements HomePressedReceiver.OnHomePressListener {

    private static final String logTag = MarketApplication.class.getSimpleName();
    /**
     * Assigned in attachBaseContext, so getInstance and getRootContext only work from that point
     * on; getRootContext dereferences it and throws NullPointerException if called earlier.
     */
    private static MarketApplication instance = null;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. A change to 1 marks the app
     * coming to the foreground, and a fall to 0 marks it going to the background.
     */
    private static int startedActivityCount;
    /**
     * The paused and resumed counters only ever grow. Visibility compares them: resume A gives 1
     * vs 0 (visible), pause A gives 1 vs 1 (hidden), resume B gives 2 vs 1 (visible).
     */
    private static int pausedActivityCount;
    private static int resumedActivityCount;
    public static int splashCount = 0;
    /**
     * Set and cleared by mRuntimeServiceConnection and cleared again by unBindRuntimeService,
     * which checks it so it never unbinds a connection that was not bound.
     */
    private static boolean isRuntimeServiceBound = false;
    /**
     * Set in onHomePressed and consumed by the next onActivityResumed, which tells
     * ViewStateManager the user came back from the home screen.
     */
    public static boolean isHomePressed = false;
    public static boolean isFirstInSplash = true;
    private Handler mainHandler;
    private SelfUpdateManager selfUpdateManager;
    /**
     * Cleared in onCreate for remote or push processes; the home-press handlers check it and do
     * nothing outside the main process.
     */
    private boolean isMainProcess = true;
    /**
     * Null means not registered. onActivityResumed registers it when null and onHomePressed
     * unregisters it, so there is at most one registration per return to the foreground.
     */
    private HomePressedReceiver homePressedReceiver;
    private DownloadReceiver downloadReceiver;
    private MarketReceiver marketReceiver;
    private SecurityReceiver securityReceiver;
    private UpdateSelfReceiver updateSelfReceiver;
    private WiFiBroadCastReceiver wifiBroadcastReceiver;
    private NotifyInstallSuccessReceiver notifyInstallSuccessReceiver;
    private DeployBigWidgetProvider deployBigWidgetProvider;
    private DeploySmallWidgetProvider deploySmallWidgetProvider;
    private FixedBigWidgetProvider fixedBigWidgetProvider;
    private FixedSmallWidgetProvider fixedSmallWidgetProvider;
    private TeenagerOSRebootDialogFragment teenagerOSRebootDialog;
    private ActivityLifecycleTracker activityLifecycleTracker;
    private StudentModeManager studentModeManager;
    /**
     * Live SchemeActivity instances, counted up on create and down on destroy. While it is above
     * zero, the restart-on-return check in onActivityStarted is skipped.
     */
    private int schemeActivityCount = 0;
    /**
     * Kept so stopHomeKeyListenerService stops the same service that startHomeKeyListenerService
     * started; it stays null until start is called.
     */
    private Intent homeKeyIntent;
    private long lastKeepLiveTime;

    /**
     * bindRuntimeService and unBindRuntimeService must pass this same object, because
     * unbindService only releases the connection it was bound with.
     */
    public ServiceConnection mRuntimeServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isRuntimeServiceBound = true;
            MarketLog.errorWithTag(logTag, "Service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isRuntimeServiceBound = false;
            MarketLog.errorWithTag(logTag, "Service disconnected");
        }
    };

    private void onFullModeActivityResumed(Activity activity) {
    }

    public static MarketApplication getInstance() {
        return instance;
    }

    public static Context getRootContext() {
        return instance.getApplicationContext();
    }

    /**
     * 判断应用是否可见
     *
     * @return 应用是否可见
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isApplicationVisible() {
        // Activity lifecycle callbacks exist only from API 14, so the counters are only maintained
        // there; older versions ask AppUtils instead.
        if (Build.VERSION.SDK_INT >= 14) {
            return MarketApplication.resumedActivityCount > MarketApplication.pausedActivityCount;
        } else {
            return AppUtils.isAppAtForeground(getRootContext());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 安装MultiDex
        MultiDex.install(this);
        // Runs after MultiDex.install so classes in secondary dex files can load before onCreate,
        // and before onCreate so getInstance is ready for everything it calls.
        instance = this;
    }

    public void bindRuntimeService(Intent intent) {
        // BIND_AUTO_CREATE creates the service if it is not running. The bound flag only becomes
        // true once onServiceConnected fires.
        getRootContext().bindService(intent, mRuntimeServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 按模式初始化
     *
     * <p>1、全量模式下：初始化会员SDK；已同意隐私协议时再初始化其他SDK
     *
     * <p>2、基础模式下：只做基础初始化
     */
    public void doInitialize() {
        // An ignored tip counts as consent: the flag is copied into IS_AUTHORIZE_GRANTED so the
        // full-mode check below passes. This only ever sets it to true.
        if (PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
            PreferenceManager.getInstance().putBoolean("IS_AUTHORIZE_GRANTED", true);
        }
        // Only FULL_MODE and BASIC_MODE have a branch; any other mode value leaves this method
        // doing nothing.
        SelectModeConfig selectModeConfig = DisplayModeManager.getSelectMode();
        //全量模式
        if (selectModeConfig == SelectModeConfig.FULL_MODE) {
            MarketLog.errorWithTag(logTag, "doInitialize...");
            // The member SDK is started before the consent check, so it runs in full mode even
            // when consent is absent; everything after the check needs IS_AUTHORIZE_GRANTED.
            AssociateMemberManager.Companion.get().initSdk(MarketApplication.getInstance());
            if (!PreferenceManager.getInstance().getBoolean("IS_AUTHORIZE_GRANTED")) {
                MarketLog.errorWithTag(logTag, "doInitialize Non-consent agreement");
                return;
            }
            // The steps run in order in one try block. An exception in any step skips all the ones
            // after it and is only logged. The member data is released before initVipData reloads
            // it, and initSdk comes before startSdk.
            try {
                DeviceInfoCache.init();
                AssociateMemberManager.Companion.get().release();
                AssociateMemberManager.Companion.get().initVipData(MarketApplication.getInstance());
                AliCloudFeedBacktManager.Companion.get().init();
                FreemeGoPushManager.Companion.get().init(MarketApplication.this);
                SdkManager.getInstance().initSdk(MarketApplication.this);
                SdkManager.getInstance().startSdk(MarketApplication.this);
                MarketLog.errorWithTag(logTag, "full_mode doInitialize");
            } catch (Exception exception) {
                MarketLog.errorWithTag(logTag, "doInitialize Exception = " + exception.getMessage());
            }
        }
        //基础模式
        if (selectModeConfig == SelectModeConfig.BASIC_MODE) {
            // Basic mode only fills the device info cache in its reduced form; no SDKs are
            // started.
            DeviceInfoCache.initBasicMode();
            MarketLog.errorWithTag(logTag, "basic_mode doInitialize");
        }
    }

    /**
     * Runs the same member SDK setup that doInitialize does first in full mode, without any of the
     * consent-gated steps.
     */
    public void initAssociateMemberSdk() {
        AssociateMemberManager.Companion.get().initSdk(MarketApplication.getInstance());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MarketLog.errorWithTag("ls_widget", "loadWidgetView sendBroadcast onConfigurationChanged");
        // Any configuration change sends the widget refresh action through
        // AppUtils.sendBroadcastSafely, so receivers listening for it reload their data.
        AppUtils.sendBroadcastSafely(this, new Intent("com.obtezo.market.widget.REFRESH_DATA_ACTION"));
        MarketLog.errorWithTag(logTag, "onConfigurationChanged newConfig");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MarketLog.initLogLevel();
        // The process name drives both the WebView data directory choice and the main-process test
        // below; a null name is treated as the main process.
        String processName = AppUtils.getCurrentProcessName(this);
        setDataDirectorySuffix(processName);
        // Push reception is set up in every process, which is why it comes before the early return
        // for remote and push processes.
        FreemeGoPushManager.Companion.get().initGoPushReceive(processName, this);
        if (processName != null && (processName.contains("remote") || processName.contains("gopush"))) {
            isMainProcess = false;
            MarketLog.errorWithTag(logTag, "gopush or remote process");
            return;
        }
        LiteRomManager.Companion.get().preInit(this);
        String packageName = this.getPackageName();
        // The runtime service is started only in the process named after the package, and only
        // once IS_IGNORE_TIP is set.
        if (TextUtils.equals(processName, packageName) && PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
            AwakenUtil.INSTANCE.startRuntimeService(this);
        }
        Constants.isTeenagerPhone = AppUtils.isPluginReady();
        // A Handler built with no looper binds to the calling thread; onCreate runs on the main
        // thread, so getMainHandler posts to the main thread.
        mainHandler = new Handler();
        // 注册生命周期回调
        if (Build.VERSION.SDK_INT >= 14) {
            activityLifecycleTracker = new ActivityLifecycleTracker();
            registerActivityLifecycleCallbacks(activityLifecycleTracker);
        }
        // DisplayModeManager.init must come before initConstantsFromPrefs and doInitialize, which
        // read teenagerMode and the selected mode from it.
        ConfigInitializer.init(getApplicationContext(), "", "");
        DisplayModeManager.init(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        // Constants are filled before the receivers are registered, so broadcasts they handle see
        // the stored values.
        initConstantsFromPrefs();
        registerDownloadReceiver();
        registerSecurityReceiver();
        registerUpdateSelfReceiver();
        registerWifiReceiver();
        registerNotifyInstallReceiver();
        registerWidgetReceivers();
        // Migration runs on an IO coroutine, and MarketReceiver is only registered after it, so
        // that receiver is absent for a short time after startup.
        startMigrationAsync();
        NotifyUtil.clearAllNotification(getApplicationContext());
        doInitialize();
        addShortcuts();
        AppUtils.initialize();
        AesKeyTool.Companion.get();
        CoolmartInstallManager.Companion.get().init();
        ExternalCoolmartInstallManager.Companion.get().init();
        studentModeManager = StudentModeManager.Companion.get();
        studentModeManager.init(this);
    }

    /**
     * Copies stored settings into static Constants. Keys with an explicit default fall back to it
     * when missing, for example auto_update_need_open_market to 1 and SP_DOWNLOAD_NUM to 2; the
     * rest use PreferenceManager's own defaults.
     */
    private void initConstantsFromPrefs() {
        Constants.AUTO_UPDATE_NEED_OPEN_MARKET =
            PreferenceManager.getInstance().getInt("auto_update_need_open_market", 1);
        Constants.AUTO_UPDATE_REPORT_IS_OPEN =
            PreferenceManager.getInstance().getInt("sp_auto_update_report_is_open");
        Constants.updateCheckTimePoints =
            PreferenceManager.getInstance().getString("sp_auto_update_check_times", "000000000000000000000000");
        Constants.mUpdateCpuPercent =
            PreferenceManager.getInstance().getInt("sp_auto_update_cpu_percentage");
        Constants.mUpdateElectricPercent =
            PreferenceManager.getInstance().getInt("sp_auto_update_battery_percentage");
        Constants.switchCpu =
            PreferenceManager.getInstance().getInt("sp_auto_update_cpu_switch");
        Constants.switchBattery =
            PreferenceManager.getInstance().getInt("sp_auto_update_battery_switch");
        Constants.batteryIntervalTime =
            PreferenceManager.getInstance().getInt("sp_auto_update_battery_interval_time");
        Constants.deeplink_go_home =
            PreferenceManager.getInstance().getInt("sp_deeplink_go_home", 1);
        Constants.downloadNum =
            PreferenceManager.getInstance()
                .getInt("SP_DOWNLOAD_NUM", 2);
        Constants.lastBatteryTime = PreferenceManager.getInstance().getLong("sp_last_battery_time");
        Constants.lastRequestUpdateAppTime =
            PreferenceManager.getInstance().getLong("sp_last_appupdate_req_total_intervaltime");
        Constants.totalIntervalTime =
            PreferenceManager.getInstance().getLong("sp_appupdate_req_total_intervaltime");
        // This value comes from DisplayModeManager rather than preferences, so it relies on
        // DisplayModeManager.init having run first in onCreate.
        Constants.marketTeenagerSwitch = DisplayModeManager.teenagerMode;
        Constants.lastReqWidgetTime = PreferenceManager.getInstance().getLong("sp_last_req_market_widget_time");
        Constants.lastGetHomRecAdListTime =
            PreferenceManager.getInstance().getLong("sp_last_get_hom_rec_ad_list_intervaltime");
        Constants.lastGetSearchPreAdListTime =
            PreferenceManager.getInstance().getLong("sp_last_get_search_pre_ad_list_intervaltime");
        Constants.lastGetSearchResultAdListTime =
            PreferenceManager.getInstance()
                .getLong("sp_last_get_search_result_ad_list_intervaltime");
    }

    /**
     * One DownloadReceiver instance is registered twice: once for plain actions, and once for
     * package actions that need the data scheme set in their own filter.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo.market.extern.download");
        filter.addAction("com.obtezo.market.extern.download_pause");
        filter.addAction("com.freeme.setupwizard.SETUP_FINISHED");
        filter.addAction("com.obtezo.market.download.fileNotFoundInServer");
        filter.addAction("com.obtezo.market.download.fileNotUsable");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("com.obtezo.market.downloader.completed");
        registerReceiver(downloadReceiver, filter);
        // the package broadcasts carry "package:<name>" as data, which a filter without the scheme refuses
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        registerReceiver(downloadReceiver, packageFilter);
    }

    /**
     * Called only from the migration path, either after a 500 ms UI delay or through
     * launchMainAfterMigration, so registration happens on the main thread after the records are
     * moved.
     */
    private void registerMarketReceiver() {
        marketReceiver = new MarketReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo.market.silent.uninstall");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(marketReceiver, filter);
    }

    /**
     * Each of the four widget providers gets its own runtime registration for the actions its
     * companion exposes, alongside any registration it may have elsewhere.
     */
    private void registerWidgetReceivers() {
        deployBigWidgetProvider = new DeployBigWidgetProvider();
        IntentFilter deployBigFilter = new IntentFilter();
        deployBigFilter.addAction(DeployBigWidgetProvider.Companion.getACTION_WIDGET_REFRESH_DATA_ACTION());
        deployBigFilter.addAction(DeployBigWidgetProvider.Companion.getACTION_WIDGET_TOP_RIGHT_ACTION());
        deployBigFilter.addAction(DeployBigWidgetProvider.Companion.getACTION_WIDGET_BOTTOM_RIGHT_ACTION());
        deployBigFilter.addAction(DeployBigWidgetProvider.Companion.getACTION_WIDGET_BIG_IMAGE_ACTION());
        registerReceiver(deployBigWidgetProvider, deployBigFilter);
        deploySmallWidgetProvider = new DeploySmallWidgetProvider();
        IntentFilter deploySmallFilter = new IntentFilter();
        deploySmallFilter.addAction(DeploySmallWidgetProvider.Companion.getACTION_WIDGET_REFRESH_DATA_ACTION());
        deploySmallFilter.addAction(DeploySmallWidgetProvider.Companion.getACTION_WIDGET_SMALL_IMAGE_ACTION());
        registerReceiver(deploySmallWidgetProvider, deploySmallFilter);
        fixedBigWidgetProvider = new FixedBigWidgetProvider();
        IntentFilter fixedBigFilter = new IntentFilter();
        fixedBigFilter.addAction(FixedBigWidgetProvider.Companion.getACTION_WIDGET_REFRESH_DATA_ACTION());
        fixedBigFilter.addAction(FixedBigWidgetProvider.Companion.getACTION_WIDGET_BIG_SEARCH_ACTION());
        fixedBigFilter.addAction(FixedBigWidgetProvider.Companion.getACTION_WIDGET_BIG_NECESSARY_ACTION());
        fixedBigFilter.addAction(FixedBigWidgetProvider.Companion.getACTION_WIDGET_BIG_HOT_RANKING_ACTION());
        fixedBigFilter.addAction(FixedBigWidgetProvider.Companion.getACTION_WIDGET_BIG_CLASSIFICATION_ACTION());
        registerReceiver(fixedBigWidgetProvider, fixedBigFilter);
        fixedSmallWidgetProvider = new FixedSmallWidgetProvider();
        IntentFilter fixedSmallFilter = new IntentFilter();
        fixedSmallFilter.addAction(FixedSmallWidgetProvider.Companion.getACTION_WIDGET_REFRESH_DATA_ACTION());
        fixedSmallFilter.addAction(FixedSmallWidgetProvider.Companion.getACTION_WIDGET_SMALL_SEARCH_ACTION());
        fixedSmallFilter.addAction(FixedSmallWidgetProvider.Companion.getACTION_WIDGET_SMALL_NECESSARY_ACTION());
        fixedSmallFilter.addAction(FixedSmallWidgetProvider.Companion.getACTION_WIDGET_SMALL_HOT_RANKING_ACTION());
        fixedSmallFilter.addAction(FixedSmallWidgetProvider.Companion.getACTION_WIDGET_SMALL_CLASSIFICATION_ACTION());
        registerReceiver(fixedSmallWidgetProvider, fixedSmallFilter);
    }

    private void registerNotifyInstallReceiver() {
        notifyInstallSuccessReceiver = new NotifyInstallSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo.market.ACTION_NOTIFY_INSTALL_SUCCESS");
        registerReceiver(notifyInstallSuccessReceiver, filter);
    }

    /**
     * The security and self-update receivers each register for connectivity changes separately, so
     * every connectivity broadcast reaches both.
     */
    private void registerSecurityReceiver() {
        securityReceiver = new SecurityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(securityReceiver, filter);
    }

    private void registerUpdateSelfReceiver() {
        updateSelfReceiver = new UpdateSelfReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(updateSelfReceiver, filter);
    }

    private void registerWifiReceiver() {
        wifiBroadcastReceiver = new WiFiBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiBroadcastReceiver, filter);
    }

    private void startMigrationAsync() {
        // Hands the migration to an IO coroutine so onCreate does not wait on file and database
        // work.
        CoroutinesUtil.launchIO(null, this::migrateDownloadSpToDb);
    }

    /**
     * 距上次重置超过4小时（或系统时间回退）时，重新尝试域名
     */
    private void resetMainUrlIfExpired() {
        // Called only when the started count becomes 1. A last time of 0 never triggers a reset,
        // and lastResetMainUrlTime is not set here. With last at 10:00, a start at 14:00 differs
        // by 14400000 ms and resets; 13:59 does not; any time at or before 10:00 resets.
        long now = System.currentTimeMillis();
        long last = Constants.lastResetMainUrlTime;
        boolean shouldReset =
            (last != 0)
                && ((now <= last) || (now - last) >= 14400000L);
        if (shouldReset) {
            Constants.hasUnTryDomain = DomainUtil.resetUntriedDomains();
            Constants.lastResetMainUrlTime = now;
        }
    }

    public void applicationExit() {
        DisplayModeManager.exit();
    }

    public long getLastKeepLiveTime() {
        return lastKeepLiveTime;
    }

    public void setLastKeepLiveTime(long lastKeepLiveTime) {
        this.lastKeepLiveTime = lastKeepLiveTime;
    }

    @Override
    public void onHomePressed(Context context) {
        // Only the main process registers the home-press receiver, so other processes ignore the
        // callback.
        if (!isMainProcess) {
            return;
        }
        isHomePressed = true;
        // Unregistering here lets the next resume register a fresh receiver and reinstall this
        // listener, and stops repeated callbacks while the app is in the background.
        if (homePressedReceiver != null) {
            unregisterReceiver(homePressedReceiver);
            homePressedReceiver = null;
        }
        AppUtils.sendBroadcastSafely(context, new Intent("com.obtezo.market.finish_commonloading.action"));
        // Closes the main screen header when MainActivity is the top of the activity stack at the
        // moment home is pressed.
        if (ActivityStack.getInstance().getTop() instanceof MainActivity) {
            ((MainActivity) ActivityStack.getInstance().getTop()).closeHeader();
        }

        // 全量模式根据协议状态和定时器回到桌面时进行检更新操作
        if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {
            // An updated agreement or privacy policy skips every full-mode step below, including
            // HomeActionManager.
            if (AppUtils.isAgreementOrPrivacyUpdated()) {
                return;
            }
            // Created on first use and then reused, so the interval checks on later home presses
            // go through the same manager.
            if (selfUpdateManager == null) {
                selfUpdateManager = new SelfUpdateManager(getApplicationContext());
            }
            // 检查自更新（timeInterval）
            if (selfUpdateManager.isTimeIntervalPassed("home_self_update_time_up")
                && PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
                selfUpdateManager.fetchUpdateTimes(this);
            }
            // 检查更新应用（timeInterval）
            if (selfUpdateManager.isTimeIntervalPassed("home_auto_update_req")
                && PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
                MarketLog.errorWithTag(logTag, "Get Update List>>>>>MarketApplication");
                AppUpdateManager.Companion.get().requestUpdateApps(this, true, false);
                if (!TextUtils.isEmpty(PreferenceManager.getInstance().getString("homezero", null))) {
                    // When present, homezero must hold an integer string; it sets when the next
                    // home-triggered update request is allowed.
                    selfUpdateManager.setNextShowTime("home_auto_update_req", Integer.parseInt(PreferenceManager.getInstance().getString("homezero", null)));
                }
                StatisticsReporter.getInstance(getRootContext())
                    .reportAutoUpdateEvent("auto_update_request_on_home_pressed");
            }
            // 启动 splash 配置更新（timeInterval）
            if (selfUpdateManager.isTimeIntervalPassed("home_splash_configuration_req")
                && PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
                selfUpdateManager.fetchConfig(this);
            }
            // 启动应用商店自更新
            if (PreferenceManager.getInstance().getBoolean("is_update_market")
                && AppUtils.hasInstallPermission(getRootContext())) {
                // The screen-off flag is cleared before the self-update launcher checks whether it
                // is ready.
                Constants.IS_SCREEN_OFF = false;
                SelfUpdateLauncher.startAutoUpdateIfReady(getRootContext());
            }
            HomeActionManager.getInstance().onHomePressed();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The home-key service is stopped first, then every receiver registered in onCreate is
        // removed, then the runtime service is unbound and the student mode manager is destroyed
        // and cleared.
        stopHomeKeyListenerService();
        // 应用结束时注销广播
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(marketReceiver);
        unregisterReceiver(securityReceiver);
        unregisterReceiver(updateSelfReceiver);
        unregisterReceiver(wifiBroadcastReceiver);
        unregisterReceiver(notifyInstallSuccessReceiver);
        unregisterReceiver(deployBigWidgetProvider);
        unregisterReceiver(deploySmallWidgetProvider);
        unregisterReceiver(fixedBigWidgetProvider);
        unregisterReceiver(fixedSmallWidgetProvider);
        unBindRuntimeService();
        if (studentModeManager != null) {
            studentModeManager.destroy();
            studentModeManager = null;
        }
    }

    public void registerHomePressedReceiver() {
        homePressedReceiver = new HomePressedReceiver();
        IntentFilter filter = new IntentFilter();
        // ACTION_CLOSE_SYSTEM_DIALOGS is sent when the home key is pressed. The caller attaches
        // the listener after this returns, as onActivityResumed does.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homePressedReceiver, filter);
    }

    @SuppressLint("NewApi")
    public void setDataDirectorySuffix(String processName) {
        try {
            // From API 28 each process using WebView needs its own data directory. Only processes
            // other than the package-named one get a suffix, and any exception is logged so
            // startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !TextUtils.isEmpty(processName)
                && !TextUtils.equals(processName, getPackageName())) {
                WebView.setDataDirectorySuffix(processName + "");
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(logTag, "setDataDirectorySuffix Exception = " + e.getMessage());
        }
    }

    public void startHomeKeyListenerService() {
        homeKeyIntent = new Intent(this, AppListenerService.class);
        startService(homeKeyIntent);
    }

    public void stopHomeKeyListenerService() {
        if (homeKeyIntent != null) {
            stopService(homeKeyIntent);
        }
    }

    public void unBindRuntimeService() {
        // Returns at once when no connection is recorded, so onTerminate can call this even if
        // bindRuntimeService never ran.
        if (!MarketApplication.isRuntimeServiceBound) {
            return;
        }
        try {
            // unbindService throws IllegalArgumentException when the connection is not registered.
            // Every path, success or either catch, ends with the flag cleared.
            getRootContext().unbindService(mRuntimeServiceConnection);
            isRuntimeServiceBound = false;
        } catch (IllegalArgumentException e) {
            // 服务可能已经被销毁或未注册
            MarketLog.errorWithTag(logTag, "Service not registered: " + e.getMessage());
            isRuntimeServiceBound = false;
        } catch (Exception e) {
            MarketLog.errorWithTag(logTag, "Error unbinding service: " + e.getMessage());
            isRuntimeServiceBound = false;
        }
    }

    public void unregisterHomePressedReceiver() {
        if (!isMainProcess) {
            return;
        }
        if (homePressedReceiver != null) {
            unregisterReceiver(homePressedReceiver);
            homePressedReceiver = null;
        }
    }

    public TeenagerOSRebootDialogFragment getTeenagerOSRebootDialog(Activity context) {
        // Looks up the dialog by tag in the activity's fragment manager and caches it. If the
        // activity is not a FragmentActivity or has no such fragment, the previously cached dialog
        // is returned, which may be null.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            Fragment fragment =
                fragmentActivity
                    .getSupportFragmentManager()
                    .findFragmentByTag(TeenagerOSRebootDialogFragment.Companion.getTAG());
            if (fragment instanceof TeenagerOSRebootDialogFragment) {
                this.teenagerOSRebootDialog = (TeenagerOSRebootDialogFragment) fragment;
            }
        }
        return this.teenagerOSRebootDialog;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            String name = activity.getClass().getSimpleName();
            MarketLog.errorWithTag(logTag, name + " onActivityCreated");
            ActivityStack.getInstance().push(new WeakReference<Activity>(activity));
            if (name.equals(SchemeActivity.class.getSimpleName())) schemeActivityCount++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String name = activity.getClass().getSimpleName();
            MarketLog.errorWithTag(logTag, name + " onActivityDestroyed");
            ActivityStack.getInstance().remove(new WeakReference<Activity>(activity));
            // When the last tracked activity is destroyed, all downloads are paused with the exit
            // reason.
            if (ActivityStack.getInstance().size() == 0)
                DownloadTaskManager.pauseAll(activity, "downloadPauseAllExit");
            if (name.equals(SchemeActivity.class.getSimpleName())) schemeActivityCount--;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Any install tip is dismissed whenever an activity pauses.
            pausedActivityCount++;
            InstallTipManager.INSTANCE.tryDismiss();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            String name = activity.getClass().getSimpleName();
            MarketLog.errorWithTag(logTag, name + " onActivityResumed");
            resumedActivityCount++;
            // Registers the home receiver once per foreground stay and sets is_update_market,
            // which onHomePressed later needs before it launches self-update.
            if (homePressedReceiver == null) {
                registerHomePressedReceiver();
                homePressedReceiver.setOnHomePressListener(MarketApplication.this);
                PreferenceManager.getInstance().putBoolean("is_update_market", true, true);
            }
            if (isHomePressed) {
                ViewStateManager.getInstance().setBackFromHome(true);
                isHomePressed = false;
            }
            if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {
                onFullModeActivityResumed(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            String name = activity.getClass().getSimpleName();
            if (startedActivityCount == 1) {
                MarketLog.logError(logTag + " app cut to the foreground... " + name);
                resetMainUrlIfExpired();
            }
            // A stored interval of 0 leaves the field at 0, so the preference is read again on
            // every start until it holds a non-zero value.
            if (Constants.autoRefreshIntervalTime == 0) {
                Constants.autoRefreshIntervalTime =
                    PreferenceManager.getInstance()
                        .getLong("sp_auto_refresh_interval_time", 0L);
            }
            long currentTime = System.currentTimeMillis();
            Log.e(logTag,
                "onActivityStarted>>>>> simpleName="
                    + name
                    + " schemeCreated="
                    + schemeActivityCount
                    + " started="
                    + startedActivityCount
                    + " lastStopTime="
                    + Constants.lastStopTime
                    + " autoRefreshIntervalTime="
                    + Constants.autoRefreshIntervalTime);
            // Restarts only when coming to the foreground with no SchemeActivity alive and a
            // recorded stop older than the interval. Example: stop at 1000, interval 600000, start
            // at 700000 gives 699000 > 600000, so it restarts unless the activity is Splash or
            // SchemeActivity.
            if (schemeActivityCount == 0
                && startedActivityCount == 1
                && Constants.lastStopTime > 0
                && Constants.autoRefreshIntervalTime > 0
                && ((currentTime - Constants.lastStopTime) > Constants.autoRefreshIntervalTime)
                && !name.equals(Splash.class.getSimpleName())
                && !name.equals(SchemeActivity.class.getSimpleName())) {
                Log.e(logTag, "onActivityStarted>>>>>restart");
                // lastStopTime is cleared and the ad caches are emptied before the restart, so the
                // relaunched activities do not trigger another restart.
                Constants.lastStopTime = 0;
                HomeRecommendBiddingUtil.clearCacheAdList();
                SearchPreBiddingUtil.clearCacheAdList();
                SearchResultBiddingUtil.clearCacheAdList();
                SearchRecommendBiddingUtil.INSTANCE.clearCacheAdList();
                AppUtils.restartApp(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            if (startedActivityCount == 0) {
                String name = activity.getClass().getSimpleName();
                MarketLog.logError(logTag + " app cut to the background... " + name);
                SilentInstallManager.getInstance().scheduleTimeoutCheck();
                // The saved deeplink package survives going to the background only when
                // AppDetailActivity is the activity being stopped.
                if (!name.equals(AppDetailActivity.class.getSimpleName())) {
                    Constants.saveDeeplinkSelfPkgName = null;
                }
                // Records the time only when none is stored, so the first background time is kept
                // until the restart path clears it. Splash and SchemeActivity never set it.
                if (Constants.lastStopTime == 0
                    && !name.equals(Splash.class.getSimpleName())
                    && !name.equals(SchemeActivity.class.getSimpleName())) {
                    Constants.lastStopTime = System.currentTimeMillis();
                    Log.e(logTag, "onActivityStopped>>>>>lastStopTime=" + Constants.lastStopTime);
                }
            }
        }
    }

    private void addShortcuts() {
        ShortcutsUtil.INSTANCE.addShortcuts(this);
    }

    /**
     * 将downloadSp中的下载记录迁移至数据库，删除旧的Sp文件，之后注册MarketReceiver
     *
     * @return Unit
     */
    private Unit migrateDownloadSpToDb() {
        // Returns Unit-typed null so the method fits the Kotlin lambda that CoroutinesUtil
        // expects. MarketReceiver ends up registered on every path except a missing parent data
        // directory.
        try {
            if (this.getFilesDir().getParentFile() == null) {
                return null;
            }
            // The old records live in the shared_prefs XML file named downloadSp inside the app
            // data directory; its presence decides whether migration is needed.
            String savePath = this.getFilesDir().getParentFile().getAbsolutePath() + "/shared_prefs/downloadSp.xml";
            File file = new File(savePath);
            if (file.exists()) {
                Map<String, ?> datas = PreferenceManager.getDownloadPrefs().getAll();
                if (datas == null) {
                    launchMainAfterMigration();
                    return null;
                }
                for (Map.Entry<String, ?> dataEntry : datas.entrySet()) {
                    // Each value is turned into a string and parsed into a DownloadBean. Empty
                    // values and values that do not parse are skipped, and the rest are inserted.
                    if (dataEntry != null && !TextUtils.isEmpty(String.valueOf(dataEntry.getValue()))) {
                        DownloadBean downloadBean = DownloadDbManager.Companion.getDownloadBean(String.valueOf(dataEntry.getValue()));
                        if (downloadBean == null) {
                            continue;
                        }
                        DownloadDbManager.Companion.insert(downloadBean);
                    }
                }
                // If the database is still empty after inserting, the old file is left in place
                // and the receiver is registered straight away.
                if (ListUtil.isEmpty(DownloadDbManager.Companion.findAll())) {
                    launchMainAfterMigration();
                    return null;
                }
                // After 500 ms on the UI thread the old preference file is deleted and the
                // receiver registered, so a later start finds no file and skips migration.
                CoroutinesUtil.delayUI(null, 500L, () -> {
                    FileUtil.deleteFile(file);
                    registerMarketReceiver();
                    return null;
                });
            } else {
                launchMainAfterMigration();
            }
        } catch (Exception e) {
            e.printStackTrace();
            launchMainAfterMigration();
        }
        return null;
    }

    private void launchMainAfterMigration() {
        // Moves registration to the main thread, because this is called from the IO coroutine.
        CoroutinesUtil.launchMain(null, this::registerMarketReceiverOnMain);
    }

    /**
     * Wraps registerMarketReceiver in a Unit-returning method so it can be passed as a method
     * reference to CoroutinesUtil.launchMain.
     */
    private Unit registerMarketReceiverOnMain() {
        registerMarketReceiver();
        return null;
    }
}
