/*
 * Defines a cross-process callback interface with eight one-way notifications that carry strings,
 * a boolean or a string key with a long value. On the receiving side, CommunicationListenerStub
 * turns each incoming Binder transaction back into a call on the abstract methods a subclass
 * implements. On the sending side, asInterface hands callers either the stub itself (same process)
 * or a CommunicationListenerProxy that packs the arguments into a Parcel. The proxy and onTransact
 * must agree on the transaction codes and on argument order. A single static defaultImpl, set
 * once, receives a call whenever the proxy's transact returns false.
 */
package com.obtezo.security.lite.huawei;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callers obtained through asInterface may reach an implementation directly in the same process,
 * or through a proxy whose calls never wait for a reply.
 */
public interface ICommunicationListener extends IInterface {

    void notifyAiMealExpire(String info) throws RemoteException;

    void notifyAllMealExpire(String info) throws RemoteException;

    /**
     * Crosses the process boundary as an int, 1 for true and 0 for false.
     */
    void notifyGivingTryOutInfo(boolean given) throws RemoteException;

    void notifyLoginInfo(String loginInfo) throws RemoteException;

    void notifyMealExpire(String info) throws RemoteException;

    /**
     * The key is written as a string and the value with writeLong, in that order.
     */
    void notifyServerLongData(String key, long value) throws RemoteException;

    void notifyServerStringData(String key, String value) throws RemoteException;

    void notifyUserAndDeviceMealExpire(String info) throws RemoteException;

    /**
     * Subclasses supply the eight notify methods. The constructor attaches this object under
     * DESCRIPTOR, so queryLocalInterface in the same process returns it instead of a proxy.
     */
    abstract class CommunicationListenerStub extends Binder implements ICommunicationListener {

        /**
         * Each code is unique in the range 1 to 8. The proxy sends these numbers and onTransact
         * switches on them, so both sides must use the same table.
         */
        static final int TRANSACTION_notifyAiMealExpire = 8;
        static final int TRANSACTION_notifyAllMealExpire = 4;
        static final int TRANSACTION_notifyGivingTryOutInfo = 3;
        static final int TRANSACTION_notifyLoginInfo = 2;
        static final int TRANSACTION_notifyMealExpire = 1;
        static final int TRANSACTION_notifyServerLongData = 6;
        static final int TRANSACTION_notifyServerStringData = 5;
        static final int TRANSACTION_notifyUserAndDeviceMealExpire = 7;
        /**
         * Written first into every outgoing Parcel by the proxy and checked by enforceInterface
         * before any argument is read. It is also the reply to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.obtezo.security.lite.huawei.ICommunicationListener";

        public CommunicationListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local stub registered under DESCRIPTOR is returned as is, so
         * its methods run as plain calls on the caller's thread. Any other binder is wrapped in a
         * new proxy.
         */
        public static ICommunicationListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof ICommunicationListener
                        ? (ICommunicationListener) iin
                        : new CommunicationListenerProxy(iBinder);
            }
        }

        public static ICommunicationListener getDefaultImpl() {
            return CommunicationListenerProxy.defaultImpl;
        }

        /**
         * One-time setter: a second call throws even when impl is null. A null impl is refused
         * with false, and the slot stays empty.
         */
        public static boolean setDefaultImpl(ICommunicationListener impl) {
            if (CommunicationListenerProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                CommunicationListenerProxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Known codes check the interface token, read the arguments in the order the proxy wrote
         * them, call the matching method and return true without touching reply. The interface
         * query is answered with DESCRIPTOR.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_notifyMealExpire:
                        data.enforceInterface(DESCRIPTOR);
                        String mealInfo = data.readString();
                        this.notifyMealExpire(mealInfo);
                        return true;
                    case TRANSACTION_notifyLoginInfo:
                        data.enforceInterface(DESCRIPTOR);
                        String loginInfo = data.readString();
                        this.notifyLoginInfo(loginInfo);
                        return true;
                    case TRANSACTION_notifyGivingTryOutInfo:
                        data.enforceInterface(DESCRIPTOR);
                        // Any nonzero int counts as true, matching the proxy's 1 or 0.
                        boolean given = data.readInt() != 0;
                        this.notifyGivingTryOutInfo(given);
                        return true;
                    case TRANSACTION_notifyAllMealExpire:
                        data.enforceInterface(DESCRIPTOR);
                        String allMealInfo = data.readString();
                        this.notifyAllMealExpire(allMealInfo);
                        return true;
                    case TRANSACTION_notifyServerStringData:
                        data.enforceInterface(DESCRIPTOR);
                        // Key is read before value because notifyServerStringData writes them in
                        // that order. Swapping either side would swap the two strings.
                        String stringKey = data.readString();
                        String stringValue = data.readString();
                        this.notifyServerStringData(stringKey, stringValue);
                        return true;
                    case TRANSACTION_notifyServerLongData:
                        data.enforceInterface(DESCRIPTOR);
                        String longKey = data.readString();
                        long longValue = data.readLong();
                        this.notifyServerLongData(longKey, longValue);
                        return true;
                    case TRANSACTION_notifyUserAndDeviceMealExpire:
                        data.enforceInterface(DESCRIPTOR);
                        String userDeviceMealInfo = data.readString();
                        this.notifyUserAndDeviceMealExpire(userDeviceMealInfo);
                        return true;
                    case TRANSACTION_notifyAiMealExpire:
                        data.enforceInterface(DESCRIPTOR);
                        String aiMealInfo = data.readString();
                        this.notifyAiMealExpire(aiMealInfo);
                        return true;
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Codes outside 1 to 8 that are not the interface query fall through to Binder's own
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Wraps a remote binder. Every method follows one pattern: obtain a Parcel, write the
         * token and arguments, send with FLAG_ONEWAY and a null reply Parcel, fall back to
         * defaultImpl if transact returns false, and recycle.
         */
        private static class CommunicationListenerProxy implements ICommunicationListener {
            /**
             * Shared by every proxy in the process; assigned only through setDefaultImpl.
             */
            public static ICommunicationListener defaultImpl;
            private IBinder remote;

            CommunicationListenerProxy(IBinder remoteObject) {
                this.remote = remoteObject;
            }

            /**
             * Returns the wrapped remote binder, not the proxy, so passing it back to asInterface
             * builds a fresh proxy around the same binder.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            // 单向调用：只写入参数，不读取回复
            @Override
            public void notifyMealExpire(String info) throws RemoteException {
                // The finally block recycles the Parcel even when transact throws RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(info);
                    // With FLAG_ONEWAY the call returns without waiting for the receiver to run.
                    // Only a false result sends the same argument to defaultImpl.
                    boolean sent = remote.transact(TRANSACTION_notifyMealExpire, data, null, IBinder.FLAG_ONEWAY);
                    if (!sent && getDefaultImpl() != null) {
                        getDefaultImpl().notifyMealExpire(info);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyLoginInfo(String loginInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(loginInfo);
                    boolean sent = remote.transact(TRANSACTION_notifyLoginInfo, data, null, IBinder.FLAG_ONEWAY);
                    if (!sent && getDefaultImpl() != null) {
                        getDefaultImpl().notifyLoginInfo(loginInfo);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyGivingTryOutInfo(boolean given) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 so that onTransact's nonzero test restores the original
                    // value.
                    data.writeInt(given ? 1 : 0);
                    boolean sent = remote.transact(TRANSACTION_notifyGivingTryOutInfo, data, null, IBinder.FLAG_ONEWAY);
                    if (!sent && getDefaultImpl() != null) {
                        getDefaultImpl().notifyGivingTryOutInfo(given);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyAllMealExpire(String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(info);
                    boolean sent = remote.transact(TRANSACTION_notifyAllMealExpire, data, null, IBinder.FLAG_ONEWAY);
                    if (!sent && getDefaultImpl() != null) {
                        getDefaultImpl().notifyAllMealExpire(info);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyServerStringData(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Key first, then value; onTransact reads them back in the same order.
                    data.writeString(key);
                    data.writeString(value);
                    boolean sent = remote.transact(TRANSACTION_notifyServerStringData, data, null, IBinder.FLAG_ONEWAY);
                    if (!sent && getDefaultImpl() != null) {
                        getDefaultImpl().notifyServerStringData(key, value);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyServerLongData(String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // The long follows the key string; onTransact reads it with readLong after
                    // readString.
                    data.writeLong(value);
                    boolean sent = remote.transact(TRANSACTION_notifyServerLongData, data, null, IBinder.FLAG_ONEWAY);
                    if (!sent && getDefaultImpl() != null) {
                        getDefaultImpl().notifyServerLongData(key, value);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyUserAndDeviceMealExpire(String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token goes in before the argument so that enforceInterface on the
                    // receiving side can check it first.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(info);
                    boolean sent = remote.transact(TRANSACTION_notifyUserAndDeviceMealExpire, data, null, IBinder.FLAG_ONEWAY);
                    if (!sent && getDefaultImpl() != null) {
                        getDefaultImpl().notifyUserAndDeviceMealExpire(info);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyAiMealExpire(String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(info);
                    // Uses code 8. Falls back to defaultImpl only when the send reports false, the
                    // same as the other seven methods.
                    boolean sent = remote.transact(TRANSACTION_notifyAiMealExpire, data, null, IBinder.FLAG_ONEWAY);
                    if (!sent && getDefaultImpl() != null) {
                        getDefaultImpl().notifyAiMealExpire(info);
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
