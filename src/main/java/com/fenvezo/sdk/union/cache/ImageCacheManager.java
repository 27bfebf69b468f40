package com.fenvezo.sdk.union.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;

import java.util.List;

/**
 * Keeps the list of installed (non-system) app packages that ad requests send as "installed_app".
 * The list is read once from the package manager, when the SDK first needs it.
 */
public class ImageCacheManager {

    private static volatile JSONArray installedApps;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static JSONArray getInstalledAppJsonArray() {
        if (installedApps == null && appContext != null) {
            JSONArray array = new JSONArray();
            List<PackageInfo> packages = appContext.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    array.put(info.packageName);
                }
            }
            installedApps = array;
        }
        return installedApps == null ? new JSONArray() : installedApps;
    }

    /** Drops the list so the next request reads it again (after an install or removal). */
    public static void invalidate() {
        installedApps = null;
    }
}
