/*
 * Coordinates APK downloads for ad data. startDownload and resumeDownload turn a DownloadTaskInfo
 * from the DownloadTaskManager into a Downloader, which starts at once while fewer than
 * mMaxTaskCount are running and otherwise waits in waitingQueue. Each Downloader reports back
 * through this class's listener methods, which mostly post work to the TaskExecutor's status
 * channel. That work saves the state in the store, forwards it to the DownloadCallback and updates
 * the notification; on terminal states it calls removeTask so a queued task can start. A receiver
 * registered in the constructor turns package installs into install-finished reports and record
 * cleanup. A recurring cleanup pass removes expired records and orphan files for tasks not held in
 * taskMap.
 */
package com.fenvezo.sdk.union.download2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.download3.Downloader;
import com.fenvezo.sdk.union.download3.TaskExecutor;
import com.fenvezo.sdk.union.download4.DownloadTransferModel2;
import com.fenvezo.sdk.union.downloadinfo.DownloadStore;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskManager;
import com.fenvezo.sdk.union.track.EventReporter;

import java.io.File;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves both as the public download manager and as the listener every Downloader it creates
 * reports to, so one instance owns all task bookkeeping.
 */
public class DownloadManager implements Downloader.DownloaderListener,
    com.fenvezo.sdk.union.download3.DownloadManager {

    public Context context;

    public DownloadStore httpClient;
    public DownloadCallback callback;

    public TaskExecutor taskExecutor;
    /**
     * Concurrency cap: startTask and startNextTask call start only while runningCount is below
     * this value.
     */
    public int mMaxTaskCount = 2;
    /**
     * Incremented whenever a task is started and decremented in removeTask; tasks that only waited
     * in the queue are never counted.
     */
    public volatile int runningCount;
    /**
     * Holds every live task by task id, whether running or queued; an id already present makes
     * startTask skip creating a second Downloader.
     */
    public ConcurrentHashMap<String, Downloader> taskMap;
    /**
     * FIFO of tasks created while the cap was full; startNextTask polls it one task at a time.
     */
    public Queue<Downloader> waitingQueue;

    /**
     * Cleared by startTask. While set, onFailed and onPaused only mark the model through
     * onPauseAll and drop the task, skipping the callback and notifications.
     */
    public volatile boolean paused = false;

    public DownloadTaskManager downloadStore;
    public NotificationHelper notifier;
    /**
     * Created once by scheduleExpiredCleanup; being non-null marks cleanup as scheduled and lets
     * cleanupExpiredTasks re-post itself.
     */
    public Runnable cleanupTask;
    /**
     * Makes a second call to cleanupExpiredTasks return at once while a pass is still running.
     */
    public volatile boolean cleaningUp = false;

    // 网络变化或安装包发生变化
    public NetworkReceiver networkReceiver;

    /**
     * Collaborators are built in dependency order: the executor first, because httpClient takes
     * it, then httpClient, because downloadStore takes it.
     */
    public DownloadManager(Context context, DownloadCallback downloadCallback) {
        this.context = context;
        this.callback = downloadCallback;
        this.taskExecutor = new TaskDispatcher();
        this.taskMap = new ConcurrentHashMap<>();
        this.waitingQueue = new LinkedList<>();
        this.httpClient = new DownloadStore(context, taskExecutor);

        // Downloads are kept under the app-specific external files directory, in
        // .adroiunion/.download.
        File output = new File(context.getExternalFilesDir(""), ".adroiunion");
        File basePath = new File(output, ".download");

        this.downloadStore = new DownloadTaskManager(context, httpClient, basePath);
        this.notifier = new NotificationHelper(context);

        // 初始化网络状态及安装包监控
        this.networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so the filter must declare this scheme to
        // receive ACTION_PACKAGE_ADDED.
        intentFilter.addDataScheme("package");
        // With no Handler argument, onReceive runs on the main thread of the context's process.
        context.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Sends connectivity changes to onNetworkChange and newly added packages to onInstallFinish.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // The network counts as available only if the extra is present, CONNECTED and
                // isAvailable; a missing NetworkInfo gives false.
                boolean available = info != null
                    && (info.getState() == NetworkInfo.State.CONNECTED)
                    && info.isAvailable();
                onNetworkChange(available);
            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = null;
                Uri uri = intent.getData();
                if (uri != null) {
                    // For a package: URI the scheme-specific part is the bare package name, e.g.
                    // package:com.example.app gives com.example.app.
                    packageName = uri.getSchemeSpecificPart();
                    // A null version result skips onInstallFinish entirely.
                    Pair<String, Long> result = PackageUtil2.getInstallAppVersion(context, packageName);
                    if (result != null) {
                        onInstallFinish(packageName, result.second);
                    }
                }
            }
        }
    }

    /**
     * No-op. It is public and not final, so a subclass can react to the availability flag.
     */
    public void onNetworkChange(boolean netConnected) {
    }

    /**
     * Matches an installed package to a stored download record. Only a package with a record leads
     * to the install report, record deletion, notification removal and callback; empty names and
     * unknown packages return early.
     */
    public void onInstallFinish(String packageName, long version) {
        if (RtLog.isRtLogActive()) {
            StringBuilder builder = new StringBuilder();
            builder.append("onInstallFinish: ");
            builder.append("packageName=").append(packageName).append(", ");
            builder.append("verCode=").append(version).append(", ");
            builder.append("result=").append(TextUtils.isEmpty(packageName) ? "ignore" : "update");
            RtLog.i(builder.toString());
        }
        if (TextUtils.isEmpty(packageName)) {
            // 不处理
            return;
        }
        DownloadTaskInfo info = downloadStore.getEventInfoBtPackageName(packageName);
        if (info == null) {
            // 忽略安装包
            return;
        }
        // 上报
        reportInstallFinish(info.getDownloadAdData());
        // 删除下载信息
        downloadStore.deleteDownloadInfo(info);
        // 取消通知栏
        notifier.onDownloadTaskCanceled(info.getTaskId());

        // Read into a local so the public field cannot change to null between the check and the
        // call.
        DownloadCallback callback = this.callback;
        if (callback != null) {
            callback.onInstallFinish(packageName, version, info.getTaskId());
        }
    }

    /**
     * 开始下载请求
     *
     * @param adData 广告数据
     */
    @Override
    public void startDownload(DownloadAdData adData) {
        if (adData == null) {
            return;
        }
        // An app that is already installed is opened instead of downloaded again, whatever its
        // version.
        if (PackageUtil2.isAppInstalled(context, adData.getPkgName())) {
            PackageUtil2.openApp(context, adData.getPkgName());
            return;
        }

        // first is passed to notifyCompleted as downloadAssumed; second is the record that both
        // branches below use.
        Pair<Boolean, DownloadTaskInfo> result = downloadStore.getOrCreateDownloadInfo(adData);
        if (result != null) {
            boolean state = result.first;
            DownloadTaskInfo info = result.second;
            // An existing final file skips the network entirely and goes straight to completion
            // and install.
            if (info.isFinalFileExist()) {
                // 已经下载完毕，直接安装
                notifyCompleted(info, state);
            } else {
                // 新下载或是部分下载
                startTask(info);
            }
        }
    }

    /**
     * Completes a task that needs no transfer, all on the status channel. When downloadAssumed is
     * true it first reports both start and finish. It then saves completion, notifies the callback
     * and launches the installer.
     */
    public final void notifyCompleted(DownloadTaskInfo info, boolean downloadAssumed) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                if (downloadAssumed) {
                    reportStart(info.getDownloadAdData());
                    reportFinish(info.getDownloadAdData());
                }
                // The model is built straight from the record with status 108, since no Downloader
                // exists to produce one.
                DownloadTransferModel2 result = new DownloadTransferModel2(info, 108);
                downloadStore.downloadComplete(result);
                if (callback != null) {
                    callback.onCompleted(result);
                }
                installApk(info);
            }
        });
    }

    /**
     * For a record not in taskMap, creates a Downloader and registers it, then starts it or queues
     * it, and emits onWaiting with status 102 either way. For an id already present it only tries
     * to start the next queued task, so repeated calls never create duplicates. Any exception is
     * swallowed.
     */
    public final void startTask(DownloadTaskInfo info) {
        if (info == null) {
            return;
        }
        String taskId = info.getTaskId();
        // A new start clears the pause flag, so later failures and pauses are handled normally
        // again.
        paused = false;
        try {
            Downloader task = taskMap.get(taskId);
            if (task == null) {
                task = new DownloadTask(info, httpClient, taskExecutor, this);
                // The task is registered before start, so removeTask can find it when the task's
                // callbacks arrive.
                taskMap.put(taskId, task);

                // Example: with mMaxTaskCount 2 and runningCount 2, a third task is queued; after
                // a removeTask drops the count to 1, startNextTask starts it.
                if (runningCount < mMaxTaskCount) {
                    task.start();
                    runningCount++;
                } else {
                    waitingQueue.offer(task);
                }
                onWaiting(new DownloadTransferModel2(info, 102));
            } else {
                // 任务已存在，尝试启动等待中的任务
                startNextTask();
            }
        } catch (Throwable e) {
            // 错误
        }
    }

    /**
     * Reports install start, then hands the final file to the system package installer; any
     * failure is only printed.
     */
    public final void installApk(DownloadTaskInfo info) {
        reportInstallStart(info.getDownloadAdData());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = info.getFinalFile();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // The authority is the host package name plus a fixed suffix; getUriForFile throws
                // if no provider with that authority is declared.
                Uri fileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fenvezo.union.FILE_PROVIDER", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } else {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * With no live task, a stored record is canceled directly through onCanceled with status 107,
     * which deletes it. A live task is told to cancel, and its listener callback finishes the
     * cleanup.
     */
    @Override
    public void cancelDownload(String taskId) {
        Downloader task = taskMap.get(taskId);
        if (task == null) {
            // 没有数据
            DownloadTaskInfo info = downloadStore.getEventInfo(taskId);
            if (info != null) {
                DownloadTransferModel2 result = new DownloadTransferModel2(info, 107);
                onCanceled(result);
            }
        } else {
            // A queued task leaves taskMap here. The later removeTask then finds nothing and does
            // not decrement runningCount for a task that was never counted. A running task stays
            // until its own callback removes it.
            if (waitingQueue.remove(task)) {
                taskMap.remove(taskId);
            }
            task.cancel();
        }
    }

    /**
     * Uses the same queue handling as cancelDownload; an unknown id does nothing, and no stored
     * record is touched.
     */
    @Override
    public void pauseDownload(String taskId) {
        Downloader task = taskMap.get(taskId);
        if (task == null) {
            // 没有数据
        } else {
            if (waitingQueue.remove(task)) {
                taskMap.remove(taskId);
            }
            task.pause();
        }
    }

    /**
     * Uses the same queue handling as pauseDownload, but calls pend on the task.
     */
    @Override
    public void pendDownload(String taskId) {
        Downloader task = taskMap.get(taskId);
        if (task == null) {
            // 没有数据
        } else {
            if (waitingQueue.remove(task)) {
                taskMap.remove(taskId);
            }
            task.pend();
        }
    }

    /**
     * Reads the stored record rather than taskMap, so it also works after the task was removed. An
     * installed package is opened instead.
     */
    @Override
    public void resumeDownload(String taskId) {
        DownloadTaskInfo info = downloadStore.getEventInfo(taskId);
        if (info != null) {
            if (PackageUtil2.isAppInstalled(context, info.getPackageName())) {
                PackageUtil2.openApp(context, info.getPackageName());
            } else {
                startTask(info);
            }
        }
    }

    @Override
    public DownloadTaskInfo getDownloadInfo(String taskId) {
        return downloadStore.getEventInfo(taskId);
    }

    /**
     * Acts only when the final file exists. isAppInstallable, given the record's version code,
     * decides between launching the installer and opening the installed app.
     */
    @Override
    public void installDownload(String taskId) {
        DownloadTaskInfo info = downloadStore.getEventInfo(taskId);
        if (info != null && info.isFinalFileExist()) {
            if (PackageUtil2.isAppInstallable(context, info.getPackageName(), info.getVersionCode())) {
                installApk(info);
            } else {
                PackageUtil2.openApp(context, info.getPackageName());
            }
        }
    }

    /**
     * Runs one cleanup pass, then re-posts cleanupTask. The ids in taskMap are passed as active so
     * their records and files survive. Expired ids from the first call also go to the orphan file
     * cleanup. Errors are ignored so the rescheduling still happens.
     */
    public final void cleanupExpiredTasks() {
        if (cleaningUp) {
            return;
        }
        cleaningUp = true;
        try {
            // A copy of the key set is taken, so tasks added or removed during the pass do not
            // change the set the store works through.
            Set<String> activeTaskIds = new HashSet<>(((AbstractMap<String, Downloader>) taskMap).keySet());
            Set<String> expiredTaskIds = downloadStore.cleanupExpiredDownloads(activeTaskIds);
            // 清理孤立文件
            downloadStore.cleanupOrphanFiles(activeTaskIds, expiredTaskIds);
        } catch (Throwable e) {
            // ignore
        }
        cleaningUp = false;
        Runnable expiredTask = cleanupTask;
        if (expiredTask == null) {
            return;
        }
        // 下次执行时间，单位是ms
        int delay = 6 * 3600 * 1000;
        // The delay is 6 × 3600 × 1000 = 21,600,000 ms, six hours, which fits in an int. Posting
        // the same Runnable again keeps the cycle going.
        taskExecutor.postDelayed(expiredTask, delay);
        if (RtLog.isRtLogActive()) {
            RtLog.i("[CLEANUP]Expired task cleanup over, next=30 s");
        }
    }

    /**
     * Does nothing once cleanupTask exists. The first pass runs 30 × 1000 = 30,000 ms after the
     * first call; cleanupExpiredTasks then keeps it on its six-hour cycle.
     */
    @Override
    public void scheduleExpiredCleanup() {
        if (cleanupTask != null) {
            return;
        }
        // 异步任务
        cleanupTask = new Runnable() {
            @Override
            public void run() {
                cleanupExpiredTasks();
            }
        };
        // 延迟的时长，单位是ms
        int delay = 30 * 1000;
        taskExecutor.postDelayed(cleanupTask, delay);
        if (RtLog.isRtLogActive()) {
            RtLog.i("[CLEANUP]Start expired task cleanup scheduling, left=" + (delay / 1000) + "s");
        }
    }

    /**
     * 开始下载任务
     */
    public final void startNextTask() {
        // Starts at most one queued task per call, and only while runningCount is below the cap.
        // removeTask calls it after each task ends, so freed slots are filled one at a time.
        try {
            if (RtLog.isRtLogActive()) {
                RtLog.i("startWorker: runCount=" + runningCount + ", maxCount=" + mMaxTaskCount);
            }
            if (runningCount < mMaxTaskCount) {
                // 有名额
                Downloader task = waitingQueue.poll();
                if (task == null) {
                    // 没有等待的任务
                    if (RtLog.isRtLogActive()) {
                        RtLog.i("startWorker: no available worker.");
                    }
                    return;
                }
                task.start();
                ++runningCount;
            }
        } catch (Throwable e) {
            // 错误
        }
    }

    /**
     * Terminal state: reports the cancel and deletes the record and notification. removeTask
     * always runs, even when the model has no record, so a queued task can take the slot.
     */
    @Override
    public void onCanceled(final DownloadTransferModel2 model) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                DownloadTaskInfo info = model.getDownloadInfo();
                if (info != null) {
                    reportCancel(info.getDownloadAdData());
                    downloadStore.deleteDownloadInfo(info);
                    notifier.onDownloadTaskCanceled(model.getTaskId());
                    if (callback != null) {
                        callback.onCanceled(model);
                    }
                }
                removeTask(model.getTaskId());
            }
        });
    }

    /**
     * Non-terminal: saves progress, forwards it and refreshes the downloading notification; the
     * task stays in taskMap.
     */
    @Override
    public void onProgress(@NonNull final DownloadTransferModel2 model) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                DownloadTaskInfo info = model.getDownloadInfo();
                if (info != null) {
                    downloadStore.downloadInProgress(model);
                    if (callback != null) {
                        callback.onProgress(model);
                    }
                    notifier.postDownloadingNotification(info);
                }
            }
        });
    }

    /**
     * The record is updated with the pending state, but the task leaves taskMap and frees its
     * slot. Resuming later goes through startTask and creates a new Downloader.
     */
    @Override
    public void onPend(@NonNull final DownloadTransferModel2 model) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                DownloadTaskInfo info = model.getDownloadInfo();
                if (info != null) {
                    downloadStore.downloadPend(model);
                    if (callback != null) {
                        callback.onPend(model);
                    }
                }
                removeTask(model.getTaskId());
            }
        });
    }

    /**
     * The failure is saved in every case. While paused is set, the model only gets status 100
     * through onPauseAll, and neither the callback nor the failure notification is used.
     */
    @Override
    public void onFailed(final DownloadTransferModel2 model) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                DownloadTaskInfo info = model.getDownloadInfo();
                if (info != null) {
                    downloadStore.downloadFailed(model);
                    if (paused) {
                        // 将当前任务标记为暂停
                        onPauseAll(model);
                        // 删除任务
                        removeTask(model.getTaskId());
                        return;
                    }
                    if (callback != null) {
                        callback.onFailed(model);
                    }
                    notifier.postDownloadFailNotification(info);
                }
                removeTask(model.getTaskId());
            }
        });
    }

    /**
     * Removes the task from the map and queue, decrements runningCount and tries to fill the slot.
     * An unknown id leaves the count unchanged but still calls startNextTask.
     */
    public final void removeTask(String taskId) {
        Downloader task = taskMap.get(taskId);
        if (task != null) {
            taskMap.remove(taskId);
            waitingQueue.remove(task);
            --runningCount;
        }
        startNextTask();
    }

    /**
     * Only sets the model's status to 100; it does not save, report or notify anything.
     */
    public void onPauseAll(DownloadTransferModel2 model) {
        model.setStatus(100);
    }

    /**
     * Reports start for a first download and resume otherwise, then reuses onProgress, which posts
     * one more runnable to the same executor.
     */
    @Override
    public void onStart(final DownloadTransferModel2 model) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                DownloadTaskInfo info = model.getDownloadInfo();
                if (info != null) {
                    DownloadAdData adData = info.getDownloadAdData();
                    if (info.assumeFirstDownload()) {
                        reportStart(adData);
                    } else {
                        reportResume(adData);
                    }
                    onProgress(model);
                }
            }
        });
    }

    /**
     * startTask calls this for both started and queued tasks, so both show the waiting
     * notification.
     */
    @Override
    public void onWaiting(@NonNull final DownloadTransferModel2 model) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                DownloadTaskInfo info = model.getDownloadInfo();
                if (info != null) {
                    downloadStore.downloadWaiting(model);
                    if (callback != null) {
                        callback.onWaiting(model);
                    }
                    notifier.postDownloadWaitingNotification(info);
                }
            }
        });
    }

    /**
     * Also shows the waiting notification; the downloading notification appears only once
     * onProgress runs.
     */
    @Override
    public void onConnected(@NonNull final DownloadTransferModel2 model) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                DownloadTaskInfo info = model.getDownloadInfo();
                if (info != null) {
                    downloadStore.downloadConnected(model);
                    if (callback != null) {
                        callback.onConnected(model);
                    }
                    notifier.postDownloadWaitingNotification(info);
                }
            }
        });
    }

    /**
     * Unlike the other listener methods, this runs on the caller's thread without postStatus, and
     * it saves the waiting state.
     */
    @Override
    public void onConnecting(DownloadTransferModel2 model) {
        DownloadTaskInfo info = model.getDownloadInfo();
        if (info != null) {
            downloadStore.downloadWaiting(model);
            if (callback != null) {
                callback.onConnecting(model);
            }
            notifier.postDownloadWaitingNotification(info);
        }
    }

    /**
     * Order: report finish, save, notify the callback, post the downloaded notification, launch
     * the installer. removeTask runs last to free the slot.
     */
    @Override
    public void onCompleted(final DownloadTransferModel2 model) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                DownloadTaskInfo info = model.getDownloadInfo();
                if (info != null) {
                    reportFinish(info.getDownloadAdData());
                    downloadStore.downloadComplete(model);
                    if (callback != null) {
                        callback.onCompleted(model);
                    }
                    notifier.postDownloadedNotification(info);
                    installApk(info);
                }
                removeTask(model.getTaskId());
            }
        });
    }

    /**
     * The pause is reported even when paused is set. In that case the task is only marked and
     * removed, with no saving, callback or notification.
     */
    @Override
    public void onPaused(@NonNull final DownloadTransferModel2 model) {
        taskExecutor.postStatus(new Runnable() {
            @Override
            public void run() {
                DownloadTaskInfo info = model.getDownloadInfo();
                if (info != null) {
                    reportPause(info.getDownloadAdData());
                    if (paused) {
                        // 将当前任务标记为暂停
                        onPauseAll(model);
                        // 删除任务
                        removeTask(model.getTaskId());
                        return;
                    }
                    downloadStore.downloadPaused(model);
                    if (callback != null) {
                        callback.onPaused(model);
                    }
                    notifier.postDownloadPauseNotification(info);
                }
                removeTask(model.getTaskId());
            }
        });
    }

    /**
     * Each of these wrappers forwards the ad data to the matching EventReporter call, keeping
     * every analytics event of this class in one place.
     */
    public final void reportStart(DownloadAdData adData) {
        EventReporter.reportAppDownloadStart(adData);
    }

    public final void reportResume(DownloadAdData adData) {
        EventReporter.reportAppDownloadResume(adData);
    }

    public final void reportPause(DownloadAdData adData) {
        EventReporter.reportAppDownloadPause(adData);
    }

    public final void reportCancel(DownloadAdData adData) {
        EventReporter.reportAppDownloadCancel(adData);
    }

    public final void reportFinish(DownloadAdData adData) {
        EventReporter.reportAppDownloadFinish(adData);
    }

    public final void reportInstallStart(DownloadAdData adData) {
        EventReporter.reportAppInstallStart(adData);
    }

    public final void reportInstallFinish(DownloadAdData adData) {
        EventReporter.reportAppInstallFinish(adData);
    }
}
