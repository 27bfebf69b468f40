/*
 * Decides whether a cached download record is stale: its modify time must lie more than seven days
 * from now, in either direction.
 */
package com.fenvezo.sdk.union.downloadinfo;

public class CacheExpiryChecker {
    private static final long MAX_INACTIVE_PERIOD = 7L * 24 * 60 * 60 * 1000;

    public static boolean isInfoExpired(CacheFileInfo info) {
        return isTimeExpired(info.getModifyTime());
    }

    public static boolean isTimeExpired(long lastModifyTime) {
        long elapsed = Math.abs(System.currentTimeMillis() - lastModifyTime);
        return elapsed > MAX_INACTIVE_PERIOD;
    }
}
