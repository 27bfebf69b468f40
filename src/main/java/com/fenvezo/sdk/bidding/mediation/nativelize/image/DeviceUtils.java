package com.fenvezo.sdk.bidding.mediation.nativelize.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StatFs;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

/**
 * Some device utility methods to help decide cache sizes.
 */
public class DeviceUtils {


    @Deprecated
    public enum IP {
        IPv4,
        IPv6
    }


    /**
     * Adaptive memory cache size algorithm used to fit a combination of
     * mobile device hardwares.
     *
     * @param context
     *          Android application context
     * @return The memory cache size to use
     */
    public static int getMemoryCacheSize(Context context) {
        int memoryCacheSize;

        // E.g. a 192 MiB class gives 192/8 = 24 MiB, and 512 gives 64, capped to 30. The division
        // is integer, so 100 gives 12 MiB. memoryClass is a long, so the byte multiplication
        // cannot overflow int.
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long memoryClass = am.getMemoryClass();
        try {
            // Any reflection failure keeps the standard memory class.
            Field field = ApplicationInfo.class.getDeclaredField("FLAG_LARGE_HEAP");
            int flagLargeHeap = field.getInt(null);
            boolean largeHeap = (context.getApplicationInfo().flags & flagLargeHeap) != 0;
            if (largeHeap) {
                memoryClass = (int) new ReflectUtils.MethodInvoker(am, "getLargeMemoryClass").invoke();
            }
        } catch (Exception e) {
            // Ignore all reflection error
        }
        // Target ~1/8 of the available heap, at most 30 MiB.
        memoryCacheSize = (int) Math.min(30 * 1024 * 1024, memoryClass / 8 * 1024 * 1024);

        return memoryCacheSize;
    }

    /**
     * Adaptive disk cache size algorithm used to fit a combination of
     * mobile device hardwares.
     * Uses 1/50 of the total space of the directory, clamped between
     * 30 MiB and 100 MiB. If the space cannot be read, the given size
     * is clamped instead.
     *
     * @param diskCacheDir
     *          The disk cache directory
     * @param optimizationSize
     *          Size used when the space of the directory cannot be read
     * @return The disk cache size to use
     */
    public static long getDiskCacheSize(File diskCacheDir, long optimizationSize) {
        long size = optimizationSize;
        try {
            final StatFs stats = new StatFs(diskCacheDir.getAbsolutePath());
            // The long cast keeps blocks × block size from overflowing int. E.g. 1,000,000 blocks
            // × 4096 bytes / 50 = 81,920,000 bytes.
            size = (long) stats.getBlockCount() * stats.getBlockSize() / 50;
        } catch (IllegalArgumentException e) {
            // thrown by StatFs when the path cannot be read
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // The fallback optimizationSize is kept when the path cannot be read.
            e.printStackTrace(printWriter);
        }
        // Clamps to the range 30 MiB to 100 MiB, whichever size was chosen.
        return Math.max(Math.min(size, 100 * 1024 * 1024), 30 * 1024 * 1024);
    }
}
