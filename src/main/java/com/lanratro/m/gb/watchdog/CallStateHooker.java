package com.lanratro.m.gb.watchdog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanratro.contacts2.ContactGroupManager;

/**
 * Receives incoming-call broadcasts, stores the caller's contact id and number from the one that
 * carries the number (the ringing one), then starts watching call state.
 */
public class CallStateHooker extends BroadcastReceiver {
	private String tag = "CallReceiver";
	
	public CallStateHooker() {
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        
        {
        	String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        	
        	if (incomingNumber != null) {
        		// 전화를 건 사람의 contact id 저장
				long contactId = ContactGroupManager.findContactIdByPhone(context.getContentResolver(), incomingNumber);
			
				{
					// Each value gets its own preferences file named like its key, so readers must
					// open the matching file. commit() writes before onReceive returns.
					SharedPreferences preferences = context.getSharedPreferences("lastcallcid", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("lastcallcid", contactId);
					editor.commit();
				}
			
				// 전화를 건 사람의 전화번호 저장
				{
					SharedPreferences preferences = context.getSharedPreferences("lastcallnum", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("lastcallnum", incomingNumber);
					editor.commit();
				}
        	}
        	
        	// The same singleton listener is passed on every broadcast, so repeated calls create
        	// no new listener objects.
        	listenForCallState(context);
        }
    }
    
    private synchronized void listenForCallState(Context context) {
		// 전화 상태 관찰 리스너 등록 (통화 중에는 sms 알림 소리를 끔)
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(PhoneStateMonitor.getInstance(context), PhoneStateListener.LISTEN_CALL_STATE);
	}
}
