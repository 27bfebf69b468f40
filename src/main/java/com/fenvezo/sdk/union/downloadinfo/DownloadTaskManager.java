/*
 * Keeps the in-memory view of download tasks and mirrors it into DownloadStore. Three concurrent
 * maps hold CacheFileInfo by task id (loaded from the database at construction), DownloadTaskInfo
 * by task id, and DownloadTaskInfo by package name, where the last task registered for a package
 * wins. getOrCreateDownloadInfo registers tasks, the download callbacks update status and byte
 * counts and persist them, and the two cleanup methods prune stale records and stray APK files.
 * The ids returned by cleanupExpiredDownloads can be passed to cleanupOrphanFiles as keptIds.
 */
package com.fenvezo.sdk.union.downloadinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.download4.DownloadTransferModel2;
import com.fenvezo.sdk.union.util.FenvezoError;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskManager {
    public Context context;
    public File cacheDir;
    public DownloadStore store;
    /**
     * Seeded from the database in initData, so it can hold records for tasks not yet wrapped in a
     * DownloadTaskInfo.
     */
    public ConcurrentHashMap<String, CacheFileInfo> cacheInfos = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, DownloadTaskInfo> taskInfos = new ConcurrentHashMap<>();
    /**
     * Each package maps to one task; registering another task for the same package replaces the
     * entry.
     */
    public ConcurrentHashMap<String, DownloadTaskInfo> taskInfosByPackage = new ConcurrentHashMap<>();

    public DownloadTaskManager(Context context, DownloadStore store, File dir) {
        this.context = context;
        this.store = store;
        cacheDir = dir;
        // Loads persisted records at once, so construction reads the database on the calling
        // thread.
        initData();
    }

    /**
     * Walks every persisted record and keeps a task when it is in activeTaskIds, when its
     * in-memory status is 0 or 1, or when it is within seven days and its partial or final file
     * exists. Any other task loses its map entries, database rows and files. Returns the kept ids;
     * a throwable stops the walk and returns what was kept so far.
     */
    public Set<String> cleanupExpiredDownloads(Set<String> activeTaskIds) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[CLEANUP]Start file clean task, active task count =" + activeTaskIds.size());
        }

        Set<String> retainedIds = new HashSet<>();

        try {
            List<CacheFileInfo> cacheInfoList = store.queryAllDownloadInfoList();
            if (RtLog.isRtLogActive()) {
                RtLog.i("[CLEANUP]Start file clean task, check total task count =" + cacheInfoList.size());
            }
            if (cacheInfoList == null || cacheInfoList.isEmpty()) {
                return retainedIds;
            }

            for (CacheFileInfo cacheFileInfo : cacheInfoList) {
                String taskId = cacheFileInfo.getTaskId();

                if (activeTaskIds.contains(taskId)) {
                    retainedIds.add(taskId);
                    continue;
                }

                DownloadTaskInfo eventInfo = taskInfos.get(taskId);

                if (eventInfo != null) {
                    int status = eventInfo.getStatus();
                    if (status == 0 || status == 1) {
                        retainedIds.add(taskId);
                        continue;
                    }
                }

                // Example: a record touched three days ago with only taskId.apk.tmp on disk is
                // kept, while one touched eight days ago is removed even though its file exists.
                if (!cacheFileInfo.isCacheFileExpired() &&
                        (cacheFileInfo.getTempFile().exists() ||
                                cacheFileInfo.getFinalFile().exists())) {
                    retainedIds.add(taskId);
                    continue;
                }

                if (RtLog.isRtLogActive()) {
                    long currentTime = (Math.abs(System.currentTimeMillis() - cacheFileInfo.getModifyTime()));
                    RtLog.i("[CLEANUP]Detected expired dwd task：taskId=" + taskId + ", pkgName=" + cacheFileInfo.getPackageName()
                            + ", lstTime=" + cacheFileInfo.getModifyTime()
                            + ", difTime=" + currentTime
                            + ", tmpFile=" + cacheFileInfo.getTempFile().exists()
                            + ", tmpFile=" + cacheFileInfo.getFinalFile().exists());
                }

                cacheInfos.remove(taskId);
                taskInfos.remove(taskId);

                // The package entry is dropped only when it still points at this task, since a
                // newer task for the same package may have replaced it.
                if (eventInfo != null) {
                    String packageName = eventInfo.getPackageName();
                    DownloadTaskInfo existingTask = taskInfosByPackage.get(packageName);
                    if (existingTask != null && taskId.equals(existingTask.getTaskId())) {
                        taskInfosByPackage.remove(packageName);
                    }
                }

                // Rows are deleted synchronously on this thread, unlike the queued delete used by
                // deleteDownloadInfo.
                store.deleteDownloadInfo(taskId);
                store.deletePartitionInfo(taskId);

                // A failure deleting files is swallowed for this record alone, and the loop moves
                // on.
                try {
                    File tempFile = cacheFileInfo.getTempFile();
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }

                    File finalFile = cacheFileInfo.getFinalFile();
                    if (finalFile.exists()) {
                        finalFile.delete();
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }

        return retainedIds;
    }

    /**
     * Deletes .apk and .tmp files in cacheDir whose task id is in neither set. The id is the name
     * with .apk.tmp or .apk stripped, so a.apk.tmp gives a and b.apk gives b. A .tmp file without
     * .apk before it yields no id and is left alone.
     */
    public void cleanupOrphanFiles(Set<String> activeTaskIds, Set<String> keptIds) {
        if (RtLog.isRtLogActive()) {
            RtLog.i("[CLEANUP]Start clear orphan files, active task =" + activeTaskIds.size() + ", total task =" + keptIds.size());
        }

        try {
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                return;
            }

            File[] files = cacheDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".apk") || name.endsWith(".tmp");
                }
            });

            if (files == null || files.length == 0) {
                return;
            }

            for (File file : files) {
                try {
                    String fileName = file.getName();
                    if (TextUtils.isEmpty(fileName)) continue;

                    String taskId = null;
                    if (fileName.endsWith(".apk.tmp")) {
                        taskId = fileName.substring(0, fileName.length() - ".apk.tmp".length());
                    }
                    if (fileName.endsWith(".apk")) {
                        taskId = fileName.substring(0, fileName.length() - ".apk".length());
                    }

                    // With both sets empty, every .apk and .apk.tmp file here is deleted.
                    if (taskId != null && !taskId.isEmpty()
                            && !activeTaskIds.contains(taskId)
                            && !keptIds.contains(taskId)) {

                        if (RtLog.isRtLogActive()) {
                            RtLog.i("[CLEANUP]Cleaning orphan file, name =" + file.getName());
                        }
                        file.delete();
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }
    }

    public final List<CacheFileInfo> queryAllCacheInfos() {
        return store.queryAllDownloadInfoList();
    }

    /**
     * Removes the task from all three maps, queues removal of its task and slice rows, then
     * deletes its files on this thread. A null argument does nothing.
     */
    public void deleteDownloadInfo(DownloadTaskInfo downloadTaskInfo) {
        if (null != downloadTaskInfo) {
            String taskId = downloadTaskInfo.getTaskId();
            taskInfos.remove(taskId);
            taskInfosByPackage.remove(downloadTaskInfo.getPackageName());
            cacheInfos.remove(taskId);
            store.deleteDownloadTaskInfoAsync(taskId);
            downloadTaskInfo.clearAllFile();
        }
    }

    /**
     * Each callback below looks up the task by id and ignores ids never registered through
     * getOrCreateDownloadInfo. Most of them set a status, copy the finished byte count, refresh
     * the modify time and persist. This one and downloadPend have no try, so exceptions from
     * persisting reach the caller.
     */
    public void downloadComplete(DownloadTransferModel2 transferModel) {
        String taskId = transferModel.getTaskId();
        DownloadTaskInfo eventInfo = taskInfos.get(taskId);
        if (null != eventInfo) {
            eventInfo.setStatus(5);
            eventInfo.setFinished(transferModel.getFinished());
            eventInfo.getCacheFileInfo().refreshModifyTime();
            persistTaskInfo(eventInfo);
        }
    }

    public void downloadConnected(@NonNull DownloadTransferModel2 transferModel) {
        try {
            String taskId = transferModel.getTaskId();
            DownloadTaskInfo eventInfo = taskInfos.get(taskId);
            if (null != eventInfo) {
                eventInfo.setStatus(1);
                eventInfo.setFinished(transferModel.getFinished());
                eventInfo.getCacheFileInfo().refreshModifyTime();
                persistTaskInfo(eventInfo);
            }
        } catch (Throwable throwable) {
        }
    }

    public void downloadFailed(@NonNull DownloadTransferModel2 transferModel) {
        try {
            String taskId = transferModel.getTaskId();
            DownloadTaskInfo eventInfo = taskInfos.get(taskId);
            if (null != eventInfo) {
                eventInfo.setStatus(4);
                FenvezoError error = transferModel.getError();
                // Error code -30007 also wipes the partial and final files before the state is
                // saved; the finished count is still copied from the model afterwards.
                if (null != error && error.getCode() == -30007) {
                    eventInfo.clearAllFile();
                }
                eventInfo.setFinished(transferModel.getFinished());
                eventInfo.getCacheFileInfo().refreshModifyTime();
                persistTaskInfo(eventInfo);
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * The modify time is not refreshed here, so progress events alone do not move the expiry
     * window; it advances on connect, pause, pend, fail and complete.
     */
    public void downloadInProgress(@NonNull DownloadTransferModel2 transferModel) {
        try {
            String taskId = transferModel.getTaskId();
            DownloadTaskInfo eventInfo = taskInfos.get(taskId);
            if (null != eventInfo) {
                eventInfo.setStatus(1);
                eventInfo.setFinished(transferModel.getFinished());
                persistTaskInfo(eventInfo);
            }
        } catch (Throwable throwable) {
        }
    }

    public void downloadPaused(@NonNull DownloadTransferModel2 transferModel) {
        try {
            String taskId = transferModel.getTaskId();
            DownloadTaskInfo eventInfo = taskInfos.get(taskId);
            if (null != eventInfo) {
                eventInfo.setStatus(3);
                eventInfo.setFinished(transferModel.getFinished());
                eventInfo.getCacheFileInfo().refreshModifyTime();
                persistTaskInfo(eventInfo);
            }
        } catch (Throwable throwable) {
        }
    }

    public void downloadPend(@NonNull DownloadTransferModel2 transferModel) {
        String taskId = transferModel.getTaskId();
        DownloadTaskInfo eventInfo = taskInfos.get(taskId);
        if (null != eventInfo) {
            eventInfo.setStatus(2);
            eventInfo.setFinished(transferModel.getFinished());
            eventInfo.getCacheFileInfo().refreshModifyTime();
            persistTaskInfo(eventInfo);
        }
    }

    /**
     * Only the in-memory status changes; the stored record keeps its previous state.
     */
    public void downloadWaiting(@NonNull DownloadTransferModel2 transferModel) {
        try {
            String taskId = transferModel.getTaskId();
            DownloadTaskInfo eventInfo = taskInfos.get(taskId);
            if (null != eventInfo) {
                eventInfo.setStatus(0);
            }
        } catch (Throwable throwable) {
        }
    }

    public DownloadTaskInfo getEventInfo(String taskId) {
        return taskInfos.get(taskId);
    }

    @Nullable
    public DownloadTaskInfo getEventInfoBtPackageName(String packageName) {
        return taskInfosByPackage.get(packageName);
    }

    /**
     * Returns (false, existing) when the task is registered and has a partial or final file on
     * disk. Otherwise it builds a new DownloadTaskInfo, reusing a CacheFileInfo loaded from the
     * database if one exists, and registers it in all three maps, returning (true, new). A
     * registered task with no files is replaced, which resets its first-download flag and its
     * status to 0. Null input returns null.
     */
    @Nullable
    public Pair<Boolean, DownloadTaskInfo> getOrCreateDownloadInfo(DownloadAdData downloadAdData) {

        if (null == downloadAdData) {
            return null;
        }

        String taskId = downloadAdData.getTaskId();

        DownloadTaskInfo existDownloadTaskInfo = taskInfos.get(taskId);
        if (null != existDownloadTaskInfo && (existDownloadTaskInfo.isTempFileExist() || existDownloadTaskInfo.isFinalFileExist())) {
            return new Pair<>(false, existDownloadTaskInfo);
        }

        CacheFileInfo cacheFileInfo = cacheInfos.get(taskId);
        if (null == cacheFileInfo) {
            // A fresh record takes the ad's declared size and MD5, zero bytes done, cacheDir and
            // the current time.
            cacheFileInfo = new CacheFileInfo(downloadAdData.getTaskId(), downloadAdData.getPkgName(), downloadAdData.getVerCode(),
                    downloadAdData.getFileSize(), downloadAdData.getFileMd5(), 0, cacheDir.getAbsolutePath(), System.currentTimeMillis());
        }
        DownloadTaskInfo newTaskInfo = new DownloadTaskInfo(downloadAdData, cacheFileInfo);
        cacheInfos.put(taskId, newTaskInfo.getCacheFileInfo());
        taskInfos.put(taskId, newTaskInfo);
        taskInfosByPackage.put(downloadAdData.getPkgName(), newTaskInfo);
        return new Pair<>(true, newTaskInfo);
    }

    /**
     * An exception leaves cacheInfos with whatever was added before it; Errors are not caught.
     */
    public void initData() {
        try {
            List<CacheFileInfo> downloadInfoList = queryAllCacheInfos();
            if (null != downloadInfoList) {
                for (CacheFileInfo cacheFileInfo : downloadInfoList) {
                    cacheInfos.put(cacheFileInfo.getTaskId(), cacheFileInfo);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized on the store object so persists from concurrent callbacks do not interleave; a
     * status of -1 is never written.
     */
    public final void persistTaskInfo(DownloadTaskInfo downloadTaskInfo) {
        synchronized (store) {
            if (downloadTaskInfo.getStatus() == -1) {
                return;
            }
            store.insertOrUpdateDownloadInfo(downloadTaskInfo);
        }
    }
}
