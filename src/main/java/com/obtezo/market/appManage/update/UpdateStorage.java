/*
 * Holds the update screen's list of updates that are not ignored and answers per-row questions
 * about it. loadUpdateList copies the ignore manager's current list. Every per-position getter
 * goes through getUpdateItem, which returns null for positions out of range. Getters therefore
 * give null, 0 or a zero size instead of throwing. Progress, sizes and speed come from the
 * download engine's task for the row's package and version, looked up on each call. The Wi-Fi tip
 * flag is a static preference shared by all instances.
 */
package com.obtezo.market.appManage.update;

import android.text.format.Formatter;

import com.market.download.updates.UpdateAppInfo;
import com.market.download.updates.UpdateIgnoreManager;
import com.obtezo.app.MarketApplication;
import com.obtezo.market.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import app.download.task.DownloadEventInfo;
import download.DownloadManager;

/**
 * The update screen's list: the updates not ignored, each with the download task of its version
 * (if one exists) for the progress texts.
 */
public class UpdateStorage {
    private static final String KEY_WIFI_TIP_IGNORED = "sp_update_wifi_tip_ignored";
    /**
     * A local copy; it changes only through loadUpdateList and ignoreItem.
     */
    private final List<UpdateAppInfo> updates = new ArrayList<>();

    /** Whether the user dismissed the "update on Wi-Fi automatically" tip. */
    public static void setWifiTipIgnored(boolean ignored) {
        PreferenceManager.getInstance().putBoolean(KEY_WIFI_TIP_IGNORED, ignored, true);
    }

    public static boolean isWifiTipIgnored() {
        return PreferenceManager.getInstance().getBoolean(KEY_WIFI_TIP_IGNORED, false);
    }

    public synchronized void loadUpdateList() {
        // The list is replaced as a whole, so it matches the ignore manager's list at the time of
        // the call.
        updates.clear();
        updates.addAll(UpdateIgnoreManager.getUpdateList());
    }

    public synchronized List<UpdateAppInfo> getUpdateList() {
        // A copy is returned, so callers can iterate while the list is reloaded.
        return new ArrayList<>(updates);
    }

    public synchronized int getUpdateCount() {
        return updates.size();
    }

    public boolean hasUpdate() {
        return getUpdateCount() > 0;
    }

    public synchronized UpdateAppInfo getUpdateItem(int position) {
        return position >= 0 && position < updates.size() ? updates.get(position) : null;
    }

    /** The row's update is ignored and leaves the list. */
    public synchronized void ignoreItem(int position) {
        // The ignore is first recorded with the manager, and then the row leaves the local list at
        // the same position. An out-of-range position changes nothing.
        UpdateAppInfo info = getUpdateItem(position);
        if (info != null) {
            UpdateIgnoreManager.ignore(info.getPackageName(), info.getVersionCode());
            updates.remove(position);
        }
    }

    public String getAppName(int position) {
        UpdateAppInfo info = getUpdateItem(position);
        return info == null ? null : info.getAppName();
    }

    public String getPackageName(int position) {
        UpdateAppInfo info = getUpdateItem(position);
        return info == null ? null : info.getPackageName();
    }

    public long getVersionCode(int position) {
        UpdateAppInfo info = getUpdateItem(position);
        // An out-of-range position gives version 0.
        return info == null ? 0 : info.getVersionCode();
    }

    public String getVersionName(int position) {
        UpdateAppInfo info = getUpdateItem(position);
        return info == null ? null : info.getVersionName();
    }

    public String getIconUrl(int position) {
        UpdateAppInfo info = getUpdateItem(position);
        return info == null ? null : info.getIconUrl();
    }

    public String getUpdateContent(int position) {
        UpdateAppInfo info = getUpdateItem(position);
        return info == null ? null : info.getUpdateContent();
    }

    /** The download task of the row's version, null if none was started. */
    public DownloadEventInfo getDownloadTask(int position) {
        UpdateAppInfo info = getUpdateItem(position);
        // The task is looked up afresh on each call, keyed by package name and the update's
        // version code. A task for another version of the same app is therefore not used.
        return info == null ? null : DownloadManager.getInstance().getDownloadEvent(info.getPackageName(), info.getVersionCode());
    }

    public boolean isDownloaded(int position) {
        DownloadEventInfo task = getDownloadTask(position);
        return task != null && task.getApkFile().exists();
    }

    public int getProgress(int position) {
        DownloadEventInfo task = getDownloadTask(position);
        long total = getTotalBytes(position);
        if (task == null || total <= 0) {
            return 0;
        }
        // For example, 5,000,000 of 20,000,000 bytes gives 25. A negative current size counts as
        // 0, and a missing task or unknown size gives 0.
        return (int) (Math.max(0, task.getCurSize()) * 100 / total);
    }

    public String getTotalSize(int position) {
        return format(getTotalBytes(position));
    }

    public String getDownloadedSize(int position) {
        DownloadEventInfo task = getDownloadTask(position);
        return format(task == null ? 0 : Math.max(0, task.getCurSize()));
    }

    public String getDownloadSpeed(int position) {
        DownloadEventInfo task = getDownloadTask(position);
        // The speed is bytes per millisecond scaled to per second: for example, 512.5 gives
        // 512,500 bytes per second. format shows negative values as zero.
        return format(task == null ? 0 : (long) (task.getDownloadSpeed() * 1000)) + "/s";
    }

    /** A pause keeps the row; the task's state is read again on the next bind. */
    public void onDownloadPaused(String packageName, long versionCode) {
        // Only the task's manual-pause flag is set; the row and the list are left untouched.
        DownloadEventInfo task = DownloadManager.getInstance().getDownloadEvent(packageName, versionCode);
        if (task != null) {
            task.setManualPause(true);
        }
    }

    private long getTotalBytes(int position) {
        DownloadEventInfo task = getDownloadTask(position);
        // The task's size is used once it is known; until then, the update's listed file size is
        // used.
        if (task != null && task.getTotalSize() > 0) {
            return task.getTotalSize();
        }
        UpdateAppInfo info = getUpdateItem(position);
        return info == null ? 0 : info.getFileSize();
    }

    private static String format(long bytes) {
        // A negative byte count is shown as zero.
        return Formatter.formatFileSize(MarketApplication.getRootContext(), Math.max(0, bytes));
    }
}
