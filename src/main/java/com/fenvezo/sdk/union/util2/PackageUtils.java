/*
 * Checks downloaded files and derives ids for them. It tests whether a ZIP archive reads through
 * without error, and whether an APK matches an expected size, package name and version code. It
 * also turns a URL and byte range into an int id.
 */
package com.fenvezo.sdk.union.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.fenvezo.sdk.union.device.HashUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageUtils {
    // Reads every entry completely so that corrupt entries surface as exceptions
    public static boolean isValidZipFile(File filePath) {
        byte[] buf = new byte[16384];
        ZipFile zipFile = null;
        InputStream zipInput = null;

        boolean result;
        try {
            zipFile = new ZipFile(filePath);
            Enumeration entries = zipFile.entries();

            while(entries.hasMoreElements()) {
                ZipEntry nowEntry = (ZipEntry)entries.nextElement();
                zipInput = zipFile.getInputStream(nowEntry);

                while(zipInput.read(buf, 0, buf.length) != -1) {
                }
            }

            // Returning here still runs finally, which closes the last entry stream and the
            // archive.
            return true;
        } catch (Throwable e) {
            // Any Throwable, whether from opening the archive or reading an entry, marks the file
            // invalid.
            result = false;
        } finally {
            if (zipInput != null) {
                try {
                    zipInput.close();
                } catch (Throwable ignored) {
                }
            }

            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable ignored) {
                }
            }

        }

        return result;
    }

    public static int buildPartialId(String url, long drmOffset, long drmLen) {
        // For url "a", offset 0 and length 100 the key is "a_0_100", so the same URL with
        // different ranges hashes differently.
        String pids = url + '_' + drmOffset + '_' + drmLen;
        return HashUtils.getShaMd5(pids).hashCode();
    }

    public static boolean checkApkFile(Context context, File downloadFile, String pn, long vc, long lenConfig) {
        // The length must match exactly before the archive is parsed, so a partial or oversized
        // file fails early.
        if (downloadFile != null && downloadFile.exists() && downloadFile.length() == lenConfig) {
            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(downloadFile.getAbsolutePath(), -2147483648);
            if (pi != null) {
                boolean snCheck = TextUtils.equals(pi.packageName, pn);
                // API 28 and later read the long version code; older releases widen the int
                // versionCode.
                boolean vnCheck = vc == (long)(Build.VERSION.SDK_INT >= 28 ? pi.getLongVersionCode() : pi.versionCode);
                if (snCheck && vnCheck) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }
}
