/*
 * Applies queued import entries one per message, so the progress dialog can redraw between
 * entries. Each message applies the head entry and posts the next message, until progressCount
 * reaches count; then it shows the imported toast and closes the dialog. Type 100 entries set the
 * ringtone on every contact of the group and store it. Type 101 entries store an SMS ringtone, and
 * type 102 entries update or insert a background.
 */
package com.lanratro.contacts;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

import java.util.ArrayList;

/**
 * Entries are consumed from the head of the list, and progressCount grows as the list shrinks, so
 * count has to equal the initial list size.
 */
final class ImportProgressHandler extends Handler {

	/*
	 * This handler applies imported group ringtones, group SMS ringtones and group backgrounds,
	 * one entry per message.
	 */
	
	private SettingsActivity activity;
	private final int count;
	private final ArrayList entries;

	ImportProgressHandler(SettingsActivity parentActivity, int tmpCount, ArrayList tmpEntries) {
		activity = parentActivity;
		count = tmpCount;
		entries = tmpEntries;
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);

		// With count N, the (N+1)th message finds progressCount equal to N and ends the chain,
		// after N messages have applied the entries.
		if (activity.progressCount >= count) {
			ToastUtils.showToast(activity.getString(R.string.alert_msg_settings_imported));
			activity.progressDialog.dismiss();
		}
		else {
			activity.progressDialog.incrementProgressBy(1);

			PendingOperation op = (PendingOperation) entries.get(0);

			if (op.type == 100) {

				try {
					Uri ringtone = Uri.parse(op.name);
					// If the group lookup throws, the catch swallows the exception and the entry
					// still counts as done.
					ContactGroup group = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(op.id));

					// Each contact has its own try, so one failing contact does not stop the rest
					// of the group.
					for (Contact contact : group.contacts) {
						try {
							ContactGroupManager.setContactRingtone(contact.contactId, ringtone);
						}
						catch (Exception ex) {
						}
					}

					ItemDatabase.deleteRingtones(group.groupId);
					ItemDatabase.insertRingtone(group.groupId, ringtone.toString());
				}
				catch (Exception e) {
				}
			}
			else if (op.type == 101) {

				try {
					Uri ringtone = Uri.parse(op.name);
					ContactGroup group = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(op.id));
					ItemDatabase.deleteSmsRingtones(group.groupId);
					ItemDatabase.insertSmsRingtone(group.groupId, ringtone.toString());
				}
				catch (Exception e) {
				}
			}
			else if (op.type == 102) {

				try {
					ContactGroup group = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(op.id));
					long updatedCount = ItemDatabase.updateBackground(group.groupId, op.kind);

					// When no background row was updated, a new row is inserted instead.
					if (updatedCount == 0)
						ItemDatabase.insertBackground(group.groupId, op.kind);
				}
				catch (Exception e) {
				}
			}

			entries.remove(0);
			activity.progressCount++;
			// A zero delay still queues behind pending messages, which lets the dialog draw
			// between entries.
			activity.handler.sendEmptyMessageDelayed(0, 0);
		}
	}
}
