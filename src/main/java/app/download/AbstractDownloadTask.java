/*
 * Fetches one byte range of a split download on whatever thread executes it. Subclasses supply the
 * opened file and the request headers. run streams the range to disk and saves the ChunkRecord
 * through ChunkStorage, so a later run can start from getDownloaded(). Other threads steer it only
 * through the volatile status, which run checks after each read. A stop ends the loop, the
 * progress is saved, and one final callback reports the outcome. The task runs at most once,
 * because run does nothing unless the status is still 101.
 */
package app.download;

import android.content.Context;

import com.market.downloader.DownloadException;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import chunk.ChunkRecord;
import chunk.ChunkStorage;

/**
 * Downloads one chunk: requests the chunk's remaining bytes, writes them into the file at their
 * offset and stores the chunk's progress as it goes. Status: 101 created, 105 running, 106 paused,
 * 107 cancelled, 108 done, 109 failed, 201 waiting. A stop is reported the way DownloadTask2 reads
 * it: pause through onPending, waiting through onCancelled, cancel through onPaused.
 */
public abstract class AbstractDownloadTask implements Runnable {
    private static final int BUFFER_SIZE = 8 * 1024;
    /** Chunk progress is stored at most this often, and always when the chunk stops. */
    private static final long SAVE_INTERVAL_MS = 500;

    protected final Context mContext;
    protected final String mUrl;
    protected final ChunkRecord mChunk;
    protected final DownloadListener2 mListener;
    protected final ChunkStorage mStorage;
    /**
     * Written from other threads by pause, pend, cancel and stopWithError and read by run on every
     * loop; volatile so those writes are seen.
     */
    private volatile int status = 101;
    /**
     * Written before status, so run reads the matching code once it sees 109.
     */
    private volatile int stopError;

    public AbstractDownloadTask(Context ctx, String url, ChunkRecord chunk, DownloadListener2 listener, ChunkStorage storage) {
        mContext = ctx;
        mUrl = url;
        mChunk = chunk;
        mListener = listener;
        mStorage = storage;
    }

    /**
     * Must return the file positioned at start, which is the chunk's first missing byte.
     */
    protected abstract RandomAccessFile openFile(String path, long start) throws IOException;

    /**
     * A 206 reply is required below, so these headers must request a byte range.
     */
    protected abstract Map<String, String> createHeaders();

    public int getStatus() {
        return status;
    }

    public void pause() {
        status = 106;
    }

    public void pend() {
        status = 201;
    }

    public void cancel() {
        status = 107;
    }

    /** Stops the running chunk and reports the given error. */
    public void stopWithError(int errorCode) {
        stopError = errorCode;
        status = 109;
    }

    @Override
    public void run() {
        // Any status set before the start, whether a stop or an earlier run, makes this a no-op
        // with no callback.
        if (status != 101) {
            return;
        }
        status = 105;
        HttpURLConnection conn = null;
        RandomAccessFile file = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            for (Map.Entry<String, String> header : createHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = conn.getResponseCode();
            // Only a partial-content reply is accepted; a 200 would carry the whole file rather
            // than this range.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadException(903, "chunk responseCode = " + code);
            }
            in = conn.getInputStream();
            file = openFile(mChunk.getFilePath(), mChunk.getStart() + mChunk.getDownloaded());
            // A byte count, not an inclusive end: a chunk from 0 to 1000 needs 1000 bytes.
            long length = mChunk.getEnd() - mChunk.getStart();
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastSave = 0;
            int read;
            // The length test comes first, so a chunk that is already complete reads nothing. The
            // loop also ends at the end of the stream.
            while (mChunk.getDownloaded() < length && (read = in.read(buffer)) != -1) {
                // A stop seen after a read drops that buffer. Those bytes are not counted, so the
                // next run fetches them again.
                if (status != 105) {
                    break;
                }
                file.write(buffer, 0, read);
                mChunk.setDownloaded(mChunk.getDownloaded() + read);
                mListener.onProgress(read);
                long now = System.currentTimeMillis();
                // lastSave starts at 0, so the first buffer is always saved, then at most once
                // every 500 ms.
                if (now - lastSave >= SAVE_INTERVAL_MS) {
                    mStorage.saveChunk(mChunk);
                    lastSave = now;
                }
            }
            // This save covers every way out of the loop, stops included.
            mStorage.saveChunk(mChunk);
            switch (status) {
                case 106:
                    mListener.onPending();
                    return;
                case 201:
                    mListener.onCancelled();
                    return;
                case 107:
                    mListener.onPaused();
                    return;
                case 109:
                    mListener.onError(new DownloadException(stopError, "chunk stopped"));
                    return;
                default:
                    break;
            }
            // A stream that ends before the length is a 903 failure. The progress just saved lets
            // a retry continue from there.
            if (mChunk.getDownloaded() < length) {
                throw new DownloadException(903, "chunk ended early at " + mChunk.getDownloaded());
            }
            status = 108;
            mListener.onCompleted();
        } catch (DownloadException e) {
            status = 109;
            mListener.onError(e);
        } catch (IOException e) {
            status = 109;
            mStorage.saveChunk(mChunk);
            mListener.onError(new DownloadException(903, e.toString(), e));
        } finally {
            // Errors while closing are ignored, because the outcome has already been reported.
            try {
                if (in != null) in.close();
                if (file != null) file.close();
            } catch (IOException ignored) {
            }
            if (conn != null) conn.disconnect();
        }
    }
}
