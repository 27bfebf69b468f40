/*
 * Reads the installed version of packages through PackageManager, compares it with a required
 * version, launches apps, and caches this app's own package name and version. The version code is
 * read as a long through getLongVersionCode from Android P onward, and through the int versionCode
 * field before that. The lookup methods treat any PackageManager failure as "not installed" rather
 * than letting it propagate.
 */
package com.fenvezo.sdk.union.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

public class PackageUtil2 {

    /**
     * Cache for getPackageInfo. It stays incomplete until a lookup fills all three fields.
     */
    public static String sPkgName;
    public static String sVerName;
    public static Long sVerCode;

    public static final int APP_NOT_INSTALLED = 0;
    public static final int APP_INSTALLED_CAN_UPDATE = 1;
    public static final int APP_INSTALLED_NO_UPDATE = 2;
    // 获取App安装状态
    // 返回值:0 未安装 1 已安装未升级 2 已安装已升级
    public static int getAppInstallState(Context context, String packageName, long versionCode) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Throwable e) {
        }
        if (packageInfo == null) {
            return APP_NOT_INSTALLED;
        }
        long ver = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        if (ver < versionCode) {
            return APP_INSTALLED_CAN_UPDATE;
        }
        return APP_INSTALLED_NO_UPDATE;
    }

    /**
     * False for a null context, an empty name, or a package that cannot be looked up.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        return getInstallAppVersion(context, pkgName) != null;
    }

    /**
     * context must be non-null, because getPackageManager is called before the try block. Nothing
     * happens when the package has no launch intent.
     */
    public static void openApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        try {
            if (intent != null) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取当前安装的versionName, versionCode
     *
     * @return Pair of versionName and versionCode, or null if not installed
     */
    public static Pair<String, Long> getInstallAppVersion(Context context, String pkgName) {
        // Returns null without calling PackageManager when the context is null or the name is
        // empty.
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            PackageInfo packageInfo = null;
            try {
                PackageManager pm = context.getPackageManager();
                packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
            } catch (Throwable e) {
            }
            if (packageInfo != null) {
                long verCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                        packageInfo.getLongVersionCode() : packageInfo.versionCode;
                return new Pair<>(packageInfo.versionName, verCode);
            }
        }
        return null;
    }

    /**
     * get self package info
     * [@return: String pkgName, Long verCode, String verName]
     */
    public static Object[] getPackageInfo(Context activity) {
        if (sPkgName == null || sVerCode == null || sVerName == null) {
            String pkgName = activity.getPackageName();
            sPkgName = pkgName;
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(pkgName,
                        PackageManager.GET_CONFIGURATIONS);
                long verCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                        packageInfo.getLongVersionCode() : packageInfo.versionCode;
                sVerCode = verCode;
                sVerName = packageInfo.versionName;
            } catch (Throwable e) {
            }
        }
        return new Object[]{sPkgName, sVerCode, sVerName};
    }

    /**
     * True when the package is missing or older than verCode. verCode must be non-null, because it
     * is unboxed to long for getAppInstallState.
     */
    public static boolean isAppInstallable(Context context, String pkgName, Long verCode) {
        int state = getAppInstallState(context, pkgName, verCode);
        return state != APP_INSTALLED_NO_UPDATE;
    }

}
