/*
 * Supplies the slice's HTTP Range header and opens the target file for reading and writing at the
 * given write offset.
 */
package com.fenvezo.sdk.union.download5;

import com.fenvezo.sdk.union.downloadinfo.DownloadStore;
import com.fenvezo.sdk.union.db.SliceInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class RangeDownloadTask extends AbstractDownloadTask {

    public RangeDownloadTask(SliceInfo sliceInfo, DownloadTaskListener listener, DownloadStore storage) {
        super(sliceInfo, listener, storage);
    }

    @Override
    public RandomAccessFile openFile(String path, long currentDownloadOffset) throws IOException {
        RandomAccessFile rf = new RandomAccessFile(path, "rw");
        // Mode "rw" creates the file if absent; seek sets where the first write lands.
        rf.seek(currentDownloadOffset);
        return rf;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Example: head 1000, finished 200, tail 1999 and size 5000 give "bytes=1200-1999"; with
        // tail 5000 equal to size, it gives "bytes=1200-".
        long pos = downloadInfo.getHeadIndex() + downloadInfo.getFinished();
        if (downloadInfo.getTailIndex() == downloadInfo.getFileSize()) {
            headers.put("Range", "bytes=" + pos + "-");
        } else {
            headers.put("Range", "bytes=" + pos + "-" + downloadInfo.getTailIndex());
        }
        return headers;
    }
}
