package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

final class MoveContactGroupListener implements DialogInterface.OnClickListener {
	private Main activity;

	private final GroupRadioAdapter adapter;

	private final ContactGroup sourceGroup;

	private final Contact targetContact;

	MoveContactGroupListener(Main activity, GroupRadioAdapter adapter,
			ContactGroup sourceGroup, Contact targetContact) {
		this.activity = activity;
		this.adapter = adapter;
		this.sourceGroup = sourceGroup;
		this.targetContact = targetContact;
	}

	public final void onClick(DialogInterface dialog, int which) {
		long groupId = (Long) adapter.getItem(which);

		ContactGroup targetGroup = null;
		// Choosing the contact's current group does nothing: no move, no reload and no toast.
		if (this.sourceGroup.groupId != groupId) {
			int index = ContactGroupManager.groupIndexById.get(
					Long.valueOf(groupId)).intValue();
			targetGroup = ContactGroupManager.groups.get(index);
			try {
				// Group id -99998 takes the add-membership path instead of moving the contact out
				// of a group.
				if (this.sourceGroup.groupId == -99998L) {
					// rawContactId carries the raw contact id, and -1 means it is not known yet.
					// It is queried once and cached on the contact.
					if (this.targetContact.rawContactId == -1L) {
						this.targetContact.rawContactId = ContactGroupManager
								.queryRawContactId(this.targetContact.contactId);
					}
					try {
						// If the id is still -1, no membership is added, and the reload and toast
						// below are skipped.
						if (this.targetContact.rawContactId == -1L) {
							throw new Exception();
						}
						ContactGroupManager.addGroupMembership(
								targetGroup.groupId,
								this.targetContact.rawContactId);
					} catch (Exception exception) {
						exception.printStackTrace();
						throw exception;
					}
				} else {
					this.activity.moveContact(this.sourceGroup, targetGroup,
							this.targetContact);
				}
				// The reload and toast follow either path. An exception from moveContact or the
				// membership insert skips them.
				ContactGroupManager.reload(this.activity);
				activity.returningFromPicker = false;
				this.activity.startUpdateThread();
				ToastUtils.showLongToast(String.format(
						this.activity.getString(R.string.info_contact_group_moved),
						new Object[] { this.targetContact.name, this.sourceGroup.title, targetGroup.title }));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
