/*
 * The Handler methods that the SDK's media code calls, declared as an interface. Their signatures
 * match android.os.Handler's methods of the same names, so an implementation can forward each call
 * to a real Handler or intercept it.
 */
package com.fenvezo.sdk.union.handler;

import android.os.Looper;
import android.os.Message;

/**
 * The Handler calls the SDK's media code makes, so that a Handler can be wrapped (see HandlerProxy).
 */
public interface AppLog {

    Looper getLooper();

    Message obtainMessage(int what);

    Message obtainMessage(int what, Object obj);

    Message obtainMessage(int what, int arg1, int arg2);

    Message obtainMessage(int what, int arg1, int arg2, Object obj);

    boolean sendEmptyMessage(int what);

    boolean sendEmptyMessageAtTime(int what, long uptimeMillis);

    void removeMessages(int what);

    void removeCallbacksAndMessages(Object token);

    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long delayMillis);
}
