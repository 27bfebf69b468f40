/*
 * Queues silent APK installs and runs them through one handler thread: public calls post messages,
 * the handler queues each request, fills one or two install slots, and frees a slot on a finish
 * message or a timeout. Each started request gets a delayed timeout message, and the finish path
 * removes that message before dispatching the next request. A request installs either through the
 * installer singleton or through a SilentInstallTask, run by a QueueWorker or by a new thread,
 * whose callback reports the outcome and posts the finish message. The slots and the pending queue
 * are changed only by handler-thread methods, while the task map and path list are also read by
 * the worker side.
 */
package app.autoupdate;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.market.net.response.SendFlumeBean;
import com.market.statistics.OtherReportUtil;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.installer.MarketInstaller;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.StringHelper;

import download.DownloadManager;
import app.download.task.DownloadEventInfo;
import app.download.task.DownloadQueue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

public class SilentInstallManager {
    private static final String TAG = "e";
    /**
     * Code 1004 runs checkTimeouts then dispatchNext; codes 1001 (request), 1002 (slot timeout)
     * and 1003 (finish) are written as literals below.
     */
    private static final int MSG_CHECK_TIMEOUT = 1004;
    private static SilentInstallManager instance;
    /**
     * Set in init when the singleton is built, so it exists once getInstance has returned.
     */
    private static Handler handler;
    /**
     * FIFO of requests waiting for a free slot; a plain LinkedList, touched only from
     * handler-thread methods.
     */
    private final Queue<InstallRequest> pendingRequests = new LinkedList();
    private final Context context;
    private QueueWorker worker;
    private final TaskSource taskSource;
    private DownloadManager downloadManager;
    /**
     * Keyed by the trimmed absolute APK path; an entry is removed after runTask runs it or when
     * TaskSource.requeue drops it.
     */
    private final ConcurrentHashMap<String, SilentInstallTask> tasks;
    /**
     * Order in which TaskSource hands tasks to the worker; index 0 is next, and its paths are also
     * the keys of tasks.
     */
    private final ArrayList<String> taskPaths;
    // Install slot A; slot B is only used when two parallel silent installs are allowed.
    private InstallRequest requestA = null;
    private InstallRequest requestB = null;

    private SilentInstallManager() {
        this.context = MarketApplication.getRootContext();
        this.taskSource = new TaskSource();
        this.tasks = new ConcurrentHashMap();
        this.taskPaths = new ArrayList();
        this.init();
    }

    /**
     * Checks again inside the class lock, so two callers racing on first use still build only one
     * instance.
     */
    public static SilentInstallManager getInstance() {
        if (instance == null) {
            synchronized (SilentInstallManager.class) {
                if (instance == null) {
                    instance = new SilentInstallManager();
                }
            }
        }

        return instance;
    }

    /**
     * Every message-driven step below runs in posting order on this one thread, which keeps slot
     * and queue updates sequential.
     */
    private void init() {
        this.downloadManager = DownloadManager.getInstance();
        HandlerThread thread = new HandlerThread("zy_market_install");
        thread.start();
        handler = new InstallHandler(thread.getLooper());
    }

    /**
     * Runs on the caller's thread and calls doWork, not execute, so the InstallTask state field is
     * left unchanged; the map entry is removed even when no task was found.
     */
    private void runTask(String path) {
        SilentInstallTask task = (SilentInstallTask)this.tasks.get(path);
        if (task != null) {
            task.doWork();
        }

        this.tasks.remove(path);
    }

    /**
     * Handles message 1001 and needs both arguments non-null; expired slots are cleared before
     * dispatching, so a stuck slot can be reused by the request just queued.
     */
    private void enqueueInstall(DownloadEventInfo info, SilentInstallTask.InstallCallback callback) {
        if (info != null && callback != null) {
            MarketLog.errorWithTag(TAG,"Silent Install>>>>>create install=" + info.getPkgName());
            this.pendingRequests.offer(new SilentInstallManager.InstallRequest(info, callback));
            this.checkTimeouts();
            this.dispatchNext();
        }
    }

    /**
     * Matches slot A first, then B, so only one slot is cleared per call;
     * removeCallbacksAndMessages with the request as token drops the delayed 1002 whose obj is
     * that request. The re-check and dispatch run even when neither slot matched.
     */
    private void onInstallFinished(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            if (this.requestA != null && pkgName.equals(this.requestA.getPackageName())) {
                MarketLog.errorWithTag(TAG,"Silent Install>>>>>install finish, remove A=" + pkgName);
                handler.removeCallbacksAndMessages(this.requestA);
                this.requestA = null;
            } else if (this.requestB != null && pkgName.equals(this.requestB.getPackageName())) {
                MarketLog.errorWithTag(TAG,"Silent Install>>>>>install finish, remove B=" + pkgName);
                handler.removeCallbacksAndMessages(this.requestB);
                this.requestB = null;
            }

            this.checkTimeouts();
            this.dispatchNext();
        }
    }

    /**
     * Runs when a slot's delayed 1002 fires after timeoutMs: it sends an install status of 2,
     * clears the slot, then re-reads the download record and reports failure unless the target
     * version is now installed. With a null request or null info it only re-checks and dispatches.
     */
    private void onInstallTimeout(InstallRequest request) {
        DownloadEventInfo info = null;
        if (request != null) {
            info = request.downloadInfo;
        }

        if (info != null) {
            boolean notOlder = !AppUtils.isInstalledVersionOlder(this.context, info.getPkgName(), info.getVersionCode());
            AppUtils.sendAppInstallStatus(this.context, info.getAppName(), info.getPkgName(), info.getVersionCode(), 2, null, null, notOlder);
            // equals compares taskKey, so any request for the same package and version sitting in
            // a slot is cleared.
            if (request.equals(this.requestA)) {
                MarketLog.errorWithTag(TAG,"Silent Install>>>>>install time out, remove A=" + info.getPkgName());
                this.requestA = null;
            } else if (request.equals(this.requestB)) {
                MarketLog.errorWithTag(TAG,"Silent Install>>>>>install time out, remove B=" + info.getPkgName());
                this.requestB = null;
            }

            // Re-reads the current download record by package and version; a null result skips the
            // failure handling.
            info = this.downloadManager.getDownloadEvent(info.getPkgName(), info.getVersionCode());
        }

        if (info != null) {
            boolean versionEqual = AppUtils.isVersionEqual(MarketApplication.getRootContext(), info.getPkgName(), info.getVersionCode());
            // If the installed version already equals the target despite the timeout, nothing is
            // marked failed or reported.
            if (!versionEqual) {
                this.downloadManager.markInstallFailed(info);
                boolean olderInstalled = AppUtils.isInstalledVersionOlder(this.context, info.getPkgName(), info.getVersionCode());
                UnifyReportUtil reportUtil = UnifyReportUtil.INSTANCE;
                String installStr = null;
                // Install modes 2, 1 and 0 each pick a label; any other mode leaves installStr
                // null when it is passed to getInstallResultJsonArr.
                if (Constants.installMode == 2) {
                    installStr = SendFlumeBean.INSTALL_STR.NEW.value;
                } else if (Constants.installMode == 1) {
                    installStr = SendFlumeBean.INSTALL_STR.OLD_27.value;
                } else if (Constants.installMode == 0) {
                    installStr = SendFlumeBean.INSTALL_STR.OLD.value;
                }

                installStr = reportUtil.getInstallResultJsonArr("静默安装结果", installStr, "Fail", "InstallControl processSilentInstallTimeout: Install timeout", -1);
                // Install type 0 is reported as installByAuto and every other value as
                // installByClick.
                UnifyReportManager.Companion.get().reportApp("installResult", info.getScene(), info.getTrackData(), olderInstalled ? 1 : 0, installStr, -1, info.getDownloadPath(), info.getDetailTag(), Long.valueOf(info.getCurSize()), info.getInstallType() == 0 ? "installByAuto" : "installByClick");
                OtherReportUtil.INSTANCE.reportInstallFail(info);
            }
        }

        this.checkTimeouts();
        this.dispatchNext();
    }

    /**
     * Marks the record as installing when the installer reports a start and as failed otherwise;
     * no callback is attached, so the slot stays held until notifyInstallFinished is called or the
     * timeout fires.
     */
    private void installWithNewInstaller(DownloadEventInfo info) {
        if (info != null) {
            boolean started = MarketInstaller.Companion.get().doSilentInstall(info, "manual_download", true, false, true);
            if (started) {
                this.downloadManager.markSilentInstalling(info);
            } else {
                this.downloadManager.markInstallFailed(info);
            }

        }
    }

    private void installWithTask(DownloadEventInfo info, SilentInstallTask.InstallCallback callback) {
        // Without an APK file and a non-empty path nothing runs, and the slot stays held until
        // finish or timeout.
        if (info != null && info.getApkFile() != null && !TextUtils.isEmpty(info.getApkFile().getAbsolutePath())) {
            final String path = info.getApkFile().getAbsolutePath().trim();
            // Recorded for the completion report; the failure callback resets it to -1.
            info.installStartTime = SystemClock.elapsedRealtime();
            this.taskPaths.add(path);
            // Each outcome first posts a finish message to free the slot and then forwards to the
            // caller's callback; reports are sent only when that callback is non-null.
            SilentInstallTask task = new SilentInstallTask(this.context, info, new SilentInstallTask.InstallCallback() {
                @Override
                public void onAlreadyInstalled() {
                    // Posting message 1003 means the slot is cleared on the handler thread, not on
                    // the thread running the task.
                    SilentInstallManager.this.notifyInstallFinished(info.getPkgName());
                    if (callback != null) {
                        callback.onAlreadyInstalled();
                        boolean olderInstalled = AppUtils.isInstalledVersionOlder(SilentInstallManager.this.context, info.getPkgName(), info.getVersionCode());
                        UnifyReportUtil reportUtil = UnifyReportUtil.INSTANCE;
                        String installStr = null;
                        if (Constants.installMode == 2) {
                            installStr = SendFlumeBean.INSTALL_STR.NEW.value;
                        } else if (Constants.installMode == 1) {
                            installStr = SendFlumeBean.INSTALL_STR.OLD_27.value;
                        } else if (Constants.installMode == 0) {
                            installStr = SendFlumeBean.INSTALL_STR.OLD.value;
                        }

                        installStr = reportUtil.getInstallResultJsonArr("安装中断", installStr, "null", "DownloadDispatcher hasInstalledYet: App has been installed", -1);
                        UnifyReportManager.Companion.get().reportApp("installResult", info.getScene(), info.getTrackData(), olderInstalled ? 1 : 0, installStr, -1, info.getDownloadPath(), info.getDetailTag());
                        OtherReportUtil.INSTANCE.reportInstallFail(info);
                    }

                }

                @Override
                public void onInstallFailed(String reason, boolean isUpdate) {
                    SilentInstallManager.this.notifyInstallFinished(info.getPkgName());
                    info.installStartTime = -1L;
                    if (callback != null) {
                        callback.onInstallFailed(reason, isUpdate);
                        boolean olderInstalled = AppUtils.isInstalledVersionOlder(SilentInstallManager.this.context, info.getPkgName(), info.getVersionCode());
                        UnifyReportUtil reportUtil = UnifyReportUtil.INSTANCE;
                        String installStr = null;
                        if (Constants.installMode == 2) {
                            installStr = SendFlumeBean.INSTALL_STR.NEW.value;
                        } else if (Constants.installMode == 1) {
                            installStr = SendFlumeBean.INSTALL_STR.OLD_27.value;
                        } else if (Constants.installMode == 0) {
                            installStr = SendFlumeBean.INSTALL_STR.OLD.value;
                        }

                        // An empty reason becomes a fixed text; otherwise it is trimmed and cut to
                        // at most 1024 characters before going into the report.
                        String failReason = TextUtils.isEmpty(reason) ? "Unknown reason" : StringHelper.trimAndTruncate(reason, 1024);
                        installStr = reportUtil.getInstallResultJsonArr("静默安装结果", installStr, "Fail", "DownloadDispatcher installFailed: " + failReason, -1);
                        UnifyReportManager.Companion.get().reportApp("installResult", info.getScene(), info.getTrackData(), olderInstalled ? 1 : 0, installStr, -1, info.getDownloadPath(), info.getDetailTag(), Long.valueOf(info.getCurSize()), info.getInstallType() == 0 ? "installByAuto" : "installByClick");
                        OtherReportUtil.INSTANCE.reportInstallFail(info);
                    }

                }

                @Override
                public void onInstallFinished(boolean isUpdate) {
                    SilentInstallManager.this.notifyInstallFinished(info.getPkgName());
                    if (callback != null) {
                        callback.onInstallFinished(isUpdate);
                        UnifyReportUtil reportUtil = UnifyReportUtil.INSTANCE;
                        String installStr = null;
                        if (Constants.installMode == 2) {
                            installStr = SendFlumeBean.INSTALL_STR.NEW.value;
                        } else if (Constants.installMode == 1) {
                            installStr = SendFlumeBean.INSTALL_STR.OLD_27.value;
                        } else if (Constants.installMode == 0) {
                            installStr = SendFlumeBean.INSTALL_STR.OLD.value;
                        }

                        installStr = reportUtil.getInstallResultJsonArr("静默安装结果", installStr, "Success", "DownloadDispatcher installSuccess: Success", -1);
                        // Passes isUpdate in the position where the other outcomes pass the
                        // olderInstalled result.
                        UnifyReportManager.Companion.get().reportApp("installResult", info.getScene(), info.getTrackData(), isUpdate ? 1 : 0, installStr, -1, info.getDownloadPath(), info.getDetailTag(), Long.valueOf(info.getCurSize()), info.getInstallType() == 0 ? "installByAuto" : "installByClick");
                        OtherReportUtil.INSTANCE.reportInstallComplete(SilentInstallManager.this.context, info, info.getAppId(), info.getAppName(), info.getPkgName(), info.getVersionCode(), info.installStartTime, info.getDetailTag(), info.fromPage);
                    }

                }
            });
            // Stored before either branch starts work, so runTask or the worker's pollTask can
            // find it by path.
            this.tasks.put(path, task);
            // With a running worker, the path is taken out of taskPaths so the worker won't also
            // pick it, and the task runs at once on a new thread; otherwise any old worker is
            // cancelled and a new QueueWorker is built on taskSource, whose pollTask returns the
            // task at the front of taskPaths.
            if (this.worker != null && this.worker.isRunning()) {
                this.taskPaths.remove(path);
                (new Thread(() -> {
                    runTask(path);
                })).start();
            } else {
                if (this.worker != null) {
                    this.worker.cancel();
                }

                this.worker = new QueueWorker(this.taskSource);
                this.worker.start();
            }

        }
    }

    /**
     * Checks elapsed time directly rather than relying on the delayed 1002 messages. When both
     * slots expire in one pass, info ends up holding B's request, so only B gets the version check
     * and report while A is just cleared.
     */
    private void checkTimeouts() {
        DownloadEventInfo info = null;
        if (this.requestA != null && this.requestA.isTimedOut()) {
            info = this.requestA.downloadInfo;
            MarketLog.errorWithTag(TAG,"Silent Install>>>>>check time out, remove A=" + info.getPkgName());
            this.requestA = null;
        }

        if (this.requestB != null && this.requestB.isTimedOut()) {
            info = this.requestB.downloadInfo;
            MarketLog.errorWithTag(TAG,"Silent Install>>>>>check time out, remove B=" + info.getPkgName());
            this.requestB = null;
        }

        // This path sends no install status and leaves the slot's delayed 1002 message queued, so
        // onInstallTimeout may still run for that request later.
        if (info != null) {
            info = this.downloadManager.getDownloadEvent(info.getPkgName(), info.getVersionCode());
        }

        if (info != null) {
            boolean versionEqual = AppUtils.isVersionEqual(MarketApplication.getRootContext(), info.getPkgName(), info.getVersionCode());
            if (!versionEqual) {
                this.downloadManager.markInstallFailed(info);
                boolean olderInstalled = AppUtils.isInstalledVersionOlder(this.context, info.getPkgName(), info.getVersionCode());
                UnifyReportUtil reportUtil = UnifyReportUtil.INSTANCE;
                String installStr = null;
                if (Constants.installMode == 2) {
                    installStr = SendFlumeBean.INSTALL_STR.NEW.value;
                } else if (Constants.installMode == 1) {
                    installStr = SendFlumeBean.INSTALL_STR.OLD_27.value;
                } else if (Constants.installMode == 0) {
                    installStr = SendFlumeBean.INSTALL_STR.OLD.value;
                }

                installStr = reportUtil.getInstallResultJsonArr("静默安装结果", installStr, "Fail", "InstallControl processSilentInstallTimeout: Install timeout2", -1);
                UnifyReportManager.Companion.get().reportApp("installResult", info.getScene(), info.getTrackData(), olderInstalled ? 1 : 0, installStr, -1, info.getDownloadPath(), info.getDetailTag(), Long.valueOf(info.getCurSize()), info.getInstallType() == 0 ? "installByAuto" : "installByClick");
                OtherReportUtil.INSTANCE.reportInstallFail(info);
            }
        }

    }

    /**
     * Posts message 1001 carrying a new InstallRequest; the handler unpacks it, and enqueueInstall
     * builds a fresh request from its fields.
     */
    private void requestInstall(DownloadEventInfo info, SilentInstallTask.InstallCallback callback) {
        if (info != null && callback != null) {
            MarketLog.errorWithTag(TAG,"Silent Install>>>>>try install=" + info.getPkgName());
            Message message = handler.obtainMessage(1001);
            message.obj = new SilentInstallManager.InstallRequest(info, callback);
            handler.sendMessage(message);
        }
    }

    /**
     * Fills slot A first, then B; start runs before the delayed 1002 is posted and may call
     * installWithTask synchronously. The delay is timeoutMs, 1800000 ms, which is 30 minutes.
     */
    private void dispatchNext() {
        InstallRequest request;
        if (this.requestA == null) {
            request = this.pendingRequests.poll();
            if (request != null) {
                MarketLog.errorWithTag(TAG,"Silent Install>>>>>install start A=" + request.getPackageName());
                this.requestA = request;
                request.start();
                Message message = handler.obtainMessage(1002);
                message.obj = this.requestA;
                handler.sendMessageDelayed(message, request.timeoutMs);
            }
        }

        // With silentInstallNum set to any value other than 2, slot B is never filled and installs
        // run one at a time.
        if (Constants.silentInstallNum == 2 && this.requestB == null) {
            request = this.pendingRequests.poll();
            if (request != null) {
                MarketLog.errorWithTag(TAG,"Silent Install>>>>>install start B=" + request.getPackageName());
                this.requestB = request;
                request.start();
                Message message = handler.obtainMessage(1002);
                message.obj = this.requestB;
                handler.sendMessageDelayed(message, request.timeoutMs);
            }
        }
    }

    /**
     * Posts message 1004 after 1000 ms unless one is already queued, so calls within that second
     * collapse into one check.
     */
    public void scheduleTimeoutCheck() {
        if (handler != null) {
            if (!handler.hasMessages(MSG_CHECK_TIMEOUT)) {
                MarketLog.errorWithTag(TAG,"Silent Install>>>>>manual trigger time out check");
                Message message = handler.obtainMessage(MSG_CHECK_TIMEOUT);
                handler.sendMessageDelayed(message, 1000L);
            }
        }
    }

    /**
     * Public way to free a slot: posts message 1003 with the package name, and the handler clears
     * whichever slot holds that package; null or empty names are ignored.
     */
    public void notifyInstallFinished(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            MarketLog.errorWithTag(TAG,"Silent Install>>>>>install finish=" + pkgName);
            Message message = handler.obtainMessage(1003);
            message.obj = pkgName;
            handler.sendMessage(message);
        }
    }

    /**
     * Returns -1 when any argument is null, 0 without install permission, and 1 once message 1001
     * is posted; 1 means the request was queued, not that the install succeeded.
     */
    public int silentInstall(Context context, DownloadEventInfo info, SilentInstallTask.InstallCallback callback) {
        if (context != null && info != null && callback != null) {
            boolean hasPermission = AppUtils.hasInstallPermission(context);
            if (!hasPermission) {
                MarketLog.errorWithTag(TAG,"Silent Install>>>>>no permission");
                return 0;
            } else {
                this.requestInstall(info, callback);
                return 1;
            }
        } else {
            MarketLog.errorWithTag(TAG,"Silent Install>>>>>context is null");
            return -1;
        }
    }

    /**
     * One queued install attempt: its download record, the caller's callback, a start time for
     * timeout checks and a key that decides equality.
     */
    private class InstallRequest {
        private final DownloadEventInfo downloadInfo;
        private final SilentInstallTask.InstallCallback listener;
        /**
         * Built by DownloadQueue.getKey from package and version; equals compares only this key.
         */
        private final String taskKey;
        private final long timeoutMs;
        /**
         * Stays -1 until start sets it, and isTimedOut returns false while it is not positive.
         */
        private long startTime;

        public InstallRequest(DownloadEventInfo info, SilentInstallTask.InstallCallback callback) {
            this.startTime = -1L;
            this.downloadInfo = info;
            this.listener = callback;
            this.timeoutMs = 1800000L;
            this.taskKey = DownloadQueue.getKey(info.getPkgName(), info.getVersionCode());
        }

        public String getPackageName() {
            return this.downloadInfo.getPkgName();
        }

        public boolean isTimedOut() {
            // A request started when the elapsed clock reads 1000 ms counts as timed out once the
            // clock reaches 1801000 ms.
            return this.startTime > 0L && SystemClock.elapsedRealtime() - this.startTime >= this.timeoutMs;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (other instanceof SilentInstallManager.InstallRequest) {
                SilentInstallManager.InstallRequest request = (SilentInstallManager.InstallRequest)other;
                return this.taskKey.equals(request.taskKey);
            } else {
                // Any object that is not an InstallRequest falls back to identity comparison.
                return super.equals(other);
            }
        }

        /**
         * With no download record, only an interruption report is sent and startTime stays -1, so
         * isTimedOut never returns true for it.
         */
        public void start() {
            if (this.downloadInfo == null) {
                UnifyReportUtil reportUtil = UnifyReportUtil.INSTANCE;
                String installStr = null;
                if (Constants.installMode == 2) {
                    installStr = SendFlumeBean.INSTALL_STR.NEW.value;
                } else if (Constants.installMode == 1) {
                    installStr = SendFlumeBean.INSTALL_STR.OLD_27.value;
                } else if (Constants.installMode == 0) {
                    installStr = SendFlumeBean.INSTALL_STR.OLD.value;
                }
                installStr = reportUtil.getInstallResultJsonArr("安装中断", installStr, "null", "InstallControl silentInstallNow: DownloadEventInfo is null", -1);
                UnifyReportManager.Companion.get().reportApp("installResult", null, null, 0, installStr, -1, null, null, Long.valueOf(-1L),"installByAuto");
            } else {
                this.startTime = SystemClock.elapsedRealtime();
                // The flag selects the installer-singleton path, which forwards nothing to the
                // listener, or the task path, which uses the listener.
                if (Constants.ENABLE_NEW_APP_INSTALLER) {
                    SilentInstallManager.this.installWithNewInstaller(this.downloadInfo);
                } else {
                    SilentInstallManager.this.installWithTask(this.downloadInfo, this.listener);
                }

            }
        }
    }

    /**
     * Supplies tasks to the QueueWorker from the front of taskPaths; onWorkerFinished does
     * nothing.
     */
    private class TaskSource implements QueueWorker.TaskQueue {
        private TaskSource() {
        }

        @Override
        public void onWorkerFinished(QueueWorker worker) {
        }

        @Override
        public void requeue(InstallTask task) {
            // Drops the front path and its task instead of queueing it again; an empty list makes
            // remove(0) throw IndexOutOfBoundsException.
            String path = (String)SilentInstallManager.this.taskPaths.remove(0);
            SilentInstallManager.this.tasks.remove(path);
        }

        @Override
        public InstallTask pollTask() {
            SilentInstallTask task = null;

            String path;
            // Paths with no map entry, such as one already run by runTask, are discarded. The path
            // of a returned task stays at the front, and null is returned when the list empties.
            while(!ListUtil.isEmpty(SilentInstallManager.this.taskPaths)) {
                path = (String)SilentInstallManager.this.taskPaths.get(0);
                task = (SilentInstallTask)SilentInstallManager.this.tasks.get(path);
                if (task != null) {
                    break;
                }

                SilentInstallManager.this.taskPaths.remove(0);
            }

            return task;
        }
    }

    private class InstallHandler extends Handler {
        public InstallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each code runs one manager step on the handler thread; unknown codes are ignored.
            switch(msg.what) {
                case 1001:
                    if (msg.obj instanceof InstallRequest) {
                        InstallRequest request = (InstallRequest) msg.obj;
                        // Assumes the request carries a download record, because getAppName is
                        // called on it.
                        MarketLog.errorWithTag(TAG, "installRequest: " + request.downloadInfo.getAppName());
                        enqueueInstall(request.downloadInfo, request.listener);
                    }
                    break;
                case 1002:
                    if (msg.obj instanceof InstallRequest) {
                        InstallRequest request = (InstallRequest) msg.obj;
                        onInstallTimeout(request);
                    }
                    break;
                case 1003:
                    if (msg.obj instanceof String) {
                        String pkgName = (String) msg.obj;
                        onInstallFinished(pkgName);
                    }
                    break;
                case MSG_CHECK_TIMEOUT:
                    checkTimeouts();
                    dispatchNext();
                    // Drops any 1004 posted while this one ran, since that check has just been
                    // done.
                    removeMessages(MSG_CHECK_TIMEOUT);
                    break;
                default:
                    break;
            }
        }
    }
}
