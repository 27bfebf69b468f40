/*
 * Extends InstallTask. doWork, run by that queue, calls startDownload, which continues a plain
 * HTTP download into info's temp file. It calls onDownloadStart before any bytes are written and
 * ends in one outcome callback. Progress is only the temp file's length on disk: a Range request
 * asks for the rest, and writing resumes there unless the server sends the whole file. isActive,
 * checked between buffers, is what ends the transfer while keeping what was written.
 */
package autoupdate;

import android.content.Context;
import android.text.TextUtils;

import com.market.downloader.service.DownloaderService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import app.autoupdate.InstallTask;
import app.download.task.DownloadEventInfo;
import storage.StorageAvailability;

/**
 * A background download run on the auto-update queue's thread: it fetches the task's APK into its
 * temp file (continuing after the bytes already there), checks the MD5, and reports the outcome
 * through the on* methods. Cancelling the task stops the transfer and keeps the bytes.
 */
public abstract class BaseDownloadTask extends InstallTask {
    protected final Context context;
    protected final DownloadEventInfo info;

    protected BaseDownloadTask(Context context, DownloadEventInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    protected void doWork() {
        startDownload();
    }

    protected void startDownload() {
        // With no address the task cannot run; this is reported before any file work.
        if (TextUtils.isEmpty(info.getDownloadUrl())) {
            onTaskInvalidated();
            return;
        }
        File tmp = new File(info.getTmpFilePath());
        File dir = tmp.getParentFile();
        // Creates the temp file's folder, so RandomAccessFile can create the file later.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The bytes already on disk set the start of the request, so 4096 existing bytes give
        // "bytes=4096-".
        long done = tmp.exists() ? tmp.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(info.getCheckedUrl(context)).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Range", "bytes=" + done + "-");
            int code = conn.getResponseCode();
            // A 404 gets its own callback, separate from other HTTP failures.
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                onFileNotFound();
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                onHttpError();
                return;
            }
            // A 200 means the server ignored the range and is sending the whole file, so writing
            // restarts at byte 0.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            // The content length is what remains to fetch; an unknown length (-1) counts as 0. For
            // example, 4096 bytes on disk plus 10000 remaining gives a total of 14096.
            long total = done + Math.max(0, conn.getContentLengthLong());
            // Asks for the remaining bytes plus 20 MB of room. A result of 2 is handled as no
            // space and 0 as lost storage.
            int space = StorageAvailability.check(total - done + 20L * 1024 * 1024, dir == null ? "/" : dir.getPath());
            if (space == 2) {
                onNoSpace();
                return;
            } else if (space == 0) {
                onSdcardLost();
                return;
            }
            info.setTotalSize(total);
            onDownloadStart();
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(tmp, "rw")) {
                // Writing starts at done, which is 0 after a 200 reply.
                out.seek(done);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked before each write. A buffer read after the stop is dropped, and
                    // curSize records only the bytes on disk.
                    if (!isActive()) {
                        info.setCurSize(done);
                        onDownloadPause();
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                }
            }
            info.setCurSize(done);
            String md5 = info.getMd5();
            // With no expected MD5 the file is accepted unchecked. A mismatch deletes the file, so
            // the next run starts from 0.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(DownloaderService.fileMd5(tmp))) {
                tmp.delete();
                onDownloadException("md5 mismatch");
                return;
            }
            onDownloadSuccess();
        } catch (IOException e) {
            // Any I/O failure, including one while connecting, ends as interrupted; the bytes
            // already written stay for the next run.
            onDownloadInterrupted();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Stops the transfer; the bytes already written stay for the next run. */
    public void stopDownload() {
        cancel();
    }

    public abstract void onDownloadStart();

    public abstract void onDownloadPause();

    public abstract void onDownloadSuccess();

    public abstract void onDownloadException(String msg);

    public abstract void onDownloadInterrupted();

    public abstract void onFileNotFound();

    public abstract void onHttpError();

    public abstract void onNoSpace();

    public abstract void onSdcardLost();

    public abstract void onTaskInvalidated();
}
