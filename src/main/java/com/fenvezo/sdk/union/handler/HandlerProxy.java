/*
 * Exposes an Android Handler through the AppLog interface. Each method forwards to the Handler
 * method of the same name with the same arguments and returns its result, so the work runs on the
 * handler's Looper thread.
 */
package com.fenvezo.sdk.union.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class HandlerProxy implements AppLog {
    /**
     * The wrapped handler, fixed at construction.
     */
    public final Handler handler;

    public HandlerProxy(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Looper getLooper() {
        return handler.getLooper();
    }

    @Override
    public Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void removeCallbacksAndMessages(Object token) {
        // A null token clears every pending callback and message on the handler, as Handler
        // defines.
        handler.removeCallbacksAndMessages(token);
    }

    @Override
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    @Override
    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    @Override
    public boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        // uptimeMillis is on the SystemClock.uptimeMillis clock, not wall time.
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    @Override
    public Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    @Override
    public Message obtainMessage(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }

    @Override
    public Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return handler.obtainMessage(what, arg1, arg2, obj);
    }

}
