/*
 * Broadcast receiver whose onReceive has an empty body, so every broadcast delivered to it ends
 * with no effect.
 */
package com.lanratro.m.gb.watchdog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutgoingCallHooker extends BroadcastReceiver {
	private static String tag = "OutCallHooker";

	public OutgoingCallHooker() {
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
