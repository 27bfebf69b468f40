/*
 * Deletes a file, or a folder tree depth-first, so that each folder is already empty when its own
 * delete runs.
 */
package com.obtezo.market.utils;

import java.io.File;

/** File removal. */
public final class FileUtil {

    private FileUtil() {
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles can return null, for example for an unreadable folder, and then only the
        // folder's own delete is tried. The results of the child deletes are ignored, so the
        // return value reports only the top file.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
