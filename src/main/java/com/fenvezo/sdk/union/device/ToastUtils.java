/*
 * Keeps at most one tracked toast: showToast cancels whatever toast sCurrentToast holds, makes a
 * new one from the application context and records it, while cancelToast cancels and forgets it.
 * Any exception thrown by ThreadDispatcher.runOnUIThread is printed rather than passed to the
 * caller.
 */
package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static final int LENGTH_TIME = Toast.LENGTH_LONG;
    public static final int SHORT_TIME = Toast.LENGTH_SHORT;

    /**
     * Public and mutable, so other code can replace the tracked toast; setCurrentToast returns its
     * argument so creating and recording can happen in one expression.
     */
    public static Toast sCurrentToast;
    public static Toast getCurrentToast(){
        return sCurrentToast;
    }
    public static Toast setCurrentToast(Toast toast){
        sCurrentToast = toast;
        return toast;
    }
    public static void cancelToast(){
        try {
            // The tracked toast is read and changed only inside runnables passed to
            // ThreadDispatcher.runOnUIThread.
            ThreadDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (getCurrentToast()!=null) {
                        getCurrentToast().cancel();
                        setCurrentToast(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showToast(Context context, String toastMessage, int duration){
        // Any duration other than Toast.LENGTH_LONG or Toast.LENGTH_SHORT, such as a count in
        // milliseconds, shows nothing.
        if (duration != LENGTH_TIME && duration != SHORT_TIME){
            return;
        }
        try {
            ThreadDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (getCurrentToast()!=null) {
                        getCurrentToast().cancel();
                    }
                    // context and toastMessage are captured by the runnable and read only when it
                    // runs; the application context keeps the toast from holding on to the
                    // caller's context.
                    setCurrentToast(Toast.makeText(context.getApplicationContext(), toastMessage, duration));
                    getCurrentToast().show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
