/*
 * Server-side Binder base. Subclasses implement sendRequest, and onTransact unpacks transaction 1,
 * calls it and writes the int back. asInterface returns either the local object or a proxy.
 */
package com.jallevan.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ArmServiceStub extends Binder implements ArmService {
	public ArmServiceStub() {
		this.attachInterface(this, "com.skt.arm.aidl.IArmService");
	}

	public static ArmService asInterface(IBinder obj) {
		if (obj == null)
			return null;
		// In the same process the binder returns the attached local object, so calls skip
		// marshalling; otherwise a proxy wraps the binder.
		IInterface ifc = obj.queryLocalInterface("com.skt.arm.aidl.IArmService");
		return (ifc != null && ifc instanceof ArmService) ? (ArmService) ifc : new ArmServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean result = true;
		switch (code) {
		// Descriptor queries get the interface name, and unknown codes fall through to Binder's
		// default handling.
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString("com.skt.arm.aidl.IArmService");
			break;
		}
		case 1: {
			// enforceInterface throws SecurityException when the caller's token does not match.
			data.enforceInterface("com.skt.arm.aidl.IArmService");
			int ret;
			String json;

			json = data.readString();
			ret = this.sendRequest(json);
			reply.writeNoException();
			reply.writeInt(ret);
			break;
		}
		default:
			result = super.onTransact(code, data, reply, flags);
			break;
		}
		return result;
	}
}
