/*
 * Copies every contact of a source group into a target group, one contact per message, with a
 * progress dialog. Each message links the first contact that links without error, drops it from
 * the source list, raises the activity's shared progressCount and posts the next message to
 * progressHandler. The run ends when the count reaches threshold or a message links nothing; the
 * groups are then reloaded and a toast names both groups.
 */
package com.lanratro.contacts;

import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

final class CopyGroupHandler extends Handler {
	private Main activity;

	private final int threshold;

	private final ContactGroup sourceGroup;

	private final ContactGroup targetGroup;

	CopyGroupHandler(Main activity, int threshold, ContactGroup sourceGroup,
			ContactGroup targetGroup) {
		this.activity = activity;
		this.threshold = threshold;
		this.sourceGroup = sourceGroup;
		this.targetGroup = targetGroup;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (activity.progressCount < this.threshold) {
			this.activity.progressDialog.incrementProgressBy(1);
			int count = activity.progressCount;
			for (Contact contact : this.sourceGroup.contacts) {
				try {
					Main.linkContact(this.targetGroup, contact);
					this.sourceGroup.contacts.remove(contact);
					++activity.progressCount;
				} catch (Exception ignored) {
					ignored.printStackTrace();
					continue;
				}
				// Leaving the loop right after the removal keeps the for-each from iterating the
				// list it has just changed.
				break;
			}
			// A message that handles no contact ends the run, so contacts that all fail cannot
			// keep it going.
			if (activity.progressCount > count) {
				activity.progressHandler.sendEmptyMessageDelayed(0, 0);
				return;
			}
		}
		activity.progressDialog.dismiss();
		ContactGroupManager.reload(this.activity);
		activity.returningFromPicker = false;
		this.activity.startUpdateThread();
		ToastUtils.showLongToast(String.format(
				this.activity.getString(R.string.info_group_copied),
				new Object[] { this.sourceGroup.title, this.targetGroup.title }));
	}
}
