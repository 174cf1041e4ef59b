/*
 * Binds call log cursor rows to list items and fills in contact names in the background. bindView
 * shows whatever contactCache holds for a row's number and queues a NumberLookupRequest when
 * nothing is cached or the cached contact differs from the row. A minimum-priority worker started
 * by startWorker drains pendingQueue, queries the phone lookup provider and stores results in
 * contactCache. It messages uiHandler when the queue runs empty and writes changed names back into
 * the call log. stopWorker ends that loop.
 */
package com.lanratro.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.lanratro.m.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

final class CallLogAdapter extends ResourceCursorAdapter implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, Runnable {
	private Drawable incomingCallIcon;
	private Drawable outgoingCallIcon;
	private Drawable incomingSmsIcon;
	private Drawable outgoingSmsIcon;
	private Drawable missedCallIcon;
	private CallLogActivity activity;
	private CharSequence[] phoneTypes;
	private boolean emptyStateEnabled = true;

	/**
	 * Receives message 1 from the worker after lookups drain, and message 2 one second after the
	 * first draw.
	 */
	private Handler uiHandler = new ContactListHandler(this);
	private Thread worker;
	/**
	 * Volatile because stopWorker writes it on the UI thread while run reads it on the worker
	 * thread.
	 */
	private volatile boolean stopRequested;
	private boolean redrawPending;
	/**
	 * Keys are raw call log numbers. ContactRecord.instance marks a number that is queued or that
	 * the lookup found nothing for. The map is synchronized because bindView and the worker share
	 * it.
	 */
	Map contactCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Also the monitor for the wait and notifyAll between enqueueLookup and run.
	 */
	private final LinkedList pendingQueue = new LinkedList();
	ViewTreeObserver.OnPreDrawListener preDrawListener = null;

	public CallLogAdapter(CallLogActivity activity) {
		super(activity, R.layout.view_call_log, null);

		this.activity = activity;
		this.incomingCallIcon = activity.getResources().getDrawable(R.drawable.ic_call_log_list_incoming_call);
		this.outgoingCallIcon = activity.getResources().getDrawable(R.drawable.ic_call_log_list_outgoing_call);
		this.incomingSmsIcon = activity.getResources().getDrawable(R.drawable.ic_call_log_list_incoming_sms);
		this.outgoingSmsIcon = activity.getResources().getDrawable(R.drawable.ic_call_log_list_outgoing_sms);
		this.missedCallIcon = activity.getResources().getDrawable(R.drawable.ic_call_log_list_missed_call);
		phoneTypes = activity.getResources().getTextArray(android.R.array.phoneTypes);
	}

	/**
	 * Duplicates are not merged, but the worker skips the provider query once the cache holds a
	 * real record.
	 */
	private void enqueueLookup(String number, int position, String displayName, int numberType, String numberLabel) {
		NumberLookupRequest request = new NumberLookupRequest();

		request.number = number;
		request.position = position;
		request.displayName = displayName;
		request.numberType = numberType;
		request.numberLabel = numberLabel;

		synchronized (pendingQueue) {
			pendingQueue.add(request);
			pendingQueue.notifyAll();
		}
	}

	public final void startWorker() {
		stopRequested = false;
		worker = new Thread(this);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}

	final void setEmptyStateEnabled(boolean enabled) {
		emptyStateEnabled = enabled;
	}

	/**
	 * The interrupt cuts short a wait in run so the loop sees stopRequested at once. If
	 * startWorker never ran, only the flag is set.
	 */
	public final void stopWorker() {
		stopRequested = true;
		if (worker != null) {
			worker.interrupt();
		}
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ContactViewHolder contactHolder = (ContactViewHolder) view.getTag();
		// Columns are read as 1 number, 2 date, 4 call type, and 5 to 7 the row's cached name,
		// number type and label.
		String number = cursor.getString(1);
		String recordName = cursor.getString(5);
		int recordType = cursor.getInt(6);
		String recordLabel = cursor.getString(7);

		contactHolder.nameView.setTag(number);

		String formattedNumber = null;
		ContactRecord record = (ContactRecord) contactCache.get(number);

		// The placeholder is cached before queuing so later binds of the same number don't queue
		// it again.
		if (record == null) {
			record = ContactRecord.instance;
			contactCache.put(number, record);
			enqueueLookup(number, cursor.getPosition(), recordName, recordType, recordLabel);
		} else if (record != ContactRecord.instance) {
			if (!(TextUtils.equals(record.name, recordName) && record.type == recordType && TextUtils.equals(record.label, recordLabel))) {
				enqueueLookup(number, cursor.getPosition(), recordName, recordType, recordLabel);
			}

			if (record.formattedNumber == null) {
				record.formattedNumber = CallLogActivity.formatNumber(record.number);
			}

			formattedNumber = record.formattedNumber;
		}

		String name = record.name;
		int type = record.type;

		// Until a lookup answers, the name the call log row already carries is shown with its type
		// and number.
		if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(recordName)) {
			name = recordName;
			type = recordType;
			formattedNumber = CallLogActivity.formatNumber(number);
		}
		
		
		/*
		 *  if문 TRUE : 참조 테이블에 리정보가 있을 경우
		 *  if문 FALSE : 참조 테이블에 리정보가 없을 경우 전번 정보도 없는경우
		 */
		if (!TextUtils.isEmpty(name)) {
			
			contactHolder.nameView.setText(name);
			contactHolder.subtitleView.setVisibility(View.VISIBLE);
			String numberType = "";
			
			// Home, mobile and work get fixed Korean labels; any other type, custom ones included,
			// gets the catch-all label.
			if (type == Phone.TYPE_HOME) {
				numberType = "집";
			} else if (type == Phone.TYPE_MOBILE) {
				numberType = "휴대폰";
			} else if (type == Phone.TYPE_WORK) {
				numberType = "회사";
			} else {
				numberType = "기타";
			}

			contactHolder.detailView.setVisibility(View.VISIBLE);
			contactHolder.detailView.setText(formattedNumber);
			if (!TextUtils.isEmpty(numberType)) {
				contactHolder.subtitleView.setText(numberType);
				contactHolder.subtitleView.setVisibility(View.VISIBLE);
			} else {
				contactHolder.subtitleView.setVisibility(View.GONE);
			}

		} else {
			String formatNumber = CallLogActivity.formatNumber(number);
			
			if(formatNumber.equals("-1"))
				formatNumber = "번호정보없음";
			
			contactHolder.nameView.setText(formatNumber);
			contactHolder.detailView.setVisibility(View.GONE);
			contactHolder.subtitleView.setVisibility(View.GONE);
			
		}

		// Set the date line and the call type icon
		int callType = cursor.getInt(4);
		long callTimeMillis = cursor.getLong(2);

		contactHolder.extraView.setText(DateUtils.getRelativeTimeSpanString(callTimeMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
		// Types 4 and 5 are shown as incoming and outgoing message entries. Any other type keeps
		// the icon the recycled view already had.
		switch (callType) {
		case CallLog.Calls.INCOMING_TYPE:
			contactHolder.photoView.setImageDrawable(incomingCallIcon);

			break;

		case CallLog.Calls.OUTGOING_TYPE:
			contactHolder.photoView.setImageDrawable(outgoingCallIcon);

			break;

		case CallLog.Calls.MISSED_TYPE:
			contactHolder.photoView.setImageDrawable(missedCallIcon);

			break;
		case 4:
			contactHolder.photoView.setImageDrawable(incomingSmsIcon);

			break;
		case 5:
			contactHolder.photoView.setImageDrawable(outgoingSmsIcon);

			break;
		}

		// Registered on the first bound view only; nothing in this class resets preDrawListener.
		if (preDrawListener == null) {
			redrawPending = true;
			preDrawListener = this;
			view.getViewTreeObserver().addOnPreDrawListener(this);
		}
	}

	@Override
	public final boolean isEmpty() {
		// While emptyStateEnabled is true the list never reports itself empty. Only after
		// setEmptyStateEnabled(false) does the cursor decide.
		if (emptyStateEnabled) {
			return false;
		}

		return super.isEmpty();
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		ContactViewHolder viewHolder = new ContactViewHolder();

		viewHolder.nameView = (TextView) view.findViewById(R.id.line1);
		viewHolder.subtitleView = (TextView) view.findViewById(R.id.label);
		viewHolder.detailView = (TextView) view.findViewById(R.id.number);
		viewHolder.extraView = (TextView) view.findViewById(R.id.date);
		viewHolder.photoView = (ImageView) view.findViewById(R.id.call_type_icon);
		view.setTag(viewHolder);

		return view;
	}

	@Override
	public final void onClick(View view) {
		String number = (String) view.getTag();
		if (!TextUtils.isEmpty(number)) {
			Uri uri = Uri.fromParts("tel", number, null);
		}
	}

	@Override
	public final boolean onPreDraw() {
		if (redrawPending) {
			uiHandler.sendEmptyMessageDelayed(2, 1000);
			redrawPending = false;
		}
		return true;
	}

	@Override
	public final void run() {
		// The timed wait and the interrupt both return control to the stopRequested check within a
		// second.
		while (!stopRequested) {
			NumberLookupRequest request = null;

			synchronized (pendingQueue) {
				if (!pendingQueue.isEmpty()) {
					request = (NumberLookupRequest) pendingQueue.removeFirst();
				} else {
					try {
						pendingQueue.wait(1000);
					} catch (InterruptedException ie) {
					}
				}
			}

			if (request != null) {
				ContactRecord record = (ContactRecord) contactCache.get(request.number);
				ContentValues values;

				// Query only for a missing or placeholder entry; a real record just triggers the
				// refresh message.
				if ((record == null) || (record == ContactRecord.instance)) {
					Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(request.number));
					Cursor cursor = activity.getContentResolver().query(lookupUri, CallLogActivity.PHONE_LOOKUP_PROJECTION, null, null, null);

					if (cursor != null) {
						if (cursor.moveToFirst()) {
							record = new ContactRecord();
							record.id = cursor.getLong(0);
							record.name = cursor.getString(1);
							record.type = cursor.getInt(2);
							record.label = cursor.getString(3);
							record.number = cursor.getString(4);
							record.formattedNumber = null;
							contactCache.put(request.number, record);

							// Messaging only when no request is waiting turns a burst of lookups
							// into one refresh at the end.
							synchronized (pendingQueue) {
								if (pendingQueue.isEmpty()) {
									uiHandler.sendEmptyMessage(1);
								}
							}
						}

						// An empty result leaves the placeholder cached, so bindView never queues
						// that number again.
						cursor.close();
					}
				} else {
					synchronized (pendingQueue) {
						if (pendingQueue.isEmpty()) {
							uiHandler.sendEmptyMessage(1);
						}
					}
				}

				// When the found name, label or type differs from what the row had, every call log
				// row with that number is updated.
				if ((record != null) && (!(TextUtils.equals(request.displayName, record.name) && TextUtils.equals(request.numberLabel, record.label) && request.numberType == record.type))) {
					values = new ContentValues(3);
					values.put(CallLog.Calls.CACHED_NAME, record.name);
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, record.type);
					values.put(CallLog.Calls.CACHED_NUMBER_LABEL, record.label);

					// Storage errors are logged so one failed write doesn't end the worker thread.
					try {
						activity.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, CallLog.Calls.NUMBER + "=?", new String[] { request.number });
					} catch (SQLiteDiskIOException sqlDiskIOException) {
						Logger.log("CallLogActivity", "Exception while updating call info" + sqlDiskIOException);
					} catch (SQLiteFullException sqlFullException) {
						Logger.log("CallLogActivity", "Exception while updating call info" + sqlFullException);
					} catch (SQLiteDatabaseCorruptException e) {
						Logger.log("CallLogActivity", "Exception while updating call info" + e);
					}
				}
			}
		}
	}
}
