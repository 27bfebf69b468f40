/*
 * Turns download-control broadcasts into download actions. onReceive reads the action and the task
 * ID, name and session extras, then sends install, pause and resume to the static DownloadManager2
 * methods. Delete goes to a confirmation screen opened by startDeleteActivity. A broadcast without
 * a task ID changes nothing.
 */
package com.fenvezo.sdk.union.download2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvezo.sdk.union.downloader.DownloadTaskDeleteActivity;
import com.fenvezo.sdk.union.device.RtLog;

public class DownloadActionReceiver extends BroadcastReceiver {

    /**
     * Opens DownloadTaskDeleteActivity with the task ID and name under the same extra keys the
     * broadcast used. Any failure to start it is swallowed.
     */
    public final void startDeleteActivity(Context context, String tskId, String tskName) {
        try {
            Intent intent1 = new Intent(context, DownloadTaskDeleteActivity.class);
            intent1.putExtra("d_task_id", tskId);
            intent1.putExtra("d_task_name", tskName);
            // A receiver's context is not an Activity, so starting an activity from it needs the
            // new-task flag.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String order = intent.getAction();
        String tskId = intent.getStringExtra("d_task_id");
        String tskName = intent.getStringExtra("d_task_name");
        String sessionId = intent.getStringExtra("d_session_id");

        // Logging runs before the task ID check, so broadcasts that are then ignored still get
        // logged.
        if(RtLog.isRtLogActive()){
            RtLog.i("[" + sessionId + "]Receive dwd order: order=" + order+", tskId="+tskId+", tskName="+tskName);
        }

        if (TextUtils.isEmpty(tskId)) {
            return;
        }
        if ("fenvezo.union.intent.action.TO_INSTALL".equals(order)) {
            DownloadManager2.installDownload(tskId);
        } else if ("fenvezo.union.intent.action.PAUSE_TASK".equals(order)) {
            DownloadManager2.pauseDownload(tskId);
        } else if ("fenvezo.union.intent.action.RESUME_TASK".equals(order)) {
            DownloadManager2.resumeDownload(tskId);
        } else if ("fenvezo.union.intent.action.DELETE_TASK".equals(order)) {
            startDeleteActivity(context, tskId, tskName);
        }
    }
}
