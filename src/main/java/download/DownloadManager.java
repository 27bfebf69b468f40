/*
 * Holds every task in a ConcurrentHashMap keyed by DownloadQueue.getKey(package, version), filled
 * from DownloadDbManager on first use by init. The mark and install methods change the state on
 * the DownloadEventInfo; save then writes the row and broadcasts the event code. Adding a task
 * stores it without an event. Removing a task deletes the row and broadcasts 7. reset drops the
 * memory copy so that the next call reloads.
 */
package download;

import android.content.Context;
import android.text.TextUtils;

import com.obtezo.app.MarketApplication;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.db.DownloadBean;
import com.obtezo.market.db.DownloadDbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.download.task.DownloadEventInfo;
import app.download.task.DownloadQueue;
import app.download.task.DownloadStateNotifier;

/**
 * The download tasks of the app: one DownloadEventInfo per package and version, kept in memory and
 * in the Download table. Every state change is stored and sent through DownloadStateNotifier as an
 * event code: 1 queued, 2 progress, 3/16 file lost, 4 downloaded, 5 no space, 6 no storage,
 * 7 removed, 8 network error, 9 installing, 10 installed, 11 install failed, 12 paused,
 * 13 connecting, 14 file not usable, 15 MD5 mismatch.
 */
public class DownloadManager {
    private static volatile DownloadManager instance;
    private final Map<String, DownloadEventInfo> tasks = new ConcurrentHashMap<>();
    private volatile boolean loaded;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private static String key(String pkgName, long versionCode) {
        return DownloadQueue.getKey(pkgName, versionCode);
    }

    /** Loads the stored rows once. */
    public synchronized void init() {
        // init is synchronized, so concurrent first calls load the table only once.
        if (loaded) {
            return;
        }
        for (DownloadBean bean : DownloadDbManager.findAll()) {
            DownloadEventInfo info = new DownloadEventInfo(bean);
            // Rows with the same package and version share a key, so a later row replaces an
            // earlier one in the map.
            tasks.put(key(info.getPkgName(), info.getVersionCode()), info);
        }
        loaded = true;
    }

    /**
     * Writes the row first, then broadcasts the event; a null task does neither.
     */
    private void save(DownloadEventInfo info, int event) {
        if (info == null) {
            return;
        }
        DownloadDbManager.save(info);
        DownloadStateNotifier.getInstance().sendDownState(info, event);
    }

    /**
     * Adds a new task, or returns the task already held for the same package and version (its
     * progress is kept). Null for a task without package name.
     */
    public DownloadEventInfo addDownloadEvent(DownloadEventInfo info) {
        init();
        if (info == null || TextUtils.isEmpty(info.getPkgName())) {
            return null;
        }
        String key = key(info.getPkgName(), info.getVersionCode());
        // An existing task wins and the caller's object is dropped, so callers must use the
        // returned task to see the stored progress.
        DownloadEventInfo old = tasks.get(key);
        if (old != null) {
            return old;
        }
        tasks.put(key, info);
        // New tasks are written to the table, but this method sends no event.
        DownloadDbManager.save(info);
        return info;
    }

    public void addTask(DownloadEventInfo info) {
        addDownloadEvent(info);
    }

    public DownloadEventInfo getDownloadEvent(String pkgName, long versionCode) {
        init();
        return tasks.get(key(pkgName, versionCode));
    }

    /** The newest version held for the package. */
    public DownloadEventInfo getDownloadEvent(String pkgName) {
        init();
        DownloadEventInfo found = null;
        for (DownloadEventInfo info : tasks.values()) {
            if (TextUtils.equals(info.getPkgName(), pkgName)
                    && (found == null || info.getVersionCode() > found.getVersionCode())) {
                found = info;
            }
        }
        return found;
    }

    /** Every task, oldest first. */
    public List<DownloadEventInfo> getDownloadTasks(Context context) {
        init();
        List<DownloadEventInfo> list = new ArrayList<>(tasks.values());
        // The sort works on a copy, so callers can change the list without touching the map.
        Collections.sort(list, (a, b) -> Long.compare(a.getSortTime(), b.getSortTime()));
        return list;
    }

    /** Tasks whose APK is downloaded and not installed at that version. */
    public List<DownloadEventInfo> getUninstalledList(Context context) {
        List<DownloadEventInfo> list = new ArrayList<>();
        Context ctx = context != null ? context : MarketApplication.getRootContext();
        for (DownloadEventInfo info : getDownloadTasks(ctx)) {
            if (info.getApkFile().exists()
                    && !AppUtils.isInstalledVersionHigher(ctx, info.getPkgName(), info.getVersionCode() - 1)) {
                list.add(info);
            }
        }
        return list;
    }

    /** Tasks still being transferred or waiting to be (no APK yet, not failed). */
    public List<DownloadEventInfo> getDownloadingAppList(Context context) {
        List<DownloadEventInfo> list = new ArrayList<>();
        for (DownloadEventInfo info : getDownloadTasks(context)) {
            if (!info.getApkFile().exists() && info.getState() != 7 && info.getState() != 6) {
                list.add(info);
            }
        }
        return list;
    }

    /** Unfinished tasks that stopped without the user pausing them, to be continued. */
    public ArrayList<DownloadEventInfo> getAvailableTasks() {
        ArrayList<DownloadEventInfo> list = new ArrayList<>();
        for (DownloadEventInfo info : getDownloadTasks(null)) {
            int state = info.getState();
            // These numbers are the task's getState values, not event codes. A user pause keeps a
            // task out even when its state matches.
            if (!info.isManualPause() && !info.getApkFile().exists()
                    && (state == 0 || state == 3 || state == 4 || state == 8)) {
                list.add(info);
            }
        }
        return list;
    }

    public void markInitialized(DownloadEventInfo info) {
        if (info == null) return;
        // Clearing the manual-pause mark lets getAvailableTasks list the task again.
        info.setManualPause(false);
        info.markIdle();
        save(info, 1);
    }

    /** Downloading: the screens read downloadState 1 (markConnecting's code) as running. */
    public void markDownloading(DownloadEventInfo info) {
        if (info == null) return;
        info.markConnecting();
        save(info, 13);
    }

    public void updateProgress(DownloadEventInfo info) {
        // Progress writes the row on every update, not only on state changes; a null task is
        // ignored by save.
        save(info, 2);
    }

    public void updateTotalSize(DownloadEventInfo info) {
        if (info == null) return;
        // Stores the new size without sending any event.
        DownloadDbManager.save(info);
    }

    /**
     * Paused with its downloaded size kept: the screens read downloadState 2 (markDownloading's code)
     * as paused and offer to continue it; markPaused's 7 is their failed state.
     */
    public void markPaused(DownloadEventInfo info) {
        if (info == null) return;
        info.markDownloading();
        save(info, 12);
    }

    /** A transfer stopped to wait (for Wi-Fi or a free slot). */
    public void markInterrupted(DownloadEventInfo info) {
        if (info == null) return;
        info.markWaiting();
        // Sends the same event 12 as a user pause, but records the waiting state instead.
        save(info, 12);
    }

    public void markFailed(DownloadEventInfo info, int errorType) {
        if (info == null) return;
        info.markFailed();
        info.failCode = errorType;
        // errorType is both stored in failCode and sent as the event code; for example, 8 for a
        // network error.
        save(info, errorType);
    }

    /** The file is complete and checked: it becomes the APK to install. */
    public void markCompleted(DownloadEventInfo info) {
        if (info == null) return;
        info.prepareInstallFile(MarketApplication.getRootContext());
        // Sends the same event 4 as markFinished, but first runs prepareInstallFile with the
        // application context.
        save(info, 4);
    }

    public void markFinished(DownloadEventInfo info) {
        if (info == null) return;
        info.markDone();
        save(info, 4);
    }

    public void markInstalling(DownloadEventInfo info) {
        if (info == null) return;
        info.markInstalling();
        save(info, 9);
    }

    public void markSilentInstalling(DownloadEventInfo info) {
        markInstalling(info);
    }

    /** The install waits for the system installer's answer. */
    public void markInstallPending(DownloadEventInfo info) {
        if (info == null) return;
        info.markDone();
        // Broadcasts installing (9) while the task itself is marked done.
        save(info, 9);
    }

    public void onInstallSuccess(DownloadEventInfo info) {
        if (info == null) return;
        info.markInstalled();
        // The task leaves the download queue but stays in the map and the table, so
        // getDownloadTasks still lists it.
        DownloadQueue.getInstance().remove(info);
        save(info, 10);
    }

    public void onInstallFailed(DownloadEventInfo info) {
        if (info == null) return;
        info.markFailed();
        save(info, 11);
    }

    public void markInstallFailed(DownloadEventInfo info) {
        onInstallFailed(info);
    }

    /** Forgets the task and its row. */
    public void removeTask(DownloadEventInfo info) {
        if (info == null) return;
        // The task is dropped from the map first, so lookups stop finding it before the row and
        // the queue entry are gone and event 7 is sent.
        tasks.remove(key(info.getPkgName(), info.getVersionCode()));
        DownloadDbManager.delete(info);
        DownloadQueue.getInstance().remove(info);
        // Event 7 is sent directly, not through save, because the row was just deleted.
        DownloadStateNotifier.getInstance().sendDownState(info, 7);
    }

    /** Empties the memory copy; the next call reloads from the table. */
    public synchronized void reset() {
        // Clearing under the same lock as init means a reload cannot interleave with the clear.
        tasks.clear();
        loaded = false;
    }
}
