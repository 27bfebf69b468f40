/*
 * Keeps one static application context, set by init, and answers package lookups through the
 * package manager with it. Every lookup returns null until init has run.
 */
package com.fenvezo.sdk.union.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Pair;

/**
 * Facts about installed apps, read with the application context the SDK keeps from initialize.
 */
public class AppUtil {

    private static Context appContext;

    public static void init(Context context) {
        // Stores the application context, so an activity passed in is not kept alive by this
        // static field. A later call replaces the earlier context.
        appContext = context.getApplicationContext();
    }

    /**
     * @return the package name and the time it was last installed or updated, or null when the
     * package is not installed (or the SDK has no context yet)
     */
    public static Pair<String, Long> getInstallAppInfo(String pkgName) {
        if (appContext == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        try {
            // Flags 0 asks only for basic package info. A package that is not installed makes this
            // call throw, and the catch turns that into null.
            PackageInfo info = appContext.getPackageManager().getPackageInfo(pkgName, 0);
            return new Pair<>(info.packageName, info.lastUpdateTime);
        } catch (Throwable e) {
            return null;
        }
    }
}
