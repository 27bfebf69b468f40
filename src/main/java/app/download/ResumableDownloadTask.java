/*
 * Resumes one chunk of a download by writing into the target file at the chunk's resume offset and
 * requesting only the bytes it still lacks.
 */
package app.download;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import chunk.ChunkRecord;
import chunk.ChunkStorage;

public class ResumableDownloadTask extends AbstractDownloadTask {
    public ResumableDownloadTask(Context ctx, String packageName, ChunkRecord chunk, DownloadListener2 listener, ChunkStorage storage) {
        super(ctx, packageName, chunk, listener, storage);
    }

    @Override
    protected RandomAccessFile openFile(String path, long start) throws IOException {
        RandomAccessFile file;
        file = new RandomAccessFile(path, "rw");
        file.seek(start);
        return file;
    }

    @Override
    protected Map<String, String> createHeaders() {
        final Map<String, String> headers = new HashMap<String, String>();
        // For example, start 1000 with 200 bytes downloaded and end 1999 gives bytes=1200-1999. An
        // open-ended chunk gives bytes=1200-.
        long start = mChunk.getStart() + mChunk.getDownloaded();
        if (mChunk.isOpenEnded()) {
            headers.put("Range", "bytes=" + start + "-");
        } else {
            headers.put("Range", "bytes=" + start + "-" + mChunk.getEnd());
        }
        return headers;
    }
}
