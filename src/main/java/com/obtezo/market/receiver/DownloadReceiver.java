/*
 * Routes broadcasts about downloads and packages into the download machinery, using one switch on
 * the action. External start and pause requests go to RuntimeService with the caller's extras plus
 * an event key. Package add, replace and remove events settle tasks and the update list.
 * Server-side file errors mark a task failed, and connectivity or setup-finished events resume
 * stopped tasks. No state is kept between broadcasts; each branch works only from its intent and
 * the singletons it calls.
 */
package com.obtezo.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.market.download.service.RuntimeService;
import com.market.download.updates.UpdateIgnoreManager;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.utils.AppInstaller;

import app.download.task.DownloadEventInfo;
import app.download.task.DownloadTaskManager;
import download.DownloadManager;

/**
 * The download side of the system and of other apps:
 * "extern.download" / "extern.download_pause" start or pause a download for another app (the
 * extras are RuntimeService's eventKey* extras); an installed package finishes its task; a removed
 * one leaves the update list; a file the server lacks or that cannot be used fails its task; Wi-Fi
 * coming back or the end of the setup wizard continues the stopped downloads.
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action has nothing to route, and switching on a null String would
        // throw.
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.obtezo.market.extern.download":
                // The caller's extras are copied first, so the fixed extraEventKey set after them
                // replaces any value the caller sent under that name.
                context.startService(new Intent(context, RuntimeService.class).putExtras(intent)
                        .putExtra("extraEventKey", 2));
                break;
            case "com.obtezo.market.extern.download_pause":
                context.startService(new Intent(context, RuntimeService.class).putExtras(intent)
                        .putExtra("extraEventKey", 5));
                break;
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED: {
                // The package name is the scheme-specific part of the intent's data URI, and it
                // stays null when the intent has no data.
                String pkgName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                // The task is looked up by package name only. The check below then leaves it alone
                // when the installed version is older than the task's version code, so an earlier
                // install does not complete a newer task.
                DownloadEventInfo info = DownloadManager.getInstance().getDownloadEvent(pkgName);
                // a silent install has finished its task (state 6) and reported it already
                if (info != null && info.getState() != 6 && !AppUtils.isInstalledVersionOlder(context, pkgName, info.getVersionCode())) {
                    DownloadManager.getInstance().onInstallSuccess(info);
                    AppInstaller.onInstallFinished(info);
                }
                // The ignore list and the update screen are rebuilt after every add or replace,
                // even when no task matched.
                refreshUpdates(context);
                break;
            }
            case Intent.ACTION_PACKAGE_REMOVED:
                refreshUpdates(context);
                break;
            case "com.obtezo.market.download.fileNotFoundInServer":
            case "com.obtezo.market.download.fileNotUsable": {
                // Here the task is found by package name and version code from the extras, and a
                // missing version code defaults to 0.
                DownloadEventInfo info = DownloadManager.getInstance().getDownloadEvent(
                        intent.getStringExtra("eventKeyPkgName"), intent.getLongExtra("eventKeyVerCode", 0));
                // The failure code tells the two causes apart: 14 for an unusable file and 3 for a
                // file missing on the server.
                DownloadManager.getInstance().markFailed(info,
                        "com.obtezo.market.download.fileNotUsable".equals(action) ? 14 : 3);
                break;
            }
            case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                // Only a connected Wi-Fi state resumes tasks. Other states, and a missing
                // NetworkInfo extra, do nothing.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && networkInfo.isConnected()) {
                    DownloadTaskManager.resumeAll(context);
                }
                break;
            }
            // Downloads resume when the setup wizard finishes, with no network check in this
            // branch.
            case "com.freeme.setupwizard.SETUP_FINISHED":
                DownloadTaskManager.resumeAll(context);
                break;
            // A completed download only refreshes the task list and does not resume other tasks.
            case "com.obtezo.market.downloader.completed":
                DownloadTaskManager.refresh(context);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the ignore list, then sends the refresh broadcast to this app's own package only, so
     * only its receivers get it.
     */
    private static void refreshUpdates(Context context) {
        UpdateIgnoreManager.refresh();
        context.sendBroadcast(new Intent("com.market.update.refresh").setPackage(context.getPackageName()));
    }
}
