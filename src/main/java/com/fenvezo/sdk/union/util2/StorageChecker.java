/*
 * Compares free space on the filesystem holding filePath with an expected byte count and reports
 * the result as a DownloadError.
 */
package com.fenvezo.sdk.union.util2;

import android.os.Build;
import android.os.StatFs;

import com.fenvezo.sdk.union.downloader.utils.DownloadError;

public class StorageChecker {
    public static DownloadError checkStorageSpace(long expectLen, String filePath) {
        try {
            if (filePath == null) {
                return new DownloadError(-30000, "Path is null!");
            } else {
                StatFs statFs = new StatFs(filePath);
                long blockSize;
                long availableBlocks;
                // The long getters exist only from API 18; older releases use the int versions,
                // widened to long.
                if (Build.VERSION.SDK_INT >= 18) {
                    blockSize = statFs.getBlockSizeLong();
                } else {
                    blockSize = (long)statFs.getBlockSize();
                }

                if (Build.VERSION.SDK_INT >= 18) {
                    availableBlocks = statFs.getAvailableBlocksLong();
                } else {
                    availableBlocks = (long)statFs.getAvailableBlocks();
                }

                // With 4096-byte blocks and 1000 free blocks this is 4,096,000 bytes, so an
                // expectLen of 5,000,000 returns the -30001 error.
                long availableSize = blockSize * availableBlocks;
                if (availableSize < expectLen) {
                    return new DownloadError(-30001, "Insufficient storage: " + availableSize + " < " + expectLen);
                } else {
                    return new DownloadError();
                }
            }
        } catch (Throwable ignored) {
            // Any failure returns the same no-argument DownloadError as the case with enough
            // space.
            return new DownloadError();
        }
    }
}
