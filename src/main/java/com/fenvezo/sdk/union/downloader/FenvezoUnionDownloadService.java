/*
 * Headless service that acts on download tasks according to the action string. Each start intent
 * carries a task id extra, and the action chooses whether DownloadManager2 installs, pauses or
 * resumes that task, or whether DownloadTaskDeleteActivity is opened for it. Binding is not
 * supported.
 */
package com.fenvezo.sdk.union.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.download2.DownloadManager2;

public class FenvezoUnionDownloadService extends Service {

    public FenvezoUnionDownloadService() {
    }

    /**
     * Any failure while launching the delete activity is swallowed, so a bad request leaves the
     * service running.
     */
    private void openDeleteTask(String taskId, String taskName) {
        try {
            Intent intent = new Intent(this, DownloadTaskDeleteActivity.class);
            intent.putExtra("d_task_id", taskId);
            intent.putExtra("d_task_name", taskName);
            // Needed because the activity is started from a service context rather than from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable e) {
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under START_STICKY can deliver a null intent, which is ignored.
        if(intent != null) {
            String code = intent.getAction();
            String taskId = intent.getStringExtra("d_task_id");
            // Requests without a task id, or with an unknown action, do nothing.
            if(!TextUtils.isEmpty(taskId)) {
                if("fenvezo.union.intent.action.TO_INSTALL".equals(code)) {
                    DownloadManager2.installDownload(taskId);
                } else if("fenvezo.union.intent.action.PAUSE_TASK".equals(code)) {
                    DownloadManager2.pauseDownload(taskId);
                } else if("fenvezo.union.intent.action.RESUME_TASK".equals(code)) {
                    DownloadManager2.resumeDownload(taskId);
                } else if("fenvezo.union.intent.action.DOWNLOAD_DELETE".equals(code)) {
                    openDeleteTask(taskId, intent.getStringExtra("d_task_name"));
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
