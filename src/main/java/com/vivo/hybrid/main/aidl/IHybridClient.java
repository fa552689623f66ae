/*
 * Binder interface through which a client receives results, with a Stub base class for the
 * receiving side and a proxy for the calling side. A caller gets an IHybridClient from
 * asInterface, which returns the local object when the binder lives in the same process and
 * otherwise wraps it in HybridClientProxy. The proxy writes the interface token and the arguments
 * into a Parcel and transacts with a fixed code. The remote Stub's onTransact checks the token,
 * reads the arguments in the same order and calls the implementation. Both calls block until the
 * remote side returns, then rethrow any exception it reported.
 */
package com.vivo.hybrid.main.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHybridClient extends IInterface {
    void callback(String arg0, int arg1, String arg2) throws RemoteException;

    void callbacks(String arg0, int arg1, Bundle arg2) throws RemoteException;

    public abstract class Stub extends Binder implements IHybridClient {
        private final static String DESCRIPTOR = "com.vivo.hybrid.main.aidl.IHybridClient";

        /**
         * Transaction codes shared by the proxy and the stub; both sides must use the same
         * numbers, and super.onTransact handles any other code.
         */
        static final int TRANSACTION_callback = 1;
        static final int TRANSACTION_callbacks = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it to
            // in-process callers, which skips Parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHybridClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHybridClient) {
                return (IHybridClient) iin;
            }
            return new HybridClientProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor, so a remote caller
                // can tell which interface the binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_callback: {
                    // Rejects the call if the caller's interface token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    int resultCode = data.readInt();
                    String message = data.readString();
                    this.callback(result, resultCode, message);
                    // Writes a success marker, so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callbacks: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    int arg1 = data.readInt();
                    Bundle arg2;
                    // The proxy writes 1 before a non-null Bundle and 0 for null, so this int
                    // decides whether a Bundle follows in the parcel.
                    if (0 != data.readInt()) {
                        arg2 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        arg2 = null;
                    }
                    this.callbacks(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class HybridClientProxy implements IHybridClient {
            private IBinder mRemote;

            HybridClientProxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void callback(String arg0, int arg1, String arg2) throws RemoteException {
                Parcel data = Parcel.obtain();
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeInt(arg1);
                    data.writeString(arg2);
                    mRemote.transact(Stub.TRANSACTION_callback, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply; after a
                    // successful call it returns without effect.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void callbacks(String arg0, int arg1, Bundle arg2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeInt(arg1);
                    if (arg2 != null) {
                        data.writeInt(1);
                        // Must come right after the 1 flag, because the stub reads the Bundle only
                        // after seeing a non-zero int.
                        arg2.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_callbacks, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
