/*
 * Sends every message through show, which runs the toast directly when already on the main thread
 * and otherwise posts it to a main-looper Handler. Because that runnable is the only code that
 * touches current, current is read and written only on the main thread.
 */
package com.obtezo.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short messages for the user. Callable from any thread: the toast is shown on the main thread,
 * and a new message replaces the one still showing.
 */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtil() {
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showToast(int resId, int duration) {
        Context context = applicationContext();
        if (context != null) {
            show(context, context.getString(resId), duration);
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // The application context is used so that a waiting toast holds no reference to the
            // passed activity.
            show(context.getApplicationContext(), context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(String text) {
        Context context = applicationContext();
        if (context != null && !TextUtils.isEmpty(text)) {
            show(context, text, Toast.LENGTH_SHORT);
        }
    }

    private static void show(Context context, CharSequence text, int duration) {
        Runnable r = () -> {
            // Cancelling the last toast first makes quick successive calls replace each other
            // instead of queuing.
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(context, text, duration);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Reaches the current Application through reflection on a framework class. Any reflective
     * failure gives null, and the callers then show nothing.
     */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
