/*
 * Defines a binder interface of four callbacks together with its marshalling code.
 * Stub.asInterface turns an IBinder into either the local object or a Proxy. The Proxy packs each
 * call's arguments into a Parcel and transacts, and Stub.onTransact unpacks them in the receiving
 * process and invokes the implementation. MarsServiceProxy hands such a callback to the remote
 * service through setStnCallback. The transaction codes, the descriptor and the order of parcel
 * reads and writes must match on both sides, or calls land on the wrong method or read the wrong
 * values.
 */
package com.dalvenix.core.connect.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * mars stnCallback interface
 */
public interface MarsStnCallback extends IInterface {
	public static abstract class Stub extends Binder implements MarsStnCallback {
		/**
		 * Each Proxy call writes this as the interface token and enforceInterface checks it, so
		 * both processes must use the identical string.
		 */
		private static final String DESCRIPTOR = "com.dalvenix.core.connect.mars.remote.MarsStnCallback";

		/**
		 * Codes run consecutively from FIRST_CALL_TRANSACTION; inserting one shifts the rest and
		 * breaks any peer built with a different numbering.
		 */
		static final int TRANSACTION_onNewDns = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_reportLongLinkError = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_reportLongLinkNoopRtt = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_reportLongLinkNoopMiss = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static MarsStnCallback asInterface(IBinder obj) {
			// Returns null for a null binder. In the same process queryLocalInterface yields the
			// Stub itself, so calls skip marshalling; otherwise a Proxy wraps the remote binder.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null)) && ((iin instanceof MarsStnCallback))) {
				return (MarsStnCallback) iin;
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
				// Answers the framework's descriptor query, which carries no interface token.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onNewDns: {
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					String[] _result = this.onNewDns(_arg0);
					reply.writeNoException();
					reply.writeStringArray(_result);
					return true;
				}
				case TRANSACTION_reportLongLinkError: {
					data.enforceInterface(DESCRIPTOR);
					// Reads the six values in the exact order Proxy.reportLongLinkError writes
					// them: int, int, String, int, int, int.
					int _arg0;
					_arg0 = data.readInt();
					int _arg1;
					_arg1 = data.readInt();
					String _arg2;
					_arg2 = data.readString();
					int _arg3;
					_arg3 = data.readInt();
					int _arg4;
					_arg4 = data.readInt();
					int _arg5;
					_arg5 = data.readInt();
					this.reportLongLinkError(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_reportLongLinkNoopRtt: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					this.reportLongLinkNoopRtt(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_reportLongLinkNoopMiss: {
					data.enforceInterface(DESCRIPTOR);
					boolean _arg0;
					// Booleans travel as ints; any nonzero value reads as true, which matches the
					// 1 or 0 the Proxy writes.
					_arg0 = 0 != data.readInt();
					this.reportLongLinkNoopMiss(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements MarsStnCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public String[] onNewDns(String host) throws RemoteException {
				// Each call passes flags 0, so it blocks until the other side replies.
				// readException rethrows an exception the callee reported, and both parcels are
				// recycled in finally even when transact throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String[] _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(host);
					mRemote.transact(Stub.TRANSACTION_onNewDns, _data, _reply, 0);
					_reply.readException();
					// A null array written by the Stub comes back as null.
					_result = _reply.createStringArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void reportLongLinkError(int error, int source, String ip, int port, int rtt, int flag)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(error);
					_data.writeInt(source);
					_data.writeString(ip);
					_data.writeInt(port);
					_data.writeInt(rtt);
					_data.writeInt(flag);
					mRemote.transact(Stub.TRANSACTION_reportLongLinkError, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void reportLongLinkNoopRtt(int noopRtt) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(noopRtt);
					mRemote.transact(Stub.TRANSACTION_reportLongLinkNoopRtt, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void reportLongLinkNoopMiss(boolean miss) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt((miss ? 1 : 0));
					mRemote.transact(Stub.TRANSACTION_reportLongLinkNoopMiss, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}


	public String[] onNewDns(String host) throws RemoteException;

	public void reportLongLinkError(int error, int source, String ip, int port, int rtt, int flag) throws RemoteException;

	public void reportLongLinkNoopRtt(int noopRtt) throws RemoteException;

	public void reportLongLinkNoopMiss(boolean miss) throws RemoteException;
}
