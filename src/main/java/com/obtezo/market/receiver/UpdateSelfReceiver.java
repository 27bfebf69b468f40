/*
 * Starts a self-update check whenever a connectivity broadcast arrives while a network is
 * available.
 */
package com.obtezo.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.market.updateSelf.SelfUpdateManager;
import com.obtezo.common.util.AppUtils;

/**
 * When a network comes back, the market checks for its own update (the check keeps its own
 * interval).
 */
public class UpdateSelfReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && AppUtils.isNetworkAvailable()) {
            // A new SelfUpdateManager is created for each broadcast, and "net_change" tags what
            // triggered the check.
            new SelfUpdateManager(context).checkSelfUpdate("net_change");
        }
    }
}
