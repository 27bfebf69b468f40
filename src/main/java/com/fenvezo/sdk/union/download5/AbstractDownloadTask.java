/*
 * Downloads one slice of a file over HTTP into a local file, reports progress, completion, failure
 * or interruption to a DownloadTaskListener, and saves progress through DownloadStore. Subclasses
 * supply the request headers and a file opened at the write offset. run drives startDownload,
 * which makes up to 100 attempts with 3-second pauses between them. pause, cancel, pend and
 * invalidate may come from other threads. Each clears active and aborts the current Call, then
 * either notifies at once or, while a chunk is being written, leaves its code in errorCode for
 * dispatchState to deliver at the loop's next isActive check.
 */
package com.fenvezo.sdk.union.download5;

import android.os.SystemClock;

import com.fenvezo.sdk.union.downloadinfo.DownloadStore;
import com.fenvezo.sdk.union.download3.DownloadTask2;
import com.fenvezo.sdk.union.downloader.utils.DownloadError;
import com.fenvezo.sdk.union.db.SliceInfo;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.util2.HttpClients;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AbstractDownloadTask implements DownloadTask2 {

    /**
     * Holds the code of the last notification; each listener callback is preceded by setting its
     * matching code, such as 106 with onPaused or 108 with onCompleted.
     */
    public volatile int state;
    public SliceInfo downloadInfo;//下载信息
    public DownloadTaskListener listener;//下载监听
    /**
     * Stays -1 unless a control method fired while writing was true; -1 matches no case, so
     * dispatchState then does nothing.
     */
    public volatile int errorCode = -1;
    public FenvezoError error = null;
    /**
     * Replaced on every attempt; the control methods cancel it so a blocking execute or body read
     * fails and the loop reaches its next isActive check.
     */
    public Call call = null;
    /**
     * True only while one chunk is written, counted and possibly reported; it decides whether a
     * control method notifies itself or defers to the loop.
     */
    public volatile boolean writing = false;
    public volatile boolean active = true;
    public DownloadStore storage;


    public AbstractDownloadTask(SliceInfo sliceInfo, DownloadTaskListener listener, DownloadStore storage) {
        this.downloadInfo = sliceInfo;
        this.listener = listener;
        this.state = 102;
        this.storage = storage;
    }

    /**
     * 写入过程中被中断时，按记录的原因通知状态
     */
    public final void dispatchState() {
        // Delivers the notification a control method deferred. With the immediate path this gives
        // one callback per interruption: if the control method already notified, errorCode is
        // still -1 and nothing happens here.
        switch (errorCode) {
            case 106:
                state = 106;
                listener.onPaused(this, downloadInfo);
                break;
            case 107:
                state = 107;
                listener.onCanceled(this, downloadInfo);
                break;
            case 109:
                state = 109;
                listener.onFailed(error);
                break;
            case 201:
                state = 201;
                listener.onPend(this, downloadInfo);
                break;
        }
    }

    /**
     * Applied to every attempt's request; a null or empty map adds no headers.
     */
    public abstract Map<String, String> getRequestHeaders();

    public final void startDownload() {
        // A task stopped before it ran gets its deferred notification, if any, without touching
        // the network.
        if (!isActive()) {
            dispatchState();
            return;
        }
        if (downloadInfo.isComplete()) {
            state = 108;
            listener.onCompleted(this, downloadInfo);
            return;
        }
        OkHttpClient okHttpClient = HttpClients.getDownloadHttpClient();
        boolean success;
        InputStream fis;
        RandomAccessFile rf;
        // Each failed attempt is followed by a 3000 ms wait, so giving up takes about five minutes
        // of waiting alone.
        for (int count = 0; count < 100; count++) {
            try {
                Request.Builder builder = new Request.Builder().url(downloadInfo.getFileUrl()).get();
                Map<String, String> requestHeaders = getRequestHeaders();
                if (requestHeaders != null && !requestHeaders.isEmpty()) {
                    Iterator<String> iterator = requestHeaders.keySet().iterator();
                    while(iterator.hasNext()) {
                        String next = iterator.next();
                        // Removing first makes each entry replace, not add to, any value already
                        // set for that name.
                        builder.removeHeader(next);
                        builder.addHeader(next, requestHeaders.get(next));
                    }
                }
                // Stored before execute so a control method on another thread can cancel the
                // blocking request.
                call = okHttpClient.newCall(builder.build());
                Response response = call.execute();
                if (!isActive()) {
                    dispatchState();
                    return;
                }
                // Only 206 means the server honoured the range. A single-stream slice also takes
                // a 200: it resets the finished count, persists it and writes from offset 0. Any
                // other reply is not this slice's data and is retried.
                if (!response.isSuccessful()
                        || downloadInfo.supportMulti() && response.code() != HttpURLConnection.HTTP_PARTIAL) {
                    int code = response.code();
                    response.close();
                    throw new IOException("Unexpected response code: " + code);
                }
                success = response.code() == HttpURLConnection.HTTP_PARTIAL;
                fis = null;
                rf = null;
                if (!success) {
                    downloadInfo.resetFinished(); // 服务器不支持断点
                    storage.asyncInsertOrUpdate(downloadInfo);
                }
                long currentDownloadOffset = success ? downloadInfo.getCurrentDownloadOffset() : 0L;
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        fis = new BufferedInputStream(body.byteStream());
                        rf = openFile(downloadInfo.getFilePath(), currentDownloadOffset);
                        byte[] buffer = new byte[16384];
                        int length;
                        long startTime = SystemClock.elapsedRealtime();
                        // Checked before each read, so reading stops once the slice reports
                        // complete; a -1 from read also ends the loop, and whether that counts as
                        // done is decided after the streams are closed.
                        while (!downloadInfo.isComplete()) {
                            length = fis.read(buffer);
                            if (length == -1) {
                                break;
                            }
                            // If a control method fired while writing was false, it has already
                            // notified, so this call is a no-op.
                            if (!isActive()) {
                                dispatchState();
                                return;
                            }
                            // Within this window a control method only records errorCode, so the
                            // bytes just read are written and counted before the loop stops.
                            writing = true;
                            rf.write(buffer, 0, length);
                            downloadInfo.addFinished(length);
                            long current = SystemClock.elapsedRealtime();
                            long interval = current - startTime;
                            // Progress is reported and saved at most about every 400 ms: chunks
                            // arriving at 150 and 300 ms trigger nothing, and one at 420 ms
                            // triggers both and restarts the timer from there.
                            if (interval >= 400) {
                                listener.onProgress(this, downloadInfo);
                                persistTask();
                                startTime = current;
                            }
                            // Cleared before the next check so that a code stored during the write
                            // is delivered here.
                            writing = false;
                            if (!isActive()) {
                                dispatchState();
                                return;
                            }
                        }
                        if (!isActive()) {
                            dispatchState();
                            return;
                        }
                        listener.onProgress(this, downloadInfo);
                        persistTask();
                    } finally {
                        // Runs on every exit from the read loop, including the early returns, so
                        // the file and response are closed and later control calls notify
                        // directly.
                        writing = false;
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        if (rf != null) {
                            try {
                                rf.close();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            response.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isActive()) {
                        dispatchState();
                        return;
                    }
                    // A stream that ended before the slice was complete, or a response without a
                    // body, falls through to the retry wait.
                    if (downloadInfo.isComplete()) {
                        state = 108;
                        listener.onCompleted(this, downloadInfo);
                        return;
                    }
                }
            } catch (Throwable e) {
                // Any failure of the request, response code, file or write lands here and leads to
                // another attempt; a cancelled call also lands here, and the check below ends the
                // loop.
                e.printStackTrace();
            }
            if (!isActive()) {
                dispatchState();
                return;
            }
            try {
                // An interrupted sleep is ignored and the next attempt starts at once.
                Thread.sleep(3000);
            } catch (InterruptedException e) {

            }
        }
        state = 109;
        listener.onFailed(new DownloadError(-30004, "Exceed download retry times!"));
    }

    /**
     * Synchronized on the same monitor as the control methods, so it cannot run in the middle of
     * one of their updates.
     */
    public final synchronized boolean isActive() {
        return active;
    }

    /**
     * 保存当前下载信息
     */
    public final void persistTask() {
        if (downloadInfo != null) {
            storage.asyncInsertOrUpdate(downloadInfo);
        }
    }

    public int getStatus() {
        return state;
    }

    /**
     * The first of invalidate, cancel, pause and pend to run wins; once active is false, the
     * others do nothing.
     */
    @Override
    public void invalidate(FenvezoError error) {
        synchronized (this) {
            if (active) {
                active = false;
                this.error = error;
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
                // Notifies on the caller's thread unless a chunk is being written, in which case
                // the loop delivers the failure through dispatchState.
                if (!writing) {
                    state = 109;
                    listener.onFailed(error);
                } else {
                    errorCode = 109;
                }
            }
        }
    }

    /**
     * Same pattern as invalidate, with 107 and onCanceled.
     */
    @Override
    public void cancel() {
        synchronized (this) {
            if (active) {
                active = false;
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
                if (!writing) {
                    state = 107;
                    listener.onCanceled(this, downloadInfo);
                } else {
                    errorCode = 107;
                }
            }
        }
    }

    /**
     * Same pattern, with 106 and onPaused.
     */
    @Override
    public void pause() {
        synchronized (this) {
            if (active) {
                active = false;
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
                if (!writing) {
                    state = 106;
                    listener.onPaused(this, downloadInfo);
                } else {
                    errorCode = 106;
                }
            }
        }
    }

    /**
     * Same pattern, with 201 and onPend.
     */
    @Override
    public void pend() {
        synchronized (this) {
            if (active) {
                active = false;
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
                if (!writing) {
                    state = 201;
                    listener.onPend(this, downloadInfo);
                } else {
                    errorCode = 201;
                }
            }
        }
    }

    @Override
    public void run() {
        state = 105;
        // Without a slice, the state stays 105 and no callback is made.
        if (downloadInfo != null) {
            startDownload();
        }
    }
    /**
     * Must return the file positioned at currentDownloadOffset; startDownload writes from there
     * and closes it.
     */
    public abstract RandomAccessFile openFile(String path, long currentDownloadOffset) throws IOException;
}
