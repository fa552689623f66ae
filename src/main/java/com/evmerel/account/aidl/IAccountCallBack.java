/*
 * Carries the account app's answers back to a client as a Binder callback, with the Stub and Proxy
 * that move each call between processes. The client subclasses Stub and passes it to
 * ConnectServiceAIDL.registerCallBack; the account app reaches it through a Proxy, whose calls
 * write the token and arguments into a Parcel and transact, and the client's onTransact reads them
 * back and runs the matching method. onAccountVerifyResult and onAccountsChange share one wire
 * layout, an int stat and then two strings, and differ only by transaction code, so the Proxy
 * writes both through send and onTransact reads both in one case.
 */
package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the account app's service calls back on (registered through
 * ConnectServiceAIDL.registerCallBack), with a hand-written Stub and Proxy.
 */
public interface IAccountCallBack extends IInterface {

    void onAccountInfoResult(String name, String openid, String accessToken, boolean isAuthToken) throws RemoteException;

    void onAccountVerifyResult(int stat, String msg, String fromcontext) throws RemoteException;

    void onAccountsChange(int stat, String msg, String fromcontext) throws RemoteException;

    abstract class Stub extends Binder implements IAccountCallBack {
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.IAccountCallBack";
        /**
         * Codes follow the order of the methods from FIRST_CALL_TRANSACTION; the Proxy and
         * onTransact must agree on them or a verify result would arrive as an accounts change.
         */
        static final int TRANSACTION_onAccountInfoResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAccountVerifyResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAccountsChange = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within one process the Stub is returned as it is, so the callback runs directly on
            // the caller's thread with no transaction.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAccountCallBack) {
                return (IAccountCallBack) iin;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAccountInfoResult: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    String openid = data.readString();
                    String accessToken = data.readString();
                    // The boolean travels as an int: any non-zero value reads as true, matching
                    // the 1 or 0 the Proxy writes.
                    onAccountInfoResult(name, openid, accessToken, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAccountVerifyResult:
                case TRANSACTION_onAccountsChange: {
                    // Both calls read stat first, then msg, then fromcontext; the order must match
                    // what send writes.
                    data.enforceInterface(DESCRIPTOR);
                    int stat = data.readInt();
                    String msg = data.readString();
                    String fromcontext = data.readString();
                    // Only the code tells the two calls apart: FIRST_CALL_TRANSACTION + 2 goes to
                    // onAccountsChange and + 1 to onAccountVerifyResult.
                    if (code == TRANSACTION_onAccountsChange) {
                        onAccountsChange(stat, msg, fromcontext);
                    } else {
                        onAccountVerifyResult(stat, msg, fromcontext);
                    }
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which returns false for them.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAccountCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAccountInfoResult(String name, String openid, String accessToken, boolean isAuthToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(openid);
                    data.writeString(accessToken);
                    // Written as an int, e.g. true becomes 1, which onTransact reads back with !=
                    // 0.
                    data.writeInt(isAuthToken ? 1 : 0);
                    mRemote.transact(TRANSACTION_onAccountInfoResult, data, reply, 0);
                    // Rethrows here an exception the receiving side wrote into the reply in place
                    // of writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAccountVerifyResult(int stat, String msg, String fromcontext) throws RemoteException {
                send(TRANSACTION_onAccountVerifyResult, stat, msg, fromcontext);
            }

            @Override
            public void onAccountsChange(int stat, String msg, String fromcontext) throws RemoteException {
                send(TRANSACTION_onAccountsChange, stat, msg, fromcontext);
            }

            /**
             * Shared by the two three-argument callbacks, whose layouts are the same; both parcels
             * go back to the pool in finally even when transact throws.
             */
            private void send(int code, int stat, String msg, String fromcontext) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stat);
                    data.writeString(msg);
                    data.writeString(fromcontext);
                    // Flags 0 make the call synchronous: it waits for the reply before
                    // readException checks it.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
