/*
 * Callbacks reporting a download's progress in bytes and how it finished or stopped.
 */
package app.download;

import com.market.downloader.DownloadException;

public interface DownloadListener2 {

    void onProgress(long finishedLength);

    void onCompleted();

    void onCancelled();

    void onError(DownloadException e);

    void onPaused();

    void onPending();
}
