/*
 * A Handler on the service's looper that turns each command message into a DownloadRemoteManager
 * call. Commands therefore run one at a time, in the order they were sent, on that single thread.
 */
package app.download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.market.download.service.DownloadRemoteManager;

import download.DownloadManager;

/**
 * The RuntimeService thread that runs download commands against DownloadRemoteManager.
 * what: 2 start (obj the task), 3 pause (task), 4 continue (task), 5 pause by package name,
 * 6 pause all (obj the report source), 7 continue the tasks that stopped by themselves,
 * 8 delete by package name.
 */
public class PostTarget extends Handler {
    private final DownloadRemoteManager remoteManager;

    public PostTarget(Looper looper, DownloadRemoteManager remoteManager) {
        super(looper);
        this.remoteManager = remoteManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
            // Start and continue are handled the same way: both queue the task in the remote
            // manager.
            case 4:
                remoteManager.enqueueTask((DownloadEventInfo) msg.obj);
                break;
            case 3:
                remoteManager.pauseTask((DownloadEventInfo) msg.obj);
                break;
            case 5:
                // Commands by package name look the task up in DownloadManager when they run, not
                // when they are sent.
                remoteManager.pauseTask(DownloadManager.getInstance().getDownloadEvent((String) msg.obj));
                break;
            case 6:
                remoteManager.pauseAllTasks((String) msg.obj);
                break;
            case 7:
                remoteManager.autoContinueTasks();
                break;
            case 8:
                remoteManager.cancelTask(DownloadManager.getInstance().getDownloadEvent((String) msg.obj), 1);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
