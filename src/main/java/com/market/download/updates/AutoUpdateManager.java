/*
 * Keeps the queue of pending app auto-updates and runs them as sequential downloads followed by
 * silent installs. Entries live in two parallel structures. orderedKeys fixes the processing
 * order, with flagged updates at the front, and appUpdateMap holds the info for each key; both are
 * mirrored to AutoUpdateStore. startAutoUpdates checks mode, policy, network, CPU and battery
 * gates. It then turns eligible entries into tasks in pendingTasks and starts a QueueWorker that
 * pulls them through TaskCallback. Finished downloads return through InstallListener, which
 * installs the APK and removes the entry. The downloading flag stops a second run from starting
 * until the worker finishes.
 */
package com.market.download.updates;

import android.content.pm.PackageInfo;

import app.autoupdate.AutoUpdateConfigProvider;
import app.autoupdate.DownBaseInfo;
import app.autoupdate.InstallTask;
import app.autoupdate.QueueWorker;
import com.market.download.util.DownloadUtil;
import com.market.statistics.StatisticsReporter;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.installer.AutoUpdateInstaller;
import com.obtezo.market.setting.config.AutoUpdateConfig;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.CpuUtil;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.terminal.DeviceUtils;
import download.DownloadManager;
import displaymode.DisplayModeManager;
import app.download.task.DownloadQueue;
import app.download.task.DownloadTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutoUpdateManager {
    private static final String TAG = "a";
    private static volatile AutoUpdateManager instance;
    /**
     * Holds keys built by DownloadQueue.getKey(package, versionCode) in download order.
     * startAutoUpdates drops any key that has no entry in appUpdateMap.
     */
    private ArrayList<String> orderedKeys;
    private HashMap<String, AppUpdateInfo> appUpdateMap;

    private QueueWorker taskManager;
    /**
     * Tasks waiting for the worker; pollTask takes them from the front.
     */
    private CopyOnWriteArrayList<AutoUpdateDownloadTask> pendingTasks;
    /**
     * Keyed by package name, so at most one task per package is queued in a run even if several
     * versions are listed. Cleared when the worker finishes and on stop.
     */
    private ConcurrentHashMap<String, AutoUpdateDownloadTask> runningTasks;
    private InstallListener installListener;
    private TaskCallback taskCallback;
    /**
     * Set when a run claims the worker. It is reset by onWorkerFinished, by an exception, or when
     * a run queues nothing or finds a worker still running.
     */
    private boolean downloading = false;

    /**
     * Guards the check-and-set of downloading, so two concurrent startAutoUpdates calls cannot
     * both claim a run.
     */
    private final Object downloadLock = new Object();

    private AutoUpdateStore store;

    private AutoUpdateManager() {
    }

    /**
     * The first call also loads the persisted list through init.
     */
    public static AutoUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AutoUpdateManager.class) {
                if (instance == null) {
                    instance = new AutoUpdateManager();
                    instance.init();
                }
            }
        }
        return instance;
    }

    /**
     * Every collection must exist before loadAutoUpdateList fills orderedKeys and appUpdateMap
     * from the store.
     */
    private void init() {
        orderedKeys = new ArrayList<>();
        appUpdateMap = new HashMap<>();

        pendingTasks = new CopyOnWriteArrayList<>();
        runningTasks = new ConcurrentHashMap<>();
        installListener = new InstallListener();
        taskCallback = new TaskCallback();

        store = new AutoUpdateStore();
        loadAutoUpdateList();
    }

    private void loadAutoUpdateList() {
        List<AppUpdateInfo> autoUpdateList = store.loadAll();
        MarketLog.infoWithTag(TAG, "Auto Update>>>>> initAutoUpdateArray autoUpdateList = " + autoUpdateList.size());
        if (!autoUpdateList.isEmpty()) {
            for (AppUpdateInfo info : autoUpdateList) {
                if(info != null) {
                    MarketLog.infoWithTag(TAG, "Auto Update>>>>> initAutoUpdateArray appName = "
                            + info.getAppName() + " adType = " + info.getAdType());
                }
                // Entries of ad type 1005 are never queued. A non-zero update flag inserts the key
                // at index 0, so among flagged entries the last one loaded ends up first.
                if (info != null && info.getAdType() != 1005) {
                    String key2 = DownloadQueue.getKey(info.getPkgName(), info.getVersionCode());
                    if(info.getUpdateFlag() != 0) {
                        orderedKeys.add(0, key2);
                    }else{
                        orderedKeys.add(key2);
                    }
                    appUpdateMap.put(key2, info);
                }
            }
        }
    }

    private void silentInstall(AppUpdateInfo info) {
        AutoUpdateInstaller.Companion.get().doSilentInstall(info);
    }

    /**
     * Linear scan for the key built from pkgName and versionCode; it keeps scanning after a match.
     */
    private boolean isInList(ArrayList<String> list, String pkgName, long versionCode) {
        boolean ret = false;
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                String pkg = list.get(i);
                String key2 = DownloadQueue.getKey(pkgName, versionCode);
                if (pkg.equals(key2)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Ignores null and ad type 1005. An already-listed package and version is not replaced; only a
     * fail statistic is logged. A new entry is queued, with flagged entries at the front, and
     * persisted under the same key.
     */
    public void addAppUpdateEvent(AppUpdateInfo appInfo) {
        if(appInfo != null) {
            MarketLog.infoWithTag(TAG, "Auto Update>>>>> addAppUpdateEvent appName = " + appInfo.getAppName() + " adType = " + appInfo.getAdType());
        }
        if(appInfo == null || appInfo.getAdType() == 1005) return;
        String pkgName = appInfo.getPkgName();
        long vc = appInfo.getVersionCode();
        String key2 = DownloadQueue.getKey(pkgName, appInfo.getVersionCode());
        if (!isInList(orderedKeys, pkgName, vc)) {
            if(appInfo.getUpdateFlag() != 0) {
                orderedKeys.add(0, key2);
            }else{
                orderedKeys.add(key2);
            }
            appUpdateMap.put(key2, appInfo);
            store.save(appInfo);
            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkgSize("auto_update_save_sp_success", pkgName,
                    orderedKeys != null ? orderedKeys.size() : -1);
        }else{
            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkgSize("auto_update_save_sp_fail", pkgName,
                    orderedKeys != null ? orderedKeys.size() : -1);
        }
    }

    /**
     * Clears memory and the store but does not touch pending or running tasks.
     */
    public void clear() {
        orderedKeys.clear();
        appUpdateMap.clear();
        store.clear();
    }

    /**
     * Empties pendingTasks first so the worker has nothing more to poll, then stops the current
     * download and cancels the worker. downloading is not reset here.
     */
    public void stop(String from) {
        pendingTasks.clear();
        runningTasks.clear();

        if(taskManager != null) {
            AutoUpdateDownloadTask dte = (AutoUpdateDownloadTask) taskManager.getCurrentTask();
            if (null != dte) {
                dte.stopDownload();
            }
            taskManager.cancel();
            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateFrom("auto_update_stop", from);
        }
    }

    /**
     * Removes matching keys from orderedKeys, then removes the map and store entries. The logged
     * statistic name ends with the reason, for example "auto_update_remove_sp_install".
     */
    public void removeAppUpdate(String pkgName, long versionCode,String reason) {
        synchronized (orderedKeys) {
            String key2 = DownloadQueue.getKey(pkgName, versionCode);
            for (int i = 0; i < orderedKeys.size(); i++) {
                String pkg = orderedKeys.get(i);
                if (pkg.equals(key2)) {
                    orderedKeys.remove(i);
                }
            }
            appUpdateMap.remove(key2);
            store.remove(key2);
            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkgSize("auto_update_remove_sp_" + reason, pkgName,
                    orderedKeys != null ? orderedKeys.size() : -1);
        }
    }

    /**
     * Returns true only when this call queued at least one new task. Each gate that fails logs its
     * own statistic and returns false before the run is claimed.
     */
    public boolean startAutoUpdates(boolean fromUser) {
        MarketLog.errorWithTag(TAG, "startAutoUpdates->");
        if(DisplayModeManager.getSelectMode() == SelectModeConfig.BASIC_MODE){
            return false;
        }

        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_start");
        try{
            if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("teenager_mode_open");
                return false;
            }

            if(AutoUpdateConfigProvider.getServerAutoUpdate() == 0){
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_server_not_open");
                return false;
            }

            AutoUpdateConfig autoUpdateConfig = AutoUpdateConfigProvider.getAutoUpdateConfig();
            boolean autoUpdateFlag = AutoUpdateConfigProvider.getAutoUpdateConfig() != AutoUpdateConfig.AUTO_UPDATE_OFF;
            // With auto-update set to off, only a user-started run continues.
            if(!autoUpdateFlag && !fromUser){
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_user_not_open");
                return false;
            }

            if (ListUtil.isEmpty(orderedKeys)) {
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_apps_is_null");
                return false;
            }

            // Only the Wi-Fi setting checks the network type; the other enabled settings download
            // on any network.
            if(autoUpdateConfig == AutoUpdateConfig.AUTO_UPDATE_WIFI && !DownloadUtil.isWifiNetwork(MarketApplication.getRootContext())){
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_wifi_mode_but_no_wifi");
                return false;
            }

            // The CPU gate is active only when the server threshold is positive. With a threshold
            // of 80, a reading of 85 or 80 blocks and 40 passes. A reading of 0 blocks unless
            // switchCpu is 1.
            if (Constants.mUpdateCpuPercent > 0) {
                int localCpu = CpuUtil.getCpuUsage();
                if((localCpu == 0 && Constants.switchCpu != 1) || (localCpu > 0 && localCpu >= Constants.mUpdateCpuPercent)) {
                    StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateCommon("auto_update_cpu_not_support", "Server="+Constants.mUpdateCpuPercent + ",Local="+localCpu + ",Switch=" + Constants.switchCpu);
                    return false;
                }
            }

            // The battery gate works the opposite way. With a threshold of 20, a level of 15 or 20
            // blocks and 60 passes. A level of 0 blocks unless switchBattery is 1.
            if(Constants.mUpdateElectricPercent > 0) {
                int localElectric = DeviceUtils.getBatteryLevel(MarketApplication.getRootContext());
                if((localElectric == 0 && Constants.switchBattery != 1) || (localElectric > 0 && localElectric <= Constants.mUpdateElectricPercent)) {
                    StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateCommon("auto_update_power_not_support","Server="+Constants.mUpdateElectricPercent + ",Local="+localElectric + ",Switch=" + Constants.switchBattery);
                    return false;
                }
            }

            // Refuses while the app's own downloads are running, then claims the run by setting
            // downloading under the lock.
            synchronized (downloadLock) {
                if (DownloadTaskManager.hasDownloadingTask()) {
                    StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_is_downloading_in_app");
                    return false;
                }

                if (downloading) {
                    StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_is_downloading");
                    return false;
                } else {
                    downloading = true;
                }
            }

            // The size before pruning, reported together with the number of queued tasks as
            // "before/queued".
            int sizeBackup = orderedKeys.size();
            boolean hasAppUpdate = false;
            // After each removal, i steps back, so the key that shifts into slot i is not skipped.
            for (int i = 0; i < orderedKeys.size(); i++) {
                String key = orderedKeys.get(i);
                AppUpdateInfo appUpdateInfo = appUpdateMap.get(key);
                // Keys with no info or with ad type 1005 are dropped from the order only; the map
                // and store keep them.
                if(appUpdateInfo == null || appUpdateInfo.getAdType() == 1005) {
                    orderedKeys.remove(i);
                    i--;
                    StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateEvent("auto_update_for_app_is_null");
                }else if(AutoUpdateConfigProvider.isAllowUpdateNow(appUpdateInfo.getPkgName())) {
                    StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_allow_update_now", appUpdateInfo.getPkgName());
                    PackageInfo pi = AppUtils.getPackageInfo(MarketApplication.getRootContext(), appUpdateInfo.getPkgName());
                    // Queued only when the package is installed with an older version code. If it
                    // is not installed, or is at the same or a newer version, the entry is deleted
                    // from order, map and store. Ignored packages stay listed but are skipped.
                    if (pi != null && pi.versionCode < appUpdateInfo.getVersionCode()) {
                        if(UpdateIgnoreManager.isIgnored(appUpdateInfo.getPkgName())) {
                            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_for_in_ignore_list", appUpdateInfo.getPkgName());
                        }else {
                            int updateFlag = appUpdateInfo.getUpdateFlag();
                            if (!autoUpdateFlag && !fromUser && updateFlag == 0) {
                                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_for_flag_is_close", appUpdateInfo.getPkgName());
                            } else {
                                // A package already in runningTasks is not queued twice. The task
                                // receives the list index i as its report position.
                                if (!runningTasks.containsKey(appUpdateInfo.getPkgName())) {
                                    AutoUpdateDownloadTask autoUpdateDownloadTask = new AutoUpdateDownloadTask(MarketApplication.getRootContext(),
                                            appUpdateInfo, installListener, i);
                                    pendingTasks.add(autoUpdateDownloadTask);
                                    runningTasks.put(appUpdateInfo.getPkgName(), autoUpdateDownloadTask);
                                    hasAppUpdate = true;
                                }
                            }
                        }
                    } else {
                        orderedKeys.remove(i);
                        appUpdateMap.remove(key);
                        store.remove(key);
                        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkgSize("auto_update_remove_sp_version_code_is_low", appUpdateInfo.getPkgName(),
                                orderedKeys != null ? orderedKeys.size() : -1);
                        i--;
                        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_for_version_code_is_low", appUpdateInfo.getPkgName());
                    }
                }
            }

            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateCommon("auto_update_download_size", sizeBackup + "/" + pendingTasks.size());

            // If nothing was queued, the claim is released. If a worker is still running, the new
            // tasks stay in pendingTasks for that worker to poll, and the claim is released.
            if(ListUtil.isEmpty(pendingTasks)){
                downloading = false;
            } else {
                if (taskManager == null || !taskManager.isRunning()) {
                    taskManager = new QueueWorker(taskCallback);
                    taskManager.start();
                }else{
                    downloading = false;
                }
            }

            return hasAppUpdate;
        }catch (Exception e){
            // Any exception releases the claim so that a later run can start.
            downloading = false;
            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateError("auto_update_func",e.getMessage());
            return false;
        }
    }

    /**
     * Receives the results of each AutoUpdateDownloadTask built by startAutoUpdates.
     */
    private class InstallListener implements AutoUpdateDownloadTask.DownloadListener2 {

        @Override
        public void onDownloaded(AppUpdateInfo eventInfo) {
            if (eventInfo == null) {
                MarketLog.infoWithTag(TAG, "Auto Update>>>>> installFile eventInfo isEmpty");
                return;
            }

            // UpdateIgnoreManager must confirm that the APK is downloaded. Otherwise only a
            // failure statistic is logged and the entry stays listed.
            if(!UpdateIgnoreManager.isApkDownloaded(eventInfo.getPkgName())) {
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_auto_download_fail", eventInfo.getPkgName());
                return;
            }

            boolean isScreenOff = AppUtils.isScreenOff(MarketApplication.getRootContext());
            boolean isAppInForeground = AppUtils.isAppInForeground(eventInfo.getPkgName());
            MarketLog.infoWithTag(TAG, "Auto Update>>>>> installFile appName = "
                    + eventInfo.getAppName() + " pkgName = " + eventInfo.getPkgName()
                    + " isScreenOff = " + isScreenOff + " isAppInForeground = " + isAppInForeground);

            // Install only when the screen is off or the app is not in the foreground
            if (isScreenOff || !isAppInForeground) {
                // The entry goes to DownloadManager and is removed from the queue even when the
                // package is ignored and no install runs. When the screen is on and the app is in
                // the foreground, the entry stays listed for a later run.
                DownloadManager.getInstance().addTask(eventInfo);
                if(!UpdateIgnoreManager.isIgnored(eventInfo.getPkgName())) {
                    silentInstall(eventInfo);
                }else{
                    StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_install_in_ignore_list", eventInfo.getPkgName());
                }
                MarketLog.errorWithTag(TAG, "Auto Update>>>>>installFile_removeFromAppUpdateList");
                removeAppUpdate(eventInfo.getPkgName(), eventInfo.getVersionCode(), "install");
            }else{
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_auto_install_front_desk", eventInfo.getPkgName());
            }
        }

        /**
         * Called when the installed version is not older than the target; drops the entry with the
         * reason "not_installed_in_system".
         */
        @Override
        public void onRemoved(AppUpdateInfo eventInfo) {
            MarketLog.errorWithTag(TAG, "Auto Update>>>>>removeAutoUpdateInfo_removeFromAppUpdateList");
            removeAppUpdate(eventInfo.getPkgName(), eventInfo.getVersionCode(),
                            "not_installed_in_system");
        }

    }

    /**
     * Feeds the QueueWorker: pollTask hands out pending tasks in order, requeue forgets a task's
     * package, and onWorkerFinished resets the run state.
     */
    private class TaskCallback implements QueueWorker.TaskQueue {

        @Override
        public void requeue(InstallTask t) {
            // The task is not put back into pendingTasks. Removing its package from runningTasks
            // only lets a later startAutoUpdates queue it again.
            DownBaseInfo progress = ((AutoUpdateDownloadTask) t).getAppInfo();
            runningTasks.remove(progress.getPkgName());
        }

        @Override
        public InstallTask pollTask() {
            // Taking from the front keeps the orderedKeys order. Returns null when the list is
            // empty, or when the removal throws because another thread emptied the list between
            // the check and the removal.
            try {
                if(!ListUtil.isEmpty(pendingTasks)) {
                    return pendingTasks.remove(0);
                }else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onWorkerFinished(QueueWorker worker) {
            // Releases the run claim so the next startAutoUpdates can begin. Clearing runningTasks
            // lets every package be queued again.
            downloading = false;
            runningTasks.clear();
        }
    }

}
