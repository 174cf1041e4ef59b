/*
 * Steps through contactIds one per message, advancing the progress dialog and the shared
 * progressCount and dropping the head id each time. Once the count reaches threshold, it replaces
 * the group's stored SMS ringtone row with the URI, shows a toast naming the group and closes the
 * dialog.
 */
package com.lanratro.contacts;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

import java.util.ArrayList;

final class SmsRingtoneHandler extends Handler {
	private Main activity;

	private final int threshold;

	private final ContactGroup group;

	private final Uri uri;

	private final ArrayList contactIds;

	SmsRingtoneHandler(Main activity, int threshold, ContactGroup group,
			Uri uri, ArrayList contactIds) {
		this.activity = activity;
		this.threshold = threshold;
		this.group = group;
		this.uri = uri;
		this.contactIds = contactIds;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (activity.progressCount >= this.threshold) {
			ItemDatabase.deleteSmsRingtones(group.groupId);
			ItemDatabase.insertSmsRingtone(group.groupId, this.uri.toString());
			ToastUtils.showToast(String.format(
					activity.getString(R.string.info_group_smsringtone_set),
					new Object[] { this.group.title }));
			activity.progressDialog.dismiss();
		} else {
			activity.progressDialog.incrementProgressBy(1);
			long contactId = (Long) contactIds.get(0);

			contactIds.remove(0);

			activity.progressCount++;
			// Steps are spaced 5 ms apart here, while the other handlers in this package repost
			// with no delay.
			activity.progressHandler.sendEmptyMessageDelayed(0, 5);
		}
	}
}
