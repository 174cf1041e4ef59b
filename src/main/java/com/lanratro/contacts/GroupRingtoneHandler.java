/*
 * Applies one ringtone to a group's contacts, one per message. Each message below threshold sets
 * the URI on the id at the head of contactIds, drops that id, raises progressCount and posts the
 * next message. At threshold, the group's stored ringtone row is replaced with the URI, a toast
 * names the group and the dialog closes.
 */
package com.lanratro.contacts;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

import java.util.ArrayList;

final class GroupRingtoneHandler extends Handler {

	private Main activity;

	private final int threshold;

	private final ContactGroup group;

	private final Uri ringtoneUri;

	private final ArrayList contactIds;

	GroupRingtoneHandler(Main activity, int threshold, ContactGroup group,
			Uri ringtoneUri, ArrayList contactIds) {
		this.activity = activity;
		this.threshold = threshold;
		this.group = group;
		this.ringtoneUri = ringtoneUri;
		this.contactIds = contactIds;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (activity.progressCount >= this.threshold) {
			ItemDatabase.deleteRingtones(group.groupId);
			ItemDatabase.insertRingtone(group.groupId, ringtoneUri.toString());
			ToastUtils.showToast(String.format(
					activity.getString(R.string.info_group_ringtone_set),
					new Object[] { this.group.title }));
			activity.progressDialog.dismiss();
		} else {
			activity.progressDialog.incrementProgressBy(1);
			// contactIds needs one entry for each remaining step, since get(0) on an empty list
			// throws.
			ContactGroupManager.setContactRingtone(
					(Long) contactIds.get(0), ringtoneUri);
			contactIds.remove(0);

			activity.progressCount++;
			activity.progressHandler.sendEmptyMessageDelayed(0, 0);
		}
	}
}
