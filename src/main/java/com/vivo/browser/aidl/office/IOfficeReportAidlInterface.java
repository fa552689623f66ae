/*
 * Defines a Binder IPC contract for reporting events, each an event ID string plus a map of tags,
 * with the trace variants also carrying an int label. A caller gets an implementation through
 * Stub.asInterface, which returns the local object when the binder lives in the same process and
 * otherwise wraps it in a Proxy. The Proxy writes the interface token and arguments into a Parcel
 * and calls transact. On the receiving side Stub.onTransact checks the token, reads the arguments
 * back in the same order and calls the abstract method the service implements.
 */
package com.vivo.browser.aidl.office;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IOfficeReportAidlInterface extends IInterface
{
    /**
     * Service-side base class: a subclass supplies the four event methods, and this class turns
     * incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements IOfficeReportAidlInterface
    {
        /**
         * The proxy writes this token first in every call and enforceInterface checks it on
         * arrival, so both sides must use the exact same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.vivo.browser.aidl.office.IOfficeReportAidlInterface";
        /**
         * These codes are shared by Proxy and onTransact; renumbering one side only would route a
         * call to the wrong method or to Binder's default handling.
         */
        static final int TRANSACTION_onSingleDelayEvent = 2;
        static final int TRANSACTION_onSingleImmediateEvent = 1;
        static final int TRANSACTION_onTraceDelayEvent = 4;
        static final int TRANSACTION_onTraceImmediateEvent = 3;

        public Stub()
        {
            super();
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it and skip marshalling for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; a binder from the same process is cast back to its own
         * implementation, and any other binder gets a new Proxy on each call.
         */
        public static IOfficeReportAidlInterface asInterface(IBinder iBinder)
        {
            if(iBinder == null)
                return null;
            IInterface localIInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if((localIInterface != null) && (localIInterface instanceof IOfficeReportAidlInterface))
                return (IOfficeReportAidlInterface)localIInterface;
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean ret = true;
            switch (code) {
                case TRANSACTION_onSingleImmediateEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // The map values are unmarshalled with the class loader of the concrete Stub
                    // subclass.
                    onSingleImmediateEvent(data.readString(), data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_onSingleDelayEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onSingleDelayEvent(data.readString(), data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_onTraceImmediateEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onTraceImmediateEvent(data.readString(), data.readInt(), data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_onTraceDelayEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onTraceDelayEvent(data.readString(), data.readInt(), data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    break;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    ret = super.onTransact(code, data, reply, flags);
                    break;
            }
            return ret;
        }

        private static class Proxy implements IOfficeReportAidlInterface
        {
            private IBinder remote;

            Proxy(IBinder paramIBinder)
            {
                this.remote = paramIBinder;
            }

            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            @Override
            public void onSingleDelayEvent(String paramString, Map paramMap)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(IOfficeReportAidlInterface.Stub.DESCRIPTOR);
                    localParcel1.writeString(paramString);
                    localParcel1.writeMap(paramMap);
                    // Flags of 0 make this a two-way call that waits for the reply, and
                    // readException rethrows any exception the remote side reported.
                    this.remote.transact(TRANSACTION_onSingleDelayEvent, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    // Both parcels are recycled even when transact or readException throws.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void onSingleImmediateEvent(String paramString, Map paramMap)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(IOfficeReportAidlInterface.Stub.DESCRIPTOR);
                    localParcel1.writeString(paramString);
                    localParcel1.writeMap(paramMap);
                    this.remote.transact(TRANSACTION_onSingleImmediateEvent, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void onTraceDelayEvent(String paramString, int paramInt, Map paramMap)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(IOfficeReportAidlInterface.Stub.DESCRIPTOR);
                    localParcel1.writeString(paramString);
                    // The int sits between the string and the map because onTransact reads it in
                    // that position; reordering either side breaks decoding.
                    localParcel1.writeInt(paramInt);
                    localParcel1.writeMap(paramMap);
                    this.remote.transact(TRANSACTION_onTraceDelayEvent, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void onTraceImmediateEvent(String paramString, int paramInt, Map paramMap)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(IOfficeReportAidlInterface.Stub.DESCRIPTOR);
                    localParcel1.writeString(paramString);
                    localParcel1.writeInt(paramInt);
                    localParcel1.writeMap(paramMap);
                    this.remote.transact(TRANSACTION_onTraceImmediateEvent, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }

    void onSingleDelayEvent(String eventID, Map tags) throws RemoteException;

    void onSingleImmediateEvent(String eventID, Map tags) throws RemoteException;

    void onTraceDelayEvent(String eventID, int label, Map tags) throws RemoteException;

    void onTraceImmediateEvent(String eventID, int label, Map tags) throws RemoteException;
}
