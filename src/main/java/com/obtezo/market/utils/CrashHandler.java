/*
 * A singleton uncaught-exception handler. It logs the throwable with the thread's name and uses
 * CrashMonitor's count to decide whether to relaunch the launcher activity. It then hands the
 * exception to the handler that was the default when this class was initialized. Apart from that
 * earlier handler, it keeps no state of its own.
 */
package com.obtezo.market.utils;

import android.content.Context;
import android.content.Intent;

import com.obtezo.common.util.MarketLog;

/**
 * The process's handler of uncaught exceptions: logs the crash, starts the market again at its
 * launcher (Splash, with the count of crashes in a row as "crash_times") while that count is below
 * CrashMonitor.MAX_RESTARTS, and then lets the system's handler end the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * This is read once, when INSTANCE is built at class initialization, which happens before this
     * handler can be installed. So it holds whatever default was set before.
     */
    private final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        MarketLog.errorWithTag(TAG, "uncaught in " + thread.getName() + ": " + android.util.Log.getStackTraceString(e));
        // The count passed on is the stored count plus this crash. For example, after two earlier
        // crashes Splash gets crash_times 3 and is started only when MAX_RESTARTS is 3 or more.
        int times = CrashMonitor.getCrashTimes() + 1;
        if (times <= CrashMonitor.MAX_RESTARTS) {
            // With no application context available, no restart is attempted.
            Context context = PreferenceManager.applicationContext();
            if (context != null) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.obtezo.market.Splash");
                intent.putExtra("crash_times", times);
                // NEW_TASK is required to start an activity from a non-activity context, and
                // CLEAR_TASK removes the crashed task's activities first.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    context.startActivity(intent);
                } catch (RuntimeException ignored) {
                    // The restart is best effort; the crash goes on to the system's handler.
                }
            }
        }
        // Skipping a reference to itself prevents endless recursion, and with no earlier handler
        // the method just returns.
        if (systemHandler != null && systemHandler != this) {
            systemHandler.uncaughtException(thread, e);
        }
    }
}
