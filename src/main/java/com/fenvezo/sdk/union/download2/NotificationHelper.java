/*
 * Builds and posts download-task notifications from one custom layout, with one method for each
 * task state (downloading, paused, failed, finished, waiting) and one that removes a task's
 * notification. Each post uses the task id's hashCode as both the notification id and the
 * PendingIntent request code, so every post for a task replaces whatever that task showed before.
 * The constructor calls createChannel, which sets notificationManager and one builder that all
 * posts reuse; each post sets the same chain of builder fields again before building. Only the
 * downloading post is deferred through ThreadDispatcher and checks the task status; the others run
 * directly on the caller's thread.
 */
package com.fenvezo.sdk.union.download2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.device.FileSizeFormatter;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.downloader.DownloadTaskDeleteActivity;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;

public class NotificationHelper {
    /**
     * Used for the package name, string resources, the app icon and as the PendingIntent context.
     */
    public Context context;
    /**
     * Assigned in createChannel; every post and cancel call dereferences it.
     */
    public NotificationManager notificationManager;
    /**
     * The one builder shared by every post, returned by getBuilder and bound to the channel on
     * Android O and later.
     */
    public NotificationCompat.Builder notificationBuilder;

    /**
     * createChannel must run before any post, because notificationManager and notificationBuilder
     * stay null until it does.
     */
    public NotificationHelper(Context context) {
        this.context = context;
        createChannel();
    }

    // 下载中通知
    public void postDownloadingNotification(final DownloadTaskInfo taskInfo) {
        // The body runs inside ThreadDispatcher.runOnUIThread, so the status check below reads the
        // task at the time the Runnable runs, not at call time.
        ThreadDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A progress post that runs after the task finished, paused or failed would cover
                // that state's notification.
                if (taskInfo.getStatus() != 1) {
                    return;
                }
                int pendingFlags;
                // From Android S on, a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is added there. On every version, FLAG_UPDATE_CURRENT makes an
                // existing matching PendingIntent take this intent's extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                } else {
                    pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
                }

                // All five states inflate this same layout and fill the same view ids, hiding
                // views they don't need.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.fenvezo_union_layout_download_notification);

                remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_title, taskInfo.getAppName());
                // Shows finished bytes, a slash, then total bytes, each formatted by
                // FileSizeFormatter.getDisplayFileSize.
                remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_size, FileSizeFormatter.getDisplayFileSize(taskInfo.getFinished()) + "/" + FileSizeFormatter.getDisplayFileSize(taskInfo.getFileSize()));
                remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_state, context.getString(R.string.fenvezo_union_download_notification_state_downloading));
                // Max is 100, so getDownloadProgress is read as a percentage; passing false keeps
                // the bar determinate.
                remoteViews.setProgressBar(R.id.fenvezo_union_download_notification_progress, 100, taskInfo.getDownloadProgress(), false);

                remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_button, context.getString(R.string.fenvezo_union_download_notification_button_pause));

                // setPackage restricts the broadcast to receivers in this app's own package, and
                // the extras tell the receiver which task and session to pause.
                Intent intent1 = new Intent("fenvezo.union.intent.action.PAUSE_TASK");
                intent1.setPackage(context.getPackageName());
                intent1.putExtra("d_task_id", taskInfo.getTaskId());
                intent1.putExtra("d_session_id", taskInfo.getSessionId());
                // Request code is taskId.hashCode(), so each task gets its own PendingIntent
                // unless two ids share a hash; a null task id throws here.
                PendingIntent pauseIntent = PendingIntent.getBroadcast(context, taskInfo.getTaskId().hashCode(), intent1, pendingFlags);
                remoteViews.setOnClickPendingIntent(R.id.fenvezo_union_download_notification_button, pauseIntent);

                // Tapping the body opens DownloadTaskDeleteActivity with the task id, name and
                // session id.
                Intent contentIntent = new Intent(context, DownloadTaskDeleteActivity.class);
                contentIntent.putExtra("d_task_id", taskInfo.getTaskId());
                contentIntent.putExtra("d_task_name", taskInfo.getAppName());
                contentIntent.putExtra("d_session_id", taskInfo.getSessionId());
                // NEW_TASK lets the activity start outside an activity context; CLEAR_TOP with
                // SINGLE_TOP reuses an instance already on top and hands it the new intent instead
                // of stacking another.
                contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Uses the same request code as the pause broadcast, but an activity PendingIntent
                // and a broadcast PendingIntent are kept apart, so neither overwrites the other.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, taskInfo.getTaskId().hashCode(), contentIntent, pendingFlags);


                // Because the builder is shared, every field a later state needs is set again
                // here; DecoratedCustomViewStyle wraps the custom view in system chrome, and
                // setOnlyAlertOnce stops each progress re-post for the same id from alerting
                // again.
                Notification notification = getBuilder()
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setTicker(context.getString(R.string.fenvezo_union_download_notification_ticker_downloading, taskInfo.getAppName()))
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setCustomContentView(remoteViews)
                        .setCustomBigContentView(remoteViews)
                        .setContent(remoteViews)
                        .setCustomHeadsUpContentView(remoteViews)
                        .setStyle(new androidx.core.app.NotificationCompat.DecoratedCustomViewStyle())
                        .setOnlyAlertOnce(true)
                        .setAutoCancel(false)
                        .build();

                // Same id as every other post for this task, so this progress view replaces the
                // task's earlier notification.
                notificationManager.notify(taskInfo.getTaskId().hashCode(), notification);
            }
        });
    }

    /**
     * Unlike the downloading post, this runs on the caller's thread and shows the state without
     * checking the task status.
     */
    public void postDownloadPauseNotification(DownloadTaskInfo taskInfo) {
        int pendingFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.fenvezo_union_layout_download_notification);

        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_title, taskInfo.getAppName());
        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_size, FileSizeFormatter.getDisplayFileSize(taskInfo.getFinished()) + "/" + FileSizeFormatter.getDisplayFileSize(taskInfo.getFileSize()));
        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_state, context.getString(R.string.fenvezo_union_download_notification_state_paused));
        remoteViews.setProgressBar(R.id.fenvezo_union_download_notification_progress, 100, taskInfo.getDownloadProgress(), false);
        // The bar is filled first and then made INVISIBLE, so it keeps its space in the row and
        // the layout does not shift between paused and downloading.
        remoteViews.setViewVisibility(R.id.fenvezo_union_download_notification_progress, View.INVISIBLE);

        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_button, context.getString(R.string.fenvezo_union_download_notification_button_resume));
        // Shares the pause broadcast's request code, but the different action makes it a separate
        // PendingIntent rather than an update of the pause one.
        Intent intent1 = new Intent("fenvezo.union.intent.action.RESUME_TASK");
        intent1.setPackage(context.getPackageName());
        intent1.putExtra("d_task_id", taskInfo.getTaskId());
        intent1.putExtra("d_session_id", taskInfo.getSessionId());
        PendingIntent resumeIntent = PendingIntent.getBroadcast(context, taskInfo.getTaskId().hashCode(), intent1, pendingFlags);
        remoteViews.setOnClickPendingIntent(R.id.fenvezo_union_download_notification_button, resumeIntent);

        Intent contentIntent = new Intent(context, DownloadTaskDeleteActivity.class);
        contentIntent.putExtra("d_task_id", taskInfo.getTaskId());
        contentIntent.putExtra("d_task_name", taskInfo.getAppName());
        contentIntent.putExtra("d_session_id", taskInfo.getSessionId());
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, taskInfo.getTaskId().hashCode(), contentIntent, pendingFlags);
        Notification notification = getBuilder()
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(context.getString(R.string.fenvezo_union_download_notification_ticker_paused, taskInfo.getAppName()))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setContent(remoteViews)
                .setCustomHeadsUpContentView(remoteViews)
                .setStyle(new androidx.core.app.NotificationCompat.DecoratedCustomViewStyle())
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .build();
        notificationManager.notify(taskInfo.getTaskId().hashCode(), notification);
    }

    /**
     * Builds the failure view; its button offers resume, and tapping the body opens the same
     * delete activity as the other states.
     */
    public void postDownloadFailNotification(DownloadTaskInfo taskInfo) {
        int pendingFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.fenvezo_union_layout_download_notification);

        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_title, taskInfo.getAppName());
        // The failure text goes into the size view, since the byte counts are not shown in this
        // state.
        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_size, context.getString(R.string.fenvezo_union_download_notification_state_failed));
        // GONE, unlike the INVISIBLE in the paused view, removes both views' space so the title
        // and failure text close up.
        remoteViews.setViewVisibility(R.id.fenvezo_union_download_notification_state, View.GONE);
        remoteViews.setViewVisibility(R.id.fenvezo_union_download_notification_progress, View.GONE);

        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_button, context.getString(R.string.fenvezo_union_download_notification_button_resume));
        Intent intent1 = new Intent("fenvezo.union.intent.action.RESUME_TASK");
        intent1.setPackage(context.getPackageName());
        intent1.putExtra("d_task_id", taskInfo.getTaskId());
        intent1.putExtra("d_session_id", taskInfo.getSessionId());
        // Resuming after a failure sends the same RESUME_TASK broadcast as resuming from pause.
        PendingIntent resumeIntent = PendingIntent.getBroadcast(context, taskInfo.getTaskId().hashCode(), intent1, pendingFlags);
        remoteViews.setOnClickPendingIntent(R.id.fenvezo_union_download_notification_button, resumeIntent);

        Intent contentIntent = new Intent(context, DownloadTaskDeleteActivity.class);
        contentIntent.putExtra("d_task_id", taskInfo.getTaskId());
        contentIntent.putExtra("d_task_name", taskInfo.getAppName());
        contentIntent.putExtra("d_session_id", taskInfo.getSessionId());
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, taskInfo.getTaskId().hashCode(), contentIntent, pendingFlags);
        Notification notification = getBuilder()
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(context.getString(R.string.fenvezo_union_download_notification_ticker_paused, taskInfo.getAppName()))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setContent(remoteViews)
                .setCustomHeadsUpContentView(remoteViews)
                .setStyle(new androidx.core.app.NotificationCompat.DecoratedCustomViewStyle())
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .build();
        notificationManager.notify(taskInfo.getTaskId().hashCode(), notification);
    }

    /**
     * Finished state: total size only, no progress bar or button, and the whole notification acts
     * as the install trigger.
     */
    public void postDownloadedNotification(DownloadTaskInfo taskInfo) {
        int pendingFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.fenvezo_union_layout_download_notification);

        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_title, taskInfo.getAppName());
        // Shows only the total file size, with no finished/total pair.
        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_size, FileSizeFormatter.getDisplayFileSize(taskInfo.getFileSize()));
        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_state, context.getString(R.string.fenvezo_union_download_notification_state_downloaded));
        remoteViews.setViewVisibility(R.id.fenvezo_union_download_notification_progress, View.GONE);

        // The button stays INVISIBLE and gets no click PendingIntent in this state.
        remoteViews.setViewVisibility(R.id.fenvezo_union_download_notification_button, View.INVISIBLE);

        // Tapping the body sends this TO_INSTALL broadcast, limited to this package, instead of
        // opening the delete activity.
        Intent intent1 = new Intent("fenvezo.union.intent.action.TO_INSTALL");
        intent1.setPackage(context.getPackageName());
        intent1.putExtra("d_task_id", taskInfo.getTaskId());
        intent1.putExtra("d_session_id", taskInfo.getSessionId());
        // This broadcast becomes the content intent below, so a tap on the notification triggers
        // the install action.
        PendingIntent installIntent = PendingIntent.getBroadcast(context, taskInfo.getTaskId().hashCode(), intent1, pendingFlags);

        // Only this state sets auto-cancel to true, so tapping the finished notification also
        // dismisses it; other posts set it back to false on the shared builder.
        Notification notification = getBuilder()
                .setContentIntent(installIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(context.getString(R.string.fenvezo_union_download_notification_ticker_downloaded, taskInfo.getAppName()))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setContent(remoteViews)
                .setCustomHeadsUpContentView(remoteViews)
                .setStyle(new androidx.core.app.NotificationCompat.DecoratedCustomViewStyle())
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build();
        // Replaces the task's earlier progress or paused notification, since the id is the same.
        notificationManager.notify(taskInfo.getTaskId().hashCode(), notification);
    }

    /**
     * Same content as the downloading view but with the waiting label, and posted right away on
     * the caller's thread with no status check.
     */
    public void postDownloadWaitingNotification(DownloadTaskInfo taskInfo) {
        int pendingFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.fenvezo_union_layout_download_notification);

        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_title, taskInfo.getAppName());
        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_size, FileSizeFormatter.getDisplayFileSize(taskInfo.getFinished()) + "/" + FileSizeFormatter.getDisplayFileSize(taskInfo.getFileSize()));
        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_state, context.getString(R.string.fenvezo_union_download_notification_state_waiting));
        remoteViews.setProgressBar(R.id.fenvezo_union_download_notification_progress, 100, taskInfo.getDownloadProgress(), false);

        // While waiting, the button still offers pause and sends the same PAUSE_TASK broadcast as
        // during downloading.
        remoteViews.setTextViewText(R.id.fenvezo_union_download_notification_button, context.getString(R.string.fenvezo_union_download_notification_button_pause));
        Intent intent1 = new Intent("fenvezo.union.intent.action.PAUSE_TASK");
        intent1.setPackage(context.getPackageName());
        intent1.putExtra("d_task_id", taskInfo.getTaskId());
        intent1.putExtra("d_session_id", taskInfo.getSessionId());
        PendingIntent pauseIntent = PendingIntent.getBroadcast(context, taskInfo.getTaskId().hashCode(), intent1, pendingFlags);
        remoteViews.setOnClickPendingIntent(R.id.fenvezo_union_download_notification_button, pauseIntent);

        Intent contentIntent = new Intent(context, DownloadTaskDeleteActivity.class);
        contentIntent.putExtra("d_task_id", taskInfo.getTaskId());
        contentIntent.putExtra("d_task_name", taskInfo.getAppName());
        contentIntent.putExtra("d_session_id", taskInfo.getSessionId());
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Same activity PendingIntent as in the other states; FLAG_UPDATE_CURRENT swaps in this
        // call's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, taskInfo.getTaskId().hashCode(), contentIntent, pendingFlags);
        Notification notification = getBuilder()
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(context.getString(R.string.fenvezo_union_download_notification_ticker_waiting, taskInfo.getAppName()))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setContent(remoteViews)
                .setCustomHeadsUpContentView(remoteViews)
                .setStyle(new androidx.core.app.NotificationCompat.DecoratedCustomViewStyle())
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .build();
        // Reuses the task's id, so a waiting task shows one notification that later states
        // replace.
        notificationManager.notify(taskInfo.getTaskId().hashCode(), notification);
    }

    /**
     * Removes the notification posted under taskId.hashCode(), the id every post for this task
     * uses.
     */
    public void onDownloadTaskCanceled(String taskId) {
        notificationManager.cancel(taskId.hashCode());
    }

    /**
     * Returns the shared builder; callers change this single instance, so settings from one post
     * stay on it until the next post overwrites them.
     */
    public final NotificationCompat.Builder getBuilder() {
        return notificationBuilder;
    }

    /**
     * Called from the constructor; it assigns notificationManager on every version and picks the
     * builder form from the SDK level.
     */
    public final void createChannel() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = "FenveZoUnion";
            String channelNAME = "FenveZoUnion";
            // IMPORTANCE_HIGH lets the system show the heads-up view set on each post; vibration
            // and lights are switched off for the channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelNAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);

            // Creating a channel whose id already exists does not reset the importance or other
            // settings the user has changed.
            notificationManager.createNotificationChannel(notificationChannel);

            // Binds the builder to the channel id above, which Android O and later require for a
            // notification to appear.
            notificationBuilder = new NotificationCompat.Builder(context, channelID);
        } else {
            // Before Android O there are no channels, so the builder is made with the context
            // only.
            notificationBuilder = new NotificationCompat.Builder(context);
        }
    }
}
