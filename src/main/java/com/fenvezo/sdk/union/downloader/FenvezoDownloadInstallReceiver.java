/*
 * Turns two kinds of system broadcasts into callbacks on the one InstallListener given at
 * construction. A connectivity change becomes a network-available flag. A package addition becomes
 * the installed package's name and install time, looked up through AppUtil.
 */
package com.fenvezo.sdk.union.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.fenvezo.sdk.union.util.AppUtil;

public class FenvezoDownloadInstallReceiver extends BroadcastReceiver {

    public interface InstallListener {
        void onNetworkChanged(boolean networkAvailable);
        void onPackageInstalled(String pkgName, long installTime);
    }

    private InstallListener listener;

    public FenvezoDownloadInstallReceiver(InstallListener callback) {
        listener = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener there is nobody to notify, so every broadcast is dropped.
        if(listener == null) {
            return;
        }
        if(TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Counts as available only when the extra is present, its state is CONNECTED and it
            // reports itself available; a missing extra gives false.
            boolean available = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED
                    && networkInfo.isAvailable();
            listener.onNetworkChanged(available);
        } else if(TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            String pkgName = intent.getData().getSchemeSpecificPart();
            Pair<String,Long> pkgInfo = AppUtil.getInstallAppInfo(pkgName);
            // Packages that AppUtil cannot resolve are not reported.
            if(pkgInfo != null) {
                listener.onPackageInstalled(pkgInfo.first, pkgInfo.second);
            }
        }
    }
}
