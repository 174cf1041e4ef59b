/*
 * Runs the call log list through CallLogAdapter and CallLogQueryHandler across the activity's
 * life. The query is rerun on every resume, the adapter's lookup worker is stopped on pause, and
 * the cursor is dropped on destroy.
 */
package com.lanratro.contacts;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lanratro.m.gb.util.PhoneFormatter;

/**
 * Lists the call log, newest first, and returns the picked row's number in the "number" extra.
 */
public final class CallLogActivity extends ListActivity {

	/**
	 * Column order matters here, because onListItemClick reads the number at index 1.
	 */
	static final String[] CALL_LOG_PROJECTION = {
		CallLog.Calls._ID,
		CallLog.Calls.NUMBER,
		CallLog.Calls.DATE,
		CallLog.Calls.DURATION,
		CallLog.Calls.TYPE,
		CallLog.Calls.CACHED_NAME,
		CallLog.Calls.CACHED_NUMBER_TYPE,
		CallLog.Calls.CACHED_NUMBER_LABEL
	};

	// CallLogAdapter's worker reads these columns in this order.
	static final String[] PHONE_LOOKUP_PROJECTION = {
		ContactsContract.PhoneLookup._ID,
		ContactsContract.PhoneLookup.DISPLAY_NAME,
		ContactsContract.PhoneLookup.TYPE,
		ContactsContract.PhoneLookup.LABEL,
		ContactsContract.PhoneLookup.NUMBER
	};

	CallLogAdapter adapter;
	private CallLogQueryHandler queryHandler;

	// "-1" is the log's unknown number; CallLogAdapter shows it as no-number information.
	static String formatNumber(String number) {
		// Null, empty and "-1" all come back as "-1"; any other number goes through
		// PhoneFormatter.
		if (TextUtils.isEmpty(number) || number.equals("-1")) {
			return "-1";
		}
		return PhoneFormatter.format(number);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new CallLogAdapter(this);
		setListAdapter(adapter);
		queryHandler = new CallLogQueryHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The next draw starts the adapter's lookup worker again.
		adapter.preDrawListener = null;
		// Uses token 0 and no selection, so the whole log is queried again on each resume and
		// calls made meanwhile appear.
		queryHandler.startQuery(0, null, CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops background lookups while the screen is hidden; onResume lets the next draw start
		// them again.
		adapter.stopWorker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null detaches the cursor from the adapter when the activity ends.
		adapter.changeCursor(null);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		Intent data = new Intent();
		// The number is taken raw from column 1, not through formatNumber.
		data.putExtra("number", cursor.getString(1)); //$NON-NLS-1$
		setResult(RESULT_OK, data);
		finish();
	}
}
