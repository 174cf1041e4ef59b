/*
 * Deletes a group in two phases, one step per message on the activity's progressHandler. While
 * progressCount is below threshold, each message removes the first removable contact from the
 * group and from its list. Once no contact can be removed, the count jumps to threshold. The next
 * message deletes the group, its ringtone and SMS ringtone rows and its entry in the loaded group
 * list, and raises the count to threshold + 1. The message after that finishes the run.
 */
package com.lanratro.contacts;

import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

final class DeleteContactsAndGroupHandler extends Handler {
	private Main activity;

	private final int threshold;

	private final ContactGroup group;

	DeleteContactsAndGroupHandler(Main activity, int threshold,
			ContactGroup group) {
		this.activity = activity;
		this.threshold = threshold;
		this.group = group;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (this.activity.progressCount < this.threshold) {
			this.activity.progressDialog.incrementProgressBy(1);
			int count = activity.progressCount;
			for (Contact contact : group.contacts) {
				try {
					Main.removeContact(group, contact);
					group.contacts.remove(contact);
					++activity.progressCount;
				} catch (Exception ignored) {
					ignored.printStackTrace();
					continue;
				}
				break;
			}
			// When no remaining contact can be removed, the group step runs next.
			if (activity.progressCount == count)
				activity.progressCount = threshold;
			activity.progressHandler.sendEmptyMessageDelayed(0, 0);
			return;
		}
		// With threshold 3, counts 0 to 2 remove contacts, count 3 deletes the group and raises
		// the count to 4, and count 4 takes this branch and ends the run.
		if (activity.progressCount >= threshold + 1) {
			activity.progressDialog.dismiss();
			ContactGroupManager.reload(this.activity);
			activity.returningFromPicker = false;
			this.activity.startUpdateThread();
			ToastUtils.showToast(String.format(this.activity.getString(R.string.info_contact_and_group_deleted), new Object[]{this.group.title, (new StringBuilder()).append(this.threshold).toString()}));
		} else {
			// all contacts are gone, now remove the group itself
			activity.progressDialog.incrementProgressBy(1);
			ContactGroupManager.deleteGroup(group.groupId);
			ItemDatabase.deleteRingtones(group.groupId);
			ItemDatabase.deleteSmsRingtones(group.groupId);
			ContactGroupManager.groups.remove(group);
			++activity.progressCount;
			activity.progressHandler.sendEmptyMessageDelayed(0, 0);
		}
	}
}
