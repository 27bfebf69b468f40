/*
 * Static store guarded by the class lock. updates holds the server's list in its order, and
 * ignored holds package names in insertion order. Callers replace the list with setUpdateList and
 * prune it with refresh(). The two list getters each return a new list split by the ignore set.
 * Every change to the ignore set is written to preferences as one comma-joined string, and init()
 * reads it back; init() must run before stored ignores take effect.
 */
package com.market.download.updates;

import android.text.TextUtils;

import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The last update list from the server, split into the updates shown and the ones the user chose
 * to ignore. The ignored package names are stored, so they stay ignored after a restart.
 */
public final class UpdateIgnoreManager {
    private static final String KEY_IGNORED = "update_ignored_packages";
    private static final List<UpdateAppInfo> updates = new ArrayList<>();
    private static final Set<String> ignored = new LinkedHashSet<>();

    private UpdateIgnoreManager() {
    }

    /** Loads the stored ignore list. */
    public static synchronized void init() {
        ignored.clear();
        String stored = PreferenceManager.getInstance().getString(KEY_IGNORED, "");
        if (!TextUtils.isEmpty(stored)) {
            // Android package names cannot contain commas, so the join in save() splits back into
            // the same names: a stored "a.b,c.d" adds a.b and c.d.
            ignored.addAll(Arrays.asList(stored.split(",")));
        }
    }

    private static void save() {
        // Only synchronized methods call this, so it writes a consistent set; the whole set is
        // rewritten each time.
        PreferenceManager.getInstance().putString(KEY_IGNORED, TextUtils.join(",", ignored), true);
    }

    /** Replaces the update list with the server's latest answer. */
    public static synchronized void setUpdateList(List<UpdateAppInfo> list) {
        updates.clear();
        if (list != null) {
            updates.addAll(list);
        }
    }

    /** Drops the updates whose app is no longer installed or already at that version. */
    public static synchronized void refresh() {
        // Walks from the end, so removing by index does not shift the entries still to be checked.
        for (int i = updates.size() - 1; i >= 0; i--) {
            UpdateAppInfo info = updates.get(i);
            // An entry stays only while isInstalledVersionOlder answers true for its package and
            // offered version.
            if (!AppUtils.isInstalledVersionOlder(MarketApplication.getRootContext(), info.getPackageName(), info.getVersionCode())) {
                updates.remove(i);
            }
        }
    }

    public static synchronized boolean isIgnored(String pkgName) {
        return ignored.contains(pkgName);
    }

    /** The user ignores this update; the package leaves the update list. */
    public static synchronized void ignore(String pkgName, long versionCode) {
        // An empty name, or one already in the set, writes nothing. The package stays in updates
        // and moves from getUpdateList to getUpdateAppIgnoreList.
        if (!TextUtils.isEmpty(pkgName) && ignored.add(pkgName)) {
            save();
        }
    }

    /** The package's update is shown again (the ignore list's "cancel ignore" and a download from it). */
    public static synchronized void addIgnoredPackage(String pkgName) {
        // Takes the name out of the ignore set, so getUpdateList lists the package again; a name
        // not in the set writes nothing.
        if (ignored.remove(pkgName)) {
            save();
        }
    }

    /** The update of this package is still offered and its APK is downloaded. */
    public static synchronized boolean isApkDownloaded(String pkgName) {
        for (UpdateAppInfo info : updates) {
            // Only the first entry for the package is checked, and an ignored package answers
            // false without looking at the disk.
            if (TextUtils.equals(info.getPackageName(), pkgName) && !ignored.contains(pkgName)) {
                // Every download of a package version is saved as "<pkg>_<version>.apk" in the download folder.
                return new File(Constants.DOWNLOAD_PATH + Constants.download_dir_name,
                        pkgName + "_" + info.getVersionCode() + ".apk").exists();
            }
        }
        return false;
    }

    public static synchronized List<UpdateAppInfo> getUpdateList() {
        List<UpdateAppInfo> list = new ArrayList<>();
        for (UpdateAppInfo info : updates) {
            if (!ignored.contains(info.getPackageName())) {
                list.add(info);
            }
        }
        return list;
    }

    public static synchronized List<UpdateAppInfo> getUpdateAppIgnoreList() {
        List<UpdateAppInfo> list = new ArrayList<>();
        for (UpdateAppInfo info : updates) {
            if (ignored.contains(info.getPackageName())) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Not synchronized itself, but the list it counts is built under the lock, so the count is a
     * consistent snapshot.
     */
    public static int getUpdateCount() {
        return getUpdateList().size();
    }

    public static int getIgnoreCount() {
        return getUpdateAppIgnoreList().size();
    }
}
