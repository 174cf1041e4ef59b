/*
 * On any broadcast, it logs the call and passes 3 to RI.setApCode for the context; it reads
 * nothing from the intent.
 */
package com.lanratro.m.gb.watchdog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.m.util.Logger;

public class ValidateHooker extends BroadcastReceiver {
	private String tag = "ValidateHooker";
	
	public ValidateHooker() {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info(tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> onReceive <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

		RI.setApCode(context, 3);
	}
}
