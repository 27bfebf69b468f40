/*
 * Shows a confirmation dialog for deleting one download task inside an invisible activity, with
 * the task id and name read from the intent extras "d_task_id" and "d_task_name". onResume shows
 * the dialog for the current intent, and onNewIntent stores the new intent and shows it again.
 * Confirming cancels the task through DownloadManager2 and closes the activity. Ignoring or
 * dismissing the dialog just closes it, and onPause closes and removes the task whenever the
 * activity loses the foreground.
 */
package com.fenvezo.sdk.union.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.download2.DownloadManager2;

public class DownloadTaskDeleteActivity extends Activity {

    public Dialog dialog;

    // The activity itself stays invisible; it only hosts the confirmation dialog.
    public final void setupTransparentWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0f;
        attributes.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(attributes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent matters because onResume reads getIntent(); without this, a resume
        // after a new intent would show the old task.
        setIntent(intent);
        showDeleteDialog(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground ends the activity and its task, so the dialog cannot be returned
        // to later.
        finishAndRemoveTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        showDeleteDialog(getIntent());
    }

    /**
     * A null intent returns without closing the activity. An intent without a task id closes it at
     * once, since nothing can be deleted.
     */
    public final void showDeleteDialog(Intent intent) {
        if (intent == null) {
            return;
        }
        final String taskId = intent.getStringExtra("d_task_id");
        if (TextUtils.isEmpty(taskId)) {
            finishTask();
            return;
        }
        // The dismiss listener is cleared before dismissing, so replacing an old dialog does not
        // also close the activity. This is what happens when onNewIntent and the following
        // onResume both call this method.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        String taskName = intent.getStringExtra("d_task_name");
        String message;
        // Without a task name, a generic message without a name placeholder is used.
        if (TextUtils.isEmpty(taskName)) {
            message = getString(R.string.fenvezo_download_notification_download_delete_no_name);
        } else {
            message = getString(R.string.fenvezo_download_notification_download_delete, taskName);
        }
        dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.fenvezo_download_delete_dialog_button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelDownload(taskId);
                    }
                })
                .setNegativeButton(R.string.fenvezo_download_delete_dialog_button_ignore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishTask();
                    }
                })
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishTask();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The dialog's window is only fetched after show(), and the layout flags let it lay out
        // over the navigation area like the transparent activity.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            window.setAttributes(lp);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    public final void finishTask() {
        finishAndRemoveTask();
    }

    /**
     * The download is cancelled before the activity finishes.
     */
    public final void cancelDownload(String taskId) {
        DownloadManager2.cancelDownload(taskId);
        finishTask();
    }

}
