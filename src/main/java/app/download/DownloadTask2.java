/*
 * Runs one download as three ranged chunks and turns chunk and connection callbacks into
 * task-level state reports to a TaskStateListener. start either reuses a stored total size or runs
 * a ConnectTask, whose ConnectListener learns the size and range support. Both paths post
 * startChunks to the Dispatcher, which checks storage, builds ResumableDownloadTask chunks from
 * stored or fresh ChunkRecords, and executes them. Chunks call back through the DownloadListener2
 * methods, and onCompleted finishes only once every chunk is at 108. The volatile status and
 * cancelled fields are shared across these threads.
 */
package app.download;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.market.downloader.DownloadException;
import com.market.downloader.model.DownloadRequest;
import com.market.downloader.model.DownloadTransferModel;

import filestate.FileCallback;
import chunk.ChunkRecord;
import chunk.ChunkStorage;
import info.DownloadInfo;
import storage.StorageAvailability;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DownloadTask2 implements DownloadTask, DownloadListener2 {
    private Context context;
    private int taskId;
    private String url;
    private boolean allowMetered;
    private ChunkStorage storage;
    private List<AbstractDownloadTask> chunks;
    private FileCallback fileCallback;
    /**
     * Set when a pause, pend, cancel, failure or completion has been reported or requested. Most
     * callbacks and the delayed fallbacks return early when it is already true, which keeps them
     * from reporting the task a second time.
     */
    private volatile boolean cancelled = false;
    /**
     * Holds the url, save directory, file name and md5, plus the size, range support and
     * downloaded byte count that the other methods read and update.
     */
    private DownloadInfo partialInfo;
    private Dispatcher executor;
    private TaskStateListener listener;
    private ConnectListener connectCallback;
    /**
     * Set only when start goes through the connection path. It stays null when a stored size lets
     * start skip connecting, which is why the 103 branches check it.
     */
    private ConnectTask httpTask;
    //状态码：101创建 103连接中 104已连接 105下载中 106暂停 107取消 108完成 109失败 201等待
    private volatile int status;
    /**
     * A single model object that is mutated and passed to every listener call; its status, sizes
     * and error code are what the listener sees.
     */
    private DownloadTransferModel transferModel;
    /**
     * Throttle and speed state for onProgress: the time and byte count of the last posted sample
     * and the running speed in bytes per millisecond.
     */
    private long lastUpdateTime = 0;
    private long lastBytes = 0;
    private float speed = 0;
    private Random random = new Random();

    public DownloadTask2(Context context, DownloadRequest request, ChunkStorage storage, Dispatcher executor, TaskStateListener listener, FileCallback fileCallback) {
        this.context = context;
        this.taskId = request.getTaskId();
        this.url = request.getUrl();
        // Taken from request.isNoRedirect() and returned unchanged by the ConnectListener's
        // isRedirectDisabled.
        allowMetered = request.isNoRedirect();
        partialInfo = new DownloadInfo(request.getUrl(), request.getSaveDir(), request.getFileName(), request.getMd5());
        this.storage = storage;
        this.executor = executor;
        this.listener = listener;
        this.fileCallback = fileCallback;
        this.status = 101;
        transferModel = new DownloadTransferModel(taskId, 101);
    }

    @Override
    public int getTaskId() {
        return this.taskId;
    }

    @Override
    public synchronized void onProgress(long offset) {
        if (cancelled) {
            return;
        }

        partialInfo.addDownloaded(offset);
        final long now = SystemClock.uptimeMillis();
        if (now - lastUpdateTime >= 900L) {

            executor.postProgress(new Runnable() {
                @Override
                public void run() {
                    long downloadSize = partialInfo.getDownloaded();
                    transferModel.setCurrentSize(partialInfo.getDownloaded());
                    float speed1;
                    if (lastBytes == 0) {
                        speed1 = random.nextFloat() * 100;
                    } else {
                        // Bytes per millisecond since the last sample: 10000 now and 1000 before,
                        // 900 ms apart, gives 10.
                        speed1 = (partialInfo.getDownloaded() - lastBytes) * 1.0f / (now - lastUpdateTime);
                    }
                    // Averages with the previous speed, so a previous 6 and a new 10 give 8.
                    speed = (speed + speed1) / 2f;
                    transferModel.setSpeed(speed);
                    lastUpdateTime = now;
                    lastBytes = downloadSize;

                    listener.onProgress(transferModel);
                }
            });
        }
    }

    @Override
    public synchronized void onPaused() {
        status = 107;
        if (cancelled) {
            return;
        }
        cancelled = true;
        storage.deleteTask(taskId);
        transferModel.setStatus(107);
        listener.onCancelled(transferModel);
    }

    @Override
    public void cancel() {
        switch (status) {
            case 101:
            case 102:
                transferModel.setStatus(107);
                cancelled = true;
                listener.onCancelled(transferModel);
                storage.deleteChunks(taskId);
                break;
            // Connected, but startChunks has not run yet: its notifyStopped call sees cancelled
            // with status 107 and reports the cancellation there.
            case 104:
                status = 107;
                cancelled = true;
                storage.deleteChunks(taskId);
                break;
            case 103:
                //当正在连接中，需要给连接任务一个指令，尽快取消
                if (httpTask != null) {
                    httpTask.cancel();
                } else {
                    // Without a connection task, the flag alone keeps startChunks from running
                    // chunks, and notifyStopped reports the cancel.
                    cancelled = true;
                }
                storage.deleteChunks(taskId);
                break;
            case 105:
                //当正在下载时，需要先取消正在运行或刚创建的分块任务，然后进行状态回调
                if (chunks == null || chunks.isEmpty()) {
                    return;
                }
                for (AbstractDownloadTask task : chunks) {
                    // Only chunks that are still created (101) or downloading (105) are cancelled;
                    // finished or already stopped ones are left alone.
                    if (task.getStatus() != 105 && task.getStatus() != 101) {
                        continue;
                    }
                    task.cancel();
                }
                //如果两秒钟后还未完成，手动回调取消
                executor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        cancelled = true;
                        transferModel.setStatus(107);
                        listener.onCancelled(transferModel);
                        // Unlike the earlier branches, which call deleteChunks, this fallback
                        // calls deleteTask.
                        storage.deleteTask(taskId);
                    }
                }, 2000);
                break;
            default:
                break;
        }
        status = 107;
    }

    @Override
    public void onCancelled() {
        status = 201;
        if (cancelled) {
            return;
        }
        cancelled = true;
        transferModel.setStatus(201);
        transferModel.setCurrentSize(partialInfo.getDownloaded());
        listener.onPaused(transferModel);
    }

    @Override
    public synchronized void onPending() {
        status = 106;
        if (cancelled) {
            return;
        }
        cancelled = true;
        transferModel.setStatus(106);
        transferModel.setCurrentSize(partialInfo.getDownloaded());
        listener.onPaused(transferModel);
    }

    @Override
    public synchronized void onError(DownloadException ex) {
        status = 109;
        if (cancelled) {
            return;
        }

        cancelled = true;
        failChunks(933);
        if (ex.getErrorCode() == 934) {
            storage.deleteTask(taskId);
        }
        transferModel.setStatus(109);
        transferModel.setErrorCode(ex.getErrorCode());
        listener.onFailed(transferModel);
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getFilePath() {
        return partialInfo.getFilePath();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public synchronized void onCompleted() {
        //只有所有分块任务都完成了才回调文件下载完毕，否则不做处理
        if (allChunksInState(108)) {
            // Status must be 108 before resolveFilePath, whose 108 branch stops watching the
            // .apk.tmp file; any other status would make it raise 930 internally.
            status = 108;
            resolveFilePath();
            storage.deleteTask(taskId);
            transferModel.setStatus(108);
            listener.onCompleted(transferModel);
            cancelled = true;
        }
    }

    @Override
    public void pause() {
        if (cancelled) {
            return;
        }
        switch (status) {
            case 101:
            case 102:
                //当还未开始连接，或者状态是已连接，可以直接回调为暂停状态
                transferModel.setStatus(106);
                cancelled = true;
                listener.onPaused(transferModel);
                break;
            // Connected, but chunks have not started: notifyStopped in startChunks sees cancelled
            // with status 106 and reports the pause.
            case 104:
                status = 106;
                cancelled = true;
                break;
            case 103:
                //当正在连接中，需要给连接任务一个指令，尽快取消
                if (httpTask != null) {
                    httpTask.pause();
                } else {
                    cancelled = true;
                }
                break;
            case 105:
                //当正在下载时，需要先暂停所有的分块任务，然后进行状态回调
                if (chunks == null || chunks.isEmpty()) {
                    return;
                }
                for (AbstractDownloadTask task : chunks) {
                    task.pause();
                }
                //如果两秒钟后还未完成，手动回调暂停
                executor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        cancelled = true;
                        transferModel.setStatus(106);
                        transferModel.setCurrentSize(partialInfo.getDownloaded());
                        listener.onPaused(transferModel);
                    }
                }, 2000);
                break;
            default:
                break;
        }
        status = 106;
    }

    @Override
    public void pend() {
        if (cancelled) {
            return;
        }
        switch (status) {
            case 101:
            case 102:
            case 104:
                //当还未开始连接，或者状态是已连接，可以直接回调为等待状态
                transferModel.setStatus(201);
                cancelled = true;
                listener.onPending(transferModel);
                break;
            case 103:
                //当正在连接中，需要给连接任务一个指令，尽快取消
                if (httpTask != null) {
                    httpTask.pend();
                } else {
                    cancelled = true;
                }
                break;
            case 105:
                //当正在下载时，需要先让所有的分块任务进入等待，然后进行状态回调
                if (chunks == null || chunks.isEmpty()) {
                    return;
                }
                for (AbstractDownloadTask task : chunks) {
                    task.pend();
                }
                //如果两秒钟后还未完成，手动回调等待
                executor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        cancelled = true;
                        transferModel.setStatus(201);
                        transferModel.setCurrentSize(partialInfo.getDownloaded());
                        listener.onPending(transferModel);
                    }
                }, 2000);
                break;
            default:
                break;
        }
        status = 201;
    }

    /**
     * Lets a stop requested before startChunks ran take effect. It returns true whenever cancelled
     * is set, reports a pause for 106 or a cancel for 107, and reports nothing for other statuses
     * such as 201.
     */
    private boolean notifyStopped() {
        if (cancelled) {
            if (status == 106) {
                transferModel.setStatus(106);
                listener.onPaused(transferModel);
            } else if (status == 107) {
                transferModel.setStatus(107);
                listener.onCancelled(transferModel);
            }

            return true;
        }
        return false;
    }

    @Override
    public void start() {
        status = 103;
        transferModel.setStatus(103);
        listener.onConnecting(transferModel);
        long size = storage.getTotalSize(taskId);
        // A positive stored size equal to the size already in partialInfo lets the earlier chunk
        // records be reused, so the connection is skipped and range support is assumed.
        if (size > 0 && partialInfo.getTotalSize() == size) {
            partialInfo.setTotalSize(size);
            partialInfo.setSupportRange(true);
            status = 104;
            transferModel.setTotalLength(size);
            transferModel.setStatus(104);
            listener.onConnected(transferModel);
            executor.post(new Runnable() {
                @Override
                public void run() {
                    startChunks();
                }
            });
            return;
        }
        connectCallback = new ConnectListener() {
            @Override
            public void onPaused() {
                executor.postStatus(new Runnable() {
                    @Override
                    public void run() {
                        cancelled = true;
                        status = 106;
                        transferModel.setStatus(106);
                        listener.onPaused(transferModel);
                    }
                });

            }

            @Override
            public void onPending() {
                executor.postStatus(new Runnable() {
                    @Override
                    public void run() {
                        cancelled = true;
                        status = 201;
                        transferModel.setStatus(201);
                        listener.onPending(transferModel);
                    }
                });
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public boolean isRedirectDisabled() {
                return allowMetered;
            }

            @Override
            public void onError(DownloadException ex) {
                handleError(ex);
            }

            @Override
            public void onCancelled() {
                executor.postStatus(new Runnable() {
                    @Override
                    public void run() {
                        cancelled = true;
                        status = 107;
                        transferModel.setStatus(107);
                        listener.onCancelled(transferModel);
                    }
                });

            }

            @Override
            public void onConnected(long size, boolean supportRange) {
                partialInfo.setSupportRange(supportRange);
                partialInfo.setTotalSize(size);
                status = 104;
                transferModel.setTotalLength(size);
                transferModel.setStatus(104);
                listener.onConnected(transferModel);
                executor.post(new Runnable() {
                    @Override
                    public void run() {
                        startChunks();
                    }
                });
            }
        };
        httpTask = new ConnectTask(context, url, partialInfo, connectCallback);
        executor.connect(httpTask);
    }

    /**
     * Only codes 902, 903, 909 and 934 are reported as failures; other codes change nothing. For
     * 909 with an ETag like "a_b", the message becomes message@url@b; an ETag without an
     * underscore leaves the message as it is.
     */
    private void handleError(DownloadException ex) {
        int errorCode = ex.getErrorCode();
        if (errorCode == 902
                || errorCode == 903
                || errorCode == 909
                || errorCode == 934) {
            status = 109;
            transferModel.setStatus(109);
            transferModel.setErrorCode(ex.getErrorCode());
            if (ex.getErrorCode() == 909 && !TextUtils.isEmpty(partialInfo.getETag())) {
                String[] eTagSplits = partialInfo.getETag().split("_");
                if (eTagSplits.length > 1) {
                    String etag = eTagSplits[1];
                    transferModel.setErrorMessage(ex.getErrorMessage() + "@" + partialInfo.getUrl() + "@" + etag);
                }
            }
            listener.onFailed(transferModel);
        }
    }

    /**
     * Asks for the total size plus 20 MiB (20971520 bytes) in the save directory. A result of 2
     * fails with 940, 0 fails with 941, and any other result passes. A failure sets only the
     * model's status, not the status field.
     */
    private boolean checkStorage() {
        //检测存储空间，在文件大小之外还需预留20M
        //存储条件检测
        int storageState = StorageAvailability.check(partialInfo.getTotalSize() + 20L * 1024 * 1024, partialInfo.getSaveDir());
        if (storageState == 2) {
            transferModel.setStatus(109);
            transferModel.setErrorCode(940);
            listener.onFailed(transferModel);
            return false;
        } else if (storageState == 0) {
            transferModel.setStatus(109);
            transferModel.setErrorCode(941);
            listener.onFailed(transferModel);
            return false;
        }
        return true;
    }

    /**
     * Builds chunk tasks from the stored records. If none are stored or the target file is
     * missing, it deletes the stored records and makes three fresh ones instead.
     */
    private void createChunks(long length) {
        chunks = new ArrayList<>();
        String filePath;
        boolean fileExists;
        List<ChunkRecord> chunkRecords = storage.getChunks(taskId);
        // Status is 105 here, so this returns the .apk.tmp path and starts file listening; that is
        // why createChunks must run after startChunks sets 105.
        filePath = resolveFilePath();
        fileExists = new File(filePath).exists();
        if (chunkRecords.isEmpty() || !fileExists) {
            storage.deleteChunks(taskId);
            chunkRecords.clear();
            //固定分为三块，最后一块结束于文件末尾
            long chunkSize = length / 3;
            for (int i = 0; i < 3; i++) {
                long chunkStartPos = i * chunkSize;
                long chunkEndPos = length;
                if (i != 2) {
                    chunkEndPos = chunkStartPos + chunkSize + 10;
                }
                ChunkRecord record = new ChunkRecord(i, taskId, partialInfo.getUrl(), chunkStartPos, chunkEndPos, 0, length);
                chunkRecords.add(record);
            }
        }

        for (ChunkRecord record : chunkRecords) {
            record.setFilePath(filePath);
            record.setSaveDir(partialInfo.getSaveDir());
            // A record that ends within 3 bytes of the length is flagged last; with length 300,
            // ends from 297 to 300 qualify.
            if (record.getEnd() + 3 >= length) {
                record.setLast(true);
            }
            // Bytes already stored count toward progress even for finished records, so a resumed
            // download starts from the saved total.
            partialInfo.addDownloaded(record.getDownloaded());
            transferModel.addCurrentSize(record.getDownloaded());

            // A record whose downloaded count covers end minus start is finished and gets no task.
            // If every record is finished, chunks stays empty and startChunks completes at once.
            if (record.getDownloaded() >= record.getEnd() - record.getStart()) {
                continue;
            }
            AbstractDownloadTask task;
            task = new ResumableDownloadTask(context, url, record, this, storage);
            chunks.add(task);
        }
    }

    /**
     * Returns true for an empty list, which is what lets startChunks complete a download whose
     * records are all finished.
     */
    private boolean allChunksInState(int state) {
        boolean flag = true;
        for (AbstractDownloadTask task : chunks) {
            flag &= task.getStatus() == state;
        }
        return flag;
    }

    /**
     * Status 105 gives the .apk.tmp path and starts file-state listening with this task. Status
     * 108 stops listening on that path and returns the plain path. Any other status raises 930,
     * which handleError does not report because 930 is not one of its listed codes.
     */
    private String resolveFilePath() {
        String filePath = partialInfo.getFilePath();
        try {
            switch (status) {
                case 105:
                    filePath = filePath + ".apk.tmp";
                    if (fileCallback != null) {
                        fileCallback.startListening(filePath, this);
                    }
                    break;
                case 108:
                    if (fileCallback != null) {
                        fileCallback.stopListening(filePath + ".apk.tmp");
                    }
                    break;
                default:
                    throw new DownloadException(930, "listenFileState error state");
            }
        } catch (DownloadException e) {
            e.printStackTrace();
            handleError(e);
        }
        return filePath;
    }

    private void startChunks() {
        // A pause, pend or cancel that arrived while connecting or connected stops the task here,
        // before any chunk runs.
        if (notifyStopped()) {
            return;
        }
        // Set before createChunks so that resolveFilePath chooses the temporary file.
        status = 105;
        if (!checkStorage()) {
            return;
        }
        // Without range support, no chunks are made and the download is reported as failed.
        if (partialInfo.isSupportRange()) {
            createChunks(partialInfo.getTotalSize());
        } else {
            //不支持分片则直接回调失败
            status = 109;
            transferModel.setStatus(109);
            listener.onFailed(transferModel);
            return;
        }
        transferModel.setStatus(105);
        // Starts the progress throttle window now, so the first listener update waits at least 900
        // ms.
        lastUpdateTime = SystemClock.uptimeMillis();
        for (AbstractDownloadTask chunk : chunks) {
            executor.execute(chunk);
        }
        // The list is empty only when every record was already complete.
        if (chunks.isEmpty()) {
            onCompleted();
        }
    }

    /**
     * Sets status 109 at once but stops chunks on the executor. Only chunks still downloading
     * (105) get the error code; finished or stopped ones are left alone.
     */
    public void failChunks(final int errorCode) {
        status = 109;
        executor.post(new Runnable() {
            @Override
            public void run() {
                for (AbstractDownloadTask task : chunks) {
                    if (task.getStatus() == 105) {
                        task.stopWithError(errorCode);
                    }
                }
            }
        });
    }

    /**
     * Changes only the error code on the model; nothing is reported to the listener.
     */
    public void setTransferError(int errorCode) {
        if (transferModel == null) {
            return;
        }
        transferModel.setErrorCode(errorCode);
    }
}
