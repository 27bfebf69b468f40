/*
 * Holds finished downloads in one process-wide LinkedHashMap keyed by getKey, so iteration follows
 * the order of first insertion. Enqueueing the same package and version again replaces the entry
 * but keeps its place. All access goes through synchronized methods on the singleton.
 */
package app.download.task;

import java.util.LinkedHashMap;
import java.util.Map;

import app.autoupdate.DownBaseInfo;

/**
 * The downloaded APKs waiting to be installed, in the order they finished, keyed by package name
 * and version ("pkg_versionCode"). A task leaves the queue when it is installed or removed.
 */
public class DownloadQueue {
    private static final DownloadQueue INSTANCE = new DownloadQueue();
    private final Map<String, DownBaseInfo> queue = new LinkedHashMap<>();

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }

    /**
     * For example, package a.b at version 12 gives "a.b_12".
     */
    public static String getKey(String pkgName, long versionCode) {
        return pkgName + "_" + versionCode;
    }

    public synchronized void enqueue(DownBaseInfo info) {
        // A null entry is ignored rather than stored.
        if (info != null) {
            queue.put(getKey(info.getPkgName(), info.getVersionCode()), info);
        }
    }

    /** A finished download joins the queue of APKs to install. */
    public void notifyDownloaded(DownBaseInfo info) {
        enqueue(info);
    }

    public synchronized void remove(DownBaseInfo info) {
        if (info != null) {
            queue.remove(getKey(info.getPkgName(), info.getVersionCode()));
        }
    }
}
