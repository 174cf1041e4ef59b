/*
 * Coordinates billing requests. Each queue method wraps a request in a task and submits it to a
 * shared pool of five threads. The tasks call back into connectToServer and handleResponse, then
 * post numeric message codes to the handler. Replies are kept in static fields shared by every
 * instance and task, and state records how far a task has gone. The constructor must run before
 * any queue method, because it sets the static context and executor those methods use.
 */
package com.cynetix.iap.billing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IapClient extends IapNetwork {

	/**
	 * Each task overwrites these with its latest reply, so readers see whichever task wrote last.
	 */
	public static PayloadResponse lastResponse = null;
	public static ProductListResponse productList = null;
	public static AuthResponse authResponse = null;
	public static ItemResponse itemResponse = null;

	private static Context appContext = null;
	private static ExecutorService executor = null;

	public String userId = null;
	public int serviceType = 0;
	public String deviceId = "";
	private boolean nonMobileNetwork = false;
	public String deviceModel = "";

	private byte codeNone = 0;
	private byte codeInit = 1;
	private byte codeLogin = 2;
	private byte codePurchase = 3;
	private byte codeConfirm = 4;
	private byte codeQuery = 5;
	private byte codeError = 20;
	private byte codeRetry = 21;
	private byte codeUnknown = 100;

	/**
	 * Written by the tasks as they advance; 100 means the last checked reply carried a non-zero
	 * status.
	 */
	byte state = 0;
	public InitResponse initResult = null;
	private ResultResponse statusResponse = null;
	private Request pendingRequest = null;
	public String lastMessage = "";

	Handler handler;

	/**
	 * Each construction replaces the static context and creates a new pool, so the most recently
	 * built client's values serve every instance.
	 */
	public IapClient(Handler handler, Context c) {
		appContext = c;
		this.handler = handler;
		executor = Executors.newFixedThreadPool(5);
	}

	public static void resetInstance() {
		reset();
	}

	public final void queueRequest(String pwdHash) {
		executor.submit(new InitTask(this, pwdHash));
	}

	public final void queuePurchase(String productId, String payload) {
		executor.submit(new PurchaseTask(this, productId, payload));
	}

	public final void queueOrder(String productId, String payload,
			Boolean autoRenew) {
		executor.submit(new OrderTask(this, productId, payload, autoRenew));
	}

	/**
	 * Returns false for any non-zero status. In that case it decodes the payload as MS949 into
	 * lastMessage, logs it and sets state to 100. A status of 0 leaves state and lastMessage
	 * untouched.
	 */
	final boolean handleResponse(PayloadResponse response) {
		boolean result = true;
		if (response.getStatus() != 0) {
			try {
				if (response.getPayload() != null) {
					this.lastMessage = new String(response.getPayload(), "MS949");
					Log.i("IAPBase", this.lastMessage);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			this.state = 100;
			result = false;
		}
		return result;
	}

	public final void queueConfirm(String productId, String payload) {
		executor.submit(new ConfirmTask(this, productId, payload));
	}

	/**
	 * Returns true only when a network is active and the gateway reply has status 0. A null
	 * pwdHash selects failure message 2000, and any other value selects 2007.
	 */
	final boolean connectToServer(String pwdHash) {
		ConnectivityManager mConnService = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetwork = mConnService.getActiveNetworkInfo();
		if (mNetwork == null) {
			this.lastMessage = "인터넷 접속 오류";
			if (pwdHash == null) {
				handler.obtainMessage(2000).sendToTarget();
			} else {
				handler.obtainMessage(2007).sendToTarget();
			}
			return false;
		}
		String mNetworkName = mNetwork.getTypeName();
		// The network type name decides the port: a name containing "MOBILE" or "mobile" counts as
		// mobile.
		if ((!mNetworkName.contains("MOBILE")) && (!mNetworkName.contains("mobile"))) {
			this.nonMobileNetwork = true;
		} else {
			this.nonMobileNetwork = false;
		}
		Log.i("IAPBase", "(IAPBase) IAPNet Connect= " + isGatewayConnected());
		if (!isGatewayConnected()) {
			Log.i("IAPBase", "G/W 연결 및 인증");
			// Mobile networks use port 7410 and others use 7510. The host is read from the
			// iap.gateway.host system property, with a built-in default.
			if (!this.nonMobileNetwork) {
				setMobileNetwork(false);
				this.initResult = connect(new ServerAddress(System.getProperty("iap.gateway.host", "iap.tstore.co.kr"), 7410), deviceId, deviceModel, this.userId, serviceType, pwdHash);
			} else {
				setMobileNetwork(true);
				this.initResult = connect(new ServerAddress(System.getProperty("iap.gateway.host", "iap.tstore.co.kr"), 7510), deviceId, deviceModel, this.userId, serviceType, pwdHash);
			}
		} else {
			// An existing gateway link is reauthenticated with pwdHash instead of being opened
			// again.
			Log.i("IAPBase", "G/W 재인증");
			this.initResult = reconnect(pwdHash);
		}
		// A null result returns false without posting any handler message.
		if (this.initResult == null) {
			return false;
		}
		if (!handleResponse(this.initResult)) {
			if (pwdHash == null) {
				handler.obtainMessage(2000).sendToTarget();
			} else {
				handler.obtainMessage(2007).sendToTarget();
			}
			return false;
		}
		return true;
	}
}
