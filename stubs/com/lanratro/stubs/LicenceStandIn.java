/*
 * Stand-in (stubs/, not part of the app) for the phone's licence service: a bound service whose
 * binder is the app's ArmServiceStub, refusing every request with -268435447, one of the error
 * codes Main maps. It never answers 1, so it never licenses the app. register() hands its binder
 * to a bind by the licence interface's action, as the phone would; the bind itself needs
 * ImplicitServiceShadow.
 */
package com.lanratro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.jallevan.remote.ArmService;
import com.jallevan.remote.ArmServiceStub;

import org.robolectric.RuntimeEnvironment;

public final class LicenceStandIn extends Service {

	public static final int REFUSAL = -268435447;

	@Override
	public IBinder onBind(Intent intent) {
		return new Refusal();
	}

	public static void register() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(ArmService.class.getName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, LicenceStandIn.class), new LicenceStandIn().onBind(intent));
	}

	static final class Refusal extends ArmServiceStub {
		@Override
		public int sendRequest(String json) {
			return REFUSAL;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
