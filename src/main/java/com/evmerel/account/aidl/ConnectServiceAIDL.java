/*
 * Defines the Binder contract a client uses to reach the account app's service, and the Stub and
 * Proxy that carry its two calls between processes. A client passes the service's IBinder to
 * Stub.asInterface and calls through the returned object; in another process that is a Proxy,
 * which writes the interface token and arguments into a Parcel and transacts. The service side
 * extends Stub, whose onTransact reads the arguments back in the same order and runs the real
 * method. The Intent travels behind a 1/0 presence flag, and the callback travels as a binder that
 * the receiver wraps with IAccountCallBack.Stub.asInterface.
 */
package com.evmerel.account.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the account app's service (action com.evmerel.account.aidlService), with a
 * hand-written Stub and Proxy. Both sides must agree on DESCRIPTOR, the codes and argument order.
 */
public interface ConnectServiceAIDL extends IInterface {

    void updateIntent(Intent intent) throws RemoteException;

    void registerCallBack(String pkgName, String signKey, IAccountCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements ConnectServiceAIDL {
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.ConnectServiceAIDL";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the order of the methods; changing them
         * on one side only would make onTransact run the wrong method.
         */
        static final int TRANSACTION_updateIntent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ConnectServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process the binder is the Stub itself, so it is returned
            // directly and calls skip Parcel marshalling; otherwise a Proxy wraps the remote
            // binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ConnectServiceAIDL) {
                return (ConnectServiceAIDL) iin;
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
                case TRANSACTION_updateIntent:
                    // enforceInterface checks the token written by writeInterfaceToken and throws
                    // SecurityException when it differs, so a caller of another interface cannot
                    // reach updateIntent.
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors the Proxy: flag 0 means null, flag 1 means an Intent follows in the
                    // parcel.
                    updateIntent(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    String signKey = data.readString();
                    // A null binder from the caller gives a null callback, since asInterface
                    // returns null for null.
                    registerCallBack(pkgName, signKey, IAccountCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here fall to Binder's default handling, which returns false for
            // unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ConnectServiceAIDL {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void updateIntent(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_updateIntent, data, reply, 0);
                    // Rethrows here an exception the service wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    // Both parcels come from the pool and go back to it in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallBack(String pkgName, String signKey, IAccountCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(signKey);
                    // The callback's binder is written, not the object; a null callback is sent as
                    // a null binder.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
