/*
 * Writes messages and stack traces to Logcat under one tag, gated by a level read once at class
 * load from the debug.fenvezo.union.rtlog system property through reflection on
 * android.os.SystemProperties. Each v, d, i, w and e method passes its fixed level from 1 to 5 to
 * isLevelEnabled, which lets it through only when that level is at or above the configured one.
 * Values outside 1 to 5 collapse to 6, which silences every method, and null messages or
 * throwables are dropped.
 */
package com.fenvezo.sdk.union.device;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

public class RtLog {

    /**
     * Messages print only when the debug.fenvezo.union.rtlog system property holds 1 to 5. Any other
     * value leaves logging off at 6.
     */
    public static final String TAG = "FENVEZO_UNION_RTLOG";

    // Levels 1..5 enable v, d, i, w, e and above; 6 turns logging off
    public static int rtLogLevel = 6;
    static {
        // Runs once when the class loads, so changing the property later has no effect in a
        // process that has already loaded this class.
        rtLogLevel = initLogLevel();
    }

    public static boolean isRtLogActive() {
        return rtLogLevel >= 1 && rtLogLevel <= 5;
    }

    public static int initLogLevel() {
        int rtLogLvl;
        Class<?> clazz = null;
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; any
            // failure here, including a non-numeric value that makes parseInt throw, ends in 6.
            clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            String rtLogLvlStr = (String) getMethod.invoke(null, "debug.fenvezo.union.rtlog", null);
            // A null, empty or whitespace-only value counts as unset and leaves the level at 6.
            boolean valuableString = StringUtils.isValuableString(rtLogLvlStr);
            if (valuableString) {
                rtLogLvl = Integer.parseInt(rtLogLvlStr);
            } else {
                rtLogLvl = 6;
            }
        } catch (Throwable ignore) {
            rtLogLvl = 6;
        }
        // Clamps out-of-range numbers such as 0 or 9 to 6.
        if (rtLogLvl < 1 || rtLogLvl > 5) {
            rtLogLvl = 6;
        }
        return rtLogLvl;
    }

    public static boolean isLevelEnabled(int level) {
        // Example: with rtLogLevel 3, i (3), w (4) and e (5) pass while v (1) and d (2) are
        // dropped; with 6 nothing passes.
        return level >= rtLogLevel;
    }

    public static void v(String message) {
        if (isLevelEnabled(1)) {
            if (message != null) {
                Log.v(TAG, message);
            }
        }
    }
    public static void d(String message) {
        if (isLevelEnabled(2)) {
            if (message != null) {
                Log.d(TAG, message);
            }
        }
    }
    public static void i(String message) {
        if (isLevelEnabled(3)) {
            if (message != null) {
                Log.i(TAG, message);
            }
        }
    }
    public static void w(String message) {
        if (isLevelEnabled(4)) {
            if (message != null) {
                Log.w(TAG, message);
            }
        }
    }
    public static void e(String message) {
        if (isLevelEnabled(5)) {
            if (message != null) {
                Log.e(TAG, message);
            }
        }
    }

    public static void v(Throwable throwable) {
        if (isLevelEnabled(1)) {
            if (throwable != null) {
                // Renders the full stack trace, causes included, into one string so it goes out as
                // a single Logcat entry.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                Log.v(TAG, sw.toString());
            }

        }
    }
    public static void d(Throwable throwable) {
        if (isLevelEnabled(2)) {
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                Log.d(TAG, sw.toString());
            }

        }
    }
    public static void i(Throwable throwable) {
        if (isLevelEnabled(3)) {
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                Log.i(TAG, sw.toString());
            }

        }
    }
    public static void w(Throwable throwable) {
        if (isLevelEnabled(4)) {
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                Log.w(TAG, sw.toString());
            }

        }
    }
    public static void e(Throwable throwable) {
        if (isLevelEnabled(5)) {
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                Log.e(TAG, sw.toString());
            }

        }
    }
}
