package com.lanratro.contacts;

import android.os.Handler;
import android.os.Message;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

/**
 * Moves contacts of sourceGroup that are selected into targetGroup, one per message, until
 * progressCount reaches sourceGroup.activeCount.
 */
final class MoveGroupContactsHandler extends Handler {
	private Main activity;

	private final ContactGroup sourceGroup;

	private final ContactGroup targetGroup;

	MoveGroupContactsHandler(Main activity, ContactGroup sourceGroup,
			ContactGroup targetGroup) {
		this.activity = activity;
		this.sourceGroup = sourceGroup;
		this.targetGroup = targetGroup;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (this.activity.progressCount < this.sourceGroup.activeCount) {
			this.activity.progressDialog.incrementProgressBy(1);
			int count = this.activity.progressCount;
			for (Contact contact : sourceGroup.contacts) {
				if (contact.selected) {
					try {
						// move out of the first other group, drop the remaining memberships
						boolean moved = false;
						for (long groupId : contact.groupIds) {
							// groupIds entries of -1, and the target's own id, never take part in
							// the move or the removal.
							if ((groupId != -1L) && (groupId != targetGroup.groupId)) {
								if (!moved) {
									// An id that has no entry in groupIndexById fails here. The
									// catch below then skips this contact for the current message.
									int sourceIndex = ContactGroupManager.groupIndexById
											.get(Long.valueOf(groupId)).intValue();

									ContactGroup sourceGroup2 = ContactGroupManager.groups
											.get(sourceIndex);

									activity.moveContact(sourceGroup2,
											this.targetGroup, contact);
									moved = true;
								} else {
									ContactGroupManager.removeGroupMembership(
											groupId, contact.contactId);
								}
							}
						}
						sourceGroup.contacts.remove(contact);
						++this.activity.progressCount;
						// Ends the message after one contact. On an exception the loop goes on to
						// the next selected contact instead.
						break;
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}
			}
			// A message that handles no contact ends the run, so contacts that all fail cannot
			// keep it going.
			if (this.activity.progressCount > count) {
				this.activity.progressHandler.sendEmptyMessageDelayed(0, 0);
				return;
			}
		}
		activity.progressDialog.dismiss();
		ContactGroupManager.reload(this.activity);
		activity.returningFromPicker = false;
		this.activity.startUpdateThread();
		ToastUtils.showLongToast(String.format(this.activity.getString(R.string.info_groups_contacts_moved), new Object[]{(new StringBuilder()).append(this.sourceGroup.activeCount).toString(), this.targetGroup.title}));
	}
}
