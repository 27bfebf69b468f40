/*
 * Writes error-level logcat lines under a fixed tag. String.valueOf turns a null message into the
 * text null, and logException also passes the throwable so its stack trace is printed.
 */
package util;

import android.util.Log;

/**
 * Log helper of the account screens; everything goes to logcat under one tag.
 */
public final class Logger {
    private static final String TAG = "DroiAccount";

    private Logger() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
