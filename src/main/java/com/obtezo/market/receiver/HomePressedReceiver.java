/*
 * Narrows system-dialog-close broadcasts to home-key presses and forwards each press to exactly
 * one listener: the one set on this receiver, or else the Application object when it implements
 * OnHomePressListener.
 */
package com.obtezo.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the application when the user pressed the home key (the system closes its dialogs with
 * reason "homekey").
 */
public class HomePressedReceiver extends BroadcastReceiver {

    public interface OnHomePressListener {
        void onHomePressed(Context context);
    }

    /**
     * A set listener takes precedence, and setting null restores the fallback to the application.
     */
    private OnHomePressListener listener;

    /** The listener told of each home press; without one, the application is told if it listens. */
    public void setOnHomePressListener(OnHomePressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action or reason, including a missing reason extra, is ignored.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                || !"homekey".equals(intent.getStringExtra("reason"))) {
            return;
        }
        if (listener != null) {
            listener.onHomePressed(context);
        } else if (context.getApplicationContext() instanceof OnHomePressListener) {
            ((OnHomePressListener) context.getApplicationContext()).onHomePressed(context);
        }
    }
}
