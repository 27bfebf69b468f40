/*
 * Defines one download slice's control and its listener interface. invalidate stops the slice when
 * the download as a whole fails. The listener reports the slice's progress and each way it can
 * end, passing the owning task and the slice's SliceInfo.
 */
package com.fenvezo.sdk.union.download3;

import com.fenvezo.sdk.union.db.SliceInfo;
import com.fenvezo.sdk.union.download5.AbstractDownloadTask;
import com.fenvezo.sdk.union.util.FenvezoError;

/**
 * One slice (byte range) of a download, run on a worker thread.
 */
public interface DownloadTask2 extends DownloadTask {

    /** Stops the slice because the whole download failed with this error. */
    void invalidate(FenvezoError error);

    /**
     * Callbacks from a running slice. All but onFailed carry the task and the slice, so one
     * listener can serve every slice of a download.
     */
    interface DownloadTaskListener {
        void onProgress(AbstractDownloadTask task, SliceInfo slice);

        void onCompleted(AbstractDownloadTask task, SliceInfo slice);

        void onPaused(AbstractDownloadTask task, SliceInfo slice);

        void onPend(AbstractDownloadTask task, SliceInfo slice);

        void onCanceled(AbstractDownloadTask task, SliceInfo slice);

        void onFailed(FenvezoError error);
    }
}
