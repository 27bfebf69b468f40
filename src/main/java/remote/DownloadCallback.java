/*
 * Declares the commands the app sends to the download service: task limits, save folder, queueing,
 * pause, pend, cancel, status and observer registration. It also provides a Binder stub base that
 * the service extends. The stub registers itself under its descriptor when built, so asInterface
 * can find it through queryLocalInterface and return it directly.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.market.downloader.model.DownloadRequest;

/**
 * The command interface of DownloaderService, in the shape of an AIDL interface. The service runs
 * in the app's process here, so asInterface hands back the service's own Stub.
 */
public interface DownloadCallback extends IInterface {

    void setMaxTaskCount(int count) throws RemoteException;

    void setSavePath(String path) throws RemoteException;

    /** Queues the request; a task the service already holds is started again. */
    void enqueue(DownloadRequest request) throws RemoteException;

    void pauseTask(int taskId) throws RemoteException;

    /** Stops a running task and keeps it waiting (status 201) until it is enqueued again. */
    void pendTask(int taskId) throws RemoteException;

    /** type 1 also deletes the downloaded file. */
    void cancelTask(int taskId, int type) throws RemoteException;

    void pauseAll() throws RemoteException;

    /** The task's last published status, or -1 if the service does not hold it. */
    int getStatus(int taskId) throws RemoteException;

    void registerCallback(DownloadObserver observer) throws RemoteException;

    void unregisterCallback(DownloadObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements DownloadCallback {
        private static final String DESCRIPTOR = "remote.DownloadCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface only yields an object attached in this process. A binder from
            // another process, or one attached under another descriptor, gives null rather than a
            // proxy.
            return local instanceof DownloadCallback ? (DownloadCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder object.
            return this;
        }
    }
}
