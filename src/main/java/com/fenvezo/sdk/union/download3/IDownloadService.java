/*
 * Binder interface through which another process asks the main process's download service for a
 * task's status. asInterface returns the local object when caller and service share a process.
 * Otherwise it wraps the binder in a Proxy. The Proxy writes the descriptor token and task id into
 * a Parcel and makes one synchronous transaction. On the service side, onTransact checks the
 * token, calls queryStatus and writes back the Bundle. The two sides stay compatible only while
 * DESCRIPTOR, the transaction code and the order of parcel fields match on both.
 */
package com.fenvezo.sdk.union.download3;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The main process's download service as other processes see it: a task's state and progress.
 */
public interface IDownloadService extends IInterface {

    /**
     * Interface token written by the proxy and checked by the stub; a mismatch makes
     * enforceInterface throw.
     */
    String DESCRIPTOR = "com.fenvezo.sdk.union.downloader.api.IDownloadService";
    int TRANSACTION_QUERY_STATUS = IBinder.FIRST_CALL_TRANSACTION;

    /** Bundle with "state" and "progress" (state -1 when the task is unknown). */
    Bundle queryStatus(String taskId) throws RemoteException;

    /**
     * Service-side base: a subclass implements queryStatus, and this class decodes incoming
     * transactions into that call.
     */
    abstract class DownloadServiceStub extends Binder implements IDownloadService {

        public DownloadServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the stub itself, so the call goes direct with no
            // parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadService) {
                return (IDownloadService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public abstract Bundle queryStatus(String taskId);

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_QUERY_STATUS) {
                data.enforceInterface(DESCRIPTOR);
                // Reads the task id in the same position the proxy wrote it.
                Bundle result = queryStatus(data.readString());
                // Must come before the bundle, because the proxy calls readException before
                // readBundle.
                reply.writeNoException();
                reply.writeBundle(result);
                return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Caller-side stub. Each call is a blocking transaction to the remote binder.
     */
    class Proxy implements IDownloadService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public Bundle queryStatus(String taskId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(taskId);
                // Flag 0 makes the call synchronous, so the reply is filled when transact returns.
                remote.transact(TRANSACTION_QUERY_STATUS, data, reply, 0);
                reply.readException();
                // A class loader is passed so that Parcelable values inside the bundle can be
                // rebuilt.
                return reply.readBundle(getClass().getClassLoader());
            } finally {
                // The finally block returns both parcels to the pool even when the transaction
                // throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
