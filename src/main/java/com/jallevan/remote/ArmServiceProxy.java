/*
 * Client-side Binder proxy. sendRequest writes the interface token and the JSON into a parcel,
 * runs transaction 1 synchronously, rethrows any exception reported by the remote side, then reads
 * the int result.
 */
package com.jallevan.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ArmServiceProxy implements ArmService {
	private IBinder remote;
	
	ArmServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	/* (non-Javadoc)
	 * @see com.jallevan.remote.ArmService#sendRequest(java.lang.String)
	 */
	@Override
	public final int sendRequest(String json) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			// The token must match the one the stub enforces, or the remote side rejects the call.
			_data.writeInterfaceToken("com.skt.arm.aidl.IArmService");
			_data.writeString(json);
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			// Both parcels are recycled even when transact or readException throws.
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}
}
