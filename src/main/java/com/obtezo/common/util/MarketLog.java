/*
 * Writes Android log lines under one shared tag, gated by a numeric level that is read once from a
 * system property. Until initLogLevel runs, the level is 0 and every call writes nothing. Tagged
 * variants prefix the message with "tag >> " and delegate to the plain ones.
 */
package com.obtezo.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class MarketLog {
    private static boolean isInit = false;
    /**
     * A larger number turns on more output: 2 or more enables debug, 3 info, 4 warn, and 5 error
     * as well. Example: 3 gives debug and info but no warn or error.
     */
    private static int enableLevel = 0;
    private static final String MARKET_TAG = "Z_MARKET";

    /**
     * Accepts only non-negative digit runs, so "-1" or " 4" leave the level at 0.
     */
    private static boolean isDigits(final String cs) {
        if (isBlank(cs)) {
            return false;
        }
        return cs.matches("\\d+");
    }

    public static void logDebug(String log) {
        // Log.VERBOSE is 2, so debug lines need a level of at least 2.
        if (isLevelEnabled(Log.VERBOSE)) {
            if (log != null) {
                Log.d(MARKET_TAG, log);
            }
        }
    }

    public static void debugWithTag(String tag, String log) {
        logDebug(tag + " >> " + log);
    }

    public static void logError(String log) {
        if (isLevelEnabled(5)) {
            if (log != null) {
                Log.e(MARKET_TAG, log);
            }
        }
    }

    public static void errorWithTag(String tag, String log) {
        logError(tag + " >> " + log);
    }

    private static boolean isLevelEnabled(int level) {
        if (enableLevel >= level) {
            return true;
        } else {
            return false;
        }
    }

    // Reads the allowed log level from a system property through reflection.
    private static int getEnableLogLevel() {
        int enableLogLevel = 0;
        final String logLevelTag = "debug.obtezo.market.rtlog";
        try {
            String logLevelStr = null;
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getMethod = c.getMethod("get", new Class[]{String.class, String.class});
            // A null default means a missing property gives null, which fails isDigits and leaves
            // the level at 0.
            logLevelStr = (String) getMethod.invoke(null, logLevelTag, null);
            Log.e("getEnableLogLevel", "logLevelStr = " + logLevelStr);
            if (isDigits(logLevelStr)) {
                // A digit string too large for an int throws here; the catch leaves the level at
                // 0.
                enableLogLevel = Integer.parseInt(logLevelStr);
            }
        } catch (Throwable e) {
            Log.e("getEnableLogLevel", "getEnableLogLevel Throwable = " + e.getMessage());
        }
        Log.e("getEnableLogLevel", "getEnableLogLevel allowLevel = " + enableLogLevel);
        return enableLogLevel;
    }

    public static void logInfo(String log) {
        if (isLevelEnabled(3)) {
            if (log != null) {
                Log.i(MARKET_TAG, log);
            }
        }
    }

    public static void infoWithTag(String tag, String log) {
        logInfo(tag + " >> " + log);
    }

    /**
     * Synchronized and guarded by isInit, so the property is read once per process, and later
     * changes to it have no effect.
     */
    public synchronized static void initLogLevel() {
        if (isInit == true) {
            return;
        }
        isInit = true;
        enableLevel = getEnableLogLevel();
    }

    private static boolean isBlank(final String str) {
        return str == null || TextUtils.isEmpty(str.trim());
    }

    public static void logWarn(String log) {
        if (isLevelEnabled(4)) {
            if (log != null) {
                Log.w(MARKET_TAG, log);
            }
        }
    }

    public static void warnWithTag(String tag, String log) {
        logWarn(tag + " >> " + log);
    }

    /** Short forms that most callers use: e = errorWithTag, i = infoWithTag, d = debug. */
    public static void e(String tag, String log) {
        errorWithTag(tag, log);
    }

    public static void error(String tag, String log) {
        errorWithTag(tag, log);
    }

    public static void i(String tag, String log) {
        infoWithTag(tag, log);
    }

    public static void d(String log) {
        logDebug(log);
    }

    public static void d(String tag, String log) {
        debugWithTag(tag, log);
    }

    public static void logDebugWithTagAndTraceId(String tag, String log) {
        debugWithTag(tag, log);
    }
}
