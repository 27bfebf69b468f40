/*
 * Manages app downloads that run in a separate downloader service: it binds to that service,
 * tracks enqueued tasks in a map keyed by task id, forwards start, pause and cancel commands, and
 * turns the service's status callbacks into DownloadManager state changes, refresh broadcasts,
 * statistics reports and installs. attachHandler must run first, because it binds the service and
 * onServiceConnected posts work to the handler it stores. After a connection, a 200 ms delayed
 * step runs initRemote and then the downloads saved while unbound. initRemote registers the
 * callback, sets the task limit, resumes tasks and auto-continues them. The bound flag, the
 * service reference, the task map and the pause-all flag are shared by the commands and by the
 * callback.
 */
package com.market.download.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.market.download.util.SlientDownloadUtils;
import com.market.downloader.DownloadException;
import com.market.downloader.model.DownloadRequest;
import com.market.downloader.model.DownloadTransferModel;
import com.market.downloader.service.DownloaderService;
import com.market.net.response.SendFlumeBean;
import com.market.statistics.OtherReportUtil;
import com.market.statistics.StatisticsReporter;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.obtezo.app.MarketApplication;
import com.obtezo.appstore.R;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.ToastUtil;
import com.obtezo.market.desktopplaceholder.DesktopPlaceholderManager;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.CoroutinesUtil;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.AppInstaller;
import com.obtezo.market.utils.PreferenceManager;

import app.autoupdate.SilentInstallTask;
import app.download.task.DownloadEventInfo;
import app.download.task.DownloadQueue;
import app.download.task.DownloadTaskManager;
import app.download.task.PostTarget;
import action.PendingAction;
import download.DownloadManager;
import remote.DownloadCallback;
import remote.DownloadObserver;
import config.DownloadConfig;
import displaymode.DisplayModeManager;
import policy.NetworkPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class DownloadRemoteManager {

    private static final String TAG = "a";
    // 连接Remote服务 ，进行初始化
    private volatile boolean remoteBinded = false;
    // Context 对象
    private Context context;
    // 远程服务
    private DownloadCallback remoteService;
    // 回调
    private RemoteCallback remoteCallback;
    // 数据管理类
    private DownloadManager dataHolder;
    // 线程管理类
    private Handler handler;

    /**
     * Last limit sent to the service's setMaxTaskCount; it is re-read from Constants.downloadNum
     * in initRemote and in updateMaxTaskCount.
     */
    private int maxTaskCount = 0;
    /**
     * Created on the first connection and reused on every later one; unbindRemote unlinks it so a
     * deliberate unbind is not followed by an automatic rebind.
     */
    private IBinder.DeathRecipient deathRecipient;
    /**
     * Downloads requested while no service was bound; each one wraps an enqueueDownload call, and
     * runPendingActions runs them in order on the next connection and then empties the list.
     */
    private final List<PendingAction> pendingActions = new ArrayList<PendingAction>();
    /**
     * Per package, the time in ms of the last unified download-start report, used to drop repeats
     * that come less than 1000 ms apart.
     */
    private final Map<String, Long> lastReportTimes = new HashMap<String, Long>();
    /**
     * Packages whose automatic start autoContinueTasks has already reported; pauseAllTasks empties
     * it, so the next automatic resume reports those packages again.
     */
    private final List<String> autoStartedPackages = new ArrayList<String>();
    /**
     * Tasks this process has enqueued, keyed by DownloadConfig.getTaskId for package and version;
     * onPublish looks events up here and ignores ids that are not present. Pause, failure, cancel,
     * completion and interruption events remove their entry. It is a concurrent map because both
     * the service callback and the public methods read and change it.
     */
    private ConcurrentHashMap<Integer, DownloadEventInfo> downloadTasks;

    /**
     * The handler stays null until attachHandler runs, so that call must come before any
     * connection or failure event, since both post to the handler.
     */
    public DownloadRemoteManager(Context context) {
        this.context = context;
        dataHolder = DownloadManager.getInstance();
        downloadTasks = new ConcurrentHashMap<>();
    }

    /**
     * service connect的成功回调
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Marks the manager bound, links the death recipient, wraps the binder and then waits 200
        // ms before initialising; the null check inside the runnable skips initialisation if a
        // death or disconnect cleared the reference during that delay.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteBinded = true;
            MarketLog.errorWithTag(TAG, "onServiceConnected mRemoteBinded = true");
            try {
                if (deathRecipient == null) {
                    deathRecipient = new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            remoteService = null;
                            remoteBinded = false;
                            MarketLog.errorWithTag(TAG, "binderDied mRemoteBinded = false");
                            rebindRemote(true);
                        }
                    };
                }
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
                rebindRemote(true);
            }
            remoteService = DownloadCallback.Stub.asInterface(service);
            // initRemote runs before runPendingActions so the callback is registered and the task
            // limit is set before the downloads saved while unbound are enqueued.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (remoteService != null) {
                        initRemote();
                        runPendingActions();
                    }
                }
            }, 200);

        }

        // Clears the reference and the flag before rebinding, because rebindRemote returns early
        // while remoteBinded is still true.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
            remoteBinded = false;
            MarketLog.errorWithTag(TAG, "onServiceDisconnected mRemoteBinded = false");
            rebindRemote(true);
        }
    };

    /**
     * Set by pauseAllTasks so that repeated calls do nothing, and read by the delayed failure step
     * in onPublish, which skips its broadcast and report while it is set; only enqueueTask clears
     * it.
     */
    private boolean allPaused = false;


    /***
     * 安装应用
     *
     * @param info download info
     * @param async true 表示自动安装，false 表示点击安装
     */
    private void installTask(DownloadEventInfo info, boolean async) {
        // Skips the install when the installed version is already newer than the downloaded one;
        // an equal or older installed version continues.
        if (info == null || AppUtils.isInstalledVersionNewer(context, info.getPkgName(), info.getVersionCode())) {
            MarketLog.errorWithTag(TAG, "eventInfo is null or local apk version is high");
            return;
        }

        OtherReportUtil.INSTANCE.reportInstallStart(context, info);
        UnifyReportManager.Companion.get().reportApp("installStart", info.getScene(), info.getTrackData(),
                info.isUpdateNone() ? 1 : 0, "", -1, info.getDeeplinkSelfPkgName(), info.getDetailTag(), info.getTotalSize(), async ? "installByAuto" : "installByClick");

        if (TextUtils.equals(info.getPkgName(), MarketApplication.getRootContext().getPackageName())) {
            StatisticsReporter.getInstance().reportSelfUpdateOperation("event_self_update_start_slien_install", 2169L, info.getVersionCode(), null);
        }

        // flag is 1 when an older version is installed, so this is an update, and 0 otherwise,
        // including when the app is not installed; it is sent as a report field and chooses the
        // install path below.
        int flag = AppUtils.isInstalledVersionOlder(context, info.getPkgName(), info.getVersionCode()) ? 1 : 0;
        File file = info.getApkFile();
        // A missing APK file gives an interrupted installResult report and a failure report, then
        // returns without changing any task state; installMode 2, 1 or 0 picks the install-string
        // value and any other mode sends null.
        if (!file.exists()) {
            UnifyReportUtil unifyReportUtil = UnifyReportUtil.INSTANCE;
            String result = unifyReportUtil.getInstallResultJsonArr("安装中断",
                            Constants.installMode == 2 ? SendFlumeBean.INSTALL_STR.NEW.value : Constants.installMode == 1 ? SendFlumeBean.INSTALL_STR.OLD_27.value : Constants.installMode == 0 ? SendFlumeBean.INSTALL_STR.OLD.value : null,
                            "null", "DownloadDispatcher installUserEvent: File does not exist", -1);
            UnifyReportManager.Companion.get().reportApp("installResult", info.getScene(), info.getTrackData(),
                    flag, result, -1, info.getDeeplinkSelfPkgName(), info.getDetailTag(), info.getTotalSize(), info.getInstallType() == 0 ? "installByAuto" : "installByClick");

            OtherReportUtil.INSTANCE.reportInstallFail(info);

            return;
        }

        // The market's own package always uses the silent installer once the file exists, whatever
        // the network policy and preference below say.
        if (context.getPackageName().equals(info.getPkgName())) {
            installFileSilently(info, file);
            return;
        }

        // Silent install needs the network-policy switch, and updates also need the
        // is_update_install preference, which defaults to true. Example: flag 1 with the
        // preference false falls to the else branch, which reports and opens the installer dialog
        // through AppInstaller.installApk. The installResult label comes from getInstallType,
        // where 0 means installByAuto.
        boolean nm = NetworkPolicy.getInstance().isSilentInstallEnabled();
        boolean isUpdateInstall = PreferenceManager.getInstance().getBoolean("is_update_install", true);
        if (flag == 0 && nm) {
            installFileSilently(info, file);
        } else if (flag != 0 && isUpdateInstall && nm) {
            installFileSilently(info, file);
        } else {
            String result = UnifyReportUtil.INSTANCE.getInstallResultJsonArr(
                    "直接弹框安装", "null", "null",
                    "null", -1);
            UnifyReportManager.Companion.get().reportApp("installResult", info.getScene(), info.getTrackData(),
                    flag, result, -1, info.getDeeplinkSelfPkgName(), info.getDetailTag(), info.getTotalSize(), info.getInstallType() == 0 ? "installByAuto" : "installByClick");
            AppInstaller.installApk(context, info);
        }
    }

    /**
     * Feeds the silent installer's outcome for one task back into DownloadManager state and
     * AppInstaller's follow-up handling; an already-installed result changes nothing.
     */
    class InstallTaskListener implements SilentInstallTask.InstallCallback {

        private DownloadEventInfo task;

        InstallTaskListener(DownloadEventInfo task) {
            this.task = task;
        }

        @Override
        public void onInstallFailed(String packageName, boolean showNotify) {
            dataHolder.onInstallFailed(task);
            AppInstaller.onSilentInstallFailed(context, task, packageName);
        }

        @Override
        public void onInstallFinished(boolean showNotify) {
            dataHolder.onInstallSuccess(task);
            MarketLog.errorWithTag(TAG, "installApk->notify ticker install success");
            AppInstaller.onInstallFinished(task);
        }

        @Override
        public void onAlreadyInstalled() {

        }
    }

    /**
     * Returns a Unit, always null, so it can be passed to CoroutinesUtil.launchIO as a lambda; the
     * report is labelled as an automatic start.
     */
    private static Unit reportDownloadStart(DownloadEventInfo info) {
        UnifyReportManager.Companion.get().reportApp("downloadStart", info.getScene(), info.getTrackData(),
                info.isUpdateNone() ? 1 : 0, "", -1, info.getDeeplinkSelfPkgName(), info.getDetailTag(), info.getTotalSize(), "downloadStartAuto");
        return null;
    }

    /**
     * Sends nothing when reportSource is null or empty; otherwise the source string becomes the
     * report's trigger field.
     */
    private static Unit reportDownloadPause(String reportSource, DownloadEventInfo info) {
        if (!TextUtils.isEmpty(reportSource))
            UnifyReportManager.Companion.get().reportApp("downloadPause", info.getScene(), info.getTrackData(),
                    info.isUpdateNone() ? 1 : 0, "", -1, info.getDeeplinkSelfPkgName(), info.getDetailTag(), info.getTotalSize(), reportSource);
        return null;
    }

    /**
     * Asks DownloadTaskManager to refresh only while at least one task is tracked.
     */
    private void notifyDownloadsChanged() {
        if (downloadTasks.size() > 0) {
            DownloadTaskManager.refresh(context);
        }
    }

    /**
     * The task id comes from the package and the version code as a string, for example version 12
     * gives "12". enqueueTask uses the same key for downloadTasks, so onPublish can find the task
     * again. The last argument is 1 for Wi-Fi-only tasks, and startDownload gates on
     * getNetworkType() == 1.
     */
    private void enqueueDownload(DownloadEventInfo info) {
        DownloadRequest request = new DownloadRequest(DownloadConfig.getTaskId(context, info.getPkgName(), info.getVersionCode() + ""), info.getCheckedUrl(context), info.getDownloadDirPath(),
                info.getPkgName(), info.getFileName(), info.getMd5(), info.getDownloadState() == 1, info.isOnlyDownInWifi() ? 1 : 0);
        startDownload(request);
    }

    /**
     * Tells listeners of this action that the download task list has changed; most status changes
     * in onPublish end with this broadcast.
     */
    private void sendTaskRefreshBroadcast() {
        AppUtils.sendBroadcastSafely(context,
                new Intent("com.obtezo.market.action_all_download_task_refresh.action"));
    }

    /**
     * A start result of 1 marks the task installing and 2 marks it pending; any other value leaves
     * its state unchanged, and the listener later reports the final outcome.
     */
    private void installFileSilently(DownloadEventInfo info, File file) {
        int result = AppInstaller.startSilentInstall(context, info, file, new InstallTaskListener(info));
        if (result == 1) {
            dataHolder.markInstalling(info);
        } else if (result == 2) {
            dataHolder.markInstallPending(info);
        }
    }

    /**
     * Synchronized on the manager; the Runnable captures info so the request is built when the
     * action runs, not when it is saved.
     */
    private synchronized void addPendingAction(final DownloadEventInfo info) {
        pendingActions.add(new PendingAction(new Runnable() {
            @Override
            public void run() {
                enqueueDownload(info);
            }
        }));
    }

    /**
     * Called only from the post-connection runnable, after initRemote; the list is cleared after
     * every action has run, so each one runs once.
     */
    private void runPendingActions() {
        for (PendingAction action : pendingActions) {
            action.run();
        }
        pendingActions.clear();
    }

    /**
     * 初始化操作
     */
    public void attachHandler(PostTarget threadHandler) {
        // The initialisation runs on the supplied handler: DownloadManager.init is called before
        // the bind is issued, and the connection callback later posts its own work to this same
        // handler.
        handler = threadHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 进行一些初始化的操作
                dataHolder.init();

                // bind 服务
                bindRemoteService();

                DesktopPlaceholderManager.Companion.get().abandonSession();
            }
        });
    }

    /**
     * 初始化Remote进程设置
     * 设置最大下载个数
     */
    public void initRemote() {
        // The callback object is created once and registered again on every connection.
        // setMaxTaskCount and resumeTasks share one try, so if setting the limit throws, tasks are
        // not resumed on this connection.
        if (remoteCallback == null) {
            remoteCallback = new RemoteCallback();
        }
        registerRemoteCallback();
        maxTaskCount = Constants.downloadNum;
        try {
            remoteService.setMaxTaskCount(maxTaskCount);
            resumeTasks();
        } catch (RemoteException e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "initRemote->setmaxtaskcount fail");
        } catch (Exception e2) {
            e2.printStackTrace();
            MarketLog.errorWithTag(TAG, "initRemote->" + e2.getMessage());
        }
        // Basic display mode stops only the auto-continue step; tasks already in the map have been
        // handled by resumeTasks above.
        SelectModeConfig modeType = DisplayModeManager.getSelectMode();
        MarketLog.errorWithTag(TAG, "initRemote autoContinueTasks");
        if (modeType == SelectModeConfig.BASIC_MODE) {
            MarketLog.errorWithTag(TAG, "basic mode not auto download");
            return;
        }
        autoContinueTasks();
    }

    /**
     * 是否存在下载任务
     */
    public boolean hasTasks() {
        // True while any enqueued task has not yet had a pause, failure, cancel, completion or
        // interruption event.
        return downloadTasks.size() > 0;
    }

    /**
     * 解绑DownloadRemote
     */
    public boolean unbindRemote() {
        // Unlinks the death recipient first so a later death of the service process does not start
        // a rebind, then unregisters the callback and unbinds only if bound; the method always
        // returns false.
        try {
            if (remoteService != null && deathRecipient != null) {
                remoteService.asBinder().unlinkToDeath(deathRecipient, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterRemoteCallback(); // 取消接口注册
        if (remoteBinded) { // 解绑DownloadService
            try {
                context.unbindService(serviceConnection);
                remoteBinded = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 停止全部的任务
     */
    public void pauseAllTasks(String reportSource) {
        // A missing connection is thrown as DownloadException 960 and caught below, which triggers
        // a rebind. allPaused makes further calls return at once until enqueueTask clears it.
        try {
            if (!remoteBinded || remoteService == null) {
                throw new DownloadException(960, "remote service not connected");
            }
            if (allPaused) {
                return;
            }
            allPaused = true;
            MarketLog.errorWithTag(TAG, "pauseAllTask");
            // With no tracked tasks it returns before contacting the service, but allPaused stays
            // true.
            if (downloadTasks.size() == 0) {
                return;
            }
            autoStartedPackages.clear();
            // One pause report per tracked task, each launched on the IO coroutine; the service's
            // pauseAll runs after they are launched, and the map entries are removed later when
            // onPublish handles the pause events.
            for (Map.Entry<Integer, DownloadEventInfo> entry : downloadTasks.entrySet()) {
                DownloadEventInfo value = entry.getValue();
                CoroutinesUtil.launchIO(null, () -> reportDownloadPause(reportSource, value));
            }
            remoteService.pauseAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (DownloadException e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "pauseAllTask->service is unbinded");
            rebindRemote(true);
        } catch (Exception e2) {
            e2.printStackTrace();
            MarketLog.errorWithTag(TAG, "pauseAllTask->other error " + e2.getMessage());
        }
    }

    /**
     * 停止任务
     */
    public void pauseTask(DownloadEventInfo info) {
        // A null info is ignored; otherwise the task id is rebuilt from package and version, the
        // same way enqueueDownload builds it.
        if (info == null) {
            return;
        }
        int taskId = DownloadConfig.getTaskId(context, info.getPkgName(), info.getVersionCode() + "");
        try {
            if (!remoteBinded || remoteService == null) {
                throw new DownloadException(960, "remote service not connected");
            }
            // A Wi-Fi-only task with no Wi-Fi is paused only on this side: its entry is dropped,
            // progress and the paused state are saved, and listeners are told, without any call to
            // the service.
            if (info.isOnlyDownInWifi() && !isWifiAvailable()) {
                downloadTasks.remove(taskId);
                dataHolder.updateProgress(info);
                dataHolder.markPaused(info);
                SlientDownloadUtils.INSTANCE.downloadCallBack(info, false, false);
                sendTaskRefreshBroadcast();
            } else {
                dataHolder.markPaused(info);
                remoteService.pauseTask(taskId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (DownloadException e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "pauseTask->service is unbinded");
        } catch (Exception e2) {
            MarketLog.errorWithTag(TAG, "pauseTask->other error " + e2.getMessage());
        }

        // The manual-pause flag is set even when the service was unreachable or the call failed.
        info.setManualPause(true);
    }

    /**
     * 重连接Remote进程
     *
     * @param startRemoteService 是否调用startService()启动Service进程
     */
    public void rebindRemote(boolean startRemoteService) {
        // Does nothing while bound; every caller in this class passes true.
        MarketLog.errorWithTag(TAG, "reBindRemote->remote is died rebind");
        if (remoteBinded) {
            return;
        }
        try {
            Intent intent = new Intent(context, DownloaderService.class);
            MarketLog.errorWithTag(TAG, "reBindRemote startDownloaderService = " + startRemoteService);
            // Starting the service as well as binding it keeps it running after an unbind, as
            // Android does for started services.
            if (startRemoteService) {
                context.startService(intent);
            }
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册远程回调
     */
    public void registerRemoteCallback() {
        // Does nothing until a service reference exists; initRemote calls it on every connection.
        try {
            if (remoteService != null) {
                remoteService.registerCallback(remoteCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "registRemoteCallBack->regist fail");
        }
    }

    /**
     * 设置最大的下载线程数
     */
    public void updateMaxTaskCount() {
        // With no service the new limit is only stored; the next initRemote reads
        // Constants.downloadNum again and sends it.
        try {
            maxTaskCount = Constants.downloadNum;
            if (remoteService != null) {
                remoteService.setMaxTaskCount(maxTaskCount);
            }
            MarketLog.errorWithTag(TAG, "App Max Download Size>>>>>" + maxTaskCount);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
            MarketLog.errorWithTag(TAG, "setMaxTaskCount error :" + e1.getMessage());
        }
    }

    /**
     * 继续任务
     */
    public void resumeTasks() {
        // The service reference is copied to a local first so that a death callback clearing the
        // field cannot leave it null between the check and the calls.
        DownloadCallback rc = remoteService;
        try {
            if (!remoteBinded || rc == null) {
                throw new DownloadException(960, "remote service not connected");
            }
            for (Map.Entry<Integer, DownloadEventInfo> v : downloadTasks.entrySet()) {
                int id = v.getKey();
                DownloadEventInfo info = v.getValue();
                int state = rc.getStatus(id);
                // When the service returns -1 for an id, a request is rebuilt exactly as
                // enqueueDownload builds it and enqueued, unless the task needs Wi-Fi that is not
                // available.
                if (state == -1) {
                    DownloadRequest request = new DownloadRequest(DownloadConfig.getTaskId(context, info.getPkgName(), info.getVersionCode() + ""), info.getCheckedUrl(context), info.getDownloadDirPath(),
                            info.getPkgName(), info.getFileName(), info.getMd5(), info.getDownloadState() == 1, info.isOnlyDownInWifi() ? 1 : 0);
                    if (request.getNetworkType() == 1 && !isWifiAvailable()) {
                        dataHolder.markInitialized(info);
                        SlientDownloadUtils.INSTANCE.downloadCallBack(info, false, false);
                        MarketLog.errorWithTag(TAG, "startDownload return when need wifi 1");
                        // This returns from the whole method, so later entries in this pass are
                        // not examined and notifyDownloadsChanged is skipped.
                        return;
                    }
                    dataHolder.markInitialized(info);
                    rc.enqueue(request);
                    sendTaskRefreshBroadcast();
                    MarketLog.errorWithTag(TAG, "enqueue->start");

                } else if (state == 102) {
                    // For status 102 only the local state is set to initialized; the service is
                    // not contacted again.
                    dataHolder.markInitialized(info);
                } else if (state == 105) {
                    // For status 105, Wi-Fi-only tasks are left as they are; others are marked
                    // initialized and then downloading so the state matches a transfer already
                    // under way.
                    if (info != null && !info.isOnlyDownInWifi()) {
                        dataHolder.markInitialized(info);
                        dataHolder.markDownloading(info);
                    }
                }
            }
            // Any state other than -1, 102 or 105 leaves the task unchanged.
            notifyDownloadsChanged();
        } catch (RemoteException e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "startTask->startTask task fail");
        } catch (DownloadException e) {
            e.printStackTrace();
            // An unbound service triggers a rebind; the tasks stay in the map for the resumeTasks
            // pass on the next initRemote.
            rebindRemote(true);
            MarketLog.errorWithTag(TAG, "startTask->service is unbinded");
        } catch (Exception e2) {
            e2.printStackTrace();
            MarketLog.errorWithTag(TAG, "startTask->service is unbinded");
        }
    }

    /**************** operation download ****************/

    /**
     * 继续/启动 任务
     * 向Remote服务方发送 Enqueue 命令。
     */
    public void startDownload(DownloadRequest request) {
        // A null request is ignored. info can be null when the request's id was never put in
        // downloadTasks, and it is then passed on to the DownloadManager calls as null.
        if (request == null) {
            return;
        }
        DownloadCallback remoteCallback = remoteService;
        try {
            if (!remoteBinded || remoteCallback == null) {
                MarketLog.errorWithTag(TAG, "startDownload exception, remote service not connected");
                throw new DownloadException(960, "remote service not connected");
            }
            DownloadEventInfo info = downloadTasks.get(request.getTaskId());
            int state = remoteCallback.getStatus(request.getTaskId());
            // When the service already knows the id, that is, any status other than -1, nothing
            // new is enqueued except for status 102.
            if (state != -1) {
                if (request.getNetworkType() == 1 && !isWifiAvailable()) {
                    dataHolder.markInitialized(info);
                    SlientDownloadUtils.INSTANCE.downloadCallBack(info, false, false);
                    // Marks the task initialized, reports it as not running and asks the service
                    // to hold the task until Wi-Fi is back.
                    remoteCallback.pendTask(request.getTaskId());
                    MarketLog.errorWithTag(TAG, "startDownload return when nee wifi and pend task");
                    return;
                }
                // Status 102 re-enqueues the same request and refreshes the list.
                if (state == 102) {
                    remoteCallback.enqueue(request);
                    sendTaskRefreshBroadcast();
                    MarketLog.errorWithTag(TAG, "startDownload status = 102");
                    notifyDownloadsChanged();
                } else if (state == 105) {
                    if (info != null && !info.isOnlyDownInWifi()) {
                        dataHolder.markInitialized(info);
                        dataHolder.markDownloading(info);
                    }
                }
                // Any other status the service already holds is left untouched.
                return;
            }
            // For an id the service does not know yet: a Wi-Fi-only request with no Wi-Fi is not
            // sent at all.
            if (request.getNetworkType() == 1 && !isWifiAvailable()) {
                dataHolder.markInitialized(info);
                //提前回调暂停，防止界面状态卡住
                SlientDownloadUtils.INSTANCE.downloadCallBack(info, false, false);
                MarketLog.errorWithTag(TAG, "startDownload return when need wifi");
                sendTaskRefreshBroadcast();
                return;
            }
            // 调用Remote服务 进行
            remoteCallback.enqueue(request);
            // 设置为初始化状态
            dataHolder.markInitialized(info);
            // The task is marked initialized only after enqueue returned, so a RemoteException
            // from enqueue leaves its local state as it was.
            MarketLog.errorWithTag(TAG, "enqueue->start");
            MarketLog.errorWithTag(TAG, "startDownload status = 102");
            notifyDownloadsChanged();
        } catch (DownloadException e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "startDownload DownloadException, errorMsg = " + e.getErrorMessage());
            // The request itself is dropped here; only enqueueTask's unbound branch saves a
            // download for the next connection.
            rebindRemote(true); // 重绑定Remote
        } catch (RemoteException e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "startDownload RemoteException, errorMsg = " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "startDownload Exception, errorMsg = " + e.getMessage());
        }
    }

    /**
     * 取消任务
     */
    public void cancelTask(DownloadEventInfo info, int type) {
        // A null info is ignored. Local state is cleared and listeners are told about the cancel
        // before the service is contacted, so the cancel shows even when the service is
        // unreachable.
        if (info == null) {
            return;
        }
        int psct = info.getState();
        if (psct < 5) {
            psct = info.getState();
        }
        dataHolder.removeTask(info);
        // type 1 deletes the APK and is sent as 1; type 2 keeps the file and is sent as 0. Any
        // other type deletes the file and is sent as 1 when deleteApkOnCancel is set, and is
        // otherwise sent unchanged. Example: type 2 gives cancelTask(id, 0).
        int taskId = DownloadConfig.getTaskId(context, info.getPkgName(), info.getVersionCode() + "");
        // 是否删除文件
        if (type == 1) {
            info.getApkFile().delete();
        } else if (type == 2) {
            type = 0;
        } else if (DisplayModeManager.deleteApkOnCancel) {
            info.getApkFile().delete();
            type = 1;
        }
        info.markCancelled();
        SlientDownloadUtils.INSTANCE.downloadCallBack(info, true, false);

        try {
            DownloadCallback rc = remoteService;
            if (rc == null) {
                throw new DownloadException(960, "remote service not connected");
            }
            // 向Remote发送 移除任务的命令
            rc.cancelTask(taskId, type);
            // The map entry is dropped only after the service accepted the cancel; on failure it
            // stays until a later cancel event removes it.
            downloadTasks.remove(taskId);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (DownloadException e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "cancelTask->service is unbinded");
        } catch (Exception e2) {
            e2.printStackTrace();
            MarketLog.errorWithTag(TAG, "cancelTask->other error " + e2.getMessage());
        }
    }


    // 当前网络是否为 Wifi 或蓝牙
    @SuppressLint("MissingPermission")
    public boolean isWifiAvailable() {
        // Counts an available Wi-Fi or Bluetooth connection; no active network, or any other
        // network type, gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        try {
            return activeNetInfo != null && activeNetInfo.isAvailable()
                    && (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || activeNetInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH);
        } catch (Exception e) {
            return false;
        }
    }

    /************************** operation download ****************/

    /************************** get or set info ******************/
    // 获取下载任务的个数
    public int getTaskCount() {
        // Number of tracked tasks, the same count that hasTasks tests.
        return downloadTasks.size();
    }

    /**
     * 取消Remote回调
     */
    public void unregisterRemoteCallback() {
        // Does nothing when no service reference exists.
        try {
            if (remoteService == null) {
                return;
            }
            remoteService.unregisterCallback(remoteCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "unRegistRemoteCallBack->unregist fail");
        }
    }


    /****************** Remote call back ********************/
    private class RemoteCallback extends DownloadObserver.DownloadCallbackStub {

        /**
         * Each status event for a tracked task updates DownloadManager and usually refreshes the
         * list; events for ids not in downloadTasks, including tasks already removed by an earlier
         * pause or failure event, are only logged.
         */
        @Override
        public void onPublish(DownloadTransferModel model) throws RemoteException {
            DownloadEventInfo info = downloadTasks.get(model.getTaskId());
            if (info == null) {
                MarketLog.errorWithTag(TAG, "onPublish->transfer:" + model + "eventInfo=null");
                return;
            }
            MarketLog.errorWithTag(TAG, "onPublish " + info.getAppName() + "  status = " + model.getStatus());
            switch (model.getStatus()) {
                // Status 102 marks the task initialized and resets the saved deleted flag for the
                // package to false.
                case 102:
                    dataHolder.markInitialized(info);
                    SlientDownloadUtils.INSTANCE.saveAppDeleteStatus(info.getPkgName(), false);
                    sendTaskRefreshBroadcast(); // 发送广播，通知更新 app list
                    break;

                case 103: {
                    // The install-status message is sent only when the total size is still unknown
                    // (0 or less) and the task is not the market's own APK; the last argument is
                    // true unless an older version is installed.
                    if (info.getTotalSize() <= 0 && !info.isSelfApk()) {
                        AppUtils.sendAppInstallStatus(context, info.getAppName(), info.getPkgName(), info.getVersionCode(),
                                1, null, null,
                                !AppUtils.isInstalledVersionOlder(context, info.getPkgName(), info.getVersionCode()));
                    }
                    MarketLog.errorWithTag(TAG, "onPublish->CONNECTING");
                    dataHolder.markDownloading(info);
                    break;
                }

                case 104: {
                    MarketLog.errorWithTag(TAG, "onPublish->CONNECTED:length="
                            + Formatter.formatFileSize(context, model.getTotalLength()));
                    dataHolder.markDownloading(info);
                    // The total length from the connected event is stored on the info and then
                    // saved.
                    info.setTotalSize(model.getTotalLength());
                    dataHolder.updateTotalSize(info);
                    sendTaskRefreshBroadcast(); // 发送刷新的广播
                    break;
                }

                case 105: {
                    info.setCurSize(model.getCurrentSize());
                    info.setProgress(model.getProgress());
                    dataHolder.updateProgress(info);
                    // Progress events save size and progress and set app state 3 for the package.
                    AppUtils.updateAppState(context, info.getPkgName(), 3);
                    break;
                }

                case 109: {
                    MarketLog.errorWithTag(TAG, "onPublish->FAILED=" + model.getErrorCode());
                    AppUtils.sendAppInstallStatus(context, info.getAppName(), info.getPkgName(), info.getVersionCode(),
                            2, null, null,
                            !AppUtils.isInstalledVersionOlder(context, info.getPkgName(), info.getVersionCode()));
                    // A failure removes the task and maps the service's error code to the
                    // DownloadManager error type. Example: 934 gives markFailed(info, 15), and any
                    // code not listed gives 8.
                    downloadTasks.remove(Integer.valueOf(model.getTaskId()));
                    int errorType;

                    switch (model.getErrorCode()) {
                        case 909:
                            errorType = 16;
                            break;
                        case 934:
                            errorType = 15;
                            break;
                        case 940:
                            errorType = 5;
                            break;
                        case 941:
                            errorType = 6;
                            break;
                        default:
                            errorType = 8;
                            break;
                    }
                    dataHolder.markFailed(info, errorType);
                    // The broadcast and failure report wait 300 ms and are skipped if
                    // pauseAllTasks set allPaused by then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!allPaused) {
                                sendTaskRefreshBroadcast();
                                OtherReportUtil.INSTANCE.reportDownloadFail(info);
                            }
                        }
                    }, 300);
                    break;
                }

                // A cancel event removes the task from the map, from DownloadManager and from the
                // id store, and reports it with the cancel flag set; it is the only status that
                // skips the shared callback below.
                case 107: {
                    MarketLog.errorWithTag(TAG, "onPublish->CANCELED");
                    AppUtils.sendAppInstallStatus(context, info.getAppName(), info.getPkgName(), info.getVersionCode(),
                            2, null, null,
                            !AppUtils.isInstalledVersionOlder(context, info.getPkgName(), info.getVersionCode()));
                    downloadTasks.remove(Integer.valueOf(model.getTaskId()));
                    dataHolder.removeTask(info);
                    DownloadConfig.removeTaskId(context, model.getTaskId()) ;
                    info.markCancelled();
                    SlientDownloadUtils.INSTANCE.downloadCallBack(info, true, false);
                    sendTaskRefreshBroadcast(); // 发送刷新
                    break;
                }

                case 108: {
                    MarketLog.errorWithTag(TAG, "onPublish->COMPLETED");
                    // Completion removes the task, reports it and starts an automatic install;
                    // setInstallType(0) makes installTask label its installResult as
                    // installByAuto, matching async = true.
                    downloadTasks.remove(Integer.valueOf(model.getTaskId()));
                    dataHolder.markCompleted(info);
                    reportDownloadComplete(info);
                    info.setInstallType(0);
                    DownloadQueue.getInstance().notifyDownloaded(info);
                    installTask(info, true);
                    // The result report goes to the handler rather than running inside this
                    // callback, and the stored task id is removed once the install step has been
                    // started.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 统计上报完成
                            reportDownloadDone(context, info);
                        }
                    });
                    DownloadConfig.removeTaskId(context, model.getTaskId()) ;
                    sendTaskRefreshBroadcast();
                    break;
                }

                // An interruption removes the task and saves progress before marking it
                // interrupted.
                case 201: {
                    downloadTasks.remove(Integer.valueOf(model.getTaskId()));
                    dataHolder.updateProgress(info);
                    dataHolder.markInterrupted(info);
                    sendTaskRefreshBroadcast(); // 发送刷新
                    break;
                }

                case 106: {
                    MarketLog.errorWithTag(TAG, "onPublish->PAUSED");
                    downloadTasks.remove(Integer.valueOf(model.getTaskId()));
                    // A current size of -2 resets the stored size to 0 before progress is saved;
                    // otherwise the size already held in info from the last progress event is
                    // saved.
                    if (model.getCurrentSize() == -2L) {
                        info.setCurSize(0);
                        dataHolder.updateProgress(info);
                    } else {
                        dataHolder.updateProgress(info);
                    }
                    dataHolder.markPaused(info);
                    // 发送刷新
                    sendTaskRefreshBroadcast();
                    break;
                }

                case 100: {
                    MarketLog.errorWithTag(TAG, "onPublish->PAUSE_ALL");
                    downloadTasks.remove(Integer.valueOf(model.getTaskId()));
                    // The pause-all event is recorded through markFailed with error type 8, the
                    // same type used for an unlisted error code.
                    dataHolder.markFailed(info, 8);
                    sendTaskRefreshBroadcast(); // 发送刷新
                    break;
                }

                default:
                    break;
            }
            // Every status except cancel ends with this callback, unknown statuses included; a
            // cancelled task handed its cancel on above.
            if (model.getStatus() != 107) {
                SlientDownloadUtils.INSTANCE.downloadCallBack(info, false, false);
            }
        }

        @Override
        public void onCountChanged(int cur) throws RemoteException {

        }
    }

    /**
     * A null info is logged and ignored; the second report uses the application's root context
     * instead of a passed-in context.
     */
    public static void reportDownloadComplete(DownloadEventInfo info) {
        if (info == null) {
            MarketLog.infoWithTag(TAG, "reportDownloadComplete eventInfo == null");
            return;
        }
        UnifyReportManager.Companion.get().reportApp("downloadFinish", info.getScene(), info.getTrackData(),
                info.isUpdateNone() ? 1 : 0, "", -1, info.getDeeplinkSelfPkgName(), info.getDetailTag());
        OtherReportUtil.INSTANCE.reportDownloadComplete(MarketApplication.getRootContext(), info, info.getAppId(), info.getAppName(), info.getPkgName(),
                info.getVersionCode(), info.getFromPage(), info.getScene());
    }

    /**
     * 下载完成后上报统计
     */
    public static void reportDownloadDone(Context context, DownloadEventInfo info) {
        // Has no null check, so info must be non-null; onPublish calls it only for a tracked task.
        StatisticsReporter.getInstance(context).reportDownloadResult(Integer.toString(info.getAppId()), info.getAppName(), info.getPkgName(),
                info.getTopicId(), info.getVersionCode(), null, info.getFromPage(), info);
    }
    /****************** Remote call back ********************/


    /**
     * 自动暂停的下载重新开启
     */
    public void autoContinueTasks() {
        // Reads the tasks DownloadManager reports as available; an empty or missing list ends the
        // call.
        if (dataHolder == null) {
            MarketLog.errorWithTag(TAG, "autoContinueTasks mDataHolder == null");
            return;
        }
        ArrayList<DownloadEventInfo> availableArray = dataHolder.getAvailableTasks();
        MarketLog.errorWithTag(TAG, "autoContinueTasks availableArray.size = " + availableArray.size());
        if (ListUtil.isEmpty(availableArray)) {
            return;
        }
        // When mobile-network installs are not allowed, each task is only reported to listeners as
        // not running and is not enqueued.
        boolean isAutoDownloadApp = AppUtils.isFlowInstallAllowedWithMobile(context);
        MarketLog.errorWithTag(TAG, "autoContinueTasks isAutoDownloadApp = " + isAutoDownloadApp);
        for (final DownloadEventInfo availableEvent : availableArray) {
            if (!isAutoDownloadApp) {
                SlientDownloadUtils.INSTANCE.downloadCallBack(availableEvent, false, false);
                continue;
            }
            MarketLog.errorWithTag(TAG, "autoContinueTasks = " + availableEvent.getAppName() + " enqueue");
            enqueueTask(availableEvent);
            // The automatic-start report is sent once per package until pauseAllTasks clears the
            // list, even though enqueueTask runs each time.
            if (!autoStartedPackages.contains(availableEvent.getPkgName())){
                CoroutinesUtil.launchIO(null, () -> reportDownloadStart(availableEvent));
                autoStartedPackages.add(availableEvent.getPkgName());
            }

        }
    }

    /**
     * 启动并绑定下载服务
     *
     * @return true绑定成功
     */
    public boolean bindRemoteService() {
        // Returns false while bound, so the service is bound at most once at a time; true only
        // means that the start and bind calls did not throw.
        if (remoteBinded) { // 防止重复绑定
            return false;
        }
        try {
            Intent intent = new Intent(context, DownloaderService.class);
            // Passes the configured download path to the service in the intent's download_path
            // extra.
            intent.putExtra("download_path", Constants.DOWNLOAD_PATH);
            context.startService(intent);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE); // Auto
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decides between refusing, installing an existing file and starting a download, then launches
     * the start reports off the calling thread.
     */
    public void enqueueTask(final DownloadEventInfo info) {
        int currState = info.getState();
        // State 6 only shows a toast, posted on the main handler so it can be called from any
        // thread, and changes nothing.
        if (currState == 6) {
            MarketLog.errorWithTag(TAG, "enqueue return when currState == DownBaseInfo.STATE_INSTALLING");
            MarketApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(R.string.zy_download_installingtip);
                }
            });
            return;
        }
        // 如果本地有文件
        if (info.getApkFile().exists()) {
            // An APK that is already present counts as downloaded: it is marked completed and
            // installed as a click install, since installType 1 and async false give
            // installByClick labels.
            MarketLog.errorWithTag(TAG, "enqueue return when DownloadEventInfo.getApkFile().exists() == true");
            dataHolder.markCompleted(info);
            info.setInstallType(1);
            DownloadQueue.getInstance().notifyDownloaded(info);
            installTask(info, false);
            return;
        }
        // The download folder is created if missing. allPaused is reset here, so pauseAllTasks
        // works again after any new enqueue.
        AppUtils.ensureDownloadPath(info, remoteService);   // 确保下载路径
        File targetFile = new File(info.getDownloadDirPath());
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        allPaused = false;
        // The task is put in the map before the provisioning check, so onPublish can match its
        // events and hasTasks counts it.
        downloadTasks.put(DownloadConfig.getTaskId(context, info.getPkgName(), info.getVersionCode() + ""), info);

        // 设备尚未完成初始设置时不下载
        if (Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, -1) != 1) {
            // On a device that has not finished setup, the task stays in downloadTasks without
            // being started or reported; a later resumeTasks pass can enqueue it if the service
            // returns -1 for its id.
            MarketLog.errorWithTag(TAG, "enqueue return when device_provisioned != -1");
            return;
        }

        // When no service is bound, the download is saved as a pending action and a rebind with a
        // service start is requested; it runs after the next initRemote.
        if (remoteBinded) {  // remote 已经绑定
            MarketLog.errorWithTag(TAG, "enqueue startDownload");
            enqueueDownload(info);
        } else {   // Remote服务没有绑定
            MarketLog.errorWithTag(TAG, "enqueue reBindRemote");
            addPendingAction(info);
            rebindRemote(true);
        }
        // The reports run on the IO coroutine, and all of them are skipped for the market's own
        // APK.
        CoroutinesUtil.launchIO(null, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                    if (!info.isSelfApk()) {
                        OtherReportUtil.INSTANCE.reportDownloadStart(context, info);
                        // 同一应用 1 秒内只上报一次
                        Long lastReportTime = lastReportTimes.get(info.getPkgName());
                        // Repeats for one package within 1000 ms are dropped. Example: a report at
                        // t = 1000 ms blocks one at 1500 ms because 500 < 1000; at 2100 ms it is
                        // sent and the stored time is updated.
                        if (lastReportTime != null && (System.currentTimeMillis() - lastReportTime) < 1000) {
                            return null;
                        }
                        lastReportTimes.put(info.getPkgName(), System.currentTimeMillis());

                        // The click-start report is sent only when no temporary file exists at
                        // getTmpFilePath.
                        boolean hasFileExit = new File(info.getTmpFilePath()).exists();
                        if (!info.isSelfApk() && !hasFileExit) {
                            UnifyReportManager.Companion.get().reportApp("downloadStart", info.getScene(), info.getTrackData(),
                                    info.isUpdateNone() ? 1 : 0, "", -1, info.getDeeplinkSelfPkgName(), info.getDetailTag(), info.getTotalSize(), "downloadStartClick");
                        }
                        if (TextUtils.equals(info.getPkgName(), context.getPackageName())) {
                            StatisticsReporter.getInstance().reportSelfUpdateOperation("event_self_update_start_download", 2169L, info.getVersionCode(), null);
                        }

                    }
                return null;
            }
        });
    }
}
