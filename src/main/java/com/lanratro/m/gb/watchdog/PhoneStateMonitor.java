package com.lanratro.m.gb.watchdog;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 전화 상태 Listener
 * (전화 울릴 때, 통화 중, 통화 끊어질 때 Called)
 */
public final class PhoneStateMonitor extends PhoneStateListener {
	private PhoneStateMonitor(Context context) {
		appContext = context;
	}
	
	private static PhoneStateMonitor instance;
	private static Context appContext;
	
	/**
	 * Only the first context passed is kept. Later calls return that same instance whatever
	 * context they pass.
	 */
	public static synchronized PhoneStateMonitor getInstance(Context context) {
		if (instance == null) instance = new PhoneStateMonitor(context);
		
		return instance;
	}
	
	// SMS(MMS 알람 끌지 켤지를 여기서 결정)
	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		// Idle re-enables SMS alerts, and ringing or off-hook turns them off. Other states leave
		// the flag as it was.
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE: // 전화는 울렸지만 받지 않았을 때 그리고 전화 통화가 종요될 때
			SMSHooker.enabled = true;
			break;
			
		case TelephonyManager.CALL_STATE_RINGING: // 전화가 울리는 중
			SMSHooker.enabled = false;
			break;
			
		case TelephonyManager.CALL_STATE_OFFHOOK: // 전화를 받거나 전화를 걸 때
			// 전화 통화 중엔 알람이 울리지 않도록
			SMSHooker.enabled = false;
			break;
			
		default:
			break;
		}
	}
}
