/*
 * Defines a callback contract for download and install events keyed by a task id, plus the Binder
 * plumbing that lets these callbacks cross process boundaries. A receiver subclasses Stub, and
 * Stub's onTransact checks the interface token, unpacks the arguments in a fixed order and calls
 * the matching abstract method. A sender gets a DownloadCallback from asInterface. That is either
 * the local object in the same process or a Proxy2 around a remote IBinder, whose methods write
 * the token and arguments, make a blocking transact call with a numbered code and rethrow any
 * exception carried in the reply. Transaction codes, the descriptor string and the argument order
 * must agree on both sides for any call to arrive intact.
 */
package com.fenvezo.sdk.union.download3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call made through Proxy2 travels to another
 * process and can fail there or in transit.
 */
public interface DownloadCallback extends IInterface {

    /**
     * Receiving side. Calls from another process arrive through onTransact, while same-process
     * callers that got this object from asInterface invoke the methods directly, with no
     * parceling.
     */
    abstract class Stub extends Binder implements DownloadCallback {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it. Without this, a caller in the same process would be handed a
            // Proxy2 around its own binder, and every call would be parceled needlessly.
            attachInterface(this, "com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
        }

        /**
         * Returns null for a null binder, so callers must check the result. A new Proxy2 is
         * created on every remote lookup; nothing is cached.
         */
        public static DownloadCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface yields non-null only for a binder living in this process that
            // attached an interface under this exact descriptor.
            IInterface iin = obj.queryLocalInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
            // The instanceof check keeps a local object registered under the same descriptor but
            // of another type from being cast; such a binder falls through to a proxy instead.
            if (((iin != null) && (iin instanceof DownloadCallback))) {
                return ((DownloadCallback) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            // Handing this Stub to another process hands over this binder itself; the other side
            // wraps it again with asInterface.
            return this;
        }

        /**
         * The callbacks are redeclared without throws RemoteException, so a Stub subclass cannot
         * throw that checked exception from them, and onTransact can call them without handling
         * it.
         */
        @Override
        public abstract void onWaiting(java.lang.String taskId, int waitCode);

        @Override
        public abstract void onConnecting(java.lang.String taskId);

        @Override
        public abstract void onConnected(java.lang.String taskId);

        @Override
        public abstract void onProgress(java.lang.String taskId, int percent);

        @Override
        public abstract void onCompleted(java.lang.String taskId);

        @Override
        public abstract void onFailed(java.lang.String taskId, int errorCode);

        @Override
        public abstract void onPaused(java.lang.String taskId, int reason);

        @Override
        public abstract void onPend(java.lang.String taskId, int reason);

        @Override
        public abstract void onCanceled(java.lang.String taskId);

        @Override
        public abstract void onInstallStart(java.lang.String taskId);

        @Override
        public abstract void onInstallFinish(java.lang.String taskId, java.lang.String packageName);

        /**
         * The only callback without a task id; its transaction carries nothing but the interface
         * token.
         */
        @Override
        public abstract void onBinderDied();

        /**
         * Dispatches an incoming call by its code. Each case calls enforceInterface, which throws
         * SecurityException if the parcel's token does not match the descriptor, then reads the
         * arguments in the exact order Proxy2 wrote them and calls the method. Finally it writes
         * the no-exception marker that Proxy2's readException consumes.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // A descriptor query is answered without a token check, since the caller is asking
                // which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    return true;
                }
                case TRANSACTION_onWaiting: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    // Order matters: a string, then an int, matching Proxy2.onWaiting. Reading the
                    // int first would misparse the parcel.
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onWaiting(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnecting: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onConnecting(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnected: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onConnected(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Example: Proxy2.onProgress("t1", 40) sends code FIRST_CALL_TRANSACTION + 3 with
                // the token, "t1" and 40. Here readString yields "t1" and readInt yields 40, so
                // onProgress("t1", 40) runs.
                case TRANSACTION_onProgress: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCompleted: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onCompleted(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // The error code is read as a plain int and handed on unchanged; no value is
                // checked or mapped here.
                case TRANSACTION_onFailed: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPaused: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onPaused(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Same shape as onPaused, a string then an int, but dispatched under its own code,
                // so the two cannot be confused on the wire.
                case TRANSACTION_onPend: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onPend(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCanceled: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onCanceled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallStart: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onInstallStart(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Two strings in sequence, task id first and package name second. Swapping the
                // reads would silently swap the values, because both have the same type.
                case TRANSACTION_onInstallFinish: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onInstallFinish(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // No arguments follow the token, so nothing is read before the call.
                case TRANSACTION_onBinderDied: {
                    data.enforceInterface("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    this.onBinderDied();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder.onTransact, which returns false for codes it
            // does not know. The sending Proxy2 then sees a false status and may fall back to its
            // default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: turns each callback into a parcel transaction on the wrapped remote
         * binder.
         */
        public static class Proxy2 implements DownloadCallback {
            /**
             * The binder every call is sent through; it is set in the constructor and returned by
             * asBinder.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Returns the same descriptor the Stub enforces, so the token written here is the one
             * the receiver checks.
             */
            public java.lang.String getInterfaceDescriptor() {
                return "com.fenvezo.sdk.union.downloader.api.IDownloadCallback";
            }

            /**
             * Pattern shared by every method below. Pooled parcels are obtained, then the token
             * and the arguments are written, and transact runs with flag 0, so the caller blocks
             * until the receiver returns. Both parcels are recycled in finally, so they go back to
             * the pool even when transact throws RemoteException.
             */
            public void onWaiting(java.lang.String taskId, int waitCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeInt(waitCode);
                    // transact returns false when the receiver did not handle the code. Only then,
                    // and only if a default implementation was registered, the call is handed to
                    // that implementation locally and the reply is not read.
                    boolean _status = remote.transact(Stub.TRANSACTION_onWaiting, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onWaiting(taskId, waitCode);
                        return;
                    }
                    // Rethrows an exception the receiver wrote into the reply. After the Stub's
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onConnecting(java.lang.String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    boolean _status = remote.transact(Stub.TRANSACTION_onConnecting, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnecting(taskId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onConnected(java.lang.String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    boolean _status = remote.transact(Stub.TRANSACTION_onConnected, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnected(taskId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * percent is sent as a plain int; neither side checks its range.
             */
            public void onProgress(java.lang.String taskId, int percent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeInt(percent);
                    boolean _status = remote.transact(Stub.TRANSACTION_onProgress, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onProgress(taskId, percent);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onCompleted(java.lang.String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    boolean _status = remote.transact(Stub.TRANSACTION_onCompleted, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCompleted(taskId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * errorCode is written as given, and onTransact reads it back as the second field.
             */
            public void onFailed(java.lang.String taskId, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeInt(errorCode);
                    boolean _status = remote.transact(Stub.TRANSACTION_onFailed, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFailed(taskId, errorCode);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * reason is an int written after the task id, the order onTransact expects for
             * onPaused.
             */
            public void onPaused(java.lang.String taskId, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeInt(reason);
                    boolean _status = remote.transact(Stub.TRANSACTION_onPaused, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPaused(taskId, reason);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onPend(java.lang.String taskId, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeInt(reason);
                    boolean _status = remote.transact(Stub.TRANSACTION_onPend, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPend(taskId, reason);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onCanceled(java.lang.String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    boolean _status = remote.transact(Stub.TRANSACTION_onCanceled, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCanceled(taskId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onInstallStart(java.lang.String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    boolean _status = remote.transact(Stub.TRANSACTION_onInstallStart, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInstallStart(taskId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes taskId before packageName, the order onTransact reads them back in.
             */
            public void onInstallFinish(java.lang.String taskId, java.lang.String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeString(packageName);
                    boolean _status = remote.transact(Stub.TRANSACTION_onInstallFinish, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInstallFinish(taskId, packageName);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the interface token; a dead or failing receiver still surfaces as
             * RemoteException, as with any other call.
             */
            public void onBinderDied() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fenvezo.sdk.union.downloader.api.IDownloadCallback");
                    boolean _status = remote.transact(Stub.TRANSACTION_onBinderDied, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBinderDied();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared by every Proxy2 in the process; setDefaultImpl sets it and getDefaultImpl
             * reads it.
             */
            public static DownloadCallback sDefaultImpl;
        }

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION (1), so onWaiting is 1 and
         * onBinderDied is 12. Both processes must number the methods the same way, because
         * inserting or reordering a line shifts every later code.
         */
        static final int TRANSACTION_onWaiting = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onConnecting = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onConnected = (FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onProgress = (FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onCompleted = (FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onFailed = (FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onPaused = (FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onPend = (FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onCanceled = (FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onInstallStart = (FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onInstallFinish = (FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onBinderDied = (FIRST_CALL_TRANSACTION + 11);

        /**
         * Succeeds at most once per process: the first non-null impl is stored and true is
         * returned. A null impl returns false and stores nothing, so a later call may still set
         * one. Any call after a successful one throws IllegalStateException, even a call with
         * null.
         */
        public static boolean setDefaultImpl(DownloadCallback impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl succeeds; Proxy2 consults it only after transact
         * reports false.
         */
        public static DownloadCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
    }

    /**
     * Each callback names its task by taskId, written and read with writeString and readString, so
     * null passes through as null.
     */
    void onWaiting(java.lang.String taskId, int waitCode) throws RemoteException;

    void onConnecting(java.lang.String taskId) throws RemoteException;

    void onConnected(java.lang.String taskId) throws RemoteException;

    /**
     * Called with the same taskId as the other events for that task, so a receiver can match
     * progress to its task.
     */
    void onProgress(java.lang.String taskId, int percent) throws RemoteException;

    void onCompleted(java.lang.String taskId) throws RemoteException;

    void onFailed(java.lang.String taskId, int errorCode) throws RemoteException;

    void onPaused(java.lang.String taskId, int reason) throws RemoteException;

    void onPend(java.lang.String taskId, int reason) throws RemoteException;

    void onCanceled(java.lang.String taskId) throws RemoteException;

    void onInstallStart(java.lang.String taskId) throws RemoteException;

    /**
     * packageName follows taskId in the parcel and is delivered as received.
     */
    void onInstallFinish(java.lang.String taskId, java.lang.String packageName) throws RemoteException;

    /**
     * Declared like the others, so a remote call to it can also throw RemoteException.
     */
    void onBinderDied() throws RemoteException;
}
