/*
 * Binder plumbing for the callback the Mars service uses to hand pushes and connection status back
 * to the app. Stub is the receiving side: onTransact unpacks each call and invokes the matching
 * method. Proxy is the sending side: it packs arguments into a Parcel and transacts synchronously.
 * Both sides must write and read fields in the same order, and their transaction codes must agree.
 */
package com.dalvenix.core.connect.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Mars service to app: pushes and connection status (Mars values; 4 = connected).
 */
public interface MarsPushWatcher extends IInterface {

    abstract class Stub extends Binder implements MarsPushWatcher {
        private static final String DESCRIPTOR = "com.dalvenix.core.connect.mars.remote.MarsPushWatcher";
        static final int TRANSACTION_onRecv = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onConnectStatusChange = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object itself when the binder lives in this process, so calls skip
         * parceling; otherwise wraps the remote binder in a Proxy. A null binder gives null.
         */
        public static MarsPushWatcher asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MarsPushWatcher) {
                return (MarsPushWatcher) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onRecv: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads cmdId then the buffer, the order Proxy.onRecv writes them; the boolean
                    // result travels as 1 or 0.
                    boolean result = onRecv(data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onConnectStatusChange:
                    data.enforceInterface(DESCRIPTOR);
                    onConnectStatusChange(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MarsPushWatcher {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean onRecv(int cmdId, byte[] buffer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cmdId);
                    data.writeByteArray(buffer);
                    // Flags 0 makes the call synchronous: it blocks until the other side's onRecv
                    // returns and its reply is written.
                    mRemote.transact(TRANSACTION_onRecv, data, reply, 0);
                    // Rethrows an exception the receiving side wrote into the reply; after
                    // writeNoException it just skips the header so the result can be read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels come from a pool and go back on every path, including a failed
                    // transact.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnectStatusChange(int status, int longlinkStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeInt(longlinkStatus);
                    mRemote.transact(TRANSACTION_onConnectStatusChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    boolean onRecv(int cmdId, byte[] buffer) throws RemoteException;

    void onConnectStatusChange(int status, int longlinkStatus) throws RemoteException;
}
