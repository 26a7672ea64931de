/*
 * Binder plumbing for the Mars service's control interface: the app sends and cancels tasks,
 * registers push watchers, and passes account, foreground, callback, noop-interval, heartbeat and
 * auth settings. Stub.onTransact checks the interface token once, dispatches by code, and answers
 * each call with only a no-exception header, since no method returns a value. Proxy funnels every
 * method through one call helper that owns the Parcel lifecycle, with a lambda writing that
 * method's arguments. The codes run contiguously from FIRST_CALL_TRANSACTION, and both sides rely
 * on that.
 */
package com.dalvenix.core.connect.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of MarsServiceNative: tasks in, pushes and status out through the
 * registered MarsPushWatchers.
 */
public interface MarsService extends IInterface {

    abstract class Stub extends Binder implements MarsService {
        private static final String DESCRIPTOR = "com.dalvenix.core.connect.mars.remote.MarsService";
        /**
         * The ten codes are consecutive; onTransact's range test and its default case both depend
         * on send being the lowest and setIsAuthed the highest, so a new method must go at the end
         * and move that bound.
         */
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerPush = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterPush = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setAccountInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setForeground = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setStnCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setNoopInterval = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_triggerHeartBeat = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setIsAuthed = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in-process, a Proxy otherwise, null for a null binder.
         */
        public static MarsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MarsService) {
                return (MarsService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Out-of-range codes are left to Binder before the token check, so only this
            // interface's own calls must carry its descriptor.
            if (code < TRANSACTION_send || code > TRANSACTION_setIsAuthed) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token does not name this interface,
            // before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_send:
                    // A null binder from the caller reaches send as null, since asInterface maps
                    // null to null.
                    send(MarsTaskWrapper.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_cancel:
                    cancel(MarsTaskWrapper.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registerPush:
                    registerPush(MarsPushWatcher.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterPush:
                    unregisterPush(MarsPushWatcher.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setAccountInfo:
                    // The long is read before the string, matching the order Proxy.setAccountInfo
                    // writes them.
                    setAccountInfo(data.readLong(), data.readString());
                    break;
                case TRANSACTION_setForeground:
                    setForeground(data.readInt());
                    break;
                case TRANSACTION_setStnCallback:
                    setStnCallback(MarsStnCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setNoopInterval:
                    setNoopInterval(data.readInt());
                    break;
                case TRANSACTION_triggerHeartBeat:
                    triggerHeartBeat();
                    break;
                default:
                    // Given the range test above, setIsAuthed is the only code left for default;
                    // the flag arrives as an int, nonzero meaning true.
                    setIsAuthed(data.readInt() != 0);
                    break;
            }
            // Every method here is void, so the reply holds only this header for Proxy's
            // readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements MarsService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes one method's arguments after the interface token; each Proxy method supplies
             * it as a lambda.
             */
            private interface Writer {
                void write(Parcel data);
            }

            /**
             * Owns both parcels for one synchronous transaction and recycles them in finally, so a
             * RemoteException from transact or readException still returns them to the pool.
             */
            private void call(int code, Writer writer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writer.write(data);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static IBinder binder(IInterface iface) {
                // Lets a null interface go out as a null binder instead of failing on asBinder.
                return iface == null ? null : iface.asBinder();
            }

            @Override
            public void send(final MarsTaskWrapper task) throws RemoteException {
                call(TRANSACTION_send, data -> data.writeStrongBinder(binder(task)));
            }

            @Override
            public void cancel(final MarsTaskWrapper task) throws RemoteException {
                call(TRANSACTION_cancel, data -> data.writeStrongBinder(binder(task)));
            }

            @Override
            public void registerPush(final MarsPushWatcher watcher) throws RemoteException {
                call(TRANSACTION_registerPush, data -> data.writeStrongBinder(binder(watcher)));
            }

            @Override
            public void unregisterPush(final MarsPushWatcher watcher) throws RemoteException {
                call(TRANSACTION_unregisterPush, data -> data.writeStrongBinder(binder(watcher)));
            }

            @Override
            public void setAccountInfo(final long uin, final String userName) throws RemoteException {
                call(TRANSACTION_setAccountInfo, data -> {
                    data.writeLong(uin);
                    data.writeString(userName);
                });
            }

            @Override
            public void setForeground(final int isForeground) throws RemoteException {
                // Passed through unchanged as an int; the interface documents 1 and 0.
                call(TRANSACTION_setForeground, data -> data.writeInt(isForeground));
            }

            @Override
            public void setStnCallback(final MarsStnCallback callback) throws RemoteException {
                call(TRANSACTION_setStnCallback, data -> data.writeStrongBinder(binder(callback)));
            }

            @Override
            public void setNoopInterval(final int interval) throws RemoteException {
                call(TRANSACTION_setNoopInterval, data -> data.writeInt(interval));
            }

            @Override
            public void triggerHeartBeat() throws RemoteException {
                // Sends only the interface token; the Stub reads nothing more for this code.
                call(TRANSACTION_triggerHeartBeat, data -> { });
            }

            @Override
            public void setIsAuthed(final boolean authed) throws RemoteException {
                // Encoded as 1 or 0 to match the Stub's nonzero test.
                call(TRANSACTION_setIsAuthed, data -> data.writeInt(authed ? 1 : 0));
            }
        }
    }

    void send(MarsTaskWrapper task) throws RemoteException;

    void cancel(MarsTaskWrapper task) throws RemoteException;

    void registerPush(MarsPushWatcher watcher) throws RemoteException;

    void unregisterPush(MarsPushWatcher watcher) throws RemoteException;

    void setAccountInfo(long uin, String userName) throws RemoteException;

    /**
     * 1 in the foreground, 0 in the background.
     */
    void setForeground(int isForeground) throws RemoteException;

    void setStnCallback(MarsStnCallback callback) throws RemoteException;

    void setNoopInterval(int interval) throws RemoteException;

    void triggerHeartBeat() throws RemoteException;

    void setIsAuthed(boolean authed) throws RemoteException;
}
