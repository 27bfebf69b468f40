/*
 * Keeps one process-wide instance that owns the download engine, registers DownloadActionReceiver
 * for the four control actions, and passes engine events on to UI listeners. init must run first;
 * until then every static wrapper does nothing and getDownloadInfo returns null. Listeners are
 * kept per task ID. registerDownloadCallback adds one and at once reports the task's current
 * state. Engine events such as progress, pause and completion are then copied to that task's
 * listeners on the UI thread and forwarded to the single static processCallback on the calling
 * thread.
 */
package com.fenvezo.sdk.union.download2;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.listener.DownloadListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager2 implements DownloadCallback{

    /**
     * Single process-level observer that receives the raw transfer model rather than a progress
     * value. setProcessDownloadCallback replaces it; it does not add to it.
     */
    public static DownloadCallback processCallback;
    public Context context;
    public com.fenvezo.sdk.union.download3.DownloadManager downloader;
    public DownloadActionReceiver receiver;

    /**
     * Listener lists are plain ArrayLists inside a concurrent map, so every dispatch copies the
     * list before posting to the UI thread. A later register or unregister cannot alter a loop
     * that is already posted.
     */
    public final ConcurrentHashMap<String, List<com.fenvezo.sdk.union.listener.DownloadListener2>> taskCallbacks = new ConcurrentHashMap<>();
    public static DownloadManager2 instance;

    public DownloadManager2(Context context) {
        this.context = context;
        // The engine gets this object as its callback, which is how the on* methods below receive
        // events.
        this.downloader = new DownloadManager(context, this);
        receiver = new DownloadActionReceiver();
        // Registration failures are ignored, leaving the control broadcasts unhandled while the
        // engine itself is still created.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("fenvezo.union.intent.action.DELETE_TASK");
            filter.addAction("fenvezo.union.intent.action.TO_INSTALL");
            filter.addAction("fenvezo.union.intent.action.PAUSE_TASK");
            filter.addAction("fenvezo.union.intent.action.RESUME_TASK");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // 4: receiver not exported
                context.registerReceiver(receiver, filter,4);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }catch (Throwable ignore){}
    }

    /**
     * Only the first call builds the instance; later calls, even with another context, are
     * ignored. Synchronized so that two racing first calls still create a single instance.
     */
    public static synchronized void init(Context context){
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
    }

    public static void startDownload(DownloadAdData adData) {
        if (instance != null && instance.downloader != null) {
            instance.downloader.startDownload(adData);
        }
    }
    public static void startExpiredCleanup() {
        if (instance != null && instance.downloader != null) {
            instance.downloader.scheduleExpiredCleanup();
        }
    }
    public static void pauseDownload(String tskId) {
        if (instance != null && instance.downloader != null) {
            instance.downloader.pauseDownload(tskId);
        }
    }
    public static void resumeDownload(String tskId) {
        if (instance != null && instance.downloader != null) {
            instance.downloader.resumeDownload(tskId);
        }
    }
    public static void cancelDownload(String tskId) {
        if (instance != null && instance.downloader != null) {
            instance.downloader.cancelDownload(tskId);
        }
    }
    /**
     * Returns null before init; otherwise returns whatever the engine reports for the task.
     */
    public static DownloadTaskInfo getDownloadInfo(String tskId){
        if (instance != null && instance.downloader != null) {
            return instance.downloader.getDownloadInfo(tskId);
        }
        return null;
    }
    public static void installDownload(String tskId) {
        if (instance != null && instance.downloader != null) {
            instance.downloader.installDownload(tskId);
        }
    }
    public static void pendDownload(String tskId) {
        if (instance != null && instance.downloader != null) {
            instance.downloader.pendDownload(tskId);
        }
    }


    /**
     * Does nothing before init, for an empty task ID or for a null listener. packageName is not
     * stored; it is used only for the installed check in the immediate state report.
     */
    public static void registerDownloadCallback(String tskId, String packageName, DownloadListener2 callback) {
        if (instance == null || TextUtils.isEmpty(tskId) || callback == null) {
            return;
        }
        List<DownloadListener2> callbacks = instance.taskCallbacks.get(tskId);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            instance.taskCallbacks.put(tskId, callbacks);
        }
        // The duplicate check uses equals. Registering the same listener twice keeps one entry but
        // still sends it the current state again.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        instance.dispatchCurrentState(tskId, packageName, callback);
    }
    public static void unregisterDownloadCallback(String tskId) {
        if (instance == null || TextUtils.isEmpty(tskId)) {
            return;
        }
        // Removes all listeners of the task at once; no single listener can be dropped on its own.
        // Clearing the removed list does not stop events already posted, because those loop over
        // their own copy.
        List<DownloadListener2> callbacks = instance.taskCallbacks.remove(tskId);
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    public static void setProcessDownloadCallback(DownloadCallback listener) {
        processCallback = listener;
    }

    /**
     * Reports state synchronously on the calling thread, unlike event dispatch, which goes through
     * the UI thread. An installed package wins over any download state.
     */
    public final void dispatchCurrentState(String tskId, String packageName, DownloadListener2 callback) {
        if (com.fenvezo.sdk.union.device.PackageUtil2.isAppInstalled(context, packageName)) {
            callback.onInstalled();
            return;
        }
        if (TextUtils.isEmpty(tskId) || callback == null) {
            return;
        }
        // No engine, or no stored task, is reported as idle.
        if (downloader == null || downloader.getDownloadInfo(tskId) == null) {
            callback.onIdle();
            return;
        }
        DownloadTaskInfo info = downloader.getDownloadInfo(tskId);
        // Map the stored task status to the matching listener callback
        switch (info.getStatus()) {
            case 0:
                callback.onWaiting(info.getDownloadProgress());
                break;
            case 1:
                callback.onDownloading(info.getDownloadProgress());
                break;
            // Two distinct stored statuses both appear to listeners as paused.
            case 2:
            case 3:
                callback.onDownloadPaused(info.getDownloadProgress());
                break;
            case 4:
                callback.onDownloadFailed(info.getDownloadProgress());
                break;
            // Status 5 whose final file no longer exists, for example because it was deleted after
            // completion, is reported as idle rather than finished.
            case 5:
                if (info.isFinalFileExist()) {
                    callback.onDownloadFinished();
                } else {
                    callback.onIdle();
                }
                break;
            // Any other status produces no callback at all, so the listener keeps whatever state
            // it last received.
            default:
                break;
        }
    }

    @Override
    public void onConnecting(com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {

    }

    /**
     * A connected task is reported to listeners as downloading with the model's progress; there is
     * no separate connected callback.
     */
    @Override
    public void onConnected(final com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {
        final String tskId = transferModel2.getTaskId();
        List<DownloadListener2> callbacks = taskCallbacks.get(tskId);
        if (callbacks != null && !callbacks.isEmpty()) {
            final List<DownloadListener2> snapshot = new ArrayList<>(callbacks);
            ThreadDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener2 cb : snapshot) {
                        cb.onDownloading(transferModel2.getProgress());
                    }
                }
            });
        }
        if(processCallback!=null){
            processCallback.onConnected(transferModel2);
        }
    }

    @Override
    public void onProgress(final com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {
        final String tskId = transferModel2.getTaskId();
        List<DownloadListener2> callbacks = taskCallbacks.get(tskId);
        if (callbacks != null && !callbacks.isEmpty()) {
            final List<DownloadListener2> snapshot = new ArrayList<>(callbacks);
            ThreadDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // getProgress is read when the runnable runs on the UI thread, not when the
                    // event arrived, so listeners see the model's value at that later moment.
                    for (DownloadListener2 cb : snapshot) {
                        cb.onDownloading(transferModel2.getProgress());
                    }
                }
            });
        }
        // The process callback runs on the calling thread, possibly before the posted UI loop has
        // run.
        if(processCallback!=null){
            processCallback.onProgress(transferModel2);
        }
    }

    @Override
    public void onWaiting(final com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {
        final String tskId = transferModel2.getTaskId();
        List<DownloadListener2> callbacks = taskCallbacks.get(tskId);
        if (callbacks != null && !callbacks.isEmpty()) {
            final List<DownloadListener2> snapshot = new ArrayList<>(callbacks);
            ThreadDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener2 cb : snapshot) {
                        cb.onWaiting(transferModel2.getProgress());
                    }
                }
            });
        }
        if(processCallback!=null){
            processCallback.onWaiting( transferModel2);
        }
    }

    @Override
    public void onPaused(final com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {
        final String tskId = transferModel2.getTaskId();
        List<DownloadListener2> callbacks = taskCallbacks.get(tskId);
        if (callbacks != null && !callbacks.isEmpty()) {
            final List<DownloadListener2> snapshot = new ArrayList<>(callbacks);
            ThreadDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener2 cb : snapshot) {
                        cb.onDownloadPaused(transferModel2.getProgress());
                    }
                }
            });
        }
        if(processCallback!=null){
            processCallback.onPaused(transferModel2);
        }
    }

    @Override
    public void onPend(com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {

    }

    @Override
    public void onFailed(final com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {
        final String tskId = transferModel2.getTaskId();
        List<DownloadListener2> callbacks = taskCallbacks.get(tskId);
        if (callbacks != null && !callbacks.isEmpty()) {
            final List<DownloadListener2> snapshot = new ArrayList<>(callbacks);
            ThreadDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener2 cb : snapshot) {
                        cb.onDownloadFailed(transferModel2.getProgress());
                    }
                }
            });
        }
        if(processCallback!=null) {
            processCallback.onFailed(transferModel2);
        }
    }

    /**
     * Cancellation appears to listeners as idle, the same state as a task that never started.
     */
    @Override
    public void onCanceled(final com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {
        final String tskId = transferModel2.getTaskId();
        List<DownloadListener2> callbacks = taskCallbacks.get(tskId);
        if (callbacks != null && !callbacks.isEmpty()) {
            final List<DownloadListener2> snapshot = new ArrayList<>(callbacks);
            ThreadDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener2 cb : snapshot) {
                        cb.onIdle();
                    }
                }
            });
        }
        if(processCallback!=null) {
            processCallback.onCanceled(transferModel2);
        }
    }

    /**
     * Listeners are told the download finished without any file check, unlike
     * dispatchCurrentState, which checks isFinalFileExist for status 5.
     */
    @Override
    public void onCompleted(final com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {
        final String tskId = transferModel2.getTaskId();
        List<DownloadListener2> callbacks = taskCallbacks.get(tskId);
        if (callbacks != null && !callbacks.isEmpty()) {
            final List<DownloadListener2> snapshot = new ArrayList<>(callbacks);
            ThreadDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener2 cb : snapshot) {
                        cb.onDownloadFinished();
                    }
                }
            });
        }
        if(processCallback!=null) {
            processCallback.onCompleted(transferModel2);
        }
    }

    /**
     * Install start reaches only the process callback; per-task listeners hear nothing until
     * installation finishes.
     */
    @Override
    public void onInstallStart(com.fenvezo.sdk.union.download4.DownloadTransferModel2 transferModel2) {
        if(processCallback!=null) {
            processCallback.onInstallStart(transferModel2);
        }
    }

    /**
     * 下载安装成功回调方法
     */
    @Override
    public void onInstallFinish(final String local_package, long startTime, final String tskId) {
        // The early return sits inside the try, so an empty package or task ID also skips the
        // process callback. Only a thrown error falls through to it.
        try {
            if (TextUtils.isEmpty(local_package) || TextUtils.isEmpty(tskId)) {
                return;
            }
            List<DownloadListener2> callbacks = taskCallbacks.get(tskId);
            if (callbacks != null && !callbacks.isEmpty()) {
                final List<DownloadListener2> snapshot = new ArrayList<>(callbacks);
                ThreadDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener2 cb : snapshot) {
                            cb.onInstalled();
                        }
                    }
                });
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        if(processCallback!=null) {
            processCallback.onInstallFinish(local_package, startTime, tskId);
        }
    }
}
