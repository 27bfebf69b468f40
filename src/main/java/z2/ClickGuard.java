/*
 * Tells whether a tap came too soon after the last accepted one, so repeated taps can be dropped.
 */
package z2;

import android.os.SystemClock;

/**
 * Drops repeated taps on the account screens: a click within MIN_INTERVAL of the last accepted one
 * is a fast click.
 */
public final class ClickGuard {
    static final long MIN_INTERVAL = 500L;
    /**
     * Starting at minus MIN_INTERVAL lets the very first click through: at elapsedRealtime 0 the
     * gap is 0 - (-500) = 500, which is not below 500.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click leaves lastClickTime alone, so every later click is still measured from
        // the last accepted one.
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
