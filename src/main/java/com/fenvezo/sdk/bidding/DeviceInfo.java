/*
 * Gathers device identifiers and build data into a JSON object, keeping them in static fields
 * shared across the process. init must run first: it stores the context and OAID provider, then on
 * a pool thread loads or creates a persistent guid, reads the last phone-state date, and fills
 * imei and androidId. buildDeviceJson reads those cached values. IMEI, Android ID and OAID are
 * MD5-hashed, while brand and model come raw from Build. IMEI reading tries the standard
 * TelephonyManager, reflective per-slot methods and vendor multi-SIM classes in turn, at most once
 * per formatted date.
 */
package com.fenvezo.sdk.bidding;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.Context.TELEPHONY_SERVICE;
import static android.provider.Settings.Secure.ANDROID_ID;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.OaidProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Supplied by the init config. getOaid and getHashedOaid return an empty string when it is
     * null or gives a blank value.
     */
    private static OaidProvider oaidProvider;

    /**
     * Cached MD5 of the Android ID. While it is blank, getAndroidId retries the lookup.
     */
    @Nullable
    private static String androidId = "";

    /**
     * Cached MD5 of the IMEI, empty until a read succeeds.
     */
    @Nullable
    private static String imei = "";

    /**
     * Persistent install identifier loaded or created in init. It stays empty until the background
     * task in init has run.
     */
    private static String guid = "";

    private static Context appContext;

    private static SimpleDateFormat dateFormat;

    /**
     * Date string of the last IMEI read attempt, also persisted, so the telephony lookups in
     * readImei run at most once per formatted date.
     */
    private static String lastPhoneStateDate;

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    /**
     * A millisecond timestamp, an underscore, then a random UUID without dashes, so each generated
     * value differs.
     */
    private static String generateGuid() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Builds a new object on each call from the cached values. Any exception from put is
     * swallowed, and the object is returned with whatever fields were added before it. getImei and
     * getAndroidId may try to read their values again if still empty.
     */
    public static JSONObject buildDeviceJson() {
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("imei", getImei());
            deviceJson.put("androidid", getAndroidId());
            deviceJson.put("chipid", AppIdentifiers.getChipId(appContext));
            deviceJson.put("androidVer", String.valueOf(Build.VERSION.SDK_INT));
            deviceJson.put("oaid", getHashedOaid());
            deviceJson.put("customerId", AppIdentifiers.getCustomerId());
            deviceJson.put("channelId", AppIdentifiers.getChannelId());
            deviceJson.put("projectId", AppIdentifiers.getProjectId());
            deviceJson.put("", "13.0.1.5");
            deviceJson.put("brand", getBrand());
            deviceJson.put("model", getModel());
            deviceJson.put("guid", guid);
        } catch (Exception e) {

        }
        return deviceJson;
    }

    @Nullable
    private static String getAndroidId() {
        // The lookup runs only while the cached value is blank, so a failed lookup is retried on
        // the next call.
        if (!StringUtils.isNotBlank(androidId)) {
            try {
                androidId = DigestUtil.md5(Settings.Secure.getString(appContext.getContentResolver(), ANDROID_ID));
            } catch (Throwable ignored) {

            }
        }

        // Never returns null, even when the lookup or md5 gave null.
        return androidId == null ? "" : androidId;
    }

    @SuppressLint("MissingPermission")
    @Nullable
    private static String readImei() {
        // Without the permission this returns null, and getImei then leaves imei empty.
        if (!PermissionUtil.hasPermission(appContext, READ_PHONE_STATE)) {
            return null;
        }

        String curDate = dateFormat.format(new Date());
        // A second call with the same formatted date returns null, so a failed read is not retried
        // until the date string changes.
        if (TextUtils.equals(curDate, lastPhoneStateDate)) {
            return null;
        }
        // The date is recorded before the lookup, so it counts as an attempt even if every lookup
        // below fails.
        lastPhoneStateDate = curDate;
        if (prefsEditor != null) {
            prefsEditor.putString("", curDate);
            prefsEditor.apply();
        }
        TelephonyManager mTm = (TelephonyManager) appContext.getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        String imei = null;

        try {
            // getDeviceId is called only when the permission is not denied. Any exception leaves
            // imei null.
            if (appContext.checkCallingOrSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
                imei = mTm.getDeviceId();
            }
        } catch (Exception e) {
        }

        if (!StringUtils.isNotBlank(imei)) {
            // Falls back to the multi-SIM lookups in readDeviceId with index 1.
            imei = readDeviceId(appContext, 1);
        }

        // A 14-character value is treated as incomplete. The code then searches slot by slot for a
        // 15-character value, first via getImei(int) and then via getDeviceId(int), both found
        // reflectively, with getPhoneCount as the slot count.
        if (StringUtils.isNotBlank(imei) && imei.length() == 14) {
            boolean isFound2 = false;
            try {
                Class masterFoundClass = Class.forName(mTm.getClass().getName());
                Method getPhoneCount = masterFoundClass.getMethod("getPhoneCount");
                getPhoneCount.setAccessible(true);
                int masterCounts = (Integer) getPhoneCount.invoke(mTm);
                Method getImei = masterFoundClass.getMethod("getImei", int.class);
                getImei.setAccessible(true);
                for (int index = 0; index < masterCounts; index++) {
                    String _imei = (String) getImei.invoke(mTm, index);
                    if (_imei != null && !_imei.equals("") && _imei.length() == 15) {
                        imei = _imei;
                        isFound2 = true;
                        break;
                    }
                }
            } catch (Exception e3) {
            }

            // Runs only when getImei gave no 15-character value, and returns the first
            // 15-character value found here. If neither pass finds one, the 14-character value is
            // returned.
            if (!isFound2) {
                try {
                    Class masterFoundClass = Class.forName(mTm.getClass().getName());
                    Method getPhoneCount = masterFoundClass.getMethod("getPhoneCount");
                    getPhoneCount.setAccessible(true);
                    int masterCounts = (Integer) getPhoneCount.invoke(mTm);
                    for (int index = 0; index < masterCounts; index++) {
                        Class myclass = (Class) TelephonyManager.class;
                        Method method = myclass.getMethod("getDeviceId", new Class[]{Integer.TYPE});
                        method.setAccessible(true);
                        String _imei = (String) method.invoke(mTm, new Object[]{Integer.valueOf(index)});
                        if (_imei != null && !_imei.equals("") && _imei.length() == 15) {
                            return _imei;
                        }
                    }
                } catch (Exception e4) {
                }
            }
        }

        /**
         * 以上逻辑是为了在多卡手机读取第二张卡的imei做能力支持
         */

        return imei;
    }

    /**
     * The raw value is hashed with MD5 before caching, so the field never holds the plain IMEI.
     * Returns an empty string when none is available.
     */
    private static String getImei() {
        if (!StringUtils.isNotBlank(imei)) {
            String _imei = readImei();
            if (StringUtils.isNotBlank(_imei)) {
                imei = DigestUtil.md5(_imei);
            }
        }
        return imei == null ? "" : imei;
    }

    /**
     * Unlike getHashedOaid, returns the OAID unhashed.
     */
    @Nullable
    public static String getOaid() {
        if (oaidProvider != null) {
            String oaid = oaidProvider.getOaid();

            if (StringUtils.isNotBlank(oaid)) {
                return oaid;
            }
        }

        return "";
    }

    @Nullable
    private static String getHashedOaid() {
        if (oaidProvider != null) {
            String oaid = oaidProvider.getOaid();

            if (StringUtils.isNotBlank(oaid)) {
                return DigestUtil.md5(oaid);
            }
        }
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Only the context, date format and OAID provider are set synchronously. guid,
     * lastPhoneStateDate, prefs, imei and androidId are filled on a pool thread, so calls made
     * right after init may see their empty defaults.
     */
    public static void init(@NonNull final Context context, @NonNull FenvezoBiddingInitConfig initConfig) {
        appContext = context;
        dateFormat = new SimpleDateFormat("");
        oaidProvider = initConfig.getOaidProvider();
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                prefs = context.getSharedPreferences("fenvezo_bidding_device", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
                guid = prefs.getString("", "");
                lastPhoneStateDate = prefs.getString("", "");

                // The guid is generated once and written back, so the same value survives
                // restarts.
                if (TextUtils.isEmpty(guid)) {
                    guid = generateGuid();
                    prefsEditor.putString("", guid);
                    prefsEditor.apply();
                }
                //获取IMEI
                if (PermissionUtil.hasPermission(appContext, READ_PHONE_STATE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !StringUtils.isNotBlank(imei)) {
                    // At startup the IMEI is read only below Android Q, with the permission
                    // granted and no cached value. Later calls to getImei may still read it on
                    // demand.
                    imei = getImei();
                }
                // The Android ID is read eagerly here so that buildDeviceJson can usually find it
                // cached.
                androidId = getAndroidId();
            }
        });

    }

    /**
     * With index 0 this uses the default TelephonyManager after a permission check. Any other
     * index tries, until one gives a non-null value: a reflectively built TelephonyManager for
     * slot 1, its getSubscriberInfo for slot 1, the MediaTek TelephonyManagerEx with slot 0
     * preferred over slot 1, and MSimTelephonyManager for the given index. Every failure is
     * swallowed, and null becomes an empty string.
     */
    private static String readDeviceId(Context context, int index) {
        String imei = null;
        if (index == 0) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (context.checkCallingOrSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
            }
        } else {
            try {
                Constructor c = TelephonyManager.class.getDeclaredConstructor(new Class[]{Context.class, Integer.TYPE});
                TelephonyManager tm = (TelephonyManager) c.newInstance(new Object[]{context, 1});
                imei = tm.getDeviceId();
            } catch (Exception e) {
            }

            if (imei == null) {
                try {
                    Constructor c = TelephonyManager.class.getDeclaredConstructor(new Class[]{Context.class});
                    TelephonyManager tm = (TelephonyManager) c.newInstance(new Object[]{context});
                    Object object = invokeReflective("getSubscriberInfo", new Class[]{Integer.TYPE}, new Object[]{1}, TelephonyManager.class, tm);
                    SubscriberInfo subInfo = (SubscriberInfo) object;
                    imei = subInfo.getSubscriberId();
                } catch (Exception e) {
                }
            }

            if (imei == null) {
                try {
                    Class<?> clazz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
                    Constructor<?> c = clazz.getConstructor(Context.class);
                    Object object = c.newInstance(context);
                    Method m = clazz.getMethod("getDeviceId", int.class);
                    String imei_0 = (String) m.invoke(object, 0);
                    String imei_1 = (String) m.invoke(object, 1);
                    if (imei_0 != null) {
                        imei = imei_0;
                    } else if (imei_1 != null) {
                        imei = imei_1;
                    }
                } catch (Exception e) {
                }
            }

            if (imei == null) {
                try {
                    Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
                    Constructor<?> cons = clazz.getConstructor();
                    Object object = cons.newInstance();
                    Object msi = context.getSystemService("phone_msim");
                    imei = (String) invokeReflective("getDeviceId", new Class[]{Object.class, Integer.TYPE}, new Object[]{msi, index}, clazz, object);
                } catch (Exception ex) {
                }
            }
        }
        return imei == null ? "" : imei;
    }

    /**
     * Calls a declared method after making it accessible. With a null object it invokes against
     * clazz as a static call, and it returns null when both clazz and object are null.
     */
    private static Object invokeReflective(@NonNull String methodName, @NonNull Class<?>[] argsType, Object[] argsVal, Class<?> clazz, Object object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (clazz == null && object == null) return null;
        Method method = clazz.getDeclaredMethod(methodName, argsType);
        method.setAccessible(true);

        if (object == null) {
            return method.invoke(clazz, argsVal);
        }
        return method.invoke(object, argsVal);
    }
}
