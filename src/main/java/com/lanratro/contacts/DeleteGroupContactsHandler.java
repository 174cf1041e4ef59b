/*
 * Each message on the activity's progressHandler advances the progress dialog by one and scans the
 * live contact list. It deletes the raw contacts of the first selected contact that deletes
 * without error and removes that contact from the list. The final step dismisses the dialog,
 * reloads the groups, restarts the update thread and shows a toast with the count.
 */
package com.lanratro.contacts;

import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

/**
 * Deletes the raw contacts of members that are selected, one per message, until progressCount
 * reaches group.activeCount.
 */
final class DeleteGroupContactsHandler extends Handler {
	private Main activity;

	private final ContactGroup group;

	DeleteGroupContactsHandler(Main activity, ContactGroup group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (activity.progressCount < this.group.activeCount) {
			this.activity.progressDialog.incrementProgressBy(1);
			for (Contact contact : this.group.contacts) {
				// Contacts not selected are stepped over and never counted.
				if (!contact.selected) {
					continue;
				}
				try {
					ContactGroupManager.deleteRawContacts(contact.contactId);
					this.group.contacts.remove(contact);
					++this.activity.progressCount;
				} catch (Exception ignored) {
					ignored.printStackTrace();
					continue;
				}
				// Breaking right after the removal leaves the for-each before it touches the
				// changed list again.
				break;
			}
			// The next message is posted even when nothing was deleted, so the run ends only once
			// progressCount reaches activeCount.
			this.activity.progressHandler.sendEmptyMessageDelayed(0, 0);
			return;
		}
		this.activity.progressDialog.dismiss();
		ContactGroupManager.reload(this.activity);
		this.activity.returningFromPicker = false;
		this.activity.startUpdateThread();
		ToastUtils.showToast(String.format(
				this.activity.getString(R.string.info_contacts_deleted), 
				new Object[] { (new StringBuilder(String.valueOf(activity.progressCount))).toString() }));
	}
}
