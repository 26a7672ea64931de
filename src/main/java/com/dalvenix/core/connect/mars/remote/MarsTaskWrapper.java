/*
 * Binder plumbing that lets the Mars service query and complete a task owned by the app, across a
 * binder. Through this interface the service pulls the host, path, cmdId, payload, link flags,
 * auth need and timeout from the task's Stub. It then pushes the answer through buf2resp and
 * closes with onTaskEnd. Stub.onTransact writes the no-exception header before each return value,
 * and Proxy's call helpers read that header and leave the value for the typed reader. Int and
 * boolean results share one reply shape, with booleans sent as 1 or 0.
 */
package com.dalvenix.core.connect.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One RPC task as the Mars service sees it: where it goes, its payload, and the way back
 * (buf2resp with the answer, then onTaskEnd; errType 0 is success).
 */
public interface MarsTaskWrapper extends IInterface {

    abstract class Stub extends Binder implements MarsTaskWrapper {
        private static final String DESCRIPTOR = "com.dalvenix.core.connect.mars.remote.MarsTaskWrapper";
        /**
         * Ten consecutive codes; the range test in onTransact and the final else that yields
         * needAuthed both assume getHost is lowest and getTimeout highest.
         */
        static final int TRANSACTION_getHost = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPath = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCmdId = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_req2buf = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_buf2resp = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onTaskEnd = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_longLinkSupport = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_shortLinkSupport = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_needAuthed = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getTimeout = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MarsTaskWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MarsTaskWrapper) {
                return (MarsTaskWrapper) iin;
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
            // Codes outside this interface's range go to Binder before the token check.
            if (code < TRANSACTION_getHost || code > TRANSACTION_getTimeout) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getHost:
                    String host = getHost();
                    // The header goes before the value, so Proxy's readException consumes it and
                    // readString finds the host next.
                    reply.writeNoException();
                    reply.writeString(host);
                    break;
                case TRANSACTION_getPath:
                    String path = getPath();
                    reply.writeNoException();
                    reply.writeString(path);
                    break;
                case TRANSACTION_req2buf:
                    byte[] buf = req2buf();
                    reply.writeNoException();
                    // A null payload from req2buf is written as a null array, and createByteArray
                    // on the other side returns null for it.
                    reply.writeByteArray(buf);
                    break;
                case TRANSACTION_onTaskEnd:
                    // errType is read before errCode, the order in which Proxy.onTaskEnd passes
                    // its ints.
                    onTaskEnd(data.readInt(), data.readInt());
                    reply.writeNoException();
                    break;
                // The six codes whose answer is a single int share one reply shape; booleans
                // become 1 or 0.
                default:
                    int value;
                    if (code == TRANSACTION_getCmdId) {
                        value = getCmdId();
                    } else if (code == TRANSACTION_buf2resp) {
                        // Only buf2resp reads an argument here: the byte array Proxy writes ahead
                        // of any ints.
                        value = buf2resp(data.createByteArray());
                    } else if (code == TRANSACTION_getTimeout) {
                        value = getTimeout();
                    } else if (code == TRANSACTION_longLinkSupport) {
                        value = longLinkSupport() ? 1 : 0;
                    } else if (code == TRANSACTION_shortLinkSupport) {
                        value = shortLinkSupport() ? 1 : 0;
                    } else {
                        // By the range test, needAuthed is the one code reaching this else.
                        value = needAuthed() ? 1 : 0;
                    }
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
            }
            return true;
        }

        private static class Proxy implements MarsTaskWrapper {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends the call and returns the reply, positioned after its exception header; the
             * caller recycles it.
             */
            private Parcel call(int code, int... args) throws RemoteException {
                // Takes no payload bytes; calls that pass only ints, including onTaskEnd's two,
                // resolve to this overload.
                return call(code, null, args);
            }

            private Parcel call(int code, byte[] bytes, int... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                // Two pooled parcels: data carries the token and arguments, reply brings back the
                // header and result.
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The bytes are written only for buf2resp; for any other code they are not
                    // sent, and only the ints follow.
                    if (code == TRANSACTION_buf2resp) {
                        data.writeByteArray(bytes);
                    }
                    for (int arg : args) {
                        data.writeInt(arg);
                    }
                    // Flags 0 keeps the call synchronous, so the reply is filled before transact
                    // returns.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the caller never receives the reply, so it is recycled here
                    // before rethrowing; data is recycled in finally on every path.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Reads the string result and recycles the reply even when reading throws.
             */
            private String callString(int code) throws RemoteException {
                Parcel reply = call(code);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            private int callInt(int code) throws RemoteException {
                Parcel reply = call(code);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getHost() throws RemoteException {
                return callString(TRANSACTION_getHost);
            }

            @Override
            public String getPath() throws RemoteException {
                return callString(TRANSACTION_getPath);
            }

            @Override
            public int getCmdId() throws RemoteException {
                return callInt(TRANSACTION_getCmdId);
            }

            @Override
            public byte[] req2buf() throws RemoteException {
                // A null array from the Stub comes back as null here.
                Parcel reply = call(TRANSACTION_req2buf);
                try {
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int buf2resp(byte[] buf) throws RemoteException {
                // Resolves to the byte-array overload, so buf goes into the parcel with no ints
                // after it.
                Parcel reply = call(TRANSACTION_buf2resp, buf);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onTaskEnd(int errType, int errCode) throws RemoteException {
                // There is no result to read, so the reply is recycled straight away.
                call(TRANSACTION_onTaskEnd, errType, errCode).recycle();
            }

            @Override
            public boolean longLinkSupport() throws RemoteException {
                // Nonzero means true, matching the Stub's 1 or 0 encoding.
                return callInt(TRANSACTION_longLinkSupport) != 0;
            }

            @Override
            public boolean shortLinkSupport() throws RemoteException {
                return callInt(TRANSACTION_shortLinkSupport) != 0;
            }

            @Override
            public boolean needAuthed() throws RemoteException {
                return callInt(TRANSACTION_needAuthed) != 0;
            }

            @Override
            public int getTimeout() throws RemoteException {
                return callInt(TRANSACTION_getTimeout);
            }
        }
    }

    String getHost() throws RemoteException;

    String getPath() throws RemoteException;

    int getCmdId() throws RemoteException;

    /**
     * The request payload.
     */
    byte[] req2buf() throws RemoteException;

    /**
     * Hands the answer to the task; 0 when taken.
     */
    int buf2resp(byte[] buf) throws RemoteException;

    void onTaskEnd(int errType, int errCode) throws RemoteException;

    boolean longLinkSupport() throws RemoteException;

    boolean shortLinkSupport() throws RemoteException;

    boolean needAuthed() throws RemoteException;

    /**
     * Milliseconds the task may take in all.
     */
    int getTimeout() throws RemoteException;
}
