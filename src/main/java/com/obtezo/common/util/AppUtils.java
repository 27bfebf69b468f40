/*
 * Gathers static helpers for the market app: package lookups and version comparisons, network and
 * display checks, browser and deep-link launching, broadcasts to system components, teenager-mode
 * download gating, and formatting of sizes and counts. Most methods read system services or
 * PreferenceManager and swallow failures into a default return value such as false, 0, "" or null.
 * A few plain static fields act as lazy caches (installed packages, OS label, build flavor,
 * production flag). networkAvailable holds the last computed Wi-Fi state, and teenagerVerified
 * hands one successful password check from handleTeenagerDownload to a later isTeenagerVerified
 * call. The nested StoragePath class resolves the external files directory with a fallback built
 * from the SD card root.
 */
package com.obtezo.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.freeme.healthcontrol.external.mode.DataType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.market.net.data.AppDetailInfoBto;
import com.market.net.data.AppInfoBto;
import com.market.net.data.AppSnapshotBto;
import com.market.net.response.ApkInstallAndVerifyResp;
import com.market.statistics.OtherReportUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tiannt.commonlib.util.FreemeAEStUtil;
import com.obtezo.app.MarketApplication;
import com.obtezo.appstore.R;
import com.obtezo.common.constant.Constants;
import com.obtezo.market.activity.home.TopicActivity;
import com.obtezo.market.activity.teenager.TeenagerForgetPasswordActivity;
import com.obtezo.market.badger.ShortcutBadger;
import com.obtezo.market.base.fragment.BaseVBDialogFragment;
import com.obtezo.market.dialog.teenager.TeenagerInputPasswordDialog;
import com.obtezo.market.listener.OnPasswordCheckListener;
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener;
import com.obtezo.market.listener.OnYesOrNoListener;
import com.obtezo.market.setting.config.FlowInstallConfig;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.setting.config.VideoPlayerConfig;
import com.obtezo.market.utils.AppInstaller;
import com.obtezo.market.utils.CoroutinesUtil;
import com.obtezo.market.utils.IntentUtil;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.common.constant.Keys;
import com.obtezo.market.utils.PreferenceManager;
import com.obtezo.market.utils.SignatureUtil;
import com.obtezo.market.utils.StringHelper;

import crypto.CryptoUtil;
import app.download.task.DownloadEventInfo;
import app.download.task.DownloadQueue;
import download.DownloadManager;
import healthplugin.PluginFacade;
import remote.DownloadCallback;
import displaymode.DisplayModeManager;
import policy.NetworkPolicy;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Application utility functions.
 * <p>
 * Provides static methods for app info queries, network checks, package management,
 * version comparison, process info, storage paths, dialog helpers, and more.
 */
public class AppUtils {

    private static final String TAG = "s";
    /**
     * Last Wi-Fi state written by isNetworkAvailable, updateNetworkState or setNetworkAvailable;
     * isNetworkAvailable returns it after refreshing it, so a direct read elsewhere would see
     * whatever the latest of those calls stored.
     */
    private static boolean networkAvailable = false;
    /**
     * Tri-state cache for isFreemeOs: null means the system properties have not been read yet;
     * once set, a false result is kept too and the properties are not read again.
     */
    private static Boolean freemeOsCache = null;
    /**
     * Filled lazily by getInstalledPackages and re-queried only while empty. Packages installed
     * later are not reflected.
     */
    private static List<PackageInfo> installedPackages = null;
    /**
     * Built once by getNonSystemPackages from the installed-package cache; it is refilled only
     * while it is empty, so entries are never duplicated by repeated calls.
     */
    private static List<PackageInfo> nonSystemPackages = new ArrayList<>();
    /**
     * Memo for getAppFlavor; 0 means not yet computed, which works because the method only ever
     * stores 1, 2 or 3.
     */
    private static int cachedAppFlavor = 0;
    /**
     * Result of the production-build property check; meaningful only after isProductionChecked is
     * true.
     */
    private static boolean productionBuild = false;
    private static boolean isProductionChecked = false;
    /** Set when the teenager password was entered right; one retried download uses it up. */
    private static boolean teenagerVerified = false;

    /**
     * Returns 0 for a null context or a package that is not installed; on API 28+ the full long
     * version code is used, below that the int field.
     */
    public static long getVersionCode(Context context, String packageName) {
        long versionCode = 0L;
        if (context == null) {
            return 0L;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Returns 0 when the fixed package is installed and 1 when it is not, the inverse of
     * hasPackage.
     */
    public static int getDouyinInstallState(Context context) {
        if (hasPackage(context, "com.ss.android.ugc.aweme")) {
            return 0;
        }
        return 1;
    }

    public static List<PackageInfo> getInstalledPackages() {
        // The cache is queried again only when it is null or empty, so apps installed or removed
        // after the first call are not reflected while it holds entries.
        if (ListUtil.isEmpty(installedPackages)) {
            installedPackages = MarketApplication.getRootContext().getPackageManager().getInstalledPackages(0);
        }
        return installedPackages;
    }

    /**
     * Returns the first non-loopback IPv4 address found while walking the interfaces in
     * enumeration order, or "" when there is none or an exception occurs; IPv6 addresses are
     * skipped.
     */
    public static String getLocalIpAddress() {
        try {
            // getNetworkInterfaces may return null when the device has no interfaces; that case
            // ends here with "" before the second call below.
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return "";
            }
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each edition is identified by comparing the running app's own package name with a fixed
     * value; isPadApp, isAppMarket, isAppStore and isCoolpadApp work the same way.
     */
    public static boolean isMarketApp() {
        return "com.obtezo.market".equals(MarketApplication.getRootContext().getPackageName());
    }

    /**
     * isFreemeOs is checked first, so on such a system the OEM name wins even in the edition
     * matched by isCoolpadApp.
     */
    public static String getAppName(Context context) {
        return isFreemeOs() ? context.getString(R.string.oem_name) : (isCoolpadApp() ? context.getString(R.string.coolpad_name) : context.getString(R.string.zy_app_name));
    }

    /**
     * 1: production build with internal flag, 3: production build without it, 2: otherwise.
     */
    public static int getAppFlavor(Context context) {
        // Once computed the flavor is served from cachedAppFlavor, so a later change to the asset
        // or the property has no effect in this process.
        if (cachedAppFlavor != 0) {
            return cachedAppFlavor;
        }
        boolean isInternalMode = false;
        InputStream inputStream = null;
        try {
            // Only the first line of the asset is read; the app counts as internal only when it is
            // exactly "true". A missing asset or any read error leaves isInternalMode false.
            inputStream = context.getAssets().open("internalFlag");
            String line = new BufferedReader(new InputStreamReader(inputStream)).readLine();
            if (line != null) {
                isInternalMode = line.equals("true");
            }
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th) {
                }
            }
        }
        boolean isProduction = isProductionBuild();
        // Example: production property set and asset says "true" gives 1; property set and asset
        // missing gives 3; property unset gives 2 whatever the asset holds.
        int appFlavor = 2;
        if (isProduction && isInternalMode) {
            appFlavor = 1;
        } else if (isProduction) {
            appFlavor = 3;
        }
        cachedAppFlavor = appFlavor;
        return appFlavor;
    }

    public static boolean isPadApp() {
        return "com.obtezo.appstore.pad".equals(MarketApplication.getRootContext().getPackageName());
    }

    /**
     * Builds the policy page address from the requested type, a mode value (2 teenager phone, 3
     * care version, 1 otherwise) and an OS value (1 isFreemeOs, 2 isCoolpadApp, 0 otherwise), plus
     * a fixed version number.
     */
    public static String getPolicyUrl(int type) {
        // Teenager phone takes precedence over care version when both would be true.
        int mode = isTeenagerPhone() ? 2 : (isCareVersion() ? 3 : 1);
        int osType;
        if (isFreemeOs()) {
            osType = 1;
        } else if (isCoolpadApp()) {
            osType = 2;
        } else {
            osType = 0;
        }
        return "https://market-activity.example/market/policy?t=" + type + "&fmos=" + osType + "&m=" + mode + "&v=" + 2169;
    }

    /**
     * Decides whether the install-success pop-up may be shown today; it only reads the per-day
     * counter that savePopUpNotifyDate advances, so callers must record each shown pop-up there
     * for the limit to take effect.
     */
    public static Boolean isPopUpNotify() {
        try {
            if (!DisplayModeManager.popUpWindowsEnabled) {
                MarketLog.errorWithTag(TAG, "isPopUpNotify mIsNotifyPopUpWindows = false");
                return Boolean.FALSE;
            }

            String lastDate = PreferenceManager.getInstance().getString("last_notify_install_success_date");

            int lastLimit = PreferenceManager.getInstance().getInt("last_notify_install_success_limit", 0);

            MarketLog.infoWithTag(TAG, "isPopUpNotify lastPopUpNotifyDate = " + lastDate + " lastPopUpNotifyLimit = " + lastLimit);
            // A non-positive limit disables the pop-up entirely, before any date comparison.
            if (Constants.POPUP_NOTIFY_LIMIT <= 0) {
                MarketLog.errorWithTag(TAG, "isPopUpNotify POPUP_NOTIFY_LIMIT <= 0");
                return Boolean.FALSE;
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String curDate = dateFormat.format(new Date());
            // A different stored date means no pop-up has been counted today. Example with a limit
            // of 3: stored date today and count 2 gives TRUE; count 3 gives FALSE; stored date
            // yesterday with count 3 gives TRUE.
            if (!TextUtils.equals(curDate, lastDate) || lastLimit < Constants.POPUP_NOTIFY_LIMIT) {
                return Boolean.TRUE;
            }

            MarketLog.errorWithTag(TAG, "isPopUpNotify limit");
            return Boolean.FALSE;
        } catch (Exception e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "isPopUpNotify Exception = " + e.getMessage());
            return Boolean.FALSE;
        }
    }

    /**
     * Lists installed packages that lack FLAG_SYSTEM, excluding this app itself; it reuses the
     * getInstalledPackages cache, so it shares that cache's staleness.
     */
    public static List<PackageInfo> getNonSystemPackages() {
        if (ListUtil.isEmpty(nonSystemPackages)) {
            List<PackageInfo> packageInfoList = getInstalledPackages();
            for (int i = 0; i < packageInfoList.size(); i++) {
                // Updated system apps still carry FLAG_SYSTEM and are therefore left out as well.
                boolean isSystem = (packageInfoList.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
                if (!isSystem && !TextUtils.equals(packageInfoList.get(i).packageName, MarketApplication.getRootContext().getPackageName())) {
                    nonSystemPackages.add(packageInfoList.get(i));
                }
            }
        }
        return nonSystemPackages;
    }

    public static boolean isPortrait() {
        return MarketApplication.getRootContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns null for a null context or an uninstalled package; the not-found exception is
     * printed rather than thrown.
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        if (context == null) {
            return null;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * True once the current time passes the timestamp stored under key, as written for example by
     * saveNextCheckTime.
     */
    public static boolean isTimeExpired(String key) {
        return System.currentTimeMillis() > PreferenceManager.getInstance().getLong(key);
    }

    /**
     * Returns the parameter types of the last public method with the given name.
     */
    public static Class<?>[] getMethodParameterTypes(Class<?> cls, String methodName) {
        // Scans every public method, inherited ones included, and keeps overwriting the result, so
        // with overloads the last one in getMethods order wins; null is returned when no method
        // has that name.
        Class<?>[] parameterTypes = null;
        for (Method curMethod : cls.getMethods()) {
            if (curMethod.getName().equals(methodName)) {
                parameterTypes = curMethod.getParameterTypes();
            }
        }
        return parameterTypes;
    }

    /**
     * True only when the power manager reports the device as non-interactive; a missing service or
     * an exception yields false, meaning "screen on".
     */
    public static boolean isScreenOff(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                if (!powerManager.isInteractive()) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds this process's name by matching its pid among the running app processes; null when the
     * list is unavailable, no entry matches, or an exception occurs.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * True when the installed version code is strictly greater than versionCode. Example:
     * installed 120, versionCode 100 gives true; installed 100 gives false. Not installed, null
     * arguments or any exception give false.
     */
    public static boolean isInstalledVersionNewer(Context context, String packageName, long versionCode) {
        if (context != null && packageName != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                if (packageInfo == null) {
                    return false;
                }
                return versionCode < (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Migrates history from the old plain key: a value found there is removed, re-saved encrypted
     * under the new key and returned as is; otherwise the encrypted value under the new key is
     * decrypted and returned.
     */
    public static String getHistoryData() {
        String historyData = PreferenceManager.historyPrefs().getString("historyData", null);
        // Removing the old key before re-saving means the plain value is migrated once; later
        // calls take the decrypt path.
        if (PreferenceManager.historyPrefs().contains("historyData")) {
            PreferenceManager.historyPrefs().remove("historyData");
        }
        if (!TextUtils.isEmpty(historyData)) {
            saveHistoryData(historyData);
            return historyData;
        }
        return FreemeAEStUtil.INSTANCE.decrypt(PreferenceManager.historyPrefs().getString("new_379_historyData", null));
    }

    /**
     * Reads only the flags written for the non-self-update path of saveAgreementAndPrivacyInfo;
     * the self_update_ flags are not considered here.
     */
    public static boolean isAgreementOrPrivacyUpdated() {
        return PreferenceManager.getInstance().getBoolean("is_agreement_update") || PreferenceManager.getInstance().getBoolean("is_privacy_update");
    }

    /**
     * Returns the package of the first activity that answers the action, or the fixed fallback
     * package when none resolves or the query throws.
     */
    public static String getSecureGuardPackage(Context context) {
        try {
            Intent intent = new Intent("com.freeme.secureguard.action_for_pkgname");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
            if (!ListUtil.isEmpty(resolveInfos)) {
                return resolveInfos.get(0).activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "com.obtezo.security.service";
    }

    /**
     * True only when the package is installed and its application is enabled; a missing package
     * yields false.
     */
    public static boolean isPackageEnabled(Context context, String pkgName) {
        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pkgManager.getPackageInfo(pkgName, 0);
            if (pkgInfo != null && pkgInfo.applicationInfo.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Returns 1 when the SIM card is ready, otherwise 0.
     */
    public static int getSimReadyState() {
        // The cast result is used directly, so a null telephony service would throw here rather
        // than return 0.
        return ((TelephonyManager) MarketApplication.getRootContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_READY ? 0 : 1;
    }

    /**
     * Tests FLAG_SYSTEM on the installed package; an uninstalled package prints the error and
     * returns false.
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the stream to its end in 1 KB chunks and then closes it; if a read throws, the
     * exception propagates and the stream is left for the caller to close.
     */
    public static byte[] readBytes(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }
            outputStream.write(buffer, 0, read);
        }
        byte[] bytes = outputStream.toByteArray();
        inputStream.close();
        outputStream.close();
        return bytes;
    }

    /**
     * Combines three gates: plugin-blocked install, special edition, or the teenager mode switch;
     * sendAppInstallStatus uses this to decide whether to report.
     */
    public static boolean isTeenagerLimited() {
        return isInstallBlocked() || isSpecialEdition() || isTeenagerModeEnabled();
    }

    /**
     * Calls the hidden SystemProperties.get(String) through reflection; any failure, including a
     * missing class or method, returns null.
     */
    private static String getSystemProperty(String key) {
        String value = null;
        try {
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * Differs from isTeenagerLimited in its first two terms: teenager phone and restricted edition
     * instead of install-blocked and special edition.
     */
    public static boolean isSomeModeEnabled() {
        return isTeenagerPhone() || isRestrictedEdition() || isTeenagerModeEnabled();
    }

    /**
     * Only on a teenager phone: the tracking fields are packed into JSON, the encrypted
     * upper-cased JSON becomes a cache key, and the original JSON is stored under that key. The
     * key is returned so a later reader can look the JSON up; "" otherwise or on failure.
     */
    public static String buildAndCacheTrackData(String pkg, long verCode, String appName, String pageId, String adp, String adpUrl, String modelName) {
        if (isTeenagerPhone()) {
            try {
                JsonObject jo = new JsonObject();
                jo.addProperty("pkg", pkg);
                jo.addProperty("appName", appName);
                jo.addProperty("topicId", pageId);
                jo.addProperty("scene", modelName);
                jo.addProperty("trackData", adp);
                jo.addProperty("trackUrl", adpUrl);
                jo.addProperty("verCode", String.valueOf(verCode));
                // Upper-casing before encryption makes the key independent of the letter case of
                // the fields, while the stored value keeps the original case.
                String keyTrackData = CryptoUtil.encrypt(jo.toString().toUpperCase());
                PreferenceManager.getCacheInstance().putString(keyTrackData, jo.toString());
                return keyTrackData;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Returns the class name of the top activity of the first running task, or "" when the
     * service, the task list or its top activity is missing.
     */
    public static String getTopActivityName() {
        ActivityManager activityManager = (ActivityManager) MarketApplication.getRootContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (ListUtil.isEmpty(runningTasks)) {
            return "";
        }
        if (runningTasks.get(0) != null && runningTasks.get(0).topActivity != null) {
            return runningTasks.get(0).topActivity.getClassName();
        }
        return "";
    }

    /**
     * On a teenager phone with a ready plugin, the install is blocked when the plugin disallows
     * it; an exception from the plugin counts as not blocked.
     */
    public static boolean isInstallBlocked() {
        if (isTeenagerPhone() && isPluginReady()) {
            boolean allowed;
            try {
                allowed = PluginFacade.getInstance().isPluginAllowed(MarketApplication.getRootContext());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return !allowed;
        }
        return false;
    }

    /**
     * Copies a list entry into a detail object field by field; the download count is copied only
     * when non-negative and is stored as its decimal string.
     */
    public static AppDetailInfoBto toAppDetailInfo(AppInfoBto appInfo) {
        if (appInfo == null) {
            return null;
        }
        AppDetailInfoBto detailInfo = new AppDetailInfoBto();
        detailInfo.setApkId(appInfo.getRefId());
        detailInfo.setApkName(appInfo.getName());
        detailInfo.setIconUrl(appInfo.getImgUrl());
        detailInfo.setpName(appInfo.getPackageName());
        detailInfo.setDownUrl(appInfo.getDownUrl());
        detailInfo.setMd5(appInfo.getMd5());
        detailInfo.setFileSize(appInfo.getFileSize());
        detailInfo.setHot(appInfo.getHot());
        detailInfo.setBrief(appInfo.getDescription());
        detailInfo.setVerCode(appInfo.getVersionCode());
        detailInfo.setVerName(appInfo.getVersionName());
        detailInfo.setVerUptDes(appInfo.getVerUptDes());
        detailInfo.setNewLabelName(appInfo.getNewLabelName());
        detailInfo.setDl_calback(appInfo.getDl_calback());
        detailInfo.setAdType(appInfo.getAdType());
        detailInfo.setForceShow(appInfo.getForceShow());
        detailInfo.setBusinessType(appInfo.getBusinessType());
        detailInfo.setTrackUrl(appInfo.getTrackUrl());
        detailInfo.setAge(appInfo.getAge());
        detailInfo.setTeenagerCheck(appInfo.isTeenagerCheck());
        detailInfo.setTrackData(appInfo.getTrackData());
        detailInfo.setCommerce(appInfo.getCommerce());
        detailInfo.setRecommendLabel(appInfo.getRecommendLabel());
        detailInfo.setProType(appInfo.getProType());
        detailInfo.setOrderInfo(appInfo.getOrderInfo());
        detailInfo.setGreen(appInfo.getGreen());
        detailInfo.setIpoDate(appInfo.getIpoDate());
        detailInfo.setGift(appInfo.getGift());
        detailInfo.setGiftInfoList(appInfo.getGiftInfoList());
        detailInfo.setIsPullJob(appInfo.getIsPullJob());
        if (appInfo.getDownTimes() >= 0L) {
            detailInfo.setDownNum(String.valueOf(appInfo.getDownTimes()));
        }
        return detailInfo;
    }

    /**
     * Asks the plugin whether it is ready only on a teenager phone; every other case, including an
     * exception, gives false.
     */
    public static boolean isPluginReady() {
        if (isTeenagerPhone()) {
            try {
                return PluginFacade.getInstance().isReady(MarketApplication.getRootContext());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * The reverse mapping of toAppDetailInfo, additionally carrying the install-notify
     * description, image and ad click URL that the other direction does not set.
     */
    public static AppInfoBto toAppInfo(AppDetailInfoBto detailInfo) {
        if (detailInfo == null) {
            return null;
        }
        AppInfoBto appInfo = new AppInfoBto();
        appInfo.setRefId(detailInfo.getApkId());
        appInfo.setName(detailInfo.getApkName());
        appInfo.setImgUrl(detailInfo.getIconUrl());
        appInfo.setPackageName(detailInfo.getpName());
        appInfo.setDownUrl(detailInfo.getDownUrl());
        appInfo.setMd5(detailInfo.getMd5());
        appInfo.setFileSize(detailInfo.getFileSize());
        appInfo.setHot(detailInfo.getHot());
        appInfo.setBriefDesc(detailInfo.getBrief());
        appInfo.setVersionCode(detailInfo.getVerCode());
        appInfo.setVersionName(detailInfo.getVerName());
        appInfo.setVerUptDes(detailInfo.getVerUptDes());
        appInfo.setNewLabelName(detailInfo.getNewLabelName());
        appInfo.setDl_calback(detailInfo.getDl_calback());
        appInfo.setAdType(detailInfo.getAdType());
        appInfo.setForceShow(detailInfo.getForceShow());
        appInfo.setBusinessType(detailInfo.getBusinessType());
        appInfo.setTrackUrl(detailInfo.getTrackUrl());
        appInfo.setAge(detailInfo.getAge());
        appInfo.setTeenagerCheck(detailInfo.isTeenagerCheck());
        appInfo.setTrackData(detailInfo.getTrackData());
        appInfo.setCommerce(detailInfo.getCommerce());
        appInfo.setRecommendLabel(detailInfo.getRecommendLabel());
        appInfo.setProType(detailInfo.getProType());
        appInfo.setOrderInfo(detailInfo.getOrderInfo());
        appInfo.setGreen(detailInfo.getGreen());
        appInfo.setIpoDate(detailInfo.getIpoDate());
        appInfo.setGift(detailInfo.getGift());
        appInfo.setGiftInfoList(detailInfo.getGiftInfoList());
        appInfo.setIsPullJob(detailInfo.getIsPullJob());
        appInfo.setInstallNotifyDesc(detailInfo.getInstallNotifyDesc());
        appInfo.setInstallNotifyImg(detailInfo.getInstallNotifyImg());
        appInfo.setAdClickUrl(detailInfo.getAdClickUrl());
        try {
            if (!TextUtils.isEmpty(detailInfo.getDownNum())) {
                // Parsed as an int: "12345" becomes 12345, while a non-numeric value such as "12k"
                // or one beyond the int range is caught and leaves the download count unset.
                appInfo.setDownTimes(Integer.parseInt(detailInfo.getDownNum()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Reads the production property once; the result is memoized together with
     * isProductionChecked, so even a failed lookup is not retried.
     */
    private static boolean isProductionBuild() {
        if (isProductionChecked) {
            return productionBuild;
        }
        try {
            Class<?> classOfSystemProperties = Class.forName("android.os.SystemProperties");
            // Any non-empty value of the property marks a production build; its content is not
            // inspected.
            String productBuildFlag = (String) classOfSystemProperties.getDeclaredMethod("get", String.class).invoke(classOfSystemProperties, "ro.build.tyd.production");
            if (productBuildFlag != null && productBuildFlag.length() > 0) {
                productionBuild = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isProductionChecked = true;
        return productionBuild;
    }

    public static void grantUriPermission(String packageName, Context context, Uri uri) {
        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public static void openBrowser(Context context, String flowUrl, String queryStr) {
        jumpUriBrowser(context, getBrowserPackage(context), flowUrl, queryStr);
    }

    /**
     * The app may install when either of flag bits 1 or 128 is set on its own ApplicationInfo, or
     * when INSTALL_PACKAGES is granted (0 is PERMISSION_GRANTED).
     */
    public static boolean hasInstallPermission(Context context) {
        int flags = context.getApplicationInfo().flags;
        return (flags & 1) != 0 || (flags & 128) != 0 || context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES") == 0;
    }

    /**
     * Last step of the browser fallback chain: a SEARCH intent with the query; a failure here is
     * only logged.
     */
    public static void jumpOldQueryBrowser(Context context, String queryStr) {
        if (context == null) {
            MarketLog.infoWithTag(TAG, "jumpOldQueryBrowser context is null");
            return;
        }
        try {
            MarketLog.infoWithTag(TAG, "jumpOldQueryBrowser queryStr = " + queryStr);
            Intent intent = new Intent("android.intent.action.SEARCH");
            intent.putExtra("query", queryStr);
            intent.putExtra("fromPage", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "jumpOldQueryBrowser error");
            e.printStackTrace();
        }
    }

    /**
     * Assumes the navigation bar is visible unless the bottom of the visible window frame reaches
     * the display's real height. Example: real height 2400 with frame top 0 and height 2400 gives
     * false; a frame ending at 2268 gives true.
     */
    public static boolean isNavBarVisible(Activity activity) {
        boolean visible = true;
        if (activity != null) {
            try {
                if (activity.getWindow() != null && activity.getWindow().getDecorView() != null
                        && activity.getWindowManager() != null
                        && activity.getWindowManager().getDefaultDisplay() != null) {
                    Rect rect = new Rect();
                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                    if (metrics.heightPixels == rect.top + rect.height()) {
                        visible = false;
                    }
                }
            } catch (Exception e) {
            }
        }
        return visible;
    }

    /**
     * Second step of the browser fallback chain: a WEB_SEARCH intent with the query, falling back
     * to jumpOldQueryBrowser when it cannot be started. An empty query stops the chain here.
     */
    public static void jumpQueryBrowser(Context context, String queryStr) {
        if (context == null) {
            MarketLog.infoWithTag(TAG, "jumpQueryBrowser context is null");
            return;
        }
        if (TextUtils.isEmpty(queryStr)) {
            MarketLog.infoWithTag(TAG, "jumpUriBrowser queryStr is null");
            return;
        }
        try {
            MarketLog.infoWithTag(TAG, "jumpQueryBrowser queryStr = " + queryStr);
            Intent intent = new Intent("android.intent.action.WEB_SEARCH");
            intent.putExtra("query", queryStr);
            intent.putExtra("fromPage", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "jumpQueryBrowser error");
            jumpOldQueryBrowser(context, queryStr);
            e.printStackTrace();
        }
    }

    @RequiresApi(api = 29)
    public static boolean hasBottomGestureArea(Activity activity) {
        if (activity != null) {
            try {
                // Returns false only when the root window insets exist and their tappable bottom
                // inset is zero or less; any missing object or exception gives true.
                if (activity.getWindow() != null && activity.getWindow().getDecorView() != null &&
                        activity.getWindow().getDecorView().getRootWindowInsets() != null &&
                        activity.getWindow().getDecorView().getRootWindowInsets().getTappableElementInsets().bottom <= 0) {
                    return false;
                }

                return true;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    /**
     * First step of the browser fallback chain: opens flowUrl in the given browser package. An
     * empty URL or a failed start falls back to jumpQueryBrowser with queryStr.
     */
    public static void jumpUriBrowser(Context context, String installBrowserPkgName, String flowUrl, String queryStr) {
        if (context == null) {
            MarketLog.infoWithTag(TAG, "jumpUriBrowser context is null");
            return;
        }
        if (TextUtils.isEmpty(flowUrl)) {
            MarketLog.infoWithTag(TAG, "jumpUriBrowser flowUrl is null");
            jumpQueryBrowser(context, queryStr);
            return;
        }
        try {
            MarketLog.infoWithTag(TAG, "jumpUriBrowser installBrowserPkgName = " + installBrowserPkgName + " flowUrl = " + flowUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(flowUrl));
            // Pinning the package means the start fails when that browser is not installed, which
            // sends control to the query fallback instead of another browser.
            intent.setPackage(installBrowserPkgName);
            intent.putExtra("fromPage", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "jumpUriBrowser error");
            jumpQueryBrowser(context, queryStr);
            e.printStackTrace();
        }
    }

    /**
     * Checks the permission for the calling process or this app, using the application context.
     */
    public static boolean hasPermission(String permission) {
        return MarketApplication.getRootContext().checkCallingOrSelfPermission(permission) == 0;
    }

    /**
     * Opens the URI with ACTION_VIEW only when some activity resolves it, so an unhandled scheme
     * is ignored instead of throwing; other errors are printed.
     */
    public static void openUri(Context context, String uri) {
        try {
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            Uri uri1 = Uri.parse(uri);
            if (uri1 == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri1);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a byte count with SI (1000) or binary (1024) units.
     */
    public static String formatFileSize(long bytes, boolean si) {
        // Example: 1536 bytes with si false gives exp 1 and "1.5 KB"; with si true, 1536 gives
        // "1.5 KB" as well, while 999 stays "999 B".
        int unit = si ? 1000 : 1024;
        try {
            if (bytes < unit) {
                return bytes + " B";
            }
            double size = bytes;
            // exp is the floor of log base unit of the size, so it picks the largest unit that
            // keeps the value at least 1; for long values it stays within 1..6, matching the six
            // prefixes.
            int exp = (int) (Math.log(size) / Math.log(unit));
            String prefix = "" + "KMGTPE".charAt(exp - 1);
            return String.format("%.1f %sB", size / Math.pow(unit, exp), prefix);
        } catch (Exception e) {
            e.printStackTrace();
            return "0 B";
        }
    }

    /**
     * 启动应用
     *
     * @param context     Context
     * @param packageName 应用包名
     */
    public static void launchApp(Context context, String packageName) {
        try {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return;
            }

            PackageManager pm = context.getPackageManager();

            // The launcher intent is preferred; only when it is missing are the fixed components
            // tried, and for any other package a toast is shown only if the package is disabled.
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            } else {
                try {
                    if (TextUtils.equals(packageName, "com.android.droi.searchbox")) {
                        openComponent(context, packageName, "com.android.droi.searchbox.Activity_Splash");
                    } else if (TextUtils.equals(packageName, "com.obtezo.zmcalendar")) {
                        openComponent(context, packageName, "com.obtezo.zmcalendar.feature.splash.SplashActivity");
                    } else if (TextUtils.equals(packageName, "com.freeme.magazine.lockscreen")) {
                        openComponent(context, packageName, "com.zm.lockscreen.ui.permission.market.MainActivity2");
                    } else {
                        if (!isPackageEnabled(context, packageName)) {
                            ToastUtil.showToast(R.string.zy_forbid_app);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, e.getMessage());
        }
    }

    /**
     * 打开应用系统设置
     *
     * @param context     Context
     * @param packageName 应用包名
     */
    public static void openAppSettings(Context context, String packageName) {
        // No exception handling here: a failed start propagates to the caller.
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts a fixed launcher component; the activity must still be alive, and a failed start is
     * only printed.
     */
    public static void openHealthControl(Activity activity) {
        if (isActivityInvalid(activity)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName("com.freeme.healthcontrol", "com.freeme.healthcontrol.ui.activity.MainActivity");
            intent.setComponent(cn);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts by launching this app's own launcher intent in a cleared new task; a null intent or
     * failed start is logged, not thrown.
     */
    public static void restartApp(Context context) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, e.getMessage());
        }
    }

    public static void openYulongOta(Context context) {
        String clientPkg = "com.yulong.android.ota.client";
        String clientClass = clientPkg + ".CotaMainActivity";
        String otaPkg = "com.yulong.android.ota";
        String otaClass = otaPkg + ".ui.MainActivity";
        // The second component is tried only when the first could not be started.
        boolean opened = openComponent(context, clientPkg, clientClass);
        if (!opened) {
            openComponent(context, otaPkg, otaClass);
        }

    }

    /**
     * Writes the bytes to curPath/fileName, creating missing parent directories. The File is
     * returned even when writing failed, so callers must not treat a non-null result as success.
     */
    public static File writeBytesToFile(byte[] bytes, String curPath, String fileName) {
        FileOutputStream output = null;
        File file = null;
        BufferedOutputStream out = null;
        try {
            file = new File(curPath, fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new BufferedOutputStream(output = new FileOutputStream(file));
            out.write(bytes);
        } catch (Exception e) {

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
        }

        return file;
    }

    /**
     * Starts the link in a new task; true means startActivity returned, false that it threw (for
     * example, no handler).
     */
    public static boolean openDeepLink(String deepLink, Context context) {
        try {
            Uri uri = Uri.parse(deepLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "intentDeeplink Exception = " + e.getMessage());
        }
        return false;
    }

    /**
     * Starts an explicit component in a new task; false for a null context, an empty package or
     * class, or a failed start.
     */
    public static boolean openComponent(Context context, String pkg, String appClass) {
        if ((context != null) && !TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(appClass)) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, appClass));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                MarketLog.errorWithTag(TAG, "openOsApp Exception = " + e.getMessage());
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * A dialog may be shown only when the activity is a live FragmentActivity, no fragment with
     * the same tag exists, and the dialog is a BaseVBDialogFragment that is neither added nor
     * showing; any other dialog type yields false.
     */
    public static boolean canShowDialog(Activity curActivity, DialogFragment dialog, String tag) {
        if ((curActivity instanceof FragmentActivity) && !curActivity.isFinishing() && !curActivity.isDestroyed() && (((FragmentActivity) curActivity)
                .getSupportFragmentManager().findFragmentByTag(tag) == null)
                && (dialog instanceof BaseVBDialogFragment && !dialog.isAdded() && !((BaseVBDialogFragment) dialog).isShowing())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The messaging app must be installed and enabled (each failure shows its own toast), and
     * userName and path must be non-empty, before the mini-program request is sent.
     */
    public static boolean launchWxMiniProgram(Context context, String userName, String path, String extData) {
        if (!hasPackage(context, "com.tencent.mm")) {
            ToastUtil.showToast(R.string.install_wx_app_tip);
            return false;
        }
        if (!isPackageEnabled(context, "com.tencent.mm")) {
            ToastUtil.showToast(R.string.zy_wx_forbid_app);
            return false;
        }
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(path) && context != null) {
            try {
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName; // 小程序原始id
                req.path = path;
                req.extData = extData;
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                MarketLog.errorWithTag(TAG, "intentWxMiniProgram userName = " + userName + "  path = " + path + " extData = " + extData);
            } catch (Exception e) {
                MarketLog.errorWithTag(TAG, "intentWxMiniProgram Exception = " + e.getMessage());
            }
        } else {
            MarketLog.errorWithTag(TAG, "intentWxMiniProgram return");
            return false;
        }
        // true means the request was attempted; an exception thrown while sending is only logged
        // and still reaches this line.
        return true;

    }

    /**
     * Reports the install to the plugin only on a teenager phone; plugin errors are printed.
     */
    public static void reportInstallEvent(Activity activity, String appName, String packageName, long versionCode, String topicId) {
        if (isTeenagerPhone()) {
            try {
                PluginFacade.getInstance().reportEvent(activity, DataType.TYPE_INSTALL_APP, appName, packageName, versionCode, topicId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when versionCode is strictly greater than the installed version, that is, an update is
     * available. Example: installed 100, versionCode 120 gives true. Not installed gives false.
     */
    public static boolean isInstalledVersionOlder(Context context, String packageName, long versionCode) {
        if (context != null && packageName != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                if (packageInfo == null) {
                    return false;
                }
                return versionCode > (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * True for a null activity or one that is finishing or destroyed; callers use it before
     * starting activities or dialogs.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Stores the next due time for isTimeExpired; only the two keys below are handled, any other
     * key is silently ignored.
     */
    public static void saveNextCheckTime(String key, long interval) {
        if (TextUtils.isEmpty(key)) {
            MarketLog.warnWithTag(TAG, "saveNextTime return>>>>>key is null");
            return;
        }
        long currentTime = System.currentTimeMillis();
        if ("sp_cool_pad_check_update_time".equals(key)) {
            // interval is given in days
            PreferenceManager.getInstance().saveLong(key, currentTime + interval * 24L * 60L * 60L * 1000L, true);
        } else if ("sp_search_pre_pkg_req_ad_interval".equals(key)) {
            // This key takes interval in milliseconds, unlike the day-based key above. Example:
            // the day key with 7 stores now + 604800000.
            PreferenceManager.getInstance().saveLong(key, currentTime + interval, true);
        }
    }

    /**
     * Updates and returns whether the active network is Wi-Fi.
     */
    public static boolean isNetworkAvailable() {
        // The result is written to the shared networkAvailable field as well as returned.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) MarketApplication.getRootContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        try {
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                // Only Wi-Fi or type 7 count as available; mobile data yields false even when
                // connected.
                if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI && activeNetworkInfo.getType() != 7) {
                    setNetworkAvailable(false);
                } else {
                    setNetworkAvailable(true);
                }
            } else {
                setNetworkAvailable(false);
            }
        } catch (Exception e) {
            setNetworkAvailable(false);
        }

        return networkAvailable;
    }

    /**
     * Parses the APK file on disk and matches both its package name and version code; an
     * unparsable file yields false.
     */
    public static boolean isApkVersionMatch(Context context, File file, String packageName, long versionCode) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_CONFIGURATIONS);
        if (packageInfo == null) {
            return false;
        }
        boolean sameVersion = (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode) == versionCode;
        return TextUtils.equals(packageInfo.packageName, packageName) && sameVersion;
    }

    /**
     * Records one shown pop-up: the date is updated to today and the count becomes 1 on a new day
     * or grows by 1 on the same day. Example: last date yesterday with count 3 becomes today with
     * 1.
     */
    public static void savePopUpNotifyDate() {
        try {
            String lastDate = PreferenceManager.getInstance().getString("last_notify_install_success_date");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String curDate = dateFormat.format(new Date());
            PreferenceManager.getInstance().putString("last_notify_install_success_date", curDate);
            int limit = PreferenceManager.getInstance().getInt("last_notify_install_success_limit", 0);
            // lastDate is read before the date is overwritten; reading it after would always match
            // and never reset the count.
            if (TextUtils.equals(curDate, lastDate)) {
                ++limit;
            } else {
                limit = 1;
            }

            PreferenceManager.getInstance().putInt("last_notify_install_success_limit", limit);
            MarketLog.infoWithTag(TAG, "savePopUpNotifyDate curDate = " + curDate + " popUpNotifyLimit = " + limit);
        } catch (Exception e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "savePopUpNotifyDate Exception = " + e.getMessage());
        }

    }

    /**
     * Plugin errors are treated as disabled.
     */
    public static boolean isPluginEnabled() {
        try {
            return PluginFacade.getInstance().isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares the package of the top activity of the first running task with this app's package
     * name; any missing piece gives false.
     */
    public static boolean isAppAtForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (ListUtil.isEmpty(taskInfo)) {
            return false;
        }

        if (taskInfo.get(0) == null || taskInfo.get(0).topActivity == null) {
            return false;
        }

        ActivityManager.RunningTaskInfo tmp = taskInfo.get(0);
        if (tmp != null && tmp.topActivity != null) {
            MarketLog.infoWithTag(TAG, "isAppAtForeground topActivity = " + tmp.topActivity.getPackageName());
            return (context.getPackageName().equals(tmp.topActivity.getPackageName()));
        }
        return false;
    }

    /**
     * Always writes the encrypted form under the new key that getHistoryData decrypts.
     */
    public static void saveHistoryData(String historyData) {
        String encrypted = FreemeAEStUtil.INSTANCE.encrypt(historyData);
        PreferenceManager.historyPrefs().saveString("new_379_historyData", encrypted, true);
    }

    /**
     * Matches a running process whose name equals pkgName and that has foreground importance;
     * processes with other names of the same app are not counted.
     */
    public static boolean isAppInForeground(String pkgName) {
        try {
            ActivityManager am = (ActivityManager) MarketApplication.getRootContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();

            if (runningAppProcesses == null) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo rapi : runningAppProcesses) {
                // Compares process names, so only a process named exactly pkgName qualifies.
                if (rapi.processName.equals(pkgName) && rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            MarketLog.infoWithTag(TAG, "isAppInForeground Exception = " + e.getMessage());
        }

        return false;
    }

    /**
     * Stores agreement and privacy times and version bounds from the server, either under
     * self_update_ keys or plain keys, and raises update flags that isAgreementOrPrivacyUpdated
     * reads for the plain path.
     */
    public static void saveAgreementAndPrivacyInfo(Context context, boolean isSelfUpdate, String agreementTime, long agreementMinVer, long agreementMaxVer, String privacyTime, long privacyMinVer, long privacyMaxVer) {
        String logPrefix = "showUserAgreementDialog>>>>>" + (isSelfUpdate ? "Get Self Update" : "Get Config");

        // Read before the server value is saved below; reversing that order would make the change
        // check compare the server value with itself.
        String localAgreementTime = PreferenceManager.getInstance().getString("agreement_time", null);

        // Flags are raised only when the server sent a time and IS_IGNORE_TIP is set; on the plain
        // path the local time must also be non-empty and differ, so the first value ever received
        // raises no flag.
        if (!TextUtils.isEmpty(agreementTime) && PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
            if (isSelfUpdate) {
                PreferenceManager.getInstance().saveBoolean("self_update_is_agreement_update", true, true);
            } else if (!TextUtils.isEmpty(localAgreementTime) && !TextUtils.equals(localAgreementTime, agreementTime)) {
                PreferenceManager.getInstance().saveBoolean("is_agreement_update", true, true);
            }
        }

        // The server time is stored even when empty, replacing the previous local value.
        if (isSelfUpdate) {
            PreferenceManager.getInstance().saveString("self_update_agreement_time", agreementTime, true);
        } else {
            PreferenceManager.getInstance().saveString("agreement_time", agreementTime, true);
        }

        MarketLog.errorWithTag(TAG, logPrefix + ">>>agreement time>>>local=" + localAgreementTime + ", server=" + agreementTime);
        String localPrivacyTime = PreferenceManager.getInstance().getString("privacy_time", null);

        if (!TextUtils.isEmpty(privacyTime) && PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")) {
            if (isSelfUpdate) {
                PreferenceManager.getInstance().saveBoolean("self_update_is_privacy_update", true, true);
            } else if (!TextUtils.isEmpty(localPrivacyTime) && !TextUtils.equals(localPrivacyTime, privacyTime)) {
                PreferenceManager.getInstance().saveBoolean("is_privacy_update", true, true);
            }
        }

        if (isSelfUpdate) {
            PreferenceManager.getInstance().saveString("self_update_privacy_time", privacyTime, true);
        } else {
            PreferenceManager.getInstance().saveString("privacy_time", privacyTime, true);
        }

        MarketLog.errorWithTag(TAG, logPrefix + ">>>privacy time>>>local=" + localPrivacyTime + ", server=" + privacyTime);
        // Version bounds are stored unconditionally on both paths, under keys chosen by
        // isSelfUpdate.
        PreferenceManager.getInstance().putLong(isSelfUpdate ? "self_update_agreement_min_ver" : "agreement_min_ver", agreementMinVer);
        PreferenceManager.getInstance().putLong(isSelfUpdate ? "self_update_agreement_max_ver" : "agreement_max_ver", agreementMaxVer);
        PreferenceManager.getInstance().putLong(isSelfUpdate ? "self_update_privacy_min_ver" : "privacy_min_ver", privacyMinVer);
        PreferenceManager.getInstance().putLong(isSelfUpdate ? "self_update_privacy_max_ver" : "privacy_max_ver", privacyMaxVer);
    }

    /**
     * Fills in the default download path when the task has none.
     */
    public static void ensureDownloadPath(DownloadEventInfo downloadEventInfo, DownloadCallback callback) {
        // Tasks in state 3 or download state 2 keep whatever path they have.
        if (downloadEventInfo.getState() != 3 && downloadEventInfo.getDownloadState() != 2) {
            // An existing path is kept; only an empty one is replaced by the default download
            // directory, which is also sent to the remote callback.
            if (!TextUtils.isEmpty(downloadEventInfo.getDownloadPath())) {
                return;
            }
            downloadEventInfo.setDownloadPath(Constants.DOWNLOAD_PATH);
            if (callback != null) {
                try {
                    callback.setSavePath(Constants.DOWNLOAD_PATH);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isAppMarket() {
        return "com.obtezo.appmarket".equals(MarketApplication.getRootContext().getPackageName());
    }

    /**
     * Notifies a fixed launcher receiver by explicit component; nothing is sent for a null context
     * or empty package, and failures are logged.
     */
    public static void sendAppInstallFailExternal(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.launcher3",
                        "com.android.launcher3.receiver.ExternalCoolmartInstallReceiver"));
                intent.putExtra("installPkgName", packageName);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                MarketLog.errorWithTag(TAG, "sendAppInstallFailExternal Exception = " + e.getMessage());
            }
        }
    }

    /**
     * Returns 1 when the download is intercepted and 0 when it may go on. Checks run in order: no
     * restricting mode, dead activity, missing listener or isPassInstallCheck false all give 0;
     * then plugin-blocked install, special edition, and teenager mode each intercept.
     */
    public static int handleTeenagerDownload(Activity activity, TeenagerInputPasswordDialog inputPasswordDialog,
                                             OnTeenagerContinueDownloadListener onTeenagerContinueDownloadListener, boolean isPassInstallCheck,
                                             String appName, String packageName, long versionCode, String topicId, boolean isSkipCheck) {
        // Without any restricting mode nothing else is checked.
        if (!isSomeModeEnabled()) {
            return 0;
        }

        if (isActivityInvalid(activity)) {
            return 0;
        }

        if (onTeenagerContinueDownloadListener == null) {
            return 0;
        }

        if (!isPassInstallCheck) {
            return 0;
        }

        // A blocked install is let through when the caller skips the check or the app is already
        // installed; otherwise the attempt is reported to the plugin and the download stopped.
        if (isInstallBlocked()) {
            if (isSkipCheck || hasPackage(activity, packageName)) {
                return 0;
            }
            AppUtils.reportInstallEvent(activity, appName, packageName, versionCode, topicId);
            return 1;
        }
        if (isSpecialEdition()) {
            handleTeenagerActivity(activity);
            return 1;
        }
        // In teenager mode the download waits for the password: the listener is called only from
        // the dialog's success callback.
        if (isTeenagerModeEnabled()) {
            TeenagerInputPasswordDialog inputPasswordDialog2 = inputPasswordDialog;
            if (inputPasswordDialog2 == null) {
                inputPasswordDialog2 = new TeenagerInputPasswordDialog(activity, true);
            }

            inputPasswordDialog2.setOnPasswordCheckListener(new OnPasswordCheckListener() {
                @Override
                public void success() {
                    // Set before the listener runs, so a download restarted from the listener can
                    // read it through isTeenagerVerified.
                    teenagerVerified = true;
                    onTeenagerContinueDownloadListener.onTeenagerContinueDownload();
                }

                @Override
                public void fail(@NonNull String s) {
                }
            });
            inputPasswordDialog2.setOnYesOrNoListener(new OnYesOrNoListener() {
                @Override
                public void clickYes() {
                    // The dialog's "yes" button opens the forgotten-password screen; "no" does
                    // nothing.
                    activity.startActivity(new Intent(activity, TeenagerForgetPasswordActivity.class));
                }

                @Override
                public void clickNo() {
                }
            });
            inputPasswordDialog2.show();
            return 1;
        }
        return 0;
    }

    /** Whether the teenager password was just verified; the answer is used up by reading it. */
    public static boolean isTeenagerVerified() {
        // Reading resets the flag, so a single successful password check lets only one caller see
        // true.
        boolean verified = teenagerVerified;
        teenagerVerified = false;
        return verified;
    }

    /**
     * Same process check as isAppInForeground, applied to this app's own package name, without a
     * try block.
     */
    public static boolean isMarketInForeground() {
        ActivityManager am = (ActivityManager) MarketApplication.getRootContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = MarketApplication.getRootContext().getPackageName();
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo rapi : runningAppProcesses) {
            if (rapi.processName.equals(packageName) && rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Broadcasts an install status to a fixed receiver only when context is non-null, isSend is
     * true and isTeenagerLimited holds; errors in sending are logged.
     */
    public static void sendAppInstallStatus(Context context, String appName, String pkgName, long verCode, int status, String parentName, String appInfoStr, boolean isSend) {
        boolean isTeenagerLimitInstall = isTeenagerLimited();
        MarketLog.errorWithTag(TAG, "sendAppStatusTeenagerPhone isSend = " + isSend + " isTeenagerLimitInstall = " + isTeenagerLimitInstall);
        // isTeenagerLimited is evaluated again here, separately from the value logged above.
        if (context == null || !isSend || !isTeenagerLimited()) {
            return;
        }

        try {
            Intent intent = new Intent("com.freeme.intent.action.MARKET_APP_INSTALLATION_STATUS");
            intent.putExtra("app_installation_name", appName);
            intent.putExtra("app_installation_pkgName", pkgName);
            intent.putExtra("app_installation_verCode", verCode);
            intent.putExtra("app_installation_status", status);
            intent.putExtra("key_parentName", parentName);
            intent.putExtra("key_request_appInfo", appInfoStr);
            intent.setComponent(new ComponentName("com.freeme.healthcontrol", "com.freeme.healthcontrol.component.InstallAppReceiver"));
            context.sendBroadcast(intent);

            MarketLog.errorWithTag("snedAppStatusTeenagerPhone", "sendBroadcast appName = " + appName + " downloadAppInfoStr = " + appInfoStr + " pkgName = " + pkgName + " verCode = " + verCode + " status = " + status + " parentName = " + parentName);
        } catch (Exception e) {
            MarketLog.errorWithTag("snedAppStatusTeenagerPhone", "Exception = " + e.getMessage());
        }
    }

    /**
     * Returns the percentage of bytes downloaded, clamped to 100. Example: 512 of 2048 gives 25.0.
     */
    public static float getDownloadProgress(DownloadEventInfo downloadEventInfo) {
        if (downloadEventInfo == null) {
            return 0.0f;
        }
        float result = 0;
        long totalSize = 0;

        // A differential update measures progress against the patch size rather than the full APK
        // size.
        if (downloadEventInfo.isDiffUpState()) {
            totalSize = downloadEventInfo.getDiffSize();
        } else {
            totalSize = downloadEventInfo.getTotalSize();
        }
        result = ((downloadEventInfo.getCurSize() / (float) totalSize) * 100f);
        // With a total of 0 and some bytes, the quotient is infinite and clamps to 100; with both
        // 0 the result is NaN, which fails this test and is returned as is.
        if (result >= 100f) {
            result = 100f;
        }
        return result;
    }

    /**
     * Needs some network (type other than -1), then allows Wi-Fi, or any connection when the
     * flow-install setting is FLOW_INSTALL_ON. The third term adds no case beyond the first, since
     * it also needs Wi-Fi.
     */
    public static boolean isFlowInstallAllowed(Context context) {
        return getNetworkType(context) != -1 && (isNetworkAvailable()
                || DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_ON
                || isNetworkAvailable() && DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_OFF);
    }

    /**
     * Sends the broadcast with null checks and discards any exception.
     */
    public static void sendBroadcastSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Puts the text on the clipboard as plain text; empty text is ignored.
     */
    public static void copyToClipboard(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text", str);
        clip.setPrimaryClip(clipData);
    }

    /**
     * Evaluates the same condition as isFlowInstallAllowed.
     */
    public static boolean isFlowInstallAllowedWithMobile(Context context) {
        return getNetworkType(context) != -1 && (isNetworkAvailable()
                || DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_ON
                || isNetworkAvailable() && DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_OFF);
    }

    /**
     * Notifies a fixed launcher receiver by explicit component so it can mark the installed
     * package; errors are logged.
     */
    public static void sendShowIconNewTag(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            MarketLog.errorWithTag(TAG, "sendShowIconNewTagReceiver return");
            return;
        }

        try {
            MarketLog.errorWithTag(TAG, "sendShowIconNewTagReceiver pkgName = " + packageName);
            Intent intent1 = new Intent();
            intent1.setComponent(new ComponentName("com.freeme.launcher",
                    "com.freeme.launcher.receiver.ShowIconNewTagReceiver"));
            intent1.putExtra("installPkgName", packageName);
            context.sendBroadcast(intent1);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "sendShowIconNewTagReceiver Exception = " + e.getMessage());
        }
    }

    /**
     * Truncates rather than rounds. Example: density 2.75 and 10 dp give 27.5, returned as 27.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dpValue);
    }

    /**
     * Like isVideoAutoPlay, but with no network it also shows a toast before returning false.
     */
    public static boolean isAutoPlayAllowed() {
        int networkState = getNetworkType(MarketApplication.getRootContext());
        if (networkState == -1) {
            ToastUtil.showToast(MarketApplication.getRootContext().getString(R.string.zy_no_network_error));
            return false;
        }

        VideoPlayerConfig selectedConfig = DisplayModeManager.getVideoPlayerConfig();
        // On a non-Wi-Fi connection, autoplay needs the setting to be explicitly
        // AUTO_VIDEO_PLAYER_ON.
        if (!isNetworkAvailable() && selectedConfig == VideoPlayerConfig.AUTO_VIDEO_PLAYER_ON) {
            return true;
        }

        // On Wi-Fi, any setting except AUTO_VIDEO_PLAYER_OFF allows autoplay.
        return isNetworkAvailable() && selectedConfig != VideoPlayerConfig.AUTO_VIDEO_PLAYER_OFF;
    }

    /**
     * Sends app name and state to a fixed receiver through sendBroadcastSafely, so failures are
     * discarded.
     */
    public static void sendFeedbackBroadcast(Context context, String appName, int state) {
        Intent intent = new Intent("com.droi.market.feedback.action");
        intent.putExtra("appInfo", appName);
        intent.putExtra("state", state);
        intent.setComponent(new ComponentName("com.care.oldservice", "com.care.oldservice.receiver.ShbReceiver"));
        sendBroadcastSafely(context, intent);
    }

    /**
     * Sets the launcher badge through whichever badger implementation matches the device; without
     * one nothing happens.
     */
    public static void setBadgeCount(Context context, int count) {
        try {
            ShortcutBadger shortcutBadger = ShortcutBadger.getBadgerImpl(context);
            if (shortcutBadger != null) {
                shortcutBadger.addBadge(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decision as isAutoPlayAllowed, without the toast.
     */
    public static boolean isVideoAutoPlay() {
        int networkState = getNetworkType(MarketApplication.getRootContext());
        if (networkState == -1) {
            return false;
        }

        VideoPlayerConfig selectedConfig = DisplayModeManager.getVideoPlayerConfig();
        if (!isNetworkAvailable() && selectedConfig == VideoPlayerConfig.AUTO_VIDEO_PLAYER_ON) {
            return true;
        }

        return isNetworkAvailable() && selectedConfig != VideoPlayerConfig.AUTO_VIDEO_PLAYER_OFF;
    }

    /**
     * Sets or clears window flag 1024 on the activity's window.
     */
    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        if (isFullScreen) {
            activity.getWindow().setFlags(1024, 1024);
        } else {
            activity.getWindow().clearFlags(1024);
        }

    }

    /**
     * Runs only on the first call after the splash sets isFirstInSplash; clearing it here keeps
     * the task from running again.
     */
    public static void initHomeKeyListener() {
        boolean isAllowRunTask = MarketApplication.isFirstInSplash;
        if (!isAllowRunTask) {
            return;
        }
        MarketApplication.isFirstInSplash = false;
        CoroutinesUtil.launchIO(null, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The service is started only below API level 14; on newer levels the coroutine
                // does nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    MarketApplication.getInstance().startHomeKeyListenerService();
                }
                return null;
            }
        });

    }

    public static boolean isHexColor(String color) {
        try {
            return !TextUtils.isEmpty(color) && color.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes the status bar transparent with layout drawn behind it; at API 19 and below nothing
     * changes.
     */
    public static void setStatusBarTransparent(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // API 20 gets only the translucent-status flag; API 21 and up clear it, enable drawing
            // of bar backgrounds and set a transparent status bar color.
            if (Build.VERSION.SDK_INT > 19) {
                int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                    if (Build.VERSION.SDK_INT >= 23) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                        activity.getWindow().setStatusBarColor(0);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().setStatusBarColor(0);
                    }
                } else {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the downloaded APK file exists, so a missing file leaves the task untouched.
     */
    public static void handleDownloadComplete(Context context, DownloadEventInfo downloadEventInfo) {
        if (downloadEventInfo == null) {
            return;
        }

        try {
            File file = downloadEventInfo.getApkFile();
            if (file != null && file.exists()) {
                // Order matters: the task is marked finished and removed from the queue before
                // installation starts.
                DownloadManager.getInstance().markFinished(downloadEventInfo);
                downloadEventInfo.setDownloadState(1);
                DownloadQueue.getInstance().remove(downloadEventInfo);
                AppInstaller.installApk(context, downloadEventInfo);
            }

        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    /** Scales the activity to the 360dp design width on phones, as the market's dialogs do; pads keep their density. */
    public static void applyActivityConfig(Activity activity) {
        if (!isPadApp()) {
            me.jessyan.autosize.AutoSize.autoConvertDensity(activity, 360f, true);
        }
    }

    /** Starts what full mode runs in the background once the user has consented (the runtime service). */
    public static void initFullModeServices() {
        com.obtezo.market.awaken.AwakenUtil.INSTANCE.startRuntimeService(MarketApplication.getRootContext());
    }

    public static boolean hasGetInstalledAppsPermission(Context context, String packageName) {
        return context.getPackageManager().checkPermission("com.android.permission.GET_INSTALLED_APPS", packageName)
            == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the user's auto-update choice is already stored. */
    public static boolean hasAutoUpdateSetting(Context context) {
        return PreferenceManager.getInstance().contains(Keys.SP_USER_UPDATE_AUTO_FLAG);
    }

    /** Marks that the market has been through its first start (consent and splash). */
    public static void setFirstStart(Context context, boolean isFirstStart) {
        PreferenceManager.getInstance().putBoolean("is_first_start", isFirstStart, true);
    }

    /** Keeps when the splash last closed. */
    public static void recordSplashClosed(Context context) {
        PreferenceManager.getInstance().putLong("splash_closed_time", System.currentTimeMillis(), true);
    }

    public static boolean isCoolpadApp() {
        return "com.yulong.android.coolmart".equals(MarketApplication.getRootContext().getPackageName());
    }

    /**
     * Grants read and write URI access to the package that answers the action; when none resolves,
     * three fixed candidate packages are granted instead.
     */
    public static void grantSecureGuardPermission(Context context, Uri uri) {
        String securePkg = "";
        try {
            Intent intent = new Intent("com.freeme.secureguard.action_for_pkgname");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
            if (!ListUtil.isEmpty(resolveInfos) && resolveInfos.get(0) != null && resolveInfos.get(0).activityInfo != null) {
                securePkg = resolveInfos.get(0).activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(securePkg)) {
            grantUriPermission(securePkg, context, uri);
        } else {
            grantUriPermission("com.android.secureguard", context, uri);
            grantUriPermission("com.obtezo.security.service", context, uri);
            grantUriPermission("com.freeme.secureguard", context, uri);
        }

    }

    /**
     * 返回网络类型：-1 无网络，1 wifi，2/3 移动网络，9、11 其它
     */
    public static int getNetworkType(Context mcontext) {
        // Returns -1 for no network, 1 for Wi-Fi or type 7, 3 or 2 for mobile depending on the
        // extra info, 9 or 11 unchanged, and -1 for every other type.
        if (mcontext == null) {
            return -1;
        }
        int netType = -1;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = networkInfo.getExtraInfo();
                // A mobile connection without extra info is reported as -1, the same as no
                // network.
                if (extraInfo == null) {
                    return netType;
                }
                // Matching ignores case: "CMNET" gives 3, any other non-null extra info gives 2.
                if (extraInfo.equalsIgnoreCase("cmnet") || extraInfo.equalsIgnoreCase("uninet")) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI || nType == 7) {
                netType = 1;
            } else if (nType == 11) {
                return 11;
            } else if (nType == 9) {
                return 9;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * True only when the vendor property equals "nice"; a missing property reads as "".
     */
    public static boolean isNiceDevice(Context context) {
        if (context == null) {
            return false;
        }

        String deviceType = getSystemPropertyOrDefault(context, "ro.vendor.freeme.build.cloud", "");
        MarketLog.errorWithTag("ls_deviceType", "deviceType = " + deviceType);
        return TextUtils.equals(deviceType, "nice");
    }

    /**
     * Refreshes the shared Wi-Fi flag using the given context, with the same rule as
     * isNetworkAvailable but without returning it.
     */
    public static void updateNetworkState(Context context) {
        if (context == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            setNetworkAvailable(false);
            return;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            setNetworkAvailable(false);
        } else if (activeNetworkInfo.isAvailable()) {
            setNetworkAvailable(activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.getType() == 7);
        } else {
            setNetworkAvailable(false);
        }
    }

    /**
     * True when the numeric string is at most the installed version code; for a package that is
     * not installed the installed code reads as 0.
     */
    public static boolean isVersionAtLeast(Context context, String versionCodeStr, String packageName) {
        return StringHelper.isNumeric(versionCodeStr) && Long.parseLong(versionCodeStr) <= getVersionCode(context, packageName);
    }

    public static void setNetworkAvailable(boolean available) {
        AppUtils.networkAvailable = available;
    }

    /**
     * Returns the size of the installed base APK file, or 0 when the package is missing or
     * anything fails.
     */
    public static long getApkSize(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            return new File(applicationInfo.publicSourceDir).length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Same comparison as isInstalledVersionNewer: installed strictly greater than versionCode.
     */
    public static boolean isInstalledVersionHigher(Context context, String packageName, long versionCode) {
        if (context != null && packageName != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                if (packageInfo == null) {
                    return false;
                }
                return (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode) > versionCode;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Uninstalls a package through "pm uninstall"; requires system install permission.
     */
    public static boolean silentUninstallApp(Context context, String packageName) {
        // Runs "pm uninstall" as a child process after the install-permission check and treats
        // output starting with "Success" as success.
        if (!hasInstallPermission(context)) {
            MarketLog.errorWithTag("silentUninstallApp", "no permission, return false");
            return false;
        }
        MarketLog.errorWithTag("silentUninstallApp", "uninstall app silent, package name:" + packageName);
        String[] args = {"pm", "uninstall", packageName};
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        String result = null;
        Process process = null;
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Standard output is read byte by byte until it closes, so the call blocks until pm
            // finishes writing; the process is then destroyed in finally.
            process = processBuilder.start();
            inputStream = process.getInputStream();
            while (true) {
                int read = inputStream.read();
                if (read == -1) {
                    break;
                }
                outputStream.write(read);
            }
            result = new String(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Any other output, a null result from a failed start, or empty output counts as failure.
        if (result != null && result.startsWith("Success")) {
            MarketLog.errorWithTag("silentUninstallApp", "install success");
            return true;
        }
        MarketLog.errorWithTag("silentUninstallApp", "install failed");
        return false;
    }

    /**
     * Like getVersionCode, but any exception, including a null context, yields 0.
     */
    public static long getVersionCodeSafe(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            return Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * True when either OS label property is non-empty; computed on the first call and cached.
     */
    public static boolean isFreemeOs() {
        if (freemeOsCache == null) {
            freemeOsCache = !TextUtils.isEmpty(getSystemProperty("ro.build.freemeos_label")) || !TextUtils.isEmpty(getSystemProperty(
                    "ro.build.freeme.label"));
        }
        return freemeOsCache;
    }

    /**
     * Moves not-installed apps to the front; returns true when every app is installed.
     */
    public static boolean sortAppsByInstalledStatus(Context context, List<AppInfoBto> data) {
        // Splits into not-installed and installed, keeping relative order within each group and
        // dropping null entries. An empty list returns false; a list with entries but no
        // uninstalled app returns true.
        boolean isUpdated = false;
        if (ListUtil.isEmpty(data))
            return isUpdated;

        List<AppInfoBto> apps_not_installed = new ArrayList<>();
        List<AppInfoBto> apps_installed = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            AppInfoBto app = data.get(i);
            if (app == null)
                continue;

            if (!hasPackage(context, app.getPackageName())) {
                apps_not_installed.add(app);
            } else {
                apps_installed.add(app);
            }
        }

        // The caller's list is rewritten in place; a list holding only nulls ends up empty and
        // returns true.
        data.clear();
        if (!ListUtil.isEmpty(apps_not_installed)) {
            data.addAll(apps_not_installed);
        } else {
            isUpdated = true;
        }

        if (!ListUtil.isEmpty(apps_installed)) {
            data.addAll(apps_installed);
        }

        return isUpdated;
    }

    /**
     * Outside full mode the basic key is used; in full mode the first matching condition wins, in
     * this order: teenager phone, care version, teenager mode, default.
     */
    public static String getMarketConfigKey() {
        SelectModeConfig selectModeConfig = DisplayModeManager.getSelectMode();
        return selectModeConfig == SelectModeConfig.FULL_MODE ? (isTeenagerPhone() ? "teenager_phone_market_config_info" : (isCareVersion() ? "care_ver_market_config_info" : (isTeenagerModeEnabled() ? "teenager_mode_market_config_info" : "market_config_info"))) : "basic_mode_market_config_info";
    }

    /**
     * True when versionCode is at most the installed version. Example: installed 120 and
     * versionCode 120 gives true, 121 gives false; not installed gives false.
     */
    public static boolean isInstalledVersionNotNewer(Context context, String packageName, long versionCode) {
        if (context != null && packageName != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                if (packageInfo == null) {
                    return false;
                }
                return versionCode <= (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Orders apps as: not installed, upgradeable, then installed and up to date.
     */
    public static void sortAppsByUpdateStatus(Context context, List<AppInfoBto> data) {
        // Orders in place into not installed, upgradeable and up to date, keeping relative order
        // within each group and dropping nulls.
        if (ListUtil.isEmpty(data)) {
            return;
        }
        List<AppInfoBto> notInstalledApps = new ArrayList<>();
        List<AppInfoBto> upgradeableApps = new ArrayList<>();
        List<AppInfoBto> installedApps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (int i = 0; i < data.size(); i++) {
            AppInfoBto app = data.get(i);
            if (app == null) {
                continue;
            }
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (packageInfo == null) {
                    notInstalledApps.add(app);
                } else if (packageInfo.versionCode < app.getVersionCode()) {
                    upgradeableApps.add(app);
                } else {
                    installedApps.add(app);
                }
            } catch (Exception e) {
                notInstalledApps.add(app);
            }
        }
        data.clear();
        if (!notInstalledApps.isEmpty()) {
            data.addAll(notInstalledApps);
        }
        if (!upgradeableApps.isEmpty()) {
            data.addAll(upgradeableApps);
        }
        if (!installedApps.isEmpty()) {
            data.addAll(installedApps);
        }
    }

    /**
     * Calls the two-argument SystemProperties.get through the context's class loader, so def is
     * returned when the property is unset or reflection fails; a null result becomes "".
     */
    public static String getSystemPropertyOrDefault(Context context, String key, String def) {
        String value = def;
        try {
            Class<?> clSystemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = clSystemProperties.getMethod("get", String.class, String.class);
            value = (String) method.invoke(clSystemProperties, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value == null ? "" : value;
    }

    /**
     * True when the entry's package is installed; false for null arguments, an empty package name
     * or a lookup failure.
     */
    public static boolean isPackageInstalled(Context context, AppInfoBto appInfo) {
        if (context == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(appInfo.getPackageName(), PackageManager.GET_CONFIGURATIONS) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Routes a splash ad by resource type: 1 opens an app detail screen chosen by ad type and
     * reports the click, 12 opens a topic page keyed by the entry's app id, any other type does
     * nothing.
     */
    public static void startActivityFromStartUpAd(Context context, AppInfoBto appInfo, String fromPage, boolean isPassInstall, String lastInterfaceName, String scene, boolean isAutoDownload) {
        MarketLog.errorWithTag("startActivityFromStartUpAd", "type = " + appInfo.getResType());
        // appInfo is dereferenced without a null check.
        if (appInfo.getResType() == 1) {
            MarketLog.errorWithTag("startActivityFromStartUpAd", "adType = " + appInfo.getAdType() + " name = " + appInfo.getName());
            if (appInfo.getAdType() == 1005) {
                IntentUtil.INSTANCE.startAppDetailLastInterfaceName(context, appInfo, fromPage, null, true, lastInterfaceName, scene,
                        appInfo.getTrackData(), isAutoDownload);
            } else if (appInfo.getAdType() == 1009) {
                if (TextUtils.isEmpty(appInfo.getAdClickUrl())) {
                    IntentUtil.INSTANCE.startAppDetail(context, appInfo.getRefId(), "Welcome", null, false,
                            appInfo.getDl_calback(), appInfo.getAdType(), appInfo.getDownUrl(), appInfo.getPackageName(), null, appInfo,
                            null, scene, appInfo.getTrackData(), false, false);
                } else {
                    openDeepLink(appInfo.getAdClickUrl(), context);
                }
            } else if (appInfo.getAdType() == 1010) {
                IntentUtil.INSTANCE.startAppDetail(context, appInfo.getRefId(), "Welcome", null, false, appInfo.getDl_calback(),
                        appInfo.getAdType(), appInfo.getDownUrl(), appInfo.getPackageName(), null, appInfo, null, scene,
                        appInfo.getTrackData(), false, false);
            } else {
                IntentUtil.INSTANCE.startAppDetailLastInterfaceName(context, appInfo, fromPage, null, false, lastInterfaceName, scene,
                        appInfo.getTrackData(), isAutoDownload);
            }
            // The report page label is "splash_ad" for ad type 1005 and "Welcome" for every other
            // ad type.
            OtherReportUtil.INSTANCE.reportClickApp_App(context, appInfo, appInfo.getAdType() == 1005 ? "splash_ad" : "Welcome",
                    true, scene);
        } else if (appInfo.getResType() == 12) {
            // The topic page is opened in a new task with CLEAR_TOP, carrying the title, install
            // flag, page id, source page and scene.
            MarketLog.errorWithTag("startActivityFromStartUpAd", "pageId = " + appInfo.getAppId());
            Intent intent = new Intent(context, TopicActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("titleName", context.getString(R.string.zy_topic_detail_title));
            intent.putExtra("isPassInstall", isPassInstall);
            intent.putExtra("pageId", appInfo.getAppId());
            intent.putExtra("fromPage", fromPage);
            intent.putExtra("scene", scene);
            context.startActivity(intent);
        }
    }

    /**
     * Reads the device UUID from the native misc service via reflection.
     */
    public static String getDeviceUuid() {
        // Resolves a system binder service by name through hidden ServiceManager, wraps it with
        // the service stub's asInterface and calls getDeviceUUID; any failure returns "".
        Object mbD = null;

        try {
            Class<?> mClassSM = Class.forName("android.os.ServiceManager");
            Object localObject1 = mClassSM.newInstance();

            Method localMethodGetService = mClassSM.getMethod(
                    "getService", new Class[] {String.class});
            Object localObject2 = localMethodGetService.invoke(
                    localObject1, new Object[] {new String("TydNativeMisc")});

            Class<?> localClass2 = Class.forName(
                    "com.freeme.internal.server.INativeMiscService$Stub");
            Method localMethodAsInterface = localClass2.getMethod(
                    "asInterface", new Class[] {IBinder.class});

            Object localObject4 = localMethodAsInterface.invoke(
                    localClass2, new Object[] {localObject2});

            Method localMethodGetUUID = localObject4.getClass().getMethod(
                    "getDeviceUUID");
            mbD = localMethodGetUUID.invoke(localObject4);
        } catch (Exception ex) {
            ex.printStackTrace();
            mbD = null;
        }

        return mbD == null ? "" : mbD.toString();
    }

    /**
     * 应用是否存在.
     * @param context 上下文
     * @param packageName 包名
     * @return 布尔值
     */
    public static boolean hasPackage(Context context, String packageName) {
        // An installed package is detected by a successful package lookup; null context, empty
        // name or not-found give false.
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_CONFIGURATIONS);
                if (info != null) {
                    result = true;
                }
            } catch (Exception exception) {
            }
        }

        return result;
    }

    /**
     * Calls the hidden package manager's deletePackage through reflection with (pkgName, null, 0).
     * True means the call returned without a caught exception; the uninstall result itself is not
     * checked.
     */
    public static boolean deletePackage(String pkgName) {
        boolean State = true;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // getMethodParameterTypes returns null when no method matches, and getMethod treats a
            // null parameter list as no parameters.
            Method curMethod = activityThread.getMethod("getPackageManager", getMethodParameterTypes(activityThread, "getPackageManager"));
            Object pkgManager = curMethod.invoke(activityThread);
            Class<?> clsPackageManager = pkgManager.getClass();
            Method deletePackageAsUser = clsPackageManager.getMethod("deletePackage", getMethodParameterTypes(clsPackageManager, "deletePackage"));
            // The static getPackageManager is invoked with the class as receiver; the
            // deletePackage overload found must take three arguments, otherwise an
            // IllegalArgumentException is caught and false returned.
            deletePackageAsUser.invoke(pkgManager, pkgName, null, 0);
            return State;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e3) {
            e3.printStackTrace();
        } catch (IllegalArgumentException e4) {
            e4.printStackTrace();
        } catch (IllegalAccessException e5) {
            e5.printStackTrace();
        } catch (InvocationTargetException e6) {
            e6.printStackTrace();
        }
        return false;
    }

    /**
     * Formats a download count in units of ten thousand and of ten thousand times ten thousand,
     * followed by the download suffix. Example: 123456 gives "12.3" plus the ten-thousand unit;
     * 250000000 gives "2.5" plus the larger unit.
     */
    public static String formatDownloadCount(Context context, long count) {
        StringBuilder builder = new StringBuilder();
        if (count < 10000L) {
            builder.append("<1");
            builder.append(context.getResources().getString(R.string.zy_ten_thousand));
        } else if (count < 100000000L) {
            // The "%.1f" format follows the default locale, so the decimal separator may differ
            // between locales.
            builder.append(String.format("%.1f", Double.valueOf(count / 10000.0)));
            builder.append(context.getResources().getString(R.string.zy_ten_thousand));
        } else if (count < 10000000000L) {
            builder.append(String.format("%.1f", Double.valueOf(count / 1E08)));
            builder.append(context.getResources().getString(R.string.zy_ten_thousand_thousand));
        } else {
            // Counts of 10000000000 and above are capped at ">100" of the larger unit; counts
            // below 10000, negatives included, show "<1".
            builder.append(">100");
            builder.append(context.getResources().getString(R.string.zy_ten_thousand_thousand));
        }
        return builder.append(context.getResources().getString(R.string.zy_download_str)).toString();
    }

    /**
     * True only when the installed version code equals versionCode exactly; not installed gives
     * false.
     */
    public static boolean isVersionEqual(Context context, String packageName, long versionCode) {
        if (context != null && packageName != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                if (packageInfo == null) {
                    return false;
                }
                return versionCode == (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Same thresholds and units as formatDownloadCount, without the trailing download suffix.
     */
    public static String formatCount(Context context, long count) {
        StringBuilder builder = new StringBuilder();
        if (count < 10000L) {
            builder.append("<1");
            builder.append(context.getResources().getString(R.string.zy_ten_thousand));
        } else if (count < 100000000L) {
            builder.append(String.format("%.1f", Double.valueOf(count / 10000.0)));
            builder.append(context.getResources().getString(R.string.zy_ten_thousand));
        } else if (count < 10000000000L) {
            builder.append(String.format("%.1f", Double.valueOf(count / 1E08)));
            builder.append(context.getResources().getString(R.string.zy_ten_thousand_thousand));
        } else {
            builder.append(">100");
            builder.append(context.getResources().getString(R.string.zy_ten_thousand_thousand));
        }
        return builder.toString();
    }

    /**
     * Collects package, version code and signature hash for user-installed apps plus whitelisted
     * system apps; returns null when anything throws.
     */
    public static List<AppSnapshotBto> getInstallAppSnapshots(Context context) {
        try {
            MarketLog.errorWithTag("getInstallAppByUpdate", "Start collecting device installation list...");
            List<AppSnapshotBto> infos = new ArrayList<>();
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            // The whitelist comes from Constants.UPDATE_APP_LIST, or, when that is empty, from the
            // osAppUpdate field of the config JSON stored under getMarketConfigKey.
            String appWhiteListStr = Constants.UPDATE_APP_LIST;
            if (TextUtils.isEmpty(appWhiteListStr)) {
                String ads = PreferenceManager.getInstance().getString(getMarketConfigKey(), null);
                ApkInstallAndVerifyResp resp = new Gson().fromJson(ads, ApkInstallAndVerifyResp.class);
                if (resp != null) {
                    String osAppUpdate = resp.osAppUpdate;
                    if (!TextUtils.isEmpty(osAppUpdate)) {
                        appWhiteListStr = osAppUpdate;
                    }
                }
            }

            Set<String> appWhiteListMap = null;
            if (!TextUtils.isEmpty(appWhiteListStr)) {
                // Entries are split on commas without trimming, so a name must match exactly, with
                // no surrounding spaces.
                String[] strArr = appWhiteListStr.split(",");
                if (strArr.length > 0) {
                    appWhiteListMap = new HashSet<>();
                    for (String str : strArr) {
                        appWhiteListMap.add(str);
                    }
                }
            }

            boolean isSystem = false;
            boolean isAvailable = false;

            if (!ListUtil.isEmpty(packages)) {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo p = packages.get(i);
                    isSystem = (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
                    isAvailable = isPackageEnabled(context, p.packageName);
                    // A system app is included only when its package is whitelisted.
                    if (!isSystem || (appWhiteListMap != null && appWhiteListMap.contains(p.packageName))) {
                        // Apps without a version name, with a non-positive version code, or
                        // disabled are skipped.
                        if (!TextUtils.isEmpty(p.versionName) && p.versionCode > 0 && isAvailable) {
                            long versionCode;
                            if (Build.VERSION.SDK_INT >= 28) {
                                versionCode = p.getLongVersionCode();
                            } else {
                                versionCode = p.versionCode;
                            }

                            AppSnapshotBto tmpApp = new AppSnapshotBto();
                            tmpApp.setPackageName(p.packageName);
                            tmpApp.setVersionCode(versionCode);
                            tmpApp.setAppSign(SignatureUtil.INSTANCE.getAppSHA256Str2(context, p.packageName));

                            infos.add(tmpApp);
                        }
                    }
                }

            }
            return infos;

        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "getInstallAppByUpdate Exception = " + e.getMessage());
        }

        return null;
    }

    /**
     * Teenager mode is on only when the market switch equals 1.
     */
    public static boolean isTeenagerModeEnabled() {
        return Constants.marketTeenagerSwitch == 1;
    }

    /**
     * Prefers the first installed of two browser packages; otherwise returns a third package
     * without checking that it is installed, in which case jumpUriBrowser falls back to a query
     * search.
     */
    public static String getBrowserPackage(Context context) {
        if (hasPackage(context, "com.feimi.browser2")) {
            return "com.feimi.browser2";
        }
        if (hasPackage(context, "com.feimi.browser")) {
            return "com.feimi.browser";
        }
        return "com.youliao.browser";
    }

    public static boolean isAppStore() {
        return "com.obtezo.appstore".equals(MarketApplication.getRootContext().getPackageName());
    }

    public static boolean isRestrictedEdition() {
        return false;
    }

    public static boolean isSpecialEdition() {
        return false;
    }

    public static boolean isTeenagerPhone() {
        return false;
    }

    public static boolean handleTeenagerActivity(Activity activity) {
        return false;
    }

    public static void initialize() {
    }

    /**
     * Maps an age to the nearest lower label. Example: 13 gives "12+", 16 gives "16+", 5 or any
     * negative value gives "3+".
     */
    public static String getAgeLabel(int type) {
        if (type >= 18) {
            return "18+";
        } else if (type >= 16) {
            return "16+";
        } else if (type >= 12) {
            return "12+";
        } else if (type >= 7) {
            return "7+";
        }

        return "3+";
    }

    public static boolean isCareVersion() {
        return false;
    }

    /** Basic (simple) mode: the plain app list without recommendations. */
    public static boolean isSimpleMode() {
        return DisplayModeManager.getSelectMode() == SelectModeConfig.BASIC_MODE;
    }

    /** Tablets and unfolded foldables: the smallest width is at least 600dp. */
    public static boolean isLargeScreen() {
        return isPadApp() || MarketApplication.getRootContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A foldable has a hinge angle sensor. */
    public static boolean isFoldScreen() {
        return Build.VERSION.SDK_INT >= 30 && MarketApplication.getRootContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    /** The partner edition carries its own brand, so the market's watermark is not shown. */
    public static boolean isWatermarkHidden() {
        return isCoolpadApp();
    }

    /** Gift marks are hidden where the other lists hide them: in the care version. */
    public static boolean isGiftHidden() {
        return isCareVersion();
    }

    public static boolean isGiftPackDisabled() {
        return isGiftHidden();
    }

    /** An update: the installed version is older than versionCode. */
    public static boolean isUpdateApp(Context context, String packageName, long versionCode) {
        return isInstalledVersionOlder(context, packageName, versionCode);
    }

    /** The market config allows installs through the package manager and this app may install. */
    public static boolean supportsDirectInstall() {
        return NetworkPolicy.getInstance().isPmInstallEnabled() && hasInstallPermission(MarketApplication.getRootContext());
    }

    public static boolean supportsSilentInstall() {
        return NetworkPolicy.getInstance().isSilentInstallEnabled();
    }

    /** The editions that carry the bidding ad networks (as the bidding utilities check). */
    public static boolean isYlhBiddingOpen() {
        return isAppStore() || isCoolpadApp() || isPadApp();
    }

    public static boolean isBdBiddingOpen() {
        return isYlhBiddingOpen();
    }

    /** Pangle bidding on the search suggestions follows the server's CSJ switch for that page. */
    public static boolean isCsjBiddingOpen() {
        return isYlhBiddingOpen() && Constants.csjDspSearchPreSwitch;
    }

    /** The device may install without the user: a system app or one holding INSTALL_PACKAGES. */
    public static boolean canSilentInstall() {
        return hasInstallPermission(MarketApplication.getRootContext());
    }

    /** The market config allows silent installs. */
    public static boolean isSilentInstallAllowed(Context context) {
        return NetworkPolicy.getInstance().isSilentInstallEnabled();
    }

    /** The OAID certificate is issued per package: each edition's package is its channel. */
    public static boolean isOaidCertChannel() {
        return isMarketApp();
    }

    public static boolean isOaidNewCertChannel() {
        return isAppStore();
    }

    public static boolean isAppMarketChannel() {
        return isAppMarket();
    }

    public static boolean isPadChannel() {
        return isPadApp();
    }

    public static boolean isCoolPadChannel() {
        return isCoolpadApp();
    }

    /** Editions that carry no ads: the teenager phone and the care version. */
    public static boolean isAdDisabledChannel() {
        return isTeenagerPhone() || isCareVersion();
    }

    /** A device in teenager mode shows no ads. */
    public static boolean isAdDisabledDevice() {
        return isTeenagerModeEnabled();
    }

    /** Orders the apps by their version against the installed one (see sortAppsByUpdateStatus). */
    public static void sortByVersion(Context context, List<AppInfoBto> data) {
        sortAppsByUpdateStatus(context, data);
    }

    /** The home tab's back-to-top refresh icon is not used by the care version and the pad edition. */
    public static boolean isRefreshIconHidden() {
        return isCareVersion();
    }

    public static boolean isRefreshIconDisabled() {
        return isPadApp();
    }

    /** Tells the launcher the market state of an app (3 = downloading) so its icon can show it. */
    public static void updateAppState(Context context, String packageName, int state) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Intent intent = new Intent("com.freeme.intent.action.MARKET_APP_STATE");
            intent.setPackage("com.freeme.launcher");
            intent.putExtra("pkgName", packageName);
            intent.putExtra("state", state);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "updateAppState Exception = " + e.getMessage());
        }
    }

    public static boolean openWxMiniProgram(Context context, String userName, String path, String extData) {
        return launchWxMiniProgram(context, userName, path, extData);
    }

    /** The market's web pages (1 privacy policy, 2 agreement, ...), as getPolicyUrl builds them. */
    public static String getMarketUrl(int type) {
        return getPolicyUrl(type);
    }

    public static final class StoragePath {

        /**
         * 获取数据存储目录
         */
        public static String getDataDirPath() {
            isCoolpadApp();
            return getExternalFilesPath();
        }

        /**
         * 获取外部存储的files目录路径
         */
        public static String getExternalFilesPath() {
            try {
                // getExternalFilesDir can return null when storage is unavailable, which throws
                // here and selects the fallback path.
                return MarketApplication.getRootContext().getExternalFilesDir("").getAbsolutePath();
            } catch (Exception e) {
                // The fallback is built from getSDPath; when that is "", the result starts with
                // "/Android/data/".
                return getSDPath() + "/Android/data/" + MarketApplication.getRootContext().getPackageName()
                        + "/files";
            }
        }

        /**
         * 返回外部存储目录
         */
        public static String getSDPath() {
            // "" when storage is not mounted or the check throws.
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return Environment.getExternalStorageDirectory().toString();
                } else {
                    return "";
                }
            } catch (Exception e) {
                return "";
            }
        }

    }
}
