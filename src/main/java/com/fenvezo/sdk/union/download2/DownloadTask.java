/*
 * Drives one download from its saved or freshly probed state to a verified final file, reporting
 * each state change to a DownloaderListener through one shared DownloadTransferModel2. start
 * either reloads saved slices from the DownloadStore or runs a ConnectTask whose callback leads to
 * buildPartialTasks. Both paths end in startDownloading on the dispatcher's post thread, which
 * launches one RangeDownloadTask per slice. Sub-tasks call back into onProgress, onCompleted,
 * onPaused, onPend, onCanceled and onFailed, and the last one to leave subTasks decides the task's
 * outcome. The running flag gates most entry points: pause, cancel, pend, invalidation and
 * completion clear it, and later callbacks that check it do nothing.
 */
package com.fenvezo.sdk.union.download2;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.download3.Downloader;
import com.fenvezo.sdk.union.download3.Downloader.DownloaderListener;
import com.fenvezo.sdk.union.download3.DownloadTask.ConnectListener;
import com.fenvezo.sdk.union.download3.DownloadTask2.DownloadTaskListener;
import com.fenvezo.sdk.union.download3.TaskExecutor;
import com.fenvezo.sdk.union.download4.DownloadTransferModel2;
import com.fenvezo.sdk.union.download5.AbstractDownloadTask;
import com.fenvezo.sdk.union.download5.ConnectTask;
import com.fenvezo.sdk.union.download5.RangeDownloadTask;
import com.fenvezo.sdk.union.downloader.utils.DownloadError;
import com.fenvezo.sdk.union.downloadinfo.DownloadStore;
import com.fenvezo.sdk.union.downloadinfo.DownloadTaskInfo;
import com.fenvezo.sdk.union.db.SliceInfo;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.util2.PackageUtils;
import com.fenvezo.sdk.union.util2.StorageChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves two callers: its owner drives it through the Downloader methods (start, pause, cancel,
 * pend), and its sub-tasks report back through the DownloadTaskListener methods, most of which
 * synchronize on this instance.
 */
public class DownloadTask implements Downloader, DownloadTaskListener {

    public static final String TAG = "Worker : ";

    /**
     * True from construction until the first pause, cancel, pend, invalidation or completion.
     * Elsewhere compareAndSet(true, true) is only an atomic read that lets a method bail out once
     * the task has stopped.
     */
    public AtomicBoolean running = new AtomicBoolean(true);
    /**
     * Flipped once inside onFailed, so that when several sub-tasks fail, onFailed tells the
     * listener only on the first call.
     */
    public final AtomicBoolean failureReported = new AtomicBoolean(false);
    /**
     * 缓存下最后一个错误
     */
    public FenvezoError lastError = null;

    /**
     * 状态
     * 初始化成功 -> 连接任务 -> 创建子任务 -> 执行子任务 -> 完成
     * 102 初始化, 103 连接中, 104 已连接, 105 下载中, 106 暂停, 107 取消, 108 完成, 109 失败, 201 等待
     */
    public volatile int status;
    /**
     * 子任务列表
     */
    public List<AbstractDownloadTask> subTasks = new ArrayList<>();
    /**
     * 分镙信息
     */
    public List<SliceInfo> partialTasks = new ArrayList<>();
    /**
     * 任务id
     */
    public String taskId;
    /**
     * 基本信息
     */
    public DownloadTaskInfo taskInfo;
    /**
     * 分片记录db
     */
    public DownloadStore taskDb;
    /**
     * 连接任务
     */
    public ConnectTask httpTask;
    /**
     * Held while the ConnectTask runs; onConnected hands the probed length and range support to
     * buildPartialTasks, and onConnectFailed goes to setFailed.
     */
    public ConnectListener connectCallback;
    /**
     * 任务调度执行器
     */
    public TaskExecutor dispatcher;
    /**
     * 下载状态监听
     */
    public DownloaderListener listener;
    /**
     * One snapshot object that is mutated and then passed to the listener callbacks; status,
     * finished bytes, length, speed and error are written into it before each report.
     */
    public DownloadTransferModel2 downloadState;
    /**
     * Time and byte total at the last progress report, used by onProgress to throttle reports and
     * to derive speed.
     */
    public long lastProgressTime = 0;
    public long lastFinished = 0;

    /**
     * Running average in bytes per millisecond; each new sample is averaged with the previous
     * value.
     */
    public float speed = 0;
    public Random random = new Random();

    /**
     * Starts in status 102 (initialized); the listener hears nothing until start runs.
     */
    public DownloadTask(DownloadTaskInfo task, DownloadStore db, TaskExecutor dispatcher, DownloaderListener listener) {
        this.taskId = task.getTaskId();
        this.taskInfo = task;
        this.taskDb = db;
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.status = 102;
        this.downloadState = new DownloadTransferModel2(task, 102);
    }

    @Override
    public void start() {
        File downLoadDir = this.taskInfo.getDownloadDir();
        if (!downLoadDir.exists()) {
            downLoadDir.mkdirs();
        }
        // Saved slices mean an earlier run already learned the file length, so the connect step is
        // skipped and the download resumes from the stored offsets.
        List<SliceInfo> partialInfoList = this.taskDb.getPartialInfoList(taskId);
        if (partialInfoList != null && !partialInfoList.isEmpty()) {
            // 待下载数据有数据
            this.status = 102;
            this.downloadState.setStatus(102);

            // A lone slice without multi-range support cannot resume mid-file, so finished counts
            // and existing files are wiped and the download restarts from byte 0.
            if (partialInfoList.size() == 1 && !partialInfoList.get(0).supportMulti()) {
                this.taskInfo.setFinished(0);
                this.taskInfo.clearAllFile();
                this.downloadState.setFinished(0);
                partialInfoList.get(0).resetFinished();
            }

            // If the temp file is gone, each slice's stored progress no longer matches disk, so
            // each one is reset. Every slice also gets its size, URL and path overwritten from
            // taskInfo.
            boolean tempFileExist = this.taskInfo.isTempFileExist();
            for (SliceInfo sliceInfo : partialInfoList) {
                if (!tempFileExist) {
                    sliceInfo.resetFinished();
                }
                this.partialTasks.add(sliceInfo);
                sliceInfo.setFileSize(this.taskInfo.getFileSize());
                sliceInfo.setFileUrl(this.taskInfo.getFileUrl());
                sliceInfo.setFilePath(this.taskInfo.getTempFile().getAbsolutePath());
            }
            // onWaiting is reported on the caller's thread; the sub-tasks start later on the
            // dispatcher's post thread, so start returns before any downloading begins.
            this.listener.onWaiting(this.downloadState);

            // 在调度线程上启动子任务
            this.dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    startDownloading();
                }
            });

        } else {
            // connect to url.
            this.status = 103;
            this.downloadState.setStatus(this.status);
            // No saved slices, so the URL is probed first to learn the length and whether ranges
            // are supported.
            this.listener.onConnecting(this.downloadState);
            if(RtLog.isRtLogActive()){
                RtLog.i("The file length wasn't saved ,so begin connect task");
            }
            this.connectCallback = new ConnectListener() {
                @Override
                public void onConnecting() {

                }

                @Override
                public void onConnected(long len, boolean isMulti) {
                    if(RtLog.isRtLogActive()){
                        RtLog.i("onConnectSuccess： size=" + len + ", multi=" + isMulti);
                    }
                    buildPartialTasks(len, isMulti);
                }

                @Override
                public void onConnectFailed(DownloadError e) {
                    if(RtLog.isRtLogActive()){
                        RtLog.i("onConnectFailed： error=" + e.getMessage());
                    }
                    setFailed(e);
                }
            };
            this.httpTask = new ConnectTask(this.taskInfo.getFileUrl(), this.connectCallback);
            // The probe runs through the dispatcher and start returns without waiting; the result
            // arrives through connectCallback.
            this.dispatcher.connect(this.httpTask);
        }
    }

    /**
     * Acts only once: the running CAS makes a second call, or a call after cancel, pend or
     * failure, return at once. In 102 and 103 the pause is reported here. In 105 each sub-task is
     * asked to pause, and the listener hears onPaused later, when the last sub-task leaves
     * subTasks in onPaused. In any other state, such as 104 while slices are built, only running
     * is cleared, so the pending startDownloading starts nothing.
     */
    @Override
    public void pause() {
        synchronized (this) {
            if (!this.running.compareAndSet(true, false)) {
                return ;
            }
            switch (status) {
                case 102: {
                    this.downloadState.setStatus(106);
                    this.listener.onPaused(this.downloadState);
                    this.status = 106;
                }break;
                case 103: {
                    synchronized (this) {
                        httpTask.pause();
                    }
                    this.downloadState.setStatus(106);
                    this.listener.onPaused(this.downloadState);
                    this.status = 106;
                }break;
                case 105: {
                    List<AbstractDownloadTask> dl = this.subTasks;
                    if (dl == null || dl.isEmpty()) {
                        return ;
                    }

                    // Iterates over a copy because the sub-task callbacks remove entries from
                    // subTasks.
                    List<AbstractDownloadTask> tasks = new ArrayList<>();
                    tasks.addAll(this.subTasks);
                    for (AbstractDownloadTask paused : tasks) {
                        paused.pause();
                    }
                }break;
                default:{
                    // do nothing.
                }break;
            }
        }
    }

    /**
     * Unlike pause, running is cleared before taking the lock. In 102 and 103 the saved record is
     * deleted and onCanceled reported right away. In 105 the sub-tasks are canceled, and
     * onCanceled deletes the record once the last one reports back.
     */
    @Override
    public void cancel() {
        if (!this.running.compareAndSet(true, false)) {
            return ;
        }
        synchronized (this) {
            switch (status) {
                case 102: {
                    this.downloadState.setStatus(107);
                    this.taskDb.delete(this.taskId);
                    this.listener.onCanceled(this.downloadState);
                    this.status = 107;
                }break;
                case 103: {
                    synchronized (this) {
                        httpTask.cancel();
                    }
                    this.taskDb.delete(this.taskId);
                    this.downloadState.setStatus(107);
                    this.listener.onCanceled(this.downloadState);
                    status = 107;
                }break;
                case 105: {
                    List<AbstractDownloadTask> dl = this.subTasks;
                    if (dl != null && !dl.isEmpty()) {
                        List<AbstractDownloadTask> canceled = new ArrayList<>();
                        canceled.addAll(this.subTasks);
                        for (AbstractDownloadTask cancelTask : canceled) {
                            cancelTask.cancel();
                        }
                    }

                }break;
                default: {
                    // do nothing.
                }break;
            }
        }
    }

    /**
     * Same shape as pause, but moves to 201 (waiting) and forwards pend to the connect task or the
     * sub-tasks. In 105 the listener hears onPend from the last sub-task's onPend callback.
     */
    @Override
    public void pend() {
        if (!this.running.compareAndSet(true, false)) {
            return ;
        }
        synchronized (this) {
            switch (status) {
                case 102: {
                    this.downloadState.setStatus(201);
                    this.listener.onPend(this.downloadState);
                    this.status = 201;
                }break;
                case 103: {
                    synchronized (this) {
                        this.httpTask.pend();
                    }
                    this.downloadState.setStatus(201);
                    this.listener.onPend(this.downloadState);
                    this.status = 201;

                }break;
                case 105: {
                    List<AbstractDownloadTask> dl = this.subTasks;
                    if (dl == null || dl.isEmpty()) {
                        return ;
                    }

                    List<AbstractDownloadTask> tasks = new ArrayList<>();
                    tasks.addAll(this.subTasks);
                    for (AbstractDownloadTask paused : tasks) {
                        paused.pend();
                    }
                }break;
                default:{
                    // do nothing.
                }break;
            }
        }
    }

    /**
     * Reached from start or from buildPartialTasks once the slices are known; if running was
     * cleared in between, nothing starts. The margin is 20971520 = 20 × 1024 × 1024 bytes on top
     * of the file size, so a 100 MB file needs 120 MB free.
     */
    public final void startDownloading() {
        if (!this.running.compareAndSet(true, true)) {
            return ;
        }
        // 检验本地空间(文件大小之外预留20MB)
        FenvezoError storageCheckError = StorageChecker.checkStorageSpace(this.taskInfo.getFileSize() + 20971520L, this.taskInfo.getDownloadDir().getAbsolutePath());
        // The space failure goes straight to the listener rather than through onFailed, since no
        // sub-tasks exist yet.
        if (!storageCheckError.isOk()) {
            this.downloadState.setStatus(109);
            this.downloadState.setError(storageCheckError);
            this.listener.onFailed(this.downloadState);
            return ;
        }

        synchronized (this) {
            this.status = 105;
            this.downloadState.setStatus(105);
            this.listener.onStart(this.downloadState);

            // Starts the progress clock so the first onProgress is throttled against launch time.
            this.lastProgressTime = SystemClock.uptimeMillis();
            // Each slice gets a RangeDownloadTask that is added to subTasks before it is handed to
            // the executor, so its later callbacks can find and remove it.
            Iterator<SliceInfo> pi = this.partialTasks.listIterator();
            while (pi.hasNext()) {
                SliceInfo sliceInfo = pi.next();
                RangeDownloadTask sdt = new RangeDownloadTask(sliceInfo, this, this.taskDb);
                this.subTasks.add(sdt);
                this.dispatcher.execute(sdt);
            }
        }
    }

    /**
     * Called from the connect callback with the probed length. Status 104 is reported at once; the
     * slices are built, saved and started later on the post thread.
     */
    public final synchronized void buildPartialTasks(final long length, final boolean multi) {
        if (!this.running.compareAndSet(true, true)) {
            return ;
        }
        this.status = 104;
        this.downloadState.setLength(length);
        this.downloadState.setStatus(104);
        this.listener.onConnected(this.downloadState);

        this.dispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (multi) {
                    // 分两片下载
                    int sub = 2;
                    // With range support the file is cut in two. For length 1000, avg is 500:
                    // slice 0 spans 0..510 and slice 1 spans 500..1000. Every slice but the last
                    // ends 10 bytes past the next one's start, and the last one ends at length.
                    long avg = length / sub;
                    for (int i = 0; i < sub; i++) {
                        long startPos = i * avg;
                        long endPos = (i == (sub - 1)) ? length : startPos + avg + 10;
                        SliceInfo sliceInfo = new SliceInfo(PackageUtils.buildPartialId(taskId, startPos, endPos), taskId, startPos, endPos, 0);
                        sliceInfo.setFileSize(length);
                        sliceInfo.setFileUrl(taskInfo.getFileUrl());
                        sliceInfo.setFilePath(taskInfo.getTempFile().getAbsolutePath());
                        partialTasks.add(sliceInfo);
                    }
                } else {
                    // for not range support.
                    SliceInfo sliceInfo = new SliceInfo(PackageUtils.buildPartialId(taskInfo.getTaskId(), 0, taskInfo.getFileSize()), taskId, -1, -1, 0);
                    sliceInfo.setFileSize(length);
                    sliceInfo.setFileUrl(taskInfo.getFileUrl());
                    sliceInfo.setFilePath(taskInfo.getTempFile().getAbsolutePath());
                    partialTasks.add(sliceInfo);
                }

                // 连接得到的长度与记录不一致时更新文件大小
                if (length != taskInfo.getFileSize()) {
                    taskInfo.resetFileSize(length);
                    taskDb.insertOrUpdateDownloadInfo(taskInfo);
                }

                // The slices are saved before any download starts, so a later start can resume
                // from the store instead of reconnecting.
                taskDb.syncInsertOrUpdate(partialTasks);

                startDownloading();
            }
        });
    }

    /**
     * onFailed already clears running through invalidateTasks when sub-tasks remain; the CAS here
     * covers the case where subTasks is already empty, as in onSubTaskFinished.
     */
    public final void failWith(FenvezoError e) {
        onFailed(e);
        this.running.compareAndSet(true, false);
    }


    /**
     * A sub-task has finished its slice; the call is ignored once the task has stopped.
     */
    @Override
    public synchronized void onCompleted(@NonNull AbstractDownloadTask subTask, @NonNull SliceInfo partialInfo) {
        if (!this.running.compareAndSet(true, true)) {
            return ;
        }
        onSubTaskFinished(subTask, partialInfo);
    }

    /**
     * Removes the sub-task. Only when the last one is gone is the temp file checked for existence,
     * verified as a zip and renamed to the final file, and the task marked complete. A
     * verification or rename failure leaves the temp file in place.
     */
    public final void onSubTaskFinished(AbstractDownloadTask task, SliceInfo partialInfo) {
        if (!this.running.compareAndSet(true, true)) {
            return ;
        }
        this.subTasks.remove(task);
        if (this.subTasks.isEmpty()) {
            File tempFile = this.taskInfo.getTempFile();
            if (!tempFile.exists()) {
                // 保护容灾(手动删除文件了)
                // 文件不存在（修改状态）
                onFailed(new FenvezoError(-30005, "Downloading file not found"));
                return;
            }

            /**
             * 下载文件已存在，文件完整校验
             */
            FenvezoError downloadError = doTempFileVerification(this.taskInfo);
            if (!downloadError.isOk()) {
                failWith(downloadError);
                return;
            }
            if (!tempFile.renameTo(this.taskInfo.getFinalFile())) { //校验通过,重命名文件
                failWith(new FenvezoError(-30005, "Downloaded file could not be renamed"));
                return;
            }
            markCompleted();
        }
    }

    /**
     * The slice records are deleted because nothing is left to resume. running is cleared last so
     * that late callbacks are ignored.
     */
    public final void markCompleted() {
        this.status = 108;
        this.taskDb.asyncDelete(this.taskId);
        this.downloadState.setStatus(108);
        this.listener.onCompleted(this.downloadState);

        this.running.compareAndSet(true, false);
    }

    /**
     * Remaining sub-tasks are stopped first, and invalidateTasks also clears running. Code -30007,
     * which comes from doTempFileVerification, zeroes the reported progress.
     */
    @Override
    public synchronized void onFailed(FenvezoError e) {
        if (!this.subTasks.isEmpty()) {
            invalidateTasks(e);
            this.subTasks.clear();
        }

        if (!this.failureReported.compareAndSet(false, true)) {
            return ;
        }

        this.downloadState.setStatus(109);
        this.downloadState.setError(e);
        if (e.getCode() == -30007) {
            // 安装包无效时已下载进度清零
            this.downloadState.setFinished(0);
        }

        this.listener.onFailed(this.downloadState);
    }

    /**
     * Reports are throttled to one per 900 ms or more. Speed is new bytes divided by elapsed
     * milliseconds, averaged with the previous speed: 450000 bytes over 900 ms gives 500, and with
     * a previous 300 the reported speed is 400. While lastFinished is 0, a random sample below 100
     * is used instead.
     */
    @Override
    public synchronized void onProgress(@NonNull AbstractDownloadTask task, @NonNull SliceInfo partInfo) {
        if (!this.running.compareAndSet(true, true)) {
            return ;
        }

        final long now = SystemClock.elapsedRealtime();
        final long elapsed = Math.abs(now - this.lastProgressTime);
        if (elapsed < 900) {
            return ;
        }

        // When the dispatcher is a TaskDispatcher, postProgress runs this inline, so the body
        // executes under this lock on the sub-task's thread.
        this.dispatcher.postProgress(new Runnable() {
            @Override
            public void run() {
                final long finished = getFinishedBytes();
                downloadState.setStatus(105);
                downloadState.setFinished(finished);
                float currentSpeed = 0;
                if (lastFinished == 0) {
                    currentSpeed = random.nextFloat() * 100;
                } else {
                    currentSpeed = (finished - lastFinished) * 1.0f / elapsed;
                }
                speed = (speed + currentSpeed) / 2;
                downloadState.setSpeed(speed);
                lastProgressTime = now;
                lastFinished = finished;
                listener.onProgress(downloadState);
            }
        });
    }

    /**
     * Each pended sub-task leaves subTasks; the listener hears onPend once, when the last one is
     * gone, with the progress summed over all slices.
     */
    @Override
    public synchronized void onPend(@NonNull AbstractDownloadTask task, @NonNull SliceInfo partInfo) {
        this.subTasks.remove(task);
        if (this.subTasks.isEmpty()) {
            this.status = 201;
            this.downloadState.setStatus(201);
            this.downloadState.setFinished(getFinishedBytes());
            this.listener.onPend(this.downloadState);
        }
    }

    /**
     * Same as onPend, but for pause, and the status becomes 106.
     */
    @Override
    public synchronized void onPaused(@NonNull AbstractDownloadTask task, @NonNull SliceInfo partInfo) {
        this.subTasks.remove(task);
        if (this.subTasks.isEmpty()) {
            this.status = 106;
            this.downloadState.setStatus(106);
            this.downloadState.setFinished(getFinishedBytes());
            this.listener.onPaused(this.downloadState);
        }
    }

    /**
     * When the last sub-task reports cancellation, the stored task info is deleted asynchronously
     * and onCanceled is reported.
     */
    @Override
    public synchronized void onCanceled(@NonNull AbstractDownloadTask task, @NonNull SliceInfo partInfo) {
        this.subTasks.remove(task);
        if (this.subTasks.isEmpty()) {
            this.status = 107;
            this.taskDb.deleteDownloadTaskInfoAsync(this.taskId);
            this.downloadState.setStatus(107);
            this.listener.onCanceled(this.downloadState);
        }
    }

    /**
     * 任务无效化处理
     * */
    public void invalidateTasks(FenvezoError lastError) {
        // Runs once per task: the CAS makes a second call find running already false. In 105, only
        // sub-tasks still in status 102 or 105 are invalidated with the saved error; the others
        // are left alone.
        if (!this.running.compareAndSet(true, false)) {
            return ;
        }
        this.lastError = lastError;
        synchronized (this) {
            switch (status) {
                case 102: {
                    this.downloadState.setStatus(109);
                    this.listener.onFailed(this.downloadState);
                    this.status = 109;
                }break;
                case 103: {
                    synchronized (this) {
                        this.httpTask.cancel();
                    }
                    this.taskDb.delete(this.taskId);
                    this.downloadState.setStatus(109);
                    this.listener.onCanceled(this.downloadState);
                    this.status = 109;
                }break;
                case 105:{
                    List<AbstractDownloadTask> dl = this.subTasks;
                    if (dl == null || dl.isEmpty()) {
                        return ;
                    }
                    List<AbstractDownloadTask> tasks = new ArrayList<>(this.subTasks);
                    for (AbstractDownloadTask subTask : tasks) {
                        if (subTask.getStatus() == 105 || subTask.getStatus() == 102) {
                            subTask.invalidate(this.lastError);
                        }
                    }
                }
                default:break;
            }
        }
    }

    /**
     * 校验临时文件是否为有效的安装包
     */
    public DownloadError doTempFileVerification(DownloadTaskInfo taskInfo) {
        // Accepts the temp file only if PackageUtils reads it as a valid zip; the -30007 code
        // makes onFailed zero the reported progress.
        if (!PackageUtils.isValidZipFile(taskInfo.getTempFile())) {
            return new DownloadError(-30007, "Apk file not available!");
        }

        return new DownloadError();
    }

    /**
     * Sums over partialTasks, which is not trimmed as sub-tasks finish, so completed slices still
     * count.
     */
    public final long getFinishedBytes() {
        long finished = 0;
        for(SliceInfo pInfo : partialTasks) {
            finished += pInfo.getFinished();
        }

        return finished;
    }

    /**
     * Used for connect failures; it reports 109 directly without going through onFailed or
     * failureReported.
     */
    public final synchronized void setFailed(DownloadError e) {
        this.status = 109;
        this.downloadState.setStatus(109);
        this.downloadState.setError(e);
        this.listener.onFailed(this.downloadState);
    }

}
