/*
 * Tests a zip archive by opening it and reading every entry's data to the end, so unreadable
 * headers or corrupt compressed data surface as exceptions, and any exception gives false. An
 * archive with no entries returns true.
 */
package com.obtezo.market.utils;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipIntegrityChecker {

    public static boolean isValidZip(File zipFile) {
        ZipFile zip = null;
        InputStream input = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration entries = zip.entries();
            // One 16 KiB buffer is reused for all entries; the bytes read are thrown away, since
            // only reading them to the end matters.
            final int bufferSize = 16 * 1024;
            byte[] buffer = new byte[bufferSize];
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                input = zip.getInputStream(entry);
                while ((input.read(buffer, 0, bufferSize)) != -1) {
                }
            }
        } catch (Throwable t) {
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return true;
    }

}
