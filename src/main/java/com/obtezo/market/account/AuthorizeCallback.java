/*
 * Defines a three-method callback that can cross processes over Binder. Stub.asInterface turns an
 * IBinder into the interface: in the same process it returns the Stub object itself, otherwise a
 * Proxy that packs each call into a Parcel. On the receiving side, Stub.onTransact reads the
 * transaction code and the string argument and invokes its own method. Both sides must agree on
 * DESCRIPTOR and the codes, because every call starts with a token that is checked against it.
 */
package com.obtezo.market.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback carried by DroiAuthorizeResponse (AIDL shape: Stub, Proxy, asInterface). The
 * login starter implements Stub; AuthActivity calls it through the response.
 */
public interface AuthorizeCallback extends IInterface {

    void onSuccess(String value) throws RemoteException;

    void onError(String error) throws RemoteException;

    void onCancel() throws RemoteException;

    abstract class Stub extends Binder implements AuthorizeCallback {
        private static final String DESCRIPTOR = "com.obtezo.market.account.AuthorizeCallback";
        /**
         * The codes count up from FIRST_CALL_TRANSACTION in method order. Proxy and onTransact
         * share these constants, so changing one side alone would route calls to the wrong method.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCancel = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in this process find
            // the object and skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static AuthorizeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AuthorizeCallback) {
                return (AuthorizeCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSuccess:
                    // enforceInterface reads the token that Proxy.call wrote first and throws
                    // SecurityException on a mismatch; only after that is the string read.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCancel:
                    data.enforceInterface(DESCRIPTOR);
                    onCancel();
                    reply.writeNoException();
                    return true;
                // This is the framework's descriptor query, answered without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AuthorizeCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * hasArg tells onCancel, which writes no string, apart from calls whose string may be
             * null. The token and then the optional string must follow the order in which
             * onTransact reads them. Flags of 0 make the call wait for the reply, and
             * readException rethrows an exception the other side reported. Both parcels return to
             * the pool even when transact throws.
             */
            private void call(int code, String arg, boolean hasArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasArg) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess(String value) throws RemoteException {
                call(TRANSACTION_onSuccess, value, true);
            }

            @Override
            public void onError(String error) throws RemoteException {
                call(TRANSACTION_onError, error, true);
            }

            @Override
            public void onCancel() throws RemoteException {
                call(TRANSACTION_onCancel, null, false);
            }
        }
    }
}
