/*
 * On each connectivity change, pauses all download tasks when the network is mobile and mobile
 * downloads are not allowed.
 */
package com.obtezo.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.market.download.util.DownloadUtil;
import com.obtezo.common.util.AppUtils;

import app.download.task.DownloadTaskManager;

/**
 * Guards the data plan: when the phone falls back to mobile data and the user has not allowed
 * downloads on it, every download is paused.
 */
public class SecurityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // All three checks must hold. This receiver only pauses, under the reason
        // "downloadPauseAllMobile", and never resumes tasks.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && DownloadUtil.isMobileNetwork(context)
                && !AppUtils.isFlowInstallAllowedWithMobile(context)) {
            DownloadTaskManager.pauseAll(context, "downloadPauseAllMobile");
        }
    }
}
