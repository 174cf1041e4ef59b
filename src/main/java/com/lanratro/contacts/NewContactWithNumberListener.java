/*
 * Creates a contact with a phone number from the name typed in a dialog, on the group's account
 * type and name. It adds the new raw contact to the group and gives it the group's stored
 * ringtone, or the system default ringtone. It then opens the system editor. A blank typed name
 * opens the empty-name dialog instead. Any exception is printed and reported with a generic error
 * toast.
 */
package com.lanratro.contacts;

import android.content.ContentProviderResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.ui.ToastUtils;

final class NewContactWithNumberListener implements
		DialogInterface.OnClickListener {
	private Main activity;
	private final EditText nameInput;
	private final ContactGroup group;
	private final String name;

	NewContactWithNumberListener(Main activity, EditText nameInput,
			ContactGroup group, String name) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.group = group;
		// Passed as the fourth argument to createContactWithPhone, after the typed name.
		this.name = name;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// trim makes a whitespace-only name count as blank.
		if (nameInput.getText().toString().trim().equals("")) {
			activity.createEmptyContactNameDialog(group).show();
		} else {
			try {
				ContentProviderResult rawContact = ContactGroupManager
						.createContactWithPhone(group.accountType,
								group.accountName, nameInput.getText()
										.toString(), name)[0];
				// The first batch result's URI ends in the new raw contact id; for example, a URI
				// ending in /57 gives 57.
				long rawId = Long
						.parseLong(rawContact.uri.getLastPathSegment());
				ContactGroupManager.addGroupMembership(group.groupId, rawId);
				Uri ringtoneUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				// Only the first stored row for the group is used, and its column 2 is parsed as
				// the ringtone URI. With no row, the default ringtone stays.
				Cursor groupRingtones = ItemDatabase.queryRingtones(group.groupId);
				if (groupRingtones.moveToNext()) {
					ringtoneUri = Uri.parse(groupRingtones.getString(2));
				}
				groupRingtones.close();
				ContactGroupManager.setContactRingtone(rawId, ringtoneUri);
				activity.returningFromPicker = false;
				// Request code 0 sends the editor's result back to the activity.
				Uri contactUri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_URI, "" + rawId);
				Intent intent = new Intent("android.intent.action.EDIT",
						contactUri);
				activity.startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToast(activity.getString(R.string.alert_title_err_unknown));
			}
		}
	}

}
