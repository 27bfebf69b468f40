/*
 * Refreshes the download task list when Wi-Fi is switched off.
 */
package com.obtezo.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.download.task.DownloadTaskManager;

/**
 * Wi-Fi switched off: the download list is refreshed, so the Wi-Fi-only tasks show as waiting.
 */
public class WiFiBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra defaults to unknown and is ignored. The enabling, enabled and
        // disabling states do nothing either.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                && intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                == WifiManager.WIFI_STATE_DISABLED) {
            DownloadTaskManager.refresh(context);
        }
    }
}
