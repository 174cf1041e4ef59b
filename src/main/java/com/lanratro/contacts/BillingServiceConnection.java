/*
 * Binds to a remote service, wraps its binder once, sends one request and acts on the integer
 * reply: 1 marks the activity as authenticated and stores an auth number, and any other code shows
 * an error dialog built by the activity. The finally block unbinds after both outcomes and after a
 * caught exception, and a disconnect clears the cached remote interface.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.m.util.LocaleUtil;
import com.jallevan.remote.ArmServiceStub;

final class BillingServiceConnection implements ServiceConnection {

	private Main activity;

	BillingServiceConnection(Main activity) {
		this.activity = activity;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			// The interface is built only when none is cached, so a reconnect reuses it unless
			// onServiceDisconnected has cleared it.
			if (this.activity.remoteService == null) {
				this.activity.remoteService = ArmServiceStub
						.asInterface(service);
			}
			int responseCode = this.activity.remoteService
					.sendRequest("YOUR_ARM_APP_ID");
			switch (responseCode) {
			case 1:
				RI.markAuthenticated(this.activity);
				RI.setAuthNum(this.activity,
						LocaleUtil.getAuthNum(this.activity));
				break;
			default:
				AlertDialog dialog = this.activity.createErrorDialog(responseCode);
				dialog.show();
			}
		} catch (Exception ignored) {
		} finally {
			this.activity.unbindContactService();
		}
	}

	public final void onServiceDisconnected(ComponentName name) {
		activity.remoteService = null;
	}
}
