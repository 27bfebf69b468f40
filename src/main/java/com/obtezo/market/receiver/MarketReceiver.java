/*
 * Handles two unrelated broadcasts. An uninstall request removes the named package through
 * PackageInstaller, whose outcome comes back as a broadcast scoped to this app. A connectivity
 * change resumes download tasks once a network is available.
 */
package com.obtezo.market.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.obtezo.common.util.AppUtils;

import app.download.task.DownloadTaskManager;

/**
 * "silent.uninstall" removes the package named in "pkg_name" through the package installer; a
 * network coming back continues the downloads that stopped by themselves.
 */
public class MarketReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.obtezo.market.silent.uninstall".equals(intent.getAction())) {
            String pkgName = intent.getStringExtra("pkg_name");
            // A missing or empty package name does nothing.
            if (!TextUtils.isEmpty(pkgName)) {
                // The result intent is limited to this app's package, and the PendingIntent is
                // mutable so the installer can add its status extras when it fires it.
                PendingIntent result = PendingIntent.getBroadcast(context, 0,
                        new Intent("com.obtezo.market.silent.uninstall.result").setPackage(context.getPackageName()),
                        PendingIntent.FLAG_MUTABLE);
                context.getPackageManager().getPackageInstaller().uninstall(pkgName, result.getIntentSender());
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Connectivity broadcasts come on loss as well as on gain, and only the available case
            // resumes tasks.
            if (AppUtils.isNetworkAvailable()) {
                DownloadTaskManager.resumeAll(context);
            }
        }
    }
}
