/*
 * A Binder interface with a single call that sends a JSON string and returns an int result.
 */
package com.jallevan.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface ArmService extends IInterface {

	public int sendRequest(String json) throws RemoteException;

}
