/*
 * Wraps one engine task and derives the texts and flags its download manager row shows. Nothing is
 * cached: every method reads the task, its APK file or the installed packages at call time. A row
 * rebound later therefore shows current values. Sizes and speed are formatted with the platform's
 * file size formatter, using the application context.
 */
package com.obtezo.market.appManage.download;

import android.text.format.Formatter;

import com.obtezo.app.MarketApplication;
import com.obtezo.common.util.AppUtils;

import app.download.task.DownloadEventInfo;

/**
 * One row of the download manager: a task with the texts and flags its row shows.
 */
public class DownloadDisplayInfo {
    /**
     * The wrapped task; every value is read from it at call time.
     */
    private final DownloadEventInfo eventInfo;

    public DownloadDisplayInfo(DownloadEventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public DownloadEventInfo downloadEventInfo() {
        return eventInfo;
    }

    public String name() {
        return eventInfo.getAppName();
    }

    /** Percent downloaded. */
    public int progress() {
        long total = eventInfo.getTotalSize();
        // For example, 5,000,000 of 20,000,000 bytes gives 25. Once the APK file exists,
        // downloadedSize equals the total, so the result is 100. A total of 0 or less falls back
        // to the task's own progress value.
        return total > 0 ? (int) (downloadedSize() * 100 / total) : eventInfo.getProgress();
    }

    public long downloadedSize() {
        // A finished file counts as the whole total, whatever the current size says.
        return eventInfo.getApkFile().exists() ? eventInfo.getTotalSize() : eventInfo.getCurSize();
    }

    /** The file's total size, e.g. "12.3 MB". */
    public String sizeText() {
        // A negative size is shown as zero.
        return Formatter.formatFileSize(MarketApplication.getRootContext(), Math.max(0, eventInfo.getTotalSize()));
    }

    /** The transfer speed (bytes per millisecond as the downloader measures it) per second. */
    public String speedText() {
        // For example, 512.5 bytes per millisecond gives 512,500 bytes per second, which is
        // formatted and followed by "/s". A negative speed is shown as zero.
        long bytesPerSecond = (long) (eventInfo.getDownloadSpeed() * 1000);
        return Formatter.formatFileSize(MarketApplication.getRootContext(), Math.max(0, bytesPerSecond)) + "/s";
    }

    public boolean isFileExist() {
        return eventInfo.getApkFile().exists();
    }

    /** The installed version is this task's version or newer. */
    public boolean isInstalled() {
        // Both checks must hold: the package is installed, and its installed version is not older
        // than the task's version code.
        return AppUtils.hasPackage(MarketApplication.getRootContext(), eventInfo.getPkgName())
                && !AppUtils.isInstalledVersionOlder(MarketApplication.getRootContext(), eventInfo.getPkgName(), eventInfo.getVersionCode());
    }

    public boolean isInstalling() {
        return eventInfo.getState() == 1;
    }
}
