/*
 * Gathers device and usage facts: the WebView user agent, per-app last-use times, battery state,
 * storage and RAM sizes, hardware and SIM identifiers, and vendor system properties. Most methods
 * read through the application root context and catch their own failures, returning -1, null, an
 * empty string or a fixed MAC string instead of throwing. getPackageUsageStats fills a shared
 * static cache that getAppUnusedDays and isAppRecentlyUsed read (countUnusedUserApps reads it
 * through isAppRecentlyUsed), so it must run first or those return -1, false and 0. The storage
 * percentage and size methods all go through getStorageSpaceInfo, which may round totals with
 * roundToStorageUnit. Hidden platform APIs are reached by reflection for storage volumes, memory
 * info, IMEI, subscriber IDs and system properties.
 */
package com.obtezo.market.utils.terminal;

import android.annotation.SuppressLint;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.ArrayMap;
import android.webkit.WebSettings;

import androidx.annotation.RequiresApi;

import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.ad.base.utils.FreemeUtil;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.manage.PermissionHelper;

import config.PkgSelfConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;


public class DeviceUtils {
    static final String TAG = "DeviceUtils";

    /**
     * Byte totals summed across the matching storage volumes; both fields start at 0 and only grow
     * while getStorageSpaceInfo adds each volume.
     */
    public static class SpaceInfo {
        public long totalBytes;
        public long freeBytes;
    }

    /**
     * Shared static list with one merged UsageStats per package; getPackageUsageStats rebuilds it,
     * and the two lookup methods only read it, so their answers go stale until it runs again.
     */
    private static List<UsageStats> usageStatsCache = new ArrayList<>();

    /**
     * Prefers the WebView default agent on API 17 and up and falls back to the JVM "http.agent"
     * property below that; any exception gives an empty string.
     */
    static String getUserAgent() {
        try {
            return Build.VERSION.SDK_INT >= 17
                    ? WebSettings.getDefaultUserAgent(MarketApplication.getRootContext())
                    : System.getProperty("http.agent");
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Rebuilds the shared cache from the last five days of usage and returns that same list
     * object, not a copy. If the system returns null stats, the cache has already been cleared, so
     * later lookups find nothing and this call returns null. If an exception occurs, the addAll
     * step is skipped and an empty cache is returned.
     */
    public static List<UsageStats> getPackageUsageStats() {
        try {
            if (!ListUtil.isEmpty(usageStatsCache)) {
                usageStatsCache.clear();
            }
            Calendar calendar = Calendar.getInstance();
            // Moves the query start back five days from now; only packages with a usage bucket in
            // that window appear in the cache.
            calendar.add(Calendar.DAY_OF_YEAR, -5);

            UsageStatsManager usageStatsManager =
                    (UsageStatsManager)MarketApplication.getRootContext().getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, calendar.getTimeInMillis(), System.currentTimeMillis());
            if (stats == null) {
                MarketLog.infoWithTag(TAG, "initPackageUsageStats stats is null");
                return null;
            }

            // Merge the entries of each package into one
            Map<String, UsageStats> mPackageStats = new ArrayMap<>();
            final int statCount = stats.size();
            for (int i = 0; i < statCount; i++) {
                final UsageStats pkgStats = stats.get(i);
                UsageStats existingStats =
                        mPackageStats.get(pkgStats.getPackageName());
                if (existingStats == null) {
                    // The first entry seen for a package becomes the stored object, and later
                    // entries are folded into it by UsageStats.add, which mutates that first entry
                    // in place.
                    mPackageStats.put(pkgStats.getPackageName(), pkgStats);
                } else {
                    existingStats.add(pkgStats);
                }
            }
            usageStatsCache.addAll(mPackageStats.values());
            MarketLog.infoWithTag(TAG, "initPackageUsageStats mPackageStats.size = " + usageStatsCache.size());
        } catch (Exception e) {
            MarketLog.infoWithTag(TAG, "initPackageUsageStats Exception = " + e.getMessage());
            e.printStackTrace();
        }

        return usageStatsCache;
    }


    /**
     * Needs a filled cache and returns -1 when it is empty, when the package is absent or when an
     * error occurs. Whole days are found by integer division of the elapsed seconds, for example
     * 3.5 days since last use gives 302400 s and then 3.
     */
    public static long getAppUnusedDays(String pkgName) {
        long days = -1;
        try {
            if (!ListUtil.isEmpty(usageStatsCache)) {
                for (UsageStats usageStats : usageStatsCache) {
                    if ((usageStats.getPackageName()).equals(pkgName)) {
                        // Math.abs keeps the span positive even if the last-use time lies ahead of
                        // the clock.
                        long usun = Math.abs(System.currentTimeMillis() - usageStats.getLastTimeUsed()) / 1000;
                        days = usun / 60 / 60 / 24;
                        MarketLog.infoWithTag(TAG,"getAppUnusedTime.pkgName = " + pkgName + " days = " + days);
                        // Implausibly long spans are reported as unknown
                        if (days >= 20000) {
                            days = -1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MarketLog.infoWithTag(TAG, "getAppUnusedTime Exception = " + e.getMessage());
            e.printStackTrace();
        }

        return days;
    }
    /**
     * Returns true only when the package's last use was at least 30 days ago (months > 0) and
     * under 20000 days. For example, 45 days gives months 1, so true, and 10 days gives months 0,
     * so false. Returns false when the cache is empty, the package is missing or an error occurs.
     */
    public static boolean isAppRecentlyUsed(String pkgName) {
        try {
            if (!ListUtil.isEmpty(usageStatsCache)) {
                for (UsageStats usageStats : usageStatsCache) {
                    if ((usageStats.getPackageName()).equals(pkgName)) {
                        long usun = Math.abs(System.currentTimeMillis() - usageStats.getLastTimeUsed()) / 1000;
                        long months = usun / 60/ 60 / 24 / 30;
                        long days = usun / 60/ 60 / 24;
                        MarketLog.infoWithTag(TAG,"initUninstallCleanTip getAppUsedMark.pkgName = " + pkgName + " months = " + months);
                        return months > 0&& days < 20000;
                    }
                }
            }
        } catch (Exception e) {
            MarketLog.infoWithTag(TAG, "initUninstallCleanTip getAppUsedMark Exception = " + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast by registering a null receiver, so nothing
     * stays registered.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isCharging() {
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryIntent = MarketApplication.getRootContext().registerReceiver(null, intentFilter);
            if (batteryIntent == null) return false;

            // The charging status is only written to the log; the result depends only on the plug
            // type.
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

            int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Counts AC, USB and, from API 17, wireless as plugged; -1 (extra missing) or any
            // other value gives false.
            boolean isPlugged = chargePlug == BatteryManager.BATTERY_PLUGGED_AC ||
                    chargePlug == BatteryManager.BATTERY_PLUGGED_USB ||
                    (Build.VERSION.SDK_INT >= 17 && chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS);

            MarketLog.debugWithTag(TAG, "status: " + status + ", isCharging: " + isCharging);
            MarketLog.debugWithTag(TAG, "plugged: " + chargePlug + ", isPlugged: " + isPlugged);

            return isPlugged;
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "isCharging Exception = " + e.getMessage());
        }

        return false;
    }

    /**
     * Returns the remaining capacity in percent. It has no try block, so a missing service throws
     * to the caller.
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Used share of storage as a whole percent. For example, total 64e9 and free 16e9 give 48e9 /
     * 64e9 × 100 = 75. A null SpaceInfo raises inside the try and gives 0. A total of 0 gives NaN,
     * which the int cast turns into 0.
     */
    public static int getUsedRomPercent() {
        float totalSize;
        long freeSize;
        try {
            Context context = MarketApplication.getRootContext();
            // getStorageSpaceInfo runs twice, once for each field, so total and free come from
            // separate volume scans.
            totalSize = getStorageSpaceInfo(context).totalBytes;
            freeSize = getStorageSpaceInfo(context).freeBytes;
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "getUsedRomSchedule Exception = " + e.getMessage());
            return 0;
        }

        return (int) ((totalSize - freeSize) / totalSize * 100);
    }

    /**
     * Formats total minus free bytes as a short size string such as "48 GB"; a failure, including
     * a null SpaceInfo, gives an empty string.
     */
    public static String getUsedRomSize() {
        try {
            Context context = MarketApplication.getRootContext();
            return Formatter
                    .formatShortFileSize(
                            context,
                            (long) ((float) getStorageSpaceInfo(context).totalBytes
                                    - getStorageSpaceInfo(context).freeBytes));
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "getUsedRomSize Exception = " + e.getMessage());
        }

        return "";
    }

    /**
     * Rejects null, blank and all-zero values, so the IMEI lookups fall through to the next
     * source.
     */
    private static boolean isValidImei(String imei) {
        if (imei == null || TextUtils.isEmpty(imei.trim()) || imei.matches("[0]+")) {
            return false;
        }
        return true;
    }

    /**
     * Returns null instead of throwing when the settings read fails.
     */
    static String getAndroidId() {
        try {
            return Settings.Secure.getString(MarketApplication.getRootContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Looks only at the interface named wlan0. Each byte is printed as two uppercase hex digits (a
     * negative byte such as -1 prints as FF) and the trailing colon is removed, so {0x0A, 0x1B}
     * gives "0A:1B". Returns an empty string when wlan0 reports no hardware address, and the fixed
     * fallback when there is no wlan0 or an error occurs.
     */
    static String getWlanMacAddress() {
        try {
            if (NetworkInterface.getNetworkInterfaces() == null) return "";
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Lists volumes through the hidden StorageManager.getVolumes and sums those of type 1 that are
     * mounted readable. Returns null when getVolumes yields null or no volume matches. An
     * exception midway returns whatever was summed so far.
     */
    @SuppressLint("NewApi")
    public static SpaceInfo getStorageSpaceInfo(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        SpaceInfo spaceInfo = null;
        try {
            List storageVolumes = (List) storageManager.getClass().getMethod("getVolumes").invoke(storageManager);
            if (storageVolumes == null) {
                return null;
            }

            // With the fix_memory_show vendor flag, each volume's total is rounded up to a nominal
            // size, while free space stays raw.
            if (FreemeUtil.INSTANCE.getDefaultTheme(context, "sys.freeme.fix_memory_show", false)) {
                for (Object storageVolume : storageVolumes) {
                    final Class vClass = storageVolume.getClass();
                    int type = (int) vClass.getMethod("getType").invoke(storageVolume);
                    boolean isReady = (boolean) vClass.getMethod("isMountedReadable").invoke(storageVolume);

                    if (isReady && type == 1) {
                        if (spaceInfo == null) {
                            spaceInfo = new SpaceInfo();
                        }
                        File storagePath = (File) vClass.getMethod("getPath").invoke(storageVolume);
                        spaceInfo.totalBytes += roundToStorageUnit(context, storagePath.getTotalSpace());
                        spaceInfo.freeBytes += storagePath.getFreeSpace();
                    }
                }
            } else {
                // Without the flag, the volume whose id is "private" is measured through
                // StorageStatsManager, and every other volume through its mount path.
                StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                for (Object storageVolume : storageVolumes) {
                    final Class vClass = storageVolume.getClass();
                    int type = (int) vClass.getMethod("getType").invoke(storageVolume);
                    boolean isReady = (boolean) vClass.getMethod("isMountedReadable").invoke(storageVolume);
                    if (type == 1 && isReady) {
                        if (spaceInfo == null) {
                            spaceInfo = new SpaceInfo();
                        }

                        String getId = (String) vClass.getMethod("getId").invoke(storageVolume);
                        UUID getFsUuid = (UUID) vClass.getMethod("getFsUuid").invoke(storageVolume);
                        // A volume without a filesystem UUID is measured as the default internal
                        // storage UUID.
                        if (getFsUuid == null) {
                            getFsUuid = StorageManager.UUID_DEFAULT;
                        }

                        if ("private".equals(getId)) {
                            spaceInfo.totalBytes += storageStatsManager.getTotalBytes(getFsUuid);
                            spaceInfo.freeBytes += storageStatsManager.getFreeBytes(getFsUuid);
                        } else {
                            File storagePath = (File) vClass.getMethod("getPath").invoke(storageVolume);
                            if (storagePath != null) {
                                spaceInfo.totalBytes += storagePath.getTotalSpace();
                                spaceInfo.freeBytes += storagePath.getFreeSpace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spaceInfo;
    }

    // Rounds a raw capacity up to the next nominal size (1G, 2G, 4G ... 1T)
    public static long roundToStorageUnit(Context context, long bytes) {
        boolean fixMmemrryShow = FreemeUtil.INSTANCE.getDefaultTheme(context,
                "sys.freeme.fix_memory_show", false);

        long _1G = 1000000000L;
        // The fix_memory_show flag switches to binary gigabytes; otherwise, whichever way the
        // convert-unit flag is set, the unit stays decimal (1e9).
        if (fixMmemrryShow) {
            _1G = 1073741824L;
        } else if (FreemeUtil.INSTANCE.getDefaultTheme(context,
                "sys.freeme.config_storage_convert_unit", false)) {
            _1G = 1000 * 1000 * 1000;
        }

        // Each size doubles the one before, so 1T here is 1024 units, not 1000.
        long _2G = _1G * 2;
        long _4G = _2G * 2;
        long _8G = _4G * 2;
        long _16G = _8G * 2;
        long _32G = _16G * 2;
        long _64G = _32G * 2;
        long _128G = _64G * 2;
        long _256G = _128G * 2;
        long _512G = _256G * 2;
        long _1T = _512G * 2;

        if (bytes <= _1G) {
            return _1G;
        } else if (bytes <= _2G) {
            return _2G;
        } else if (bytes <= _4G) {
            return _4G;
        } else if (bytes <= _8G) {
            return _8G;
        } else if (bytes <= _16G) {
            return _16G;
        } else if (bytes <= _32G) {
            return _32G;
        } else if (bytes <= _64G) {
            return _64G;
        } else if (bytes <= _128G) {
            return _128G;
        } else if (bytes <= _256G) {
            return _256G;
        } else if (bytes <= _512G) {
            return _512G;
        } else if (bytes <= _1T) {
            return _1T;
        } else {
            return bytes;
        }
    }

    /**
     * Reads the MemTotal line of /proc/meminfo through the hidden Process.readProcLines, which
     * fills the array in place. The value is in kilobytes as /proc/meminfo reports it, and stays
     * -1 if the reflection or the read fails.
     */
    public static long getTotalMemory() {
        long[] mMemInfo = {-1L};
        try {
            @SuppressLint("PrivateApi")
            Class clazz = Class.forName("android.os.Process");
            Method readProclines = clazz.getMethod("readProcLines", String.class, String[].class, long[].class);
            @SuppressLint("DiscouragedPrivateApi")
            Object obj = clazz.newInstance();
            readProclines.invoke(obj, "/proc/meminfo", new String[]{"MemTotal:"}, mMemInfo);
        } catch (Throwable e) {
        }

        return mMemInfo[0];
    }

    /**
     * Formats the summed volume total, which may be rounded by roundToStorageUnit; a null
     * SpaceInfo or other error gives an empty string.
     */
    public static String getTotalInternalMemorySize() {
        try {
            return Formatter
                    .formatShortFileSize(MarketApplication.getRootContext(),
                    getStorageSpaceInfo(MarketApplication.getRootContext()).totalBytes);
        } catch (Exception e) {
            MarketLog.infoWithTag(TAG, "getTotalInternalMemorySize Exception = " + e.getMessage());
        }

        return "";
    }

    /**
     * Size of the data partition in MiB from block size × block count. For example, 4096 × 2621440
     * = 10737418240 bytes, which gives 10240. Any failure gives -1.
     */
    public static long getDataTotalMb() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            long totalSize = blockSize * blockCount / 1024 / 1024;
            return totalSize;
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Counts installed apps that are not system apps, have a launcher intent, are on neither
     * exclusion list and pass isAppRecentlyUsed (last used at least 30 days ago). It depends on
     * the shared usage cache, so it returns 0 unless getPackageUsageStats has filled it.
     */
    public static int countUnusedUserApps() {
        int unUsedNum = 0;
        try {
            // The exclusion list is one string with this app's own package and a ";" appended; the
            // check below is a substring match on it.
            String whiteListStr = PkgSelfConfig.getInstance().getExcludedPackages()
                    + MarketApplication.getRootContext().getPackageName() + ";";
            PackageManager packageManager = MarketApplication.getRootContext().getPackageManager();

            @SuppressLint("WrongConstant") List<PackageInfo> allAppList = packageManager.getInstalledPackages(0);
            if (ListUtil.isEmpty(allAppList)) return unUsedNum;
            MarketLog.infoWithTag(TAG, "initUninstallCleanTip getUnInstallStatusCount allAppList.size = " + allAppList.size());
            for (PackageInfo info : allAppList) {
                Intent mIntent = packageManager.getLaunchIntentForPackage(info.packageName);
                boolean isSystemApps = ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ? true : false);
                if (!isSystemApps && mIntent != null && !whiteListStr.contains(info.packageName)
                        && !Constants.unInstallWhiteArray.contains(info.packageName)) {
                    if (isAppRecentlyUsed(info.packageName)) {
                        MarketLog.infoWithTag(TAG, "initUninstallCleanTip getUnInstallStatusCount getAppUsedMark packageName = " + info.packageName);
                        unUsedNum += 1;
                    }
                }
            }
        } catch (Exception e) {
            MarketLog.infoWithTag(TAG, "initUninstallCleanTip getUnInstallStatusCount Exception = " + e.getMessage());
            e.printStackTrace();
        }

        return unUsedNum;
    }

    /**
     * Reads a vendor key from global settings; the result is null when the key is unset, and an
     * empty string only when the read throws.
     */
    public static String getOaid() {
        try {
            String oaid = (String) Settings.Global.getString(
                    MarketApplication.getRootContext().getContentResolver(), "coolos.oaid");
            MarketLog.infoWithTag(TAG, "getSettingOAID = " + oaid);
            return oaid;
        } catch (Exception e) {
            MarketLog.infoWithTag(TAG, "getSettingOAID Exception = " + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns an empty string when the property is absent.
     */
    static String getCpuAbi() {
        return AppUtils.getSystemPropertyOrDefault(MarketApplication.getRootContext(), "ro.product.cpu.abi", "");
    }

    /**
     * Returns null when the telephony service is missing or the call throws, for example when the
     * permission is not granted.
     */
    static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) MarketApplication
                    .getRootContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getDeviceId();
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * On API 26 and up it tries getImei(), then slot 0, then slot 1, returning the first value
     * that passes isValidImei. Below API 26, and when those fail, it calls getImei(int) by
     * reflection for slots 0 and 1. If that method cannot be found, the outer catch returns null.
     */
    static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) MarketApplication.getRootContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imei = manager.getImei();
                } catch (Exception e) {
                }
                if (isValidImei(imei)) {
                    return imei;
                }
                try {
                    imei = manager.getImei(0);
                } catch (Exception e) {
                }
                if (isValidImei(imei)) {
                    return imei;
                }
                try {
                    // This slot 1 result is not checked here; it is overwritten by the reflective
                    // lookups that follow.
                    imei = manager.getImei(1);
                } catch (Exception e) {
                }
            }
            Class<?> mTelephonyManagerClass = manager.getClass();
            Method method = mTelephonyManagerClass.getMethod("getImei", int.class);
            try {
                imei = (String) method.invoke(manager, 0);
            } catch (Exception e) {
            }
            if (isValidImei(imei)) {
                return imei;
            }
            try {
                imei = (String) method.invoke(manager, 1);
            } catch (Exception e) {
            }
            if (isValidImei(imei)) {
                return imei;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries the default subscriber ID first, then the subscription in SIM slot 0, then slot 1; any
     * error gives null.
     */
    static String getImsi() {
        Context context = MarketApplication.getRootContext();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imsi = manager.getSubscriberId();
            if (TextUtils.isEmpty(imsi)) {
                imsi = getSubscriberIdForSlot(context, manager, 0);
                if (TextUtils.isEmpty(imsi)) {
                    imsi = getSubscriberIdForSlot(context, manager, 1);
                }
            }

            return imsi;
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Returns null when the slot has no active subscription (-1), when the lookup is empty or when
     * an error occurs.
     */
    static String getSubscriberIdForSlot(Context context, TelephonyManager tm, int slotId) {
        try {
            int subscriptionId = getSubscriptionId(context, slotId);
            if (subscriptionId == -1) {
                return null;
            }
            String subscriberId = getSubscriberIdBySubId(tm, subscriptionId);
            if (!TextUtils.isEmpty(subscriberId)) {
                return subscriberId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The hidden per-subscription getSubscriberId takes an int above API 21 and a long on API 21;
     * below API 21 nothing is called and null is returned.
     */
    static String getSubscriberIdBySubId(TelephonyManager tm, int subscriptionId) {
        String subscriberId = null;
        try {
            Class<?> tmClass = Class.forName("android.telephony.TelephonyManager");
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                Method getSidMehtod = tmClass.getMethod("getSubscriberId", int.class);
                subscriberId = (String) getSidMehtod.invoke(tm, subscriptionId);
            } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP) {
                Method getsidMethod = tmClass.getMethod("getSubscriberId", long.class);
                subscriberId = (String) getsidMethod.invoke(tm, Long.valueOf(subscriptionId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    /**
     * Gets a SubscriptionManager through its static from(Context) and asks for the active
     * subscription in the given slot. Returns that subscription's ID, or -1 when the slot is empty
     * or any reflective step throws.
     */
    static int getSubscriptionId(Context context, int slotId) {
        try {
            Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getDefaultSubIdMethod;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getDefaultSubIdMethod = subscriptionManagerClass.getDeclaredMethod("getDefaultDataSubscriptionId");
            } else {
                getDefaultSubIdMethod = subscriptionManagerClass.getDeclaredMethod("getDefaultDataSubId");
            }
            getDefaultSubIdMethod.setAccessible(true);
            Method fromMethod = subscriptionManagerClass.getDeclaredMethod("from", Context.class);
            fromMethod.setAccessible(true);
            Object smInstance = fromMethod.invoke(subscriptionManagerClass, context);
            Method getActiveSubscriptionInfoForSimSlotIndexMethod = subscriptionManagerClass.getDeclaredMethod("getActiveSubscriptionInfoForSimSlotIndex", int.class);
            getActiveSubscriptionInfoForSimSlotIndexMethod.setAccessible(true);
            Object activeSubscriptionInfo = getActiveSubscriptionInfoForSimSlotIndexMethod.invoke(smInstance, slotId);
            Class<?> subscriptionInfo = Class.forName("android.telephony.SubscriptionInfo");
            int subscriptionId = -1;
            if (activeSubscriptionInfo != null) {
                Method getSubscriptionIddMethod = subscriptionInfo.getMethod("getSubscriptionId");
                getSubscriptionIddMethod.setAccessible(true);
                Object subIdObj = getSubscriptionIddMethod.invoke(activeSubscriptionInfo);
                subscriptionId = (int) subIdObj;
            }
            return subscriptionId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Tries a global settings key first, then MTKCidUtil, then ChipIdHelper, and returns the first
     * non-empty value. The last result is returned as is, even if it is empty or null, and the
     * settings read is not guarded by a try.
     */
    static String getChipId() {
        String chipId = Settings.Global.getString(MarketApplication.getRootContext().getContentResolver(), "security_chipid");
        if (!TextUtils.isEmpty(chipId)) {
            return chipId;
        }
        String liteRomChipId = MTKCidUtil.INSTANCE.getMTKChipId();
        if (!TextUtils.isEmpty(liteRomChipId)) {
            return liteRomChipId;
        }
        String osChipId = ChipIdHelper.getOsChipId();
        return osChipId;
    }

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection; an unknown key or a
     * failed call leaves the empty string.
     */
    static String getSystemProperty(String key) {
        String value = "";
        try {
            @SuppressLint("PrivateApi")
            Class helperClass = Class.forName("android.os.SystemProperties");
            @SuppressLint("DiscouragedPrivateApi")
            Method getMethod = helperClass.getDeclaredMethod("get", new Class[]{String.class});
            value = (String) getMethod.invoke(helperClass, new Object[]{key});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    static String getChannelNo() {
        return AppUtils.getSystemPropertyOrDefault(MarketApplication.getRootContext(),
                "ro.build.freemeos_channel_no", "");
    }

    static String getCustomerNo() {
        return AppUtils.getSystemPropertyOrDefault(MarketApplication.getRootContext(),
                "ro.build.freemeos_customer_no", "");
    }

    static String getCustomerBrand() {
        return AppUtils.getSystemPropertyOrDefault(MarketApplication.getRootContext(),
                "ro.build.freemeos_customer_br", "");
    }

    /**
     * An empty or unset property is reported as "-1".
     */
    static String getAvcAllowSupport() {
        String value = getSystemProperty("ro.freeme.avc_allow_support");
        return !TextUtils.isEmpty(value) ? value : "-1";
    }

    static String getFreemeOsVersion() {
        return getSystemProperty("ro.build.version.freemeos");
    }

    /**
     * Queries the operator name only when one of the two phone-state permissions is held;
     * otherwise, or when the name is null, empty or the call throws, it returns an empty string.
     */
    public static String getSimOperatorName() {
        try {
            Context context = MarketApplication.getRootContext();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (PermissionHelper.INSTANCE.checkPermissions("android.permission.READ_PHONE_STATE")
                    || PermissionHelper.INSTANCE.checkPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE")) {
                String operatorName = telephonyManager.getSimOperatorName();
                if (operatorName != null && !operatorName.isEmpty()) {
                    return operatorName;
                }
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "getSimOperatorName Exception = " + e.getMessage());
        }
        return "";
    }
}
