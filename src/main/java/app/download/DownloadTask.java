/*
 * Declares how a download task is controlled: an id, its file path, start, pause, pend and cancel,
 * and a status that can be read and set. TaskStateListener receives a DownloadTransferModel at
 * each stage of a task's life, from added through connecting, connected and progress to paused,
 * cancelled, failed, completed or pending.
 */
package app.download;

import com.market.downloader.model.DownloadTransferModel;

public interface DownloadTask {

    int getTaskId();

    /**
     * start downloading
     */
    void start();

    String getFilePath();

    /**
     * pause the task
     */
    void pause();

    void pend();

    /**
     * cancel the task
     */
    void cancel();

    /**
     * get the status of task
     */
    int getStatus();

    void setStatus(int status);

    /**
     * The status listener for task.
     */
    interface TaskStateListener {
        void onAdded(DownloadTransferModel model);

        void onConnecting(DownloadTransferModel model);

        void onConnected(DownloadTransferModel model);

        void onProgress(DownloadTransferModel model);

        void onPaused(DownloadTransferModel model);

        void onCancelled(DownloadTransferModel model);

        void onFailed(DownloadTransferModel model);

        void onCompleted(DownloadTransferModel model);

        void onPending(DownloadTransferModel model);
    }

}
