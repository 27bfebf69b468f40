/*
 * Answers storage questions for downloads. isAvailable checks the external storage state. check
 * runs its steps in order: create the folder, refuse an external path while the storage is
 * unmounted, then compare free bytes against the need.
 */
package storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Whether a download of a given size fits: 1 it fits, 2 too little free space, 0 no usable storage
 * (the folder cannot be created or the external storage is not mounted).
 */
public final class StorageAvailability {
    private StorageAvailability() {
    }

    /** The external storage, where caches and downloads go, is mounted and writable. */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int check(long needBytes, String dir) {
        File folder = new File(dir);
        // The folder is created as a side effect, even when the size later turns out not to fit.
        if (!folder.exists() && !folder.mkdirs()) {
            return 0;
        }
        if (dir.startsWith(Environment.getExternalStorageDirectory().getPath())
                && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(folder.getPath());
        // Equal sizes fit: 40 MB needed with 40 MB free gives 1, and with 39 MB free gives 2. A
        // zero or negative need always gives 1.
        return stat.getAvailableBytes() >= needBytes ? 1 : 2;
    }
}
