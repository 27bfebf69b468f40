package com.market.updateSelf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.market.downloader.service.DownloaderService;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;

import java.io.File;
import java.io.IOException;

import storage.StorageAvailability;

/**
 * Where and how the market's own update is stored: its folder, the space check, the file's MD5,
 * and the start of its download by UpdateSelfService.
 */
public final class DownloadStorage {
    private DownloadStorage() {
    }

    /** The UpdateSelf folder inside the download folder. */
    public static String getFolderPath() {
        return Constants.DOWNLOAD_PATH + Constants.download_dir_name + File.separator + "UpdateSelf";
    }

    /** 1 the bytes fit, 2 too little space, 0 no usable storage. */
    public static int checkStorageSpace(long bytes) {
        return StorageAvailability.check(bytes, getFolderPath());
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The file's lower-case hex MD5, null if it cannot be read. */
    public static String fileMd5(String path) {
        try {
            return DownloaderService.fileMd5(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Starts the download of the cached update in UpdateSelfService.
     * @param background a check in the background: the update is only fetched; otherwise (the
     *                   user's "install") it is installed once it is here
     */
    public static void download(boolean background, UpdateInfo info, boolean wifiOnly, boolean silent, boolean notify) {
        if (info == null) {
            return;
        }
        Context context = MarketApplication.getRootContext();
        Intent intent = new Intent(context, UpdateSelfService.class)
                .putExtra("startFlag", 1)
                .putExtra("install", !background);
        context.startService(intent);
    }
}
