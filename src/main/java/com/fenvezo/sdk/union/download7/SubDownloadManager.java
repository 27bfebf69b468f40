/*
 * Relays download commands and ad requests from this process to the main process through a
 * ContentProvider call, and turns the main process's download events back into DownloadListener2
 * calls. initialize stores the context and config that every later callMainProcess call reads. It
 * hands the main process a binder callback and keeps the returned IDownloadService proxy for
 * status queries. Listeners are kept per task id in downloadListeners, and the callback looks them
 * up there and notifies them on the UI thread. Command methods post their IPC call to the thread
 * pool and return at once, while loadAdRawDataSync blocks on it.
 */
package com.fenvezo.sdk.union.download7;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.DeviceInfo;
import com.fenvezo.sdk.union.device.PackageUtil2;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.download3.IDownloadService;
import com.fenvezo.sdk.union.listener.DownloadListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理器
 */
public class SubDownloadManager {

    public static Context appContext;
    public static SDKInitConfig config;

    /**
     * True only after the main process answered initSDK with code 0; reset to false when the
     * callback or service binder dies, which lets initialize register again.
     */
    public static volatile boolean registered;
    public static volatile IDownloadService downloadService;        //远程的下载服务
    public static volatile com.fenvezo.sdk.union.download3.DownloadCallback callback;//下载回调

    /**
     * Maps task id to its listeners; the lists are plain ArrayLists, so every reader on the UI
     * thread copies one before iterating.
     */
    public static final ConcurrentHashMap<String, List<DownloadListener2>> downloadListeners =
            new ConcurrentHashMap<>();

    /**
     * Returns the live map, not a copy; the callback casts each value back to a listener list.
     */
    public static ConcurrentHashMap getListeners() {
        return downloadListeners;
    }

    /**
     * 取消下载
     */
    public static void cancelDownload(@NonNull final Context context, @NonNull final String taskId) {
        // The provider call is a blocking IPC, so it runs off the caller's thread; its result
        // bundle is ignored.
        ThreadDispatcher.runOnThreadPool(() -> {
            Bundle data = new Bundle();
            data.putString("key_download_task_id", taskId);
            data.putString("key_download_action", "cancel");
            callMainProcess(context, "downloadAction", data);
        });
    }

    /**
     * 初始化：向主进程注册下载回调
     */
    public static synchronized void initialize(Context context, SDKInitConfig config2) {
        appContext = context;
        config = config2;
        // Context and config are stored even when already registered, so a repeated call still
        // updates what callMainProcess sends.
        if (registered) {
            RtLog.i("SubDownloadManager: already registered to main process, skip init");
            return;
        }
        // A new callback binder is made for each registration attempt; the main process receives
        // it under key_download_callback.
        callback = createCallback();
        ThreadDispatcher.runOnThreadPool(() -> {
            Bundle data = new Bundle();
            data.putBinder("key_download_callback", callback.asBinder());
            Bundle bundle = callMainProcess(context, "initSDK", data);
            // A null bundle means the IPC call failed, since callMainProcess logs and returns
            // null; any code other than 0 counts as a refusal, and both leave registered false.
            if (bundle != null && bundle.getInt("code") == 0) {
                registered = true;
                RtLog.w("SubDownloadManager: register to main process successful");
                IBinder binder = bundle.getBinder("key_download_service");
                if (binder != null) {
                    try {
                        // If the service binder dies, the flag is cleared first so the nested
                        // initialize does not skip, and registration is retried with the same
                        // context and config.
                        binder.linkToDeath(new IBinder.DeathRecipient() {
                            @Override
                            public void binderDied() {
                                setRegistered(false);
                                initialize(context, config2);
                            }
                        }, 0);
                    } catch (RemoteException e) {
                        // A failed linkToDeath is rethrown unchecked inside the pool task; by then
                        // registered is already true and downloadService is left unassigned.
                        throw new RuntimeException(e);
                    }
                    // Wraps the raw binder in the AIDL proxy that registerDownloadCallback uses to
                    // query task status.
                    downloadService = IDownloadService.DownloadServiceStub.asInterface(binder);
                    RtLog.i("SubDownloadManager: got IDownloadService proxy from main process");
                }
            } else {
                registered = false;
                RtLog.w("SubDownloadManager: register to main process failed");
            }
        });
    }

    /**
     * 安装
     */
    public static void installDownload(@NonNull final Context context, @NonNull final String taskId) {
        ThreadDispatcher.runOnThreadPool(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("key_download_task_id", taskId);
            bundle.putString("key_download_action", "install");
            callMainProcess(context, "downloadAction", bundle);
        });
    }

    /**
     * 同步加载广告原始数据
     * @param adRequestBundle 广告请求参数
     * @return 加载广告结果
     */
    public static Bundle loadAdRawDataSync(@NonNull final Context context, final @NonNull String adRequestBundle) {
        // Unlike the other commands this runs on the caller's thread and returns the provider's
        // reply, or null when the IPC fails; the request string is stored as a Serializable under
        // key_proxy_req_data.
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_proxy_req_data", adRequestBundle);
        return callMainProcess(context, "requestAd", bundle);
    }

    /**
     * 暂停下载
     */
    public static void pauseDownload(@NonNull final Context context, @NonNull final String taskId) {
        ThreadDispatcher.runOnThreadPool(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("key_download_task_id", taskId);
            bundle.putString("key_download_action", "pause");
            callMainProcess(context, "downloadAction", bundle);
        });
    }

    /**
     * 暂挂下载
     */
    public static void pendDownload(@NonNull final Context context, @NonNull final String taskId) {
        ThreadDispatcher.runOnThreadPool(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("key_download_task_id", taskId);
            bundle.putString("key_download_action", "pend");
            callMainProcess(context, "downloadAction", bundle);
        });
    }

    /**
     * 注册下载监听(以taskId为key)
     *
     * @param taskId -- SDK内部协商的任务id
     */
    public static void registerDownloadCallback(String taskId, String pkgName, DownloadListener2 listener) {
        // A blank task id or a null listener is ignored without any notification.
        if (TextUtils.isEmpty(taskId) || listener == null) {
            return;
        }
        List<DownloadListener2> listeners =
                downloadListeners.get(taskId);

        if (listeners == null) {
            listeners = new ArrayList<>();
            downloadListeners.put(taskId, listeners);
        }

        // Registering the same listener twice for one task keeps a single entry, though it still
        // receives the current-state replay below.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        Bundle downloadState = null;
        try {
            // Status is queried through the proxy only after a successful registration; before
            // that the listener just gets onIdle.
            if (registered && downloadService != null) {
                System.currentTimeMillis();
                downloadState = downloadService.queryStatus(taskId);
            }

            if (downloadState != null) {
                // Replays the task's current state to the new listener only; a missing state key
                // becomes -1, which means idle, and a missing progress key becomes 0.
                notifyState(pkgName, downloadState.getInt("state", -1), downloadState.getInt("progress", 0), listener);
            } else {
                listener.onIdle();
            }
        } catch (Throwable throwable) {
            listener.onIdle();
        }
    }

    /**
     * 恢复下载
     */
    public static void resumeDownload(@NonNull final Context context, @NonNull final String taskId) {
        ThreadDispatcher.runOnThreadPool(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("key_download_task_id", taskId);
            bundle.putString("key_download_action", "resume");
            callMainProcess(context, "downloadAction", bundle);
        });
    }

    /**
     * 启动下载任务
     */
    public static void startDownload(@NonNull final Context context, @NonNull final DownloadAdData adData) {
        final String taskId = adData.getTaskId();
        RtLog.i("[DOWNLOAD]Start download task: taskId=" + taskId);
        // A task without an id is dropped after logging, since listeners and later commands are
        // all keyed by it.
        if (taskId == null || taskId.isEmpty()) {
            return;
        }
        ThreadDispatcher.runOnThreadPool(() -> {
            Bundle bundle = new Bundle();
            // No key_download_task_id is put here; the id travels inside the Parcelable ad data.
            bundle.putParcelable("key_download_ad_data", adData);
            bundle.putString("key_download_action", "start");
            callMainProcess(context, "downloadAction", bundle);
        });
    }

    /**
     * 退订下载监听
     */
    public static void unregisterDownloadCallback(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        // Removing the list before clearing it means a UI runnable already posted by the callback
        // copies an empty list and notifies nobody.
        List<DownloadListener2> listeners = downloadListeners.remove(taskId);
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setRegistered(boolean registered) {
        SubDownloadManager.registered = registered;
        return registered;
    }

    /**
     * 创建下载回调
     */
    public static com.fenvezo.sdk.union.download3.DownloadCallback createCallback() {
        // Stub methods are invoked on binder threads in this process, so each listener-facing
        // event posts its fan-out to the UI thread.
        return new com.fenvezo.sdk.union.download3.DownloadCallback.Stub() {
            @Override
            public void onBinderDied() {
                setRegistered(false);
            }

            @Override
            public void onWaiting(final String taskId, final int status) {
                // Events for a task with no listeners are dropped; nothing is buffered, and a
                // later registration gets the replay from registerDownloadCallback instead.
                final List<DownloadListener2> listeners = (List<DownloadListener2>) getListeners().get(taskId);
                if (listeners != null && !listeners.isEmpty()) {
                    ThreadDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Iterating a snapshot lets a listener register or unregister during
                            // dispatch without a ConcurrentModificationException on the shared
                            // list.
                            List<DownloadListener2> copy = new ArrayList<>(listeners);
                            for (DownloadListener2 listener : copy) {
                                listener.onWaiting(status);
                            }
                        }
                    });
                }
            }

            // Connecting, connected, canceled and pend events are accepted but not forwarded to
            // listeners.
            @Override
            public void onConnecting(String taskId) {
            }

            @Override
            public void onConnected(String taskId) {
            }

            @Override
            public void onProgress(final String taskId, final int progress) {
                final List<DownloadListener2> listeners = (List<DownloadListener2>) getListeners().get(taskId);
                if (listeners != null && !listeners.isEmpty()) {
                    ThreadDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            List<DownloadListener2> copy = new ArrayList<>(listeners);
                            for (DownloadListener2 listener : copy) {
                                listener.onDownloading(progress);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCompleted(String taskId) {
                final List<DownloadListener2> listeners = (List<DownloadListener2>) getListeners().get(taskId);
                if (listeners != null && !listeners.isEmpty()) {
                    ThreadDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            List<DownloadListener2> copy = new ArrayList<>(listeners);
                            for (DownloadListener2 listener : copy) {
                                listener.onDownloadFinished();
                            }
                        }
                    });
                }
            }

            // Install start is reported to listeners as onDownloadFinished, the same as
            // onCompleted.
            @Override
            public void onInstallStart(final String taskId) {
                final List<DownloadListener2> listeners = (List<DownloadListener2>) getListeners().get(taskId);
                if (listeners != null && !listeners.isEmpty()) {
                    ThreadDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            List<DownloadListener2> copy = new ArrayList<>(listeners);
                            for (DownloadListener2 listener : copy) {
                                listener.onDownloadFinished();
                            }
                        }
                    });
                }
            }

            @Override
            public void onInstallFinish(final String taskId, final String packageName) {
                // The package name from the main process is not passed on; listeners only get
                // onInstalled.
                final List<DownloadListener2> listeners =
                        (List<DownloadListener2>) getListeners().get(taskId);
                if (listeners != null && !listeners.isEmpty()) {
                    ThreadDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            List<DownloadListener2> copy = new ArrayList<>(listeners);
                            for (DownloadListener2 listener : copy) {
                                listener.onInstalled();
                            }
                        }
                    });
                }
            }

            @Override
            public void onCanceled(String taskId) {
            }

            @Override
            public void onPend(String taskId, int percent) {

            }

            @Override
            public void onFailed(final String taskId, final int errorCode) {
                final List<DownloadListener2> listeners = (List<DownloadListener2>) getListeners().get(taskId);
                if (listeners != null && !listeners.isEmpty()) {
                    ThreadDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            List<DownloadListener2> copy = new ArrayList<>(listeners);
                            for (DownloadListener2 listener : copy) {
                                // The main process's error code is passed through unchanged.
                                listener.onDownloadFailed(errorCode);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPaused(final String taskId, final int percent) {
                final List<DownloadListener2> listeners = (List<DownloadListener2>) getListeners().get(taskId);
                if (listeners != null && !listeners.isEmpty()) {
                    ThreadDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            List<DownloadListener2> copy = new ArrayList<>(listeners);
                            for (DownloadListener2 listener : copy) {
                                listener.onDownloadPaused(percent);
                            }
                        }
                    });
                }
            }
        };
    }

    @Nullable
    public static Bundle callMainProcess(@NonNull final Context context, @NonNull String method, @Nullable Bundle extras) {
        try {
            // Every call carries the app id, debug flag and raw OAID from the config set by
            // initialize; if initialize has not run, config is null and the exception is caught
            // below, so null is returned.
            extras.putString("key_appid", config.getAppId());
            extras.putBoolean("key_debug", config.isDebug());
            extras.putString("key_oaid", DeviceInfo.getRawOAID());
            String pkgName = context.getPackageName();
            String authority = pkgName+ ".fenvezo.union.AD_REQUEST_PROVIDER";
            Uri uri = Uri.parse("content://" + authority);
            ContentResolver contentResolver = context.getContentResolver();
            return contentResolver.call(uri, method, null, extras);
        } catch (Exception e) {
            RtLog.w("IPC call failed, method=" + method + ", " + e.getMessage());
        }
        return null;
    }

    public static void notifyState(String pkgName, int downloadState, int progress, DownloadListener2 listener) {
        // An installed package takes precedence over any download state, so even a paused state
        // reports onInstalled once the app is present.
        if (PackageUtil2.isAppInstalled(appContext, pkgName)) {
            listener.onInstalled();
            return;
        }
        switch (downloadState) {
            // Any unlisted state, including the -1 used when the status bundle had no state,
            // reports idle.
            default: //空闲
                listener.onIdle();
                break;
            case 0: //等待中
                listener.onWaiting(progress);
                break;
            case 1: //下载中
                listener.onDownloading(progress);
                break;
            // States 2 and 3 both map to paused; for example state 3 with progress 40 calls
            // onDownloadPaused(40).
            case 2:
            case 3: //暂停中
                listener.onDownloadPaused(progress);
                break;
            case 5: //已完成
                listener.onDownloadFinished();
                break;
            // The failure callback receives the progress argument as its value.
            case 4: //下载失败
                listener.onDownloadFailed(progress);
                break;
        }
    }
}
