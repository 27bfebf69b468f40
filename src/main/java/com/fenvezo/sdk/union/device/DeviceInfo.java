/*
 * Gathers device identifiers and hardware facts for the SDK: Android ID, IMEI, IMSI, MAC, chip ID,
 * OAID, screen, memory, storage, ABIs, user agent, Wi-Fi and charging state. Most results are kept
 * in static fields so that later calls are answered from memory. init must run first: it binds the
 * SharedPreferences file that storeDeviceInfo and cacheImeiHash write to and reloads earlier
 * stored values into those fields, so nothing is persisted before it runs. Several identifier
 * getters share one path: return the cached field, else ask shouldRefreshToday whether this lookup
 * may run today, else read from the system, hash through HashUtils, cache and store. Failures are
 * swallowed and come back as empty strings or null.
 */
package com.fenvezo.sdk.union.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.api.OAIDProvider;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.oaid.OaidCallback;
import com.fenvezo.sdk.union.oaid.OaidHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class DeviceInfo {

    /**
     * In-memory caches shared by every caller in the process. init refills them from preferences,
     * and the getters treat a usable value here as the fast path that skips any system read or
     * daily gate.
     */
    public static String androidId = "";
    public static String androidIdHash = "";
    /**
     * Starts as null rather than "", because getChipIdHash tests only for non-null; it is assigned
     * only non-empty hashes.
     */
    public static String chipIdHash;
    /**
     * Holds the hashed device ID produced by readImei, never the raw value; init and readImei both
     * write it.
     */
    public static String imeiHash = "";

    /**
     * Zero until first computed; getRamSize and getRomSize recompute while the value is zero or
     * negative.
     */
    public static long ramSize;
    public static long romSize;
    /**
     * Six-element array built once by getDisplayInfo; it stays null when building fails, so the
     * next call retries.
     */
    public static Object[] displayInfo;

    public static String freemeCustomer;
    public static String freemeChannel;
    public static String freemeProject;

    public static String userAgent;
    /**
     * Used only below API 23 by isCharging, to answer from charging for five seconds after each
     * real battery query.
     */
    public static long lastChargeCheckTime = 0;
    public static boolean charging = false;
    public static JSONArray supportAbiList;
    public static String macAddress;
    public static String macHash;

    /**
     * Null until init runs, so storeDeviceInfo and cacheImeiHash silently drop writes made before
     * init.
     */
    public static SharedPreferences prefs;
    /**
     * Set to null by setOAIDProvider, so the value cached from a previous provider is dropped.
     */
    public static String rawOaid = "";
    public static OAIDProvider oaidProvider;

    /**
     * Preference keys, one per cached value; renaming any of them orphans values already stored on
     * devices under the old key.
     */
    public static String androidIdKey = "a0";
    public static String androidIdHashKey = "a1";
    public static String chipIdHashKey = "c1";
    public static String imeiHashKey = "i1";
    public static String macKey = "m0";
    public static String macHashKey = "m1";
    public static String freemeCustomerKey = "f1";
    public static String freemeChannelKey = "f2";
    public static String freemeProjectKey = "f3";

    /**
     * Tries the sources in order and stops at the first that passes isValuableString: WifiInfo
     * (API below 23 with Wi-Fi state permission), then the secure setting, then the wlan0 sysfs
     * file below API 24 or the wlan0 network interface from 24 on. It caches nothing itself;
     * getMacAddress and getMacHash do.
     */
    public static String readMacAddress(Context context) {
        String macAddress = "";
        try {
            if (Build.VERSION.SDK_INT < 23 && PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                // Inner try so a Wi-Fi service failure still falls through to the other sources
                // instead of ending in the outer catch.
                try {
                    WifiManager cm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wi = cm.getConnectionInfo();
                    macAddress = wi.getMacAddress();
                } catch (Exception e) {
                }
            }
            if (!StringUtils.isValuableString(macAddress)) {
                macAddress = android.provider.Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
                if (!StringUtils.isValuableString(macAddress)) {
                    // The file read is used below API 24 and the interface read from 24 on; both
                    // return "" instead of null when they find nothing.
                    if (Build.VERSION.SDK_INT < 24) {
                        macAddress = readWlan0AddressFile();
                    } else {
                        macAddress = readWlan0MacFromInterface();
                    }
                }
            }
        } catch (Exception e) {

        }
        return macAddress;
    }

    /**
     * Writes only when init has bound prefs and the value passes isValuableString. getImeiHash
     * passes it readImei's result, which is already a hash.
     */
    public static void cacheImeiHash(String imeiHash) {
        if (prefs != null && StringUtils.isValuableString(imeiHash)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(imeiHashKey, imeiHash);
            editor.apply();
        }

    }

    /**
     * Runs a shell cat of a sysfs serial file, expects a decimal number and returns it as
     * lower-case hex, e.g. output "255\n" becomes "255" and then "ff". A non-zero exit, missing
     * file or non-numeric text ends in the catch and returns "".
     */
    public static String readSocSerial() {
        String rtn = "";
        InputStream inputStream = null;
        try {
            Process process = Runtime.getRuntime().exec(
                    "cat /sys/devices/soc0/serial_number"); // 读取SOC信息
            if (process.waitFor() == 0) {
                inputStream = process.getInputStream();
                int len = inputStream.available();
                byte[] bytes = new byte[len];
                inputStream.read(bytes);
                // The newline must be stripped first, since Long.parseLong rejects it.
                rtn = new String(bytes, "UTF-8").replace("\n", "");
                rtn = Long.toHexString(Long.parseLong(rtn));
            }
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                }
            }
        }
        return rtn;
    }

    /**
     * Reads one of two dump files through execShellOutput, which drops lines containing "efuse".
     * The first two remaining lines each give a hex number taken after their first five
     * characters, and bit fields of those numbers are assembled into an ID string.
     */
    public static String readEfuseId() {
        String chipEfuseID = "";
        try {
            String chipID = execShellOutput("cat sys/class/misc/sprd_efuse_otp/dump");
            if (TextUtils.isEmpty(chipID)) {
                // The second file is tried only when the first command produced no kept output.
                chipID = execShellOutput("cat sys/class/misc/sprd_otp_ap_efuse/dump");
            }
            // If fewer than two lines remain, arr[1] throws and the catch returns "".
            String[] arr = chipID.split("\n");
            String v1 = arr[0];
            String v2 = arr[1];

            String v1v = v1.substring(5);
            String v2v = v2.substring(5);

            // Parsed as base 16; a non-hex character throws and leaves the result empty.
            long v1ll = Long.parseLong(v1v, 16);
            long v2ll = Long.parseLong(v2v, 16);

            // 将两段efuse值按位域拆分后拼成芯片ID
            chipEfuseID = String.format("%s%s%s%s%s%s%02d%03d%03d",
                    (char) (((0xfc0000 & v1ll) >> (6 + 12)) + 48),
                    (char) (((0x3f000 & v1ll) >> (6 + 6)) + 48),
                    (char) (((0xfc0 & v1ll) >> (12 / 2)) + 48),
                    (char) ((0x3f & v1ll) + 48),
                    (char) (((0x7e000000 & v2ll) >> (12 + 13)) + 48),
                    (char) (((0x1F80000 & v2ll) >> (6 + 13)) + 48),
                    ((0x7c000 & v2ll) >> (6 + 8)),
                    ((0x3F89 & v2ll) >> (6 + 1)),
                    0x7F & v2ll);
        } catch (Exception e) {
        }

        return chipEfuseID;
    }


    /**
     * A value restored by init returns at once; otherwise the system read runs at most once per
     * day. The day is marked before the read, so a failed read is not retried until the date
     * changes and "" is returned meanwhile.
     */
    public static String getAndroidId(Context context) {
        if (StringUtils.isValuableString(androidId)) {
            return androidId;
        }
        if (!DeviceInfo.shouldRefreshToday(context, "day_get_aid")) {
            return "";
        }
        try {

            String aid = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            if (StringUtils.isValuableString(aid)) {
                DeviceInfo.androidId = aid;
                storeDeviceInfo(androidIdKey, aid);
            }
        } catch (Throwable e) {

        }
        return androidId != null ? androidId : "";
    }

    /**
     * Uses its own daily key, so Android ID can be read again here on a day getAndroidId already
     * used its turn. Whatever getShaMd5 returns is cached; storeDeviceInfo persists it only if it
     * passes isValuableString.
     */
    public static String getAndroidIdHash(Context context) {
        if (StringUtils.isValuableString(androidIdHash)) {
            return androidIdHash;
        }
        if (!DeviceInfo.shouldRefreshToday(context, "day_get_aidh")) {
            return "";
        }
        try {
            String aid = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            DeviceInfo.androidIdHash = HashUtils.getShaMd5(aid);
            storeDeviceInfo(androidIdHashKey, androidIdHash);
        } catch (Throwable e) {

        }
        return androidIdHash != null ? androidIdHash : "";
    }


    /**
     * The SIM operator is preferred and the network operator is the fallback; an empty result from
     * both becomes null. With no try block here, exceptions from the telephony service reach the
     * caller.
     */
    @Nullable
    public static String getCarrierInfo(Context context) {
        String carrier = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();

        if (!TextUtils.isEmpty(simOperator)) {
            carrier = simOperator;
        } else {
            carrier = telephonyManager.getNetworkOperator();
            if (TextUtils.isEmpty(carrier)) {
                carrier = null;
            }
        }
        return carrier;
    }

    /**
     * Only a non-null cache returns early; after that the daily gate allows one attempt per day
     * through the sources in turn: proc/rid, the SoC serial, the efuse dump, then the global
     * setting. The first non-empty result wins.
     */
    public static String getChipIdHash(Context context) {


        if (chipIdHash != null) {
            return chipIdHash;
        }
        if (!DeviceInfo.shouldRefreshToday(context, "day_get_cid")) {
            return "";
        }
        String chipID;
        chipID = readProcRid();//proc/rid，Android 9+ 通过 fttservice

        if (TextUtils.isEmpty(chipID)) {
            chipID = readSocSerial();
        }

        if (TextUtils.isEmpty(chipID)) {
            chipID = readEfuseId();//efuse
        }

        // Settings.Global exists only from API 17.
        if (TextUtils.isEmpty(chipID) && Build.VERSION.SDK_INT >= 17) {
            try {
                chipID = Settings.Global.getString(context.getContentResolver(), "security_chipid");//security_chipid
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(chipID)) {
            // Upper-casing with Locale.ROOT makes the hash independent of hex letter case and of
            // the device locale, so "ab12" and "AB12" give the same hash.
            DeviceInfo.chipIdHash = HashUtils.getSha256(chipID.toUpperCase(Locale.ROOT));
            storeDeviceInfo(chipIdHashKey, chipIdHash);
            return chipIdHash;
        }
        return "";
    }

    /**
     * 返回宽、高、density、densityDpi、ppi和屏幕尺寸（英寸），只计算一次并缓存
     */
    public static Object[] getDisplayInfo(Context act) {
        // Example: a real size of 1080 by 2340 px with xdpi and ydpi of 400 gives a diagonal of
        // about 2577.2 px and 6.443 inches, so the ppi element is 400 and the size element is
        // 6.44.
        try {
            if (displayInfo == null) {
                DisplayMetrics dm = act.getResources().getDisplayMetrics();
                WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
                Display disp = wm.getDefaultDisplay();
                Point p = new Point();
                // getRealSize gives the full display size, so system bars are counted in width and
                // height.
                disp.getRealSize(p);
                // 获取真实的宽度

                int pixelWidth = p.x;
                int pixelHeight = p.y;

                // Squaring in int is safe for real screen sizes; the result is converted to double
                // only for the square root.
                double x = Math.sqrt(pixelWidth * pixelWidth + pixelHeight * pixelHeight);
                double y = Math.sqrt(Math.pow(pixelWidth / dm.xdpi, 2) + Math.pow(pixelHeight / dm.ydpi, 2));

                displayInfo = new Object[]{
                        pixelWidth, pixelHeight, dm.density, dm.densityDpi,
                        (int) (x / y), BigDecimal.valueOf(y).setScale(2, RoundingMode.HALF_UP).doubleValue()
                };
            }
        } catch (Throwable e) {

        }
        return displayInfo;
    }


    /**
     * Fetched from DeviceProps only while the field is null. An empty result stays cached in
     * memory but is not persisted, so after the next init, which reloads the field as null, the
     * property is read again. The customer and project getters below work the same way.
     */
    public static String getFreemeChannel() {
        if (freemeChannel == null) {
            freemeChannel = DeviceProps.getFreemeChannel();
            storeDeviceInfo(freemeChannelKey, freemeChannel);
        }
        return freemeChannel;
    }

    public static String getFreemeCustomer() {
        if (freemeCustomer == null) {
            freemeCustomer = DeviceProps.getFreemeCustomer();
            storeDeviceInfo(freemeCustomerKey, freemeCustomer);
        }
        return freemeCustomer;
    }

    public static String getFreemeProject() {
        if (freemeProject == null) {
            freemeProject = DeviceProps.getFreemeProject();
            storeDeviceInfo(freemeProjectKey, freemeProject);
        }
        return freemeProject;
    }

    /**
     * With no cached hash this delegates to readImei, which returns a hash or "", and persists a
     * usable result. The returned value is a hash on both paths, despite the local name imei.
     */
    public static String getImeiHash(Context context) {
        if (!StringUtils.isValuableString(imeiHash)) {
            String imei = readImei(context);
            if (StringUtils.isValuableString(imei)) {
                cacheImeiHash(imei);
            }
            return imei;
        }
        return imeiHash == null ? "" : imeiHash;
    }

    @Nullable
    public static String getImsi(Context context) {
        // The direct subscriber ID comes first when permissions allow; failing that, reflection
        // tries SIM slot 0, then slot 1. The raw IMSI is returned and nothing is cached, so every
        // call repeats these lookups.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return null;
            String imsi = getSubscriberIdIfPermitted(context, tm);
            int curSim = 0;
            if (TextUtils.isEmpty(imsi)) {
                imsi = getImsiForSlot(context, tm, curSim); // 获取卡一的imsi
                if (TextUtils.isEmpty(imsi)) {
                    curSim = 1;
                    imsi = getImsiForSlot(context, tm, curSim); // 获取卡二的imsi
                }
            }
            return imsi;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Hashes a fresh IMSI on each call; an empty or null IMSI gives "".
     */
    public static String getImsiHash(Context context) {
        String imsi = getImsi(context);
        return TextUtils.isEmpty(imsi) ? "" : HashUtils.getShaMd5(imsi);
    }

    public static String getLocalTimeZone() {
        try {
            // Returns the zone ID, such as "Europe/Berlin", rather than an offset.
            return TimeZone.getDefault().getID();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Caches the raw MAC both in memory and in preferences. An unusable read is not cached, so
     * later calls read again.
     */
    public static String getMacAddress(Context context) {
        if (StringUtils.isValuableString(macAddress)) {
            return macAddress;
        }
        String mac = readMacAddress(context);

        if (StringUtils.isValuableString(mac)) {
            macAddress = mac;
            storeDeviceInfo(macKey, mac);
        }
        return macAddress == null ? "" : macAddress;
    }

    /**
     * Reads the MAC afresh instead of reusing macAddress, and caches only the hash. Once set, the
     * hash is returned even if it is empty, because the check is for null only.
     */
    public static String getMacHash(Context context) {
        if (macHash != null) {
            return macHash;
        }

        String mac = readMacAddress(context);
        if (!StringUtils.isValuableString(mac)) {
            return "";
        }
        macHash = HashUtils.getShaMd5(mac);
        storeDeviceInfo(macHashKey, macHash);
        return macHash;
    }

    public static long getRamSize(Context context) {
        if (ramSize <= 0) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // totalMem is the total RAM in bytes as reported by the system.
            ramSize = mi.totalMem;
        }
        return ramSize;
    }

    /**
     * Fetched lazily from the provider and held in rawOaid; while the provider yields nothing
     * usable, each call asks it again.
     */
    public static String getRawOAID() {
        if (StringUtils.isValuableString(rawOaid)) {
            return rawOaid;
        }

        if (oaidProvider != null) {
            rawOaid = oaidProvider.getOAID();
        }

        return rawOaid;
    }

    //oaid2.0
    public static String getRawOAID2() {
        // Independent of rawOaid: returns whatever OaidHelper holds, which prefetchOaid2Async
        // fills in the background.
        return OaidHelper.getOAID();
    }


    public static long getRomSize() {
        if (romSize <= 0) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize;
            long blockCount;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                blockCount = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                blockCount = stat.getBlockCount();
            }
            // Total size of the data partition in bytes, e.g. a 4096-byte block size and
            // 30,000,000 blocks give 122,880,000,000. The long getters are used from API 18, the
            // int ones before.
            romSize = blockSize * blockCount;
        }
        return romSize;
    }


    public static int getScreenOrientation(Context context) {
        int orientation = 0;

        // Portrait maps to 1 and landscape to 2; any other configuration value leaves 0.
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = 1;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = 2;
                break;

        }
        return orientation;
    }

    /**
     * synchronized so concurrent first calls build a single array. The same cached JSONArray
     * instance goes to every caller, so changing it changes later results. A failure returns null
     * and caches nothing, so the next call tries again.
     */
    public static synchronized JSONArray getSupportAbiList() {
        if (supportAbiList != null) {
            return supportAbiList;
        }

        try {
            String[] abis;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }

            if (abis != null && abis.length > 0) {
                supportAbiList = new JSONArray();

                for (String info : abis) {
                    supportAbiList.put(info);
                }
                return supportAbiList;
            }

        } catch (Throwable e) {
        }
        return null;

    }

    public static String getUA(Context contxt) {

        // Computed once and then reused; the system property fallback may be null, and in that
        // case the check reruns on every call.
        if (!StringUtils.isValuableString(userAgent)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(contxt);
            } else {
                userAgent = System.getProperty("http.agent");
            }
        }

        return userAgent;
    }

    /**
     * 获取当前连接 Wi-Fi 的 BSSID。
     * Android 8.0+ 需要 ACCESS_FINE_LOCATION 权限。
     * 找不到（没连Wi-Fi或无权限）返回 null。
     */
    @Nullable
    public static String getWifiBssid(Context context) {
        // From API 26 only fine location permits the read; below 26 either fine or coarse location
        // is enough. Any failure, including a missing Wi-Fi service, yields null.
        try {

            if (Build.VERSION.SDK_INT >= 26) {
                if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    return null;
                }
            } else {
                if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        && !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    return null;
                }
            }
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) return null;
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) return null;
            String bssid = info.getBSSID();
            // The fixed placeholder value is treated like an empty BSSID and reported as null.
            if (TextUtils.isEmpty(bssid) || "02:00:00:00:00:00".equals(bssid)) {
                return null;
            }
            return bssid;
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * 获取当前连接 Wi-Fi 的 SSID（去掉引号）。
     * Android 8.0+ 需要 ACCESS_FINE_LOCATION 权限。
     */
    @Nullable
    public static String getWifiSsid(Context context) {
        // Uses the same permission gate as getWifiBssid, then normalizes the name the system
        // reports.
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    return null;
                }
            } else {
                if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        && !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    return null;
                }
            }
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) return null;
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) return null;

            String ssid = info.getSSID(); // 可能是带引号的：\"xxx\" 或 <unknown ssid>
            if (TextUtils.isEmpty(ssid)) return null;
            // Strips one surrounding pair of quotes, e.g. "\"HomeNet\"" becomes HomeNet. The
            // length check keeps a lone quote character from being cut to nothing by substring.
            if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // Both an empty name left after stripping and the unknown-name marker become null.
            return (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)) ? null : ssid;
        } catch (Throwable ignore) {
            return null;
        }
    }

    public static void init(Context context, SDKInitConfig config) {

        // A provider from config is adopted only when none is set yet, so one set earlier through
        // setOAIDProvider is kept. A null config skips the OAID step, but the rest of init still
        // runs.
        if (config != null) {
            if (config.getOAIDProvider() != null && oaidProvider == null) {
                oaidProvider = config.getOAIDProvider();
            }

            if (!StringUtils.isValuableString(rawOaid)) {
                if (oaidProvider != null) {
                    rawOaid = oaidProvider.getOAID();
                }
            }
        }


        // Binds the file that storeDeviceInfo and cacheImeiHash write to; the restores below fill
        // caches so that the getters can skip system reads and daily gates.
        prefs = context.getSharedPreferences("fenvezo.union.device", Context.MODE_PRIVATE);

        String mac = prefs.getString(macKey, null);
        if (StringUtils.isValuableString(mac)) {
            macAddress = mac;
        }

        String amah = prefs.getString(macHashKey, null);
        if (StringUtils.isValuableString(amah)) {
            macHash = amah;
        }

        String aid = prefs.getString(androidIdKey, null);
        if (StringUtils.isValuableString(aid)) {
            androidId = aid;
        }

        String aidh = prefs.getString(androidIdHashKey, null);
        if (StringUtils.isValuableString(aidh)) {
            androidIdHash = aidh;
        }

        String cidh = prefs.getString(chipIdHashKey, null);
        if (StringUtils.isValuableString(cidh)) {
            chipIdHash = cidh;
        }

        String imeih = prefs.getString(imeiHashKey, null);
        if (StringUtils.isValuableString(imeih)) {
            imeiHash = imeih;
        }


        // Assigned unconditionally, null included; a null field makes the matching getter read the
        // property again.
        freemeCustomer = prefs.getString(freemeCustomerKey, null);
        freemeChannel = prefs.getString(freemeChannelKey, null);
        freemeProject = prefs.getString(freemeProjectKey, null);


        // Only below API 29 and without a restored hash. readImei is itself daily-gated, so on a
        // later start the same day this may get "" and leave imeiHash empty.
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            if (android.os.Build.VERSION.SDK_INT < 29 && !StringUtils.isValuableString(imeiHash)) {
                String imei = readImei(context);
                if (StringUtils.isValuableString(imei)) {
                    imeiHash = imei;
                    cacheImeiHash(imei);
                }
            }
        }

        //初始化oaid2
        prefetchOaid2Async(context);
    }

    public static boolean isCharging(Context context) {
        // From API 23 BatteryManager answers directly on every call. Below that the sticky battery
        // broadcast is read, with null as receiver so nothing is registered, at most once per five
        // seconds.
        if (Build.VERSION.SDK_INT >= 23) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return bm.isCharging();
        } else if (Math.abs(SystemClock.elapsedRealtime() - lastChargeCheckTime) > 5000) {
            lastChargeCheckTime = SystemClock.elapsedRealtime();
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                // Any non-zero plugged value counts as charging, whatever the power source.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                charging = (plugged != 0);
            } else {
                charging = false;
            }
            return charging;
        } else {
            return charging;
        }
    }

    /**
     * 异步预取 OAID2（已获取到时跳过）
     */
    public static void prefetchOaid2Async(Context app) {
        // The callback stores a result through OaidHelper.setOAID; errors are ignored, so the next
        // call or init simply tries again.
        if (!TextUtils.isEmpty(OaidHelper.getOAID())) return;
        OaidHelper.getOAID(app,
                new OaidCallback() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        OaidHelper.setOAID(oaid);
                    }

                    @Override
                    public void onOAIDGetError(Exception e) {
                    }
                }
        );
    }


    /**
     * Null is ignored. Only rawOaid changes; the value held by OaidHelper is separate and
     * untouched.
     */
    public static void setOAID(String oaid) {
        if (oaid != null && !TextUtils.equals(DeviceInfo.rawOaid, oaid)) {
            DeviceInfo.rawOaid = oaid;
        }
    }

    /**
     * Replaces any current provider, unlike init, which keeps the first one. A null provider is
     * ignored.
     */
    public static void setOAIDProvider(OAIDProvider provider) {
        if (provider != null) {
            DeviceInfo.oaidProvider = provider;
            DeviceInfo.rawOaid = null;
        }
    }

    /**
     * Shared persistence step for every getter. apply writes asynchronously, and values failing
     * isValuableString or arriving before init are dropped.
     */
    public static void storeDeviceInfo(String key, String value) {
        if (prefs != null && StringUtils.isValuableString(value)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }


    /**
     * 获取指定卡槽的IMSI
     *
     * @param simIndex 卡序号
     */
    public static String getImsiForSlot(Context context, TelephonyManager manager, int simIndex) {
        // Returns null when the slot has no active subscription, when reflection fails or when the
        // IMSI is empty; the initial "" is never returned.
        String imsi = "";
        try {
            // 获得对应卡槽的sub_id
            int subId = getSubscriptionIdForSlot(context, simIndex);
            if (subId == -1) return null;
            // 根据sub_id获取对应的imsi
            imsi = getSubscriberIdReflect(manager, subId);
            if (!TextUtils.isEmpty(imsi)) {
                return imsi;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过网络接口获取wlan0 mac地址
     */
    public static String readWlan0MacFromInterface() {
        // Formats each byte as two upper-case hex digits plus a colon and drops the final colon,
        // e.g. bytes 0A, 1B become "0A:1B". Formatter prints negative bytes as unsigned, so 0xAB
        // gives "AB". No wlan0 interface, a null address or an exception gives "".
        String mac = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) return "";
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) { }
        return mac;
    }

    @Nullable
    public static String getSubscriberIdIfPermitted(Context context, TelephonyManager tm) {
        try {
            // From API 29 both phone state permissions are required; below 29 READ_PHONE_STATE is
            // enough. Without them, or on any throwable, the result is null.
            if (Build.VERSION.SDK_INT >= 29) {

                if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                        && PermissionUtils.hasPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE")) {
                    return tm.getSubscriberId();
                } else {
                    return null;
                }
            } else {

                if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    return tm.getSubscriberId();
                } else {
                    return null;
                }
            }
        } catch (Throwable ignore) {
            return null;
        }
    }


    /**
     * 反射按sub_id获取IMSI
     */
    public static String getSubscriberIdReflect(TelephonyManager manager, int subId) {
        // Above API 21 the int overload is called, on exactly 21 the long overload, and below 21
        // nothing is tried and null is returned. Exceptions are printed and give null.
        try {
            Method method;

            Class fm = Class.forName("android.telephony.TelephonyManager");
            if (Build.VERSION.SDK_INT > 21) {
                method = fm.getMethod("getSubscriberId", int.class); // 挂号获得IMSI的方法
                String imsi = (String) method.invoke(manager, subId);
                return imsi;
            } else if (Build.VERSION.SDK_INT == 21) {
                method = fm.getMethod("getSubscriberId", long.class);  // 挂号获得IMSI的方法
                String imsi = (String) method.invoke(manager, (long)subId);
                return imsi;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据卡槽获得对应的Id
     * @param slotId 卡槽序号
     * @return 对应的sub_id，获取失败返回-1
     */
    public static int getSubscriptionIdForSlot(Context context, int slotId) {
        // Obtains a SubscriptionManager through its from(Context) method, asks for the active
        // subscription in the given slot and reads its ID. An empty slot leaves subId at -1, and
        // any reflection failure also returns -1.
        Integer subId = -1;
        int curVersion = android.os.Build.VERSION.SDK_INT;
        try {
            Class SubscriptionManager = Class.forName("android.telephony.SubscriptionManager");
            // The method name chosen depends on API 24 and up versus older releases; it is looked
            // up and made accessible here.
            Method getDefaultSubId = curVersion >= 24 ?
                    SubscriptionManager.getDeclaredMethod("getDefaultDataSubscriptionId")
                    : SubscriptionManager.getDeclaredMethod("getDefaultDataSubId");

            getDefaultSubId.setAccessible(true);


            Method getSubIds = SubscriptionManager.getDeclaredMethod("from", Context.class);
            getSubIds.setAccessible(true);
            Object SubscriptionManagerInstance = getSubIds.invoke(SubscriptionManager, context);

            Method getActiveSubscriptionInfoForSimSlotIndex
                    = SubscriptionManager.getDeclaredMethod("getActiveSubscriptionInfoForSimSlotIndex", int.class);
            getActiveSubscriptionInfoForSimSlotIndex.setAccessible(true);
            Object subscriptionInfo = getActiveSubscriptionInfoForSimSlotIndex.invoke(SubscriptionManagerInstance, slotId);
            Class SubscriptionInfo = Class.forName("android.telephony.SubscriptionInfo");
            if (subscriptionInfo != null) {
                Method getSubscriptionId = SubscriptionInfo.getMethod("getSubscriptionId");
                getSubscriptionId.setAccessible(true);
                subId = (Integer) getSubscriptionId.invoke(subscriptionInfo);

            }

            return subId;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @SuppressLint("MissingPermission")
    public static String readImei(Context context) {
        // Returns the hash, not the raw ID: a cached hash is returned at once, otherwise one
        // attempt per day is allowed.
        if (StringUtils.isValuableString(imeiHash)) {
            return imeiHash;
        }

        if (!DeviceInfo.shouldRefreshToday(context, "day_get_imi")) {
            return "";
        }

        Context appContext = context.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            // Any result other than PERMISSION_DENIED counts as granted.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
                deviceId = telephonyManager.getDeviceId();
            }

        } catch (Exception e) {
            if (RtLog.isRtLogActive()) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                RtLog.w("getDeviceIdException1: " + sw.toString());
            }
        }

        // The ImeiHelper fallback runs only for a null result, not for an empty one.
        if (deviceId == null) {
            deviceId = ImeiHelper.getImei(appContext, 1);
        }

        // A 14-character ID is replaced by the first 15-character value found per slot, first
        // through getImei and then, if none matched, through getDeviceId(int). When neither finds
        // one, the 14-character ID is kept and hashed.
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() == 14) {
            boolean match = false;
            try {
                Method phoneCount = telephonyManager.getClass().forName(telephonyManager.getClass().getName()).getMethod("getPhoneCount");
                phoneCount.setAccessible(true);
                int count = (Integer) phoneCount.invoke(telephonyManager);
                Method getImei = telephonyManager.getClass().forName(telephonyManager.getClass().getName()).getMethod("getImei", int.class);
                getImei.setAccessible(true);
                for (int i = 0; i < count; i++) {
                    String temp = (String) getImei.invoke(telephonyManager, i);
                    if (temp != null && !temp.equals("") && temp.length() == 15) {
                        match = true;
                        deviceId = temp;
                        break;
                    }
                }

            } catch (Exception e) {
                if (RtLog.isRtLogActive()) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    RtLog.w("getDeviceIdException2: " + sw.toString());
                }
            }

            if (!match) {
                try {
                    Method phoneCount = telephonyManager.getClass().forName(telephonyManager.getClass().getName()).getMethod("getPhoneCount");
                    phoneCount.setAccessible(true);
                    int count = (Integer) phoneCount.invoke(telephonyManager);
                    for (int i = 0; i < count; i++) {
                        Method getImei = TelephonyManager.class.getMethod("getDeviceId", int.class);
                        getImei.setAccessible(true);
                        String temp = (String) getImei.invoke(telephonyManager, i);
                        if (temp != null && !temp.equals("") && temp.length() == 15) {
                            deviceId = temp;
                            break;
                        }
                    }

                } catch (Exception e) {
                    if (RtLog.isRtLogActive()) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        RtLog.w("getDeviceIdException3: " + sw.toString());
                    }
                }
            }
        }

        // An empty result is not cached, so a later attempt (after the daily gate) can still fill
        // imeiHash.
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        DeviceInfo.imeiHash = HashUtils.getShaMd5(deviceId == null ? "" : deviceId);
        return imeiHash;
    }

    /**
     * 每个key每天只返回一次true，用于限制每日读取次数
     */
    public static boolean shouldRefreshToday(Context context, String refreshIdKey) {

        // The day string uses the default time zone and locale. The stored day is compared with
        // today; on the first call of a new day it is overwritten and true is returned, and every
        // later call that day returns false.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo.union.config", Context.MODE_PRIVATE);
        String lastTime = sharedPreferences.getString(refreshIdKey,"");
        boolean newDay = !today.equals(lastTime);

        if (newDay) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(refreshIdKey, today);
            // commit writes synchronously, so the mark is on disk before the caller starts its
            // read; the mark stands whether or not that read succeeds.
            editor.commit();
        }

        return newDay;
    }

    /**
     * 读取wlan0的address
     */
    public static String readWlan0AddressFile() {
        String res = "";
        BufferedReader bufferedReader = null;
        try {
            // Only the first line of the sysfs file is read; a missing or unreadable file, or a
            // null line, gives "".
            bufferedReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            res = bufferedReader.readLine();
        } catch (Exception e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable e) {
                }
            }
        }

        if (res == null) {
            res = "";
        }

        return res;
    }
    /**
     * 通过FttService执行命令，返回结果的十六进制字符串
     */
    public static String callFttService(String cmd) {
        // Looks up the named binder through ServiceManager by reflection; if it is not available,
        // "" is returned at once.
        String output = "";
        IBinder service = null;
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Object SM = serviceManager.newInstance();
            Method getService = serviceManager.getMethod("getService", String.class);
            service = (IBinder) getService.invoke(SM, new String("FttService"));
        } catch (Exception e) {
        }

        if (service == null) return "";

        Parcel parcel_data = null;
        Parcel parcel_reply = null;
        try {
            parcel_data = Parcel.obtain();
            parcel_reply = Parcel.obtain();
            parcel_data.writeString(cmd);
            // Sends the command string with transaction code 3; a false result or any throwable
            // leaves output as "".
            boolean result = service.transact(3, parcel_data, parcel_reply, 0);
            if (result) {
                // The reply is read as a run of byte arrays until the data is used up, each
                // appended as upper-case hex, e.g. an array 01, AB adds "01AB".
                while (parcel_reply.dataPosition() < parcel_reply.dataSize()) {
                    int offset = parcel_reply.dataPosition();
                    int len = parcel_reply.readInt();
                    // The length is peeked and the position rewound because readByteArray reads
                    // the length prefix itself and needs a buffer of exactly that size.
                    parcel_reply.setDataPosition(offset);
                    byte[] buffer = new byte[len];
                    if (len != 0) {
                        parcel_reply.readByteArray(buffer);
                    }
                    output += bytesToHex(buffer);
                }
            }
        } catch (Throwable e) {
        } finally {
            // Both parcels are recycled even after a failure, returning them to the Parcel pool.
            if (parcel_data != null) parcel_data.recycle();
            if (parcel_reply != null) parcel_reply.recycle();
        }
        return output;
    }


    /**
     * 获取proc/rid
     */
    public static String readProcRid() {
        String msg = "";

        // From API 28 the read goes through callFttService; older releases run the shell command
        // directly. Both return raw bytes as upper-case hex, with no parsing.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return callFttService("cat proc/rid");
        }

        InputStream inputStream = null;
        try {
            Process process = Runtime.getRuntime().exec("cat proc/rid"); // 读取rid
            if (process.waitFor() == 0) {
                inputStream = process.getInputStream();
                int len = inputStream.available();
                byte[] bytes = new byte[len];
                inputStream.read(bytes);
                msg = bytesToHex(bytes);
            }
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                }
            }

        }
        return msg;
    }

    public static String execShellOutput(String shellCommand) throws IOException {
        // Reads stdout line by line, drops lines containing "efuse" and ends each kept line with a
        // newline. A non-zero exit only prints to stderr; output is still returned. IOException
        // from exec goes to the caller.
        Process process = Runtime.getRuntime().exec(shellCommand);
        InputStream is = process.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line;
        StringBuilder sb = new StringBuilder("");
        while ((line = br.readLine()) != null) {
            if (line.contains("efuse")) {
                continue;
            }
            sb.append(line);
            sb.append('\n');
        }
        try {
            if (process.waitFor() != 0) {
                System.err.println("exit value = "
                        + process.exitValue());
            }
        } catch (InterruptedException e) {
            System.err.println(e);
        }
        return sb.toString();

    }

    public static String bytesToHex(byte[] bytes) {
        String m = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending; single digits get a
            // leading zero, so 0x0F and 0xA0 give "0FA0". An empty array gives "".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                m = m + "0" + hex;
            } else {
                m = m + hex;
            }
        }
        return m.toUpperCase();
    }



}
