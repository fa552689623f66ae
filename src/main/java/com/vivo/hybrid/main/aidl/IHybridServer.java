/*
 * Binder interface through which a client registers a callback and sends commands to a server,
 * using the same Stub and proxy arrangement as IHybridClient. registerClient passes an
 * IHybridClient binder across, so the server can later call back into the client; this call waits
 * for the server and rethrows its exceptions. execute sends an action and its params as a one-way
 * call, so the caller does not wait, and no reply or exception comes back.
 */
package com.vivo.hybrid.main.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHybridServer extends IInterface {

    void registerClient(String appId, IHybridClient callback, int callbackOnce) throws RemoteException;

    /**
     * 执行命令
     *
     * @param action 命令执行的Action
     * @param params 命令执行的Params
     */
    void execute(String action, String params) throws RemoteException;

    public abstract class Stub extends Binder implements IHybridServer {
        private final static String DESCRIPTOR = "com.vivo.hybrid.main.aidl.IHybridServer";

        /**
         * Codes must match between this stub and its proxy; code 1 here is separate from code 1 in
         * IHybridClient, since each interface dispatches its own codes.
         */
        static final int TRANSACTION_registerClient = 1;
        static final int TRANSACTION_execute = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHybridServer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHybridServer) {
                return (IHybridServer) iin;
            }
            return new HybridServerProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerClient: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    // The client arrives as a raw binder and is wrapped again here, giving a proxy
                    // or the local object; a null binder yields a null client.
                    IHybridClient arg1 = IHybridClient.Stub.asInterface(data.readStrongBinder());
                    int arg2 = data.readInt();
                    this.registerClient(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    String arg1 = data.readString();
                    // No reply is written, because the proxy sends this call with FLAG_ONEWAY and
                    // passes no reply parcel.
                    this.execute(arg0, arg1);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class HybridServerProxy implements IHybridServer {
            private IBinder mRemote;

            HybridServerProxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerClient(String arg0, IHybridClient arg1, int arg2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    // A null client is sent as a null binder, which the stub turns back into null.
                    data.writeStrongBinder((arg1 != null ? arg1.asBinder() : null));
                    data.writeInt(arg2);
                    mRemote.transact(Stub.TRANSACTION_registerClient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void execute(String arg0, String arg1) throws RemoteException {
                // Only a data parcel is needed: with FLAG_ONEWAY, transact returns without waiting
                // for execute to run on the server side.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeString(arg1);
                    mRemote.transact(Stub.TRANSACTION_execute, data, (Parcel) null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
