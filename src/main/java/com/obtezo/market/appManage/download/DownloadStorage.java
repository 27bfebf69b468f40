/*
 * Keeps two snapshot lists of download rows, rebuilt from the download engine. Tasks whose APK
 * file exists count as downloaded; all others count as downloading. One shared instance serves the
 * whole app, and the lists are guarded by its lock and handed out only as copies. Calls that
 * change the engine (save, deleteDownload, updateState, restoreDownloadTasks) end with a full
 * rebuild. deleteDownloading and deleteDownloaded only drop rows from the lists.
 * restoreDownloadTasks initialises the engine before its first rebuild.
 */
package com.obtezo.market.appManage.download;

import android.text.TextUtils;

import com.obtezo.app.MarketApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.download.task.DownloadEventInfo;
import download.DownloadManager;

/**
 * The download manager's two lists, built from the engine's tasks: the tasks still downloading and
 * the downloaded APKs. Rows removed on screen stay removed until the next rebuild.
 */
public class DownloadStorage {
    /**
     * Created eagerly, together with the class.
     */
    private static final DownloadStorage INSTANCE = new DownloadStorage();
    private final List<DownloadDisplayInfo> downloading = new ArrayList<>();
    private final List<DownloadDisplayInfo> downloaded = new ArrayList<>();

    public static DownloadStorage getInstance() {
        return INSTANCE;
    }

    /** Loads the stored tasks and builds both lists. */
    public void restoreDownloadTasks() {
        // The engine is initialised first, so the rebuild that follows reads its stored tasks.
        DownloadManager.getInstance().init();
        flush();
    }

    /** Rebuilds both lists from the engine's tasks. */
    public synchronized void flush() {
        downloading.clear();
        downloaded.clear();
        for (DownloadEventInfo info : DownloadManager.getInstance().getDownloadTasks(MarketApplication.getRootContext())) {
            // The split rests on file existence alone: a task counts as downloaded once its APK
            // file is on disk.
            if (info.getApkFile().exists()) {
                downloaded.add(new DownloadDisplayInfo(info));
            } else {
                downloading.add(new DownloadDisplayInfo(info));
            }
        }
    }

    /** Rebuilds the downloaded list only. */
    public synchronized void resetDownloaded() {
        // The downloading list is left as it was; only the downloaded rows are re-read from the
        // engine.
        downloaded.clear();
        for (DownloadEventInfo info : DownloadManager.getInstance().getDownloadTasks(MarketApplication.getRootContext())) {
            if (info.getApkFile().exists()) {
                downloaded.add(new DownloadDisplayInfo(info));
            }
        }
    }

    /** A task's state changed: it moves to the list it now belongs to. */
    public void updateState(String pkgName, long versionCode) {
        // Both lists are rebuilt, so the task lands wherever its file state now puts it. The
        // arguments do not narrow the rebuild.
        flush();
    }

    /** Adds a task (started from a list row) to the engine and to the lists. */
    public void save(DownloadEventInfo info) {
        // The engine gets the task first, so the rebuild includes it.
        DownloadManager.getInstance().addDownloadEvent(info);
        flush();
    }

    /** Forgets the task and deletes its files. */
    public void deleteDownload(DownloadEventInfo info) {
        if (info == null) {
            return;
        }
        // The task leaves the engine before the rebuild, otherwise it would be listed again.
        // Deleting its APK file as well keeps it from counting as downloaded.
        DownloadManager.getInstance().removeTask(info);
        info.getApkFile().delete();
        info.deleteTempFiles();
        flush();
    }

    public synchronized List<DownloadDisplayInfo> downloadingList() {
        // A copy is returned, so callers can iterate while the lists are rebuilt.
        return new ArrayList<>(downloading);
    }

    public synchronized List<DownloadDisplayInfo> downloadedList() {
        return new ArrayList<>(downloaded);
    }

    public synchronized int downloadingCount() {
        return downloading.size();
    }

    public synchronized int downloadedCount() {
        return downloaded.size();
    }

    public boolean hasDownloading() {
        return downloadingCount() > 0;
    }

    public boolean hasDownloaded() {
        return downloadedCount() > 0;
    }

    /** The downloaded row at this position, null past the end. */
    public synchronized DownloadDisplayInfo getDisplayInfo(int position) {
        // Positions index the downloaded list only; a negative or too-large position gives null.
        return position >= 0 && position < downloaded.size() ? downloaded.get(position) : null;
    }

    public DownloadEventInfo getEventInfo(int position) {
        DownloadDisplayInfo info = getDisplayInfo(position);
        return info == null ? null : info.downloadEventInfo();
    }

    /** Removes the row of this task; returns its app name, or null when no row matched. */
    public synchronized String deleteDownloading(String pkgName, long versionCode) {
        return remove(downloading, pkgName, versionCode);
    }

    public synchronized String deleteDownloaded(String pkgName, long versionCode) {
        return remove(downloaded, pkgName, versionCode);
    }

    public synchronized void clearDownloaded() {
        downloaded.clear();
    }

    /**
     * Every matching row is removed; if several match, the name returned is that of the last one.
     * For example, removing ("a.b", 3) leaves a row for ("a.b", 4) in place.
     */
    private static String remove(List<DownloadDisplayInfo> list, String pkgName, long versionCode) {
        String appName = null;
        for (Iterator<DownloadDisplayInfo> it = list.iterator(); it.hasNext(); ) {
            DownloadEventInfo info = it.next().downloadEventInfo();
            if (TextUtils.equals(info.getPkgName(), pkgName) && info.getVersionCode() == versionCode) {
                it.remove();
                appName = info.getAppName();
            }
        }
        return appName;
    }
}
