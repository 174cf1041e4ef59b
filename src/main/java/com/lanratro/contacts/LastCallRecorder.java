/*
 * When the start option is 1, reopens the contact whose id was saved under "lastcallcid" in
 * private preferences. It first toasts the newest call log entry, then resets the saved id to -1,
 * then calls Main.openContact. A stored -1 means no id is pending, and the run stops there.
 */
package com.lanratro.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CallLog;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.ui.ToastUtils;

final class LastCallRecorder implements Runnable {
	
	private Main activity;
			
	LastCallRecorder(Main a) {
		this.activity = a;
	}
	
	@Override
	public final void run() {
		
		// Any start option other than 1 returns at once and leaves the saved id in place for a
		// later run.
		if (RI.getStartOption(this.activity) != 1) return;

		SharedPreferences lastCallIdPreference = activity.getSharedPreferences("lastcallcid", Context.MODE_PRIVATE);
		long lastCallId = lastCallIdPreference.getLong("lastcallcid", -1);
		
		
		if (lastCallId == -1) {
			return;
		}
		
		activity.getSharedPreferences("lastcallnum", Context.MODE_PRIVATE).getString("lastcallnum", null);
		// Show the most recent call log entry before reopening the last called contact
		try {
			Cursor callCursor = ContactGroupManager.queryLatestCall(activity.getContentResolver());
			callCursor.getColumnIndexOrThrow(CallLog.Calls._ID);         
			int numberIndex = callCursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
			int dateIndex = callCursor.getColumnIndexOrThrow(CallLog.Calls.DATE);         
			callCursor.getColumnIndexOrThrow(CallLog.Calls.DURATION);
			int typeIndex = callCursor.getColumnIndexOrThrow(CallLog.Calls.TYPE);
			int nameIndex = callCursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME);
			int numberTypeIndex = callCursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NUMBER_TYPE);
			callCursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NUMBER_LABEL);
			if (callCursor.moveToNext()) {	
				ToastUtils.showCallLog(callCursor.getString(nameIndex), "", callCursor.getString(numberIndex), callCursor.getInt(numberTypeIndex), callCursor.getInt(typeIndex), callCursor.getLong(dateIndex));
			}
			callCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reset is committed synchronously before openContact, so a second run finds -1 and
		// returns without reopening.
		SharedPreferences.Editor lastCallIdPreferenceEditor = lastCallIdPreference.edit();
		lastCallIdPreferenceEditor.putLong("lastcallcid", -1);
		lastCallIdPreferenceEditor.commit();
		
		activity.openContact(lastCallId);
		
	}

}
