package com.lanratro.contacts;

import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

/**
 * Removes one contact per message and reposts itself until progressCount reaches the group's
 * contact count, then reloads and reports.
 */
final class DeleteContactsHandler extends Handler {
	private Main activity;

	private final ContactGroup group;

	DeleteContactsHandler(Main activity, ContactGroup group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Runs until the live list, which drops by one on every successful removal, is empty.
		if (this.group.contacts.size() > 0) {
			activity.progressDialog.incrementProgressBy(1);
			int count = activity.progressCount;
			for (Contact contact : this.group.contacts) {
				try {
					Main.removeContact(this.group, contact);
					this.group.contacts.remove(contact);
					++activity.progressCount;
				} catch (Exception ignored) {
					ignored.printStackTrace();
					continue;
				}
				// Reached only after a successful removal. This keeps one contact per message and
				// stops iterating the list that was just changed. A contact that throws is
				// skipped, and the next one is tried.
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
		// progressCount is the number reported as deleted.
		ToastUtils.showToast(String.format(this.activity.getString(R.string.info_contacts_deleted), new Object[]{(new StringBuilder()).append(activity.progressCount).toString()}));
	}
}
