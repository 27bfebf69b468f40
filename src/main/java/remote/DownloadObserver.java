/*
 * Defines the two updates the download service pushes to the app, plus a stub base for listeners.
 * The stub is its own binder and, unlike DownloadCallback.Stub, attaches no descriptor.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.market.downloader.model.DownloadTransferModel;

/**
 * What DownloaderService publishes to the app: each status change of a task and the number of
 * running tasks.
 */
public interface DownloadObserver extends IInterface {

    void onPublish(DownloadTransferModel model) throws RemoteException;

    void onCountChanged(int count) throws RemoteException;

    abstract class DownloadCallbackStub extends Binder implements DownloadObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
