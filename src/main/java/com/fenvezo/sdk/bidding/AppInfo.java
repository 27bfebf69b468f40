/*
 * Static helpers about the host app. getAppInfo caches the package name, version code and version
 * name after a lookup and returns them as JSON for report bodies. getApplication finds the
 * Application from a context and falls back to reflection on ActivityThread. isMainProcess tells
 * whether the calling process has the package name as its process name.
 */
package com.fenvezo.sdk.bidding;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONObject;

public class AppInfo {

    /**
     * With the two fields below, a cache that getAppInfo fills and then reuses.
     */
    private static String packageName;

    /**
     * versionCode
     */
    private static String version;

    /**
     * versionName
     */
    private static String versionName;

    public static final JSONObject getAppInfo(Context context) {
        JSONObject json = new JSONObject();
        // The lookup runs again only while packageName or version is null, so a failed package
        // lookup is retried on the next call; versionName is not part of this test.
        if (packageName == null || version == null) {
            packageName = context.getPackageName();

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                        16384);
                version = String.valueOf(packageInfo.versionCode);
                // String.valueOf turns a null versionName into the text "null".
                versionName = String.valueOf(packageInfo.versionName);
            } catch (Throwable t) {

            }
        }

        try {
            json.put("packageName", packageName);
            json.put("version", version);
            json.put("versionName", versionName);
        } catch (Throwable t) {

        }
        return json;
    }

    /**
     * 获取Application
     *
     * @param context 上下文
     *
     * @return application
     */
    public static Application getApplication(@NonNull Context context) {
        // Usually gives the Application directly; if not, the wrapper chain is walked through
        // getBaseContext until an Application is found or the chain ends in null.
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            return (Application) appContext;
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            while (contextWrapper != null && !(contextWrapper instanceof Application)) {
                Context baseContext = contextWrapper.getBaseContext();
                contextWrapper = (ContextWrapper) baseContext;
            }
            if (contextWrapper != null && contextWrapper instanceof Application) {
                return (Application) contextWrapper;
            }
        }
        // 无法通过参数拿到application，只能通过反射拿到
        return getApplicationByReflection();
    }

    /**
     * Finds the entry whose pid matches this process and returns true only if its name equals the
     * package name, which on Android is the default process name; a null process list gives false.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
          .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
          .getRunningAppProcesses();

        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    if (appProcess.processName.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 通过反射获取application
     *
     * @return app
     */
    @Nullable
    private static Application getApplicationByReflection() {
        // currentActivityThread is static, so it is invoked with a null receiver. A null
        // Application throws NullPointerException, which none of these catch clauses handle, so it
        // reaches the caller; the listed reflection failures are printed and give null.
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Object activityThread = atClass.getMethod("currentActivityThread").invoke(null);
            Object app = atClass.getMethod("getApplication").invoke(activityThread);
            if (app == null) {
                throw new NullPointerException("you should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
