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

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))
                && context.getApplicationContext() instanceof OnHomePressListener) {
            ((OnHomePressListener) context.getApplicationContext()).onHomePressed(context);
        }
    }
}
