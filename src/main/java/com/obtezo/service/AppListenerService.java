/*
 * A service whose lifetime bounds one HomePressedReceiver registration: registered in onCreate and
 * unregistered in onDestroy.
 */
package com.obtezo.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.obtezo.market.receiver.HomePressedReceiver;

/**
 * Keeps the home-key listener alive while the market runs in the background: the receiver tells
 * the application (HomePressedReceiver.OnHomePressListener) when the home key is pressed.
 */
public class AppListenerService extends Service {
    private HomePressedReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new HomePressedReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast that also goes out when the home key
        // is pressed.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // The field is cleared after unregistering, so the receiver is never unregistered twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
