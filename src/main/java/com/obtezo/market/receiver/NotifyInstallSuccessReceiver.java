/*
 * Handles a tap on an install-success notification. It launches the app, preferring the ad click
 * URL as a deep link, then reports an open event built from the scene and track-data extras.
 */
package com.obtezo.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.common.util.AppUtils;

/**
 * A tap on the "installed" notification: opens the app (through its deep link when it has one)
 * and reports the open.
 */
public class NotifyInstallSuccessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String pkgName = intent.getStringExtra("pkg_name");
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        String adClickUrl = intent.getStringExtra("ad_click_url");
        // The plain launch is the fallback both when there is no URL and when openDeepLink reports
        // failure.
        if (TextUtils.isEmpty(adClickUrl) || !AppUtils.openDeepLink(adClickUrl, context)) {
            AppUtils.launchApp(context, pkgName);
        }
        // The report is sent whichever way the app was opened, with intent_is_update mapped to 1
        // and its absence to 0.
        UnifyReportManager.Companion.get().reportApp("open", intent.getStringExtra("scene"),
                intent.getStringExtra("trackData"), intent.getBooleanExtra("intent_is_update", false) ? 1 : 0,
                "", -1, null, null);
    }
}
