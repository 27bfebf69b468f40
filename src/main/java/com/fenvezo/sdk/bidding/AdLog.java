/*
 * Static, switchable wrapper over android.util.Log under one tag; its calls do nothing while
 * logging is disabled.
 */
package com.fenvezo.sdk.bidding;

import android.util.Log;

/**
 * The SDK's own log for the host's developers, on when the init config says debug.
 */
public class AdLog {
    private static final String TAG = "FENVEZO_BIDDING";
    /**
     * Volatile so a switch made on one thread is seen by the threads that log.
     */
    private static volatile boolean enabled;

    private AdLog() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String message) {
        // Null messages are dropped as well.
        if (enabled && message != null) {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        if (enabled && message != null) {
            Log.e(TAG, message);
        }
    }
}
