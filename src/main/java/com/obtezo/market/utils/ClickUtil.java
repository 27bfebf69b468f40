/*
 * Debounces clicks against one static record of the last accepted click's time and id, shared by
 * all callers and guarded by synchronized.
 */
package com.obtezo.market.utils;

/** Tells a second click that comes too soon after the first. */
public final class ClickUtil {

    private static final long DEFAULT_INTERVAL = 800L;
    private static long lastClickTime;
    private static int lastClickId;

    private ClickUtil() {
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_INTERVAL);
    }

    public static boolean isFastDoubleClick(long interval) {
        // The overloads without an id all use id 0, so they share one record with each other.
        return isFastDoubleClick(0, interval);
    }

    /** True when the same view (id) was clicked less than interval ms ago; else records this click. */
    public static synchronized boolean isFastDoubleClick(int id, long interval) {
        long now = System.currentTimeMillis();
        // A clock that went backwards is never taken as a double click. With 800 ms, a click 500
        // ms after the last one on the same id returns true; one 900 ms later returns false and
        // becomes the new record. A rejected click leaves the record unchanged.
        if (id == lastClickId && now - lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        lastClickId = id;
        return false;
    }
}
