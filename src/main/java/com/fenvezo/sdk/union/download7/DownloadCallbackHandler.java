/*
 * Forwards DownloadManager2 events in this process to callbacks registered from another process,
 * and hands back a binder for task status queries. The constructor installs the instance as
 * DownloadManager2's process callback. handle may first initialize the SDK, once per process, from
 * the appId in the Bundle, then registers the callback binder sent under KEY_DOWNLOAD_CALLBACK and
 * returns downloadService's binder. Each forwarded event is broadcast to every registered remote
 * callback; onConnecting, onConnected and onPend are not forwarded. When a remote callback's
 * process dies, binderDied unregisters it and calls its onBinderDied on a pool thread.
 */
package com.fenvezo.sdk.union.download7;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.FenvezoUnion;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.download2.DownloadCallback;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.download3.IDownloadService;
import com.fenvezo.sdk.union.download4.DownloadTransferModel2;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.process.AdProcessProvider;

/**
 * 下载回调 Handler
 * 主进程通过此 Handler：
 * 1. 注册 sub-process 的全局下载回调
 * 2. 获取 DownloadService 的 Binder
 */
public class DownloadCallbackHandler implements RequestHandler, DownloadCallback {
    public static final String KEY_DOWNLOAD_CALLBACK = "key_download_callback";
    public static final String KEY_DOWNLOAD_SERVICE = "key_download_service";
    public static final String KEY_APPID = "key_appid";
    public static final String KEY_DEBUG = "key_debug";
    public static final String KEY_OAID = "key_oaid";

    /**
     * Entries are keyed by each callback's binder; beginBroadcast takes a snapshot, so
     * registrations made during a broadcast do not disturb the loop.
     */
    public final RemoteCallbackList<com.fenvezo.sdk.union.download3.DownloadCallback> callbacks = new RemoteCallbackList<>();

    public DownloadCallbackHandler(){
        // Hooks this object into DownloadManager2 at construction so download events reach the
        // broadcast methods below.
        DownloadManager2.setProcessDownloadCallback(this);
    }

    /**
     * 下载 Service 实现，提供任务状态查询
     */
    public final IDownloadService downloadService = new IDownloadService.DownloadServiceStub(){
        // Answers status queries from the other process through the returned binder.
        @Override
        public Bundle queryStatus(String taskId) {
            DownloadTaskInfo info  = DownloadManager2.getDownloadInfo(taskId);
            Bundle infoBundle = new Bundle();
            if(info != null){
                infoBundle.putInt("state", info.getStatus());
                infoBundle.putInt("progress", info.getDownloadProgress());
            } else {
                // An unknown task id yields state -1 and progress 0 rather than an empty Bundle.
                infoBundle.putInt("state", -1);
                infoBundle.putInt("progress", 0);
            }

            return infoBundle;
        }
    };

    @NonNull
    @Override
    public Bundle handle(@NonNull Context context, @Nullable Bundle extras) {
        Bundle result = new Bundle();
        // Unlike DownloadActionHandler, context is not checked here.
        if(extras == null){
            result.putInt("code",AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "extras is null");
            return result;
        }

        // 用传入的 appId 初始化 SDK
        initSdk(context, extras);

        // initSdk is called before and outside this try, so an exception from SDK setup goes to
        // the caller instead of becoming CODE_REQUEST_FAIL.
        try {
            // 1. 注册 sub-process 的全局下载回调
            IBinder callbackBinder = extras.getBinder(KEY_DOWNLOAD_CALLBACK);
            // A missing callback binder is only logged; the reply is still success and still
            // carries the service binder.
            if (callbackBinder != null) {
                // asInterface returns the local object when the binder lives in this process,
                // otherwise a proxy.
                com.fenvezo.sdk.union.download3.DownloadCallback callback = com.fenvezo.sdk.union.download3.DownloadCallback.Stub.asInterface(callbackBinder);
                registerGlobalCallback(callback);
                RtLog.i("DownloadInitCallbackHandler: registered global download callback");
            } else {
                RtLog.w("DownloadInitCallbackHandler: callback binder is null");
            }

            result.putInt("code",AdProcessProvider.CODE_SUCCESS);
            // The service binder is returned on every success, so status can be queried even when
            // no callback was registered.
            result.putBinder(KEY_DOWNLOAD_SERVICE, downloadService.asBinder());
        }catch (Exception e){
            RtLog.w("DownloadInitCallbackHandler: error="+e.getMessage());
            result.putInt("code",AdProcessProvider.CODE_REQUEST_FAIL);
            result.putString("msg", e.getMessage());
        }
        return result;
    }

    // ====================== 下载回调 ======================
    @Override
    public void onWaiting(DownloadTransferModel2 transferModel) {
        // beginBroadcast must be matched by finishBroadcast, done in finally; otherwise the next
        // beginBroadcast throws IllegalStateException.
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onWaiting( transferModel.getTaskId(), transferModel.getProgress());
                } catch (RemoteException e) {
                    RtLog.w("notifyRemoteCallbacks: sub-process dead, " + e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    /**
     * Connecting and connected events are not forwarded to remote callbacks.
     */
    @Override
    public void onConnecting(DownloadTransferModel2 transferModel) {}

    @Override
    public void onConnected(DownloadTransferModel2 transferModel) {}

    @Override
    public void onProgress(DownloadTransferModel2 transferModel) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onProgress(transferModel.getTaskId(), transferModel.getProgress());
                } catch (RemoteException e) {
                    RtLog.w("notifyRemoteCallbacks: sub-process dead, " + e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    @Override
    public void onPaused(DownloadTransferModel2 transferModel) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onPaused(transferModel.getTaskId(), transferModel.getProgress());
                } catch (RemoteException e) {
                    RtLog.w("notifyRemoteCallbacks: sub-process dead, " + e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    @Override
    public void onCompleted(DownloadTransferModel2 transferModel) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    // Completion sends only the task id, without progress.
                    callbacks.getBroadcastItem(i).onCompleted( transferModel.getTaskId());
                } catch (RemoteException e) {
                    RtLog.w("notifyRemoteCallbacks: sub-process dead, " + e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    @Override
    public void onFailed(DownloadTransferModel2 transferModel) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onFailed(transferModel.getTaskId(), transferModel.getProgress());
                } catch (RemoteException e) {
                    RtLog.w("notifyRemoteCallbacks: sub-process dead, " + e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    @Override
    public void onCanceled(DownloadTransferModel2 transferModel) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    // Cancellation, like completion, sends only the task id.
                    callbacks.getBroadcastItem(i).onCanceled(transferModel.getTaskId());
                } catch (RemoteException e) {
                    RtLog.w("notifyRemoteCallbacks: sub-process dead, " + e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    /**
     * Pend events are not forwarded either.
     */
    @Override
    public void onPend(DownloadTransferModel2 transferModel) {}

    @Override
    public void onInstallStart(DownloadTransferModel2 transferModel) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onInstallStart(transferModel.getTaskId());
                } catch (RemoteException e) {
                    RtLog.w("notifyRemoteCallbacks: sub-process dead, " + e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    @Override
    public void onInstallFinish(String pkgName, long packageSize, String taskId) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    // The remote method takes taskId first and pkgName second, the reverse of this
                    // method's order; packageSize is not sent.
                    callbacks.getBroadcastItem(i).onInstallFinish(taskId, pkgName);
                } catch (RemoteException e) {
                    RtLog.w("notifyRemoteCallbacks: sub-process dead, " + e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    /**
     * 注销全局下载回调
     */
    public void unregisterGlobalDownloadCallback(com.fenvezo.sdk.union.download3.DownloadCallback callback) {
        // Null is ignored; unregistering a callback that is not registered returns false and
        // changes nothing.
        if (callback != null) {
            callbacks.unregister(callback);
        }
    }

    /**
     * Static flag: once set, initSdk on any instance in the process returns early.
     */
    public static boolean initialized = false;
    public final synchronized void initSdk(Context context, @Nullable Bundle params){
        if(params == null || initialized){
            return;
        }

        String appId = params.getString(KEY_APPID);
        // A missing or empty appId leaves the flag false, so a later request that carries an appId
        // can still initialize.
        if(TextUtils.isEmpty(appId)){
            return;
        }

        boolean debugMode = params.getBoolean(KEY_DEBUG, false);

        // Set before initialize runs, so an initialize that throws is not retried on later calls.
        initialized = true;
        FenvezoUnion.initialize(context, new SDKInitConfig.Builder().setAppId(appId).setDebug(debugMode).build(), null);
    }

    public final void registerGlobalCallback(com.fenvezo.sdk.union.download3.DownloadCallback callback) {
        if (callback != null) {
            // Registered before linkToDeath; if linking fails because the binder is already dead,
            // the catch below removes it again.
            callbacks.register(callback);
            RtLog.i("DownloadManager: registered global download callback");

            // 监听子进程回调 Binder 的死亡
            try {
                // Flags 0; the recipient runs on a binder thread when the remote process dies.
                callback.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        RtLog.w("DownloadManager: global callback sub-process died, notifying to reset state");
                        // 先取消注册，避免后续 notifyRemoteCallbacks 用到死链
                        callbacks.unregister(callback);
                        // 在线程池中通知回调 onBinderDied
                        ThreadDispatcher.runOnThreadPool(() -> {
                            try {
                                callback.onBinderDied();
                                RtLog.i("DownloadManager: notified sub-process to reset state");
                            } catch (RemoteException e) {
                                RtLog.w("DownloadManager: failed to notify onBinderDied: " + e.getMessage());
                            }
                        });
                    }
                }, 0);
            } catch (RemoteException e) {
                // callback 已死亡，取消注册
                RtLog.w("DownloadManager: global callback already dead");
                // Undoes the register above because the remote process died before the death link
                // was made.
                callbacks.unregister(callback);
            }
        }
    }
}
