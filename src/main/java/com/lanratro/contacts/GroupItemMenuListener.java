/*
 * Runs the action picked from a per-contact menu by index. 0 shares, 1 moves, 2 copies, 3 opens
 * the system editor, 4 asks to delete, 5 and 6 install call and SMS launcher shortcuts. Indexes
 * above 6 do nothing. Move and copy build a destination list from the groups of the contact's own
 * account and show it through GroupRadioAdapter in a dialog. They show a no-sync dialog when there
 * are no accounts or no matching groups.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;
import com.lanratro.contacts2.ContactGroupManager;

import java.util.ArrayList;
import java.util.Iterator;

final class GroupItemMenuListener implements DialogInterface.OnClickListener {
	final Main activity;
	private final Contact contact;
	private final ContactGroup group;

	GroupItemMenuListener(Main activity, Contact contact, ContactGroup group) {
		this.activity = activity;
		this.contact = contact;
		this.group = group;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.shareContact(contact);
			break;
		case 1:
			// With no sync accounts there is no group to move into, so the no-sync dialog is shown
			// first, before any group check.
			if (ContactGroupManager.accounts.size() == 0) {
				activity.createNoSyncDialog(
						activity.getString(R.string.dialog_msg_nosync2))
						.show();
			} else if (group.groupId != -1L && group.groupId != -99997L) {
				// Reached only when the source group id is neither -1 nor -99997; those two get
				// the protected-move toast below. Destinations are every group whose account name
				// and type both equal the contact's account. A null account leaves the list empty.
				Account targetAccount = ContactGroupManager
						.getAccountForContact(contact.contactId);
				ArrayList<Long> targetGroups = new ArrayList<Long>();
				if (targetAccount != null) {
					Iterator<ContactGroup> iter = ContactGroupManager.groups
							.iterator();
					while (iter.hasNext()) {
						ContactGroup group2 = iter.next();
						if (group2.accountName != null
								&& group2.accountName
										.equals(targetAccount.name)
								&& group2.accountType != null
								&& group2.accountType
										.equals(targetAccount.type)) {
							targetGroups.add(group2.groupId);
						}
					}
				}
				// No matching groups gives the nosync4 dialog, filled with the source group's
				// title.
				if (targetGroups.size() == 0) {
					activity.createNoSyncDialog(
							String.format(activity
									.getString(R.string.dialog_msg_nosync4),
									new String[] { group.title })).show();
				} else {
					// The adapter receives the candidate ids and the current group id. The move
					// dialog also gets the source group and the contact so it can act on the
					// selection.
					GroupRadioAdapter gAdapter = new GroupRadioAdapter(
							activity, targetGroups, group.groupId);
					activity.createMoveToDialog(gAdapter, group, contact)
							.show();
				}
			} else {
				ToastUtils.showToast(String.format(activity
						.getString(R.string.alert_msg_move_protected),
						new String[] { group.title }));
			}
			break;
		case 2:
			if (ContactGroupManager.accounts.size() == 0) {
				activity.createNoSyncDialog(
						activity.getString(R.string.dialog_msg_nosync2))
						.show();
			} else {
				// Copy builds the same account-matched destination list as move, but with no
				// protected-id check, so groups -1 and -99997 can be copy sources.
				Account targetAccount = ContactGroupManager
						.getAccountForContact(contact.contactId);
				ArrayList<Long> targetGroups = new ArrayList<Long>();
				if (targetAccount != null) {
					Iterator<ContactGroup> iter = ContactGroupManager.groups
							.iterator();
					while (iter.hasNext()) {
						ContactGroup group2 = iter.next();
						if (group2.accountName != null
								&& group2.accountName
										.equals(targetAccount.name)
								&& group2.accountType != null
								&& group2.accountType
										.equals(targetAccount.type)) {
							targetGroups.add(group2.groupId);
						}
					}
				}
				if (targetGroups.size() == 0) {
					activity.createNoSyncDialog(
							String.format(activity
									.getString(R.string.dialog_msg_nosync4),
									new String[] { group.title })).show();
				} else {
					GroupRadioAdapter gAdapter = new GroupRadioAdapter(
							activity, targetGroups, group.groupId);
					activity.createCopyDestDialog(gAdapter, group, contact)
							.show();
				}
			}
			break;
		case 3:
			activity.returningFromPicker = false;
			// The contact id is appended as the last path segment of the Contacts content URI; for
			// example, id 42 gives a URI ending in /42 for the EDIT intent.
			Uri contactUri = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI, ""
					+ contact.contactId);
			Intent intent = new Intent("android.intent.action.EDIT",
					contactUri);
			activity.startActivity(intent);
			break;
		case 4:
			String dTitle = String.format(activity
					.getString(R.string.dialog_msg_delete_contacts2),
					new String[] { contact.name });
			// Only OK runs DeleteContactListener. Cancel has a null listener, so it just closes
			// the confirmation.
			new AlertDialog.Builder(activity).setIcon(
					R.drawable.ic_dialog_alert).setTitle(dTitle)
					.setPositiveButton(R.string.button_ok,
							new DeleteContactListener(this, group, contact))
					.setNegativeButton(R.string.button_cancel, null).create()
					.show();
			break;
		case 5:
			// Shortcuts use only the first phone entry. Its type goes to makeContactIcon with the
			// call drawable, and its number builds a tel: URI for a CALL intent.
			if (contact.phones.size() > 0) {
				Intent shortcutIntent = new Intent();
				shortcutIntent.putExtra(
						"android.intent.extra.shortcut.ICON",
						activity.makeContactIcon(contact,
								contact.phones.get(0).type, R.drawable.ic_call));
				Uri uri = Uri.fromParts("tel", contact.phones.get(0).number,
						null);
				shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
						new Intent("android.intent.action.CALL", uri));
				shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
						contact.name);
				// The INSTALL_SHORTCUT broadcast carries the icon, target intent and contact name
				// as extras. The receiving launcher creates the shortcut.
				shortcutIntent
						.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				activity.sendBroadcast(shortcutIntent);
			} else {
				ToastUtils.showToast(String.format(
						activity.getString(R.string.notice_no_contact_msg2),
						new String[] { contact.name }));
			}
			break;
		case 6:
			// Same as the call shortcut, but with the SMS drawable and an smsto: URI opened by
			// SENDTO. A contact with no phones gets the same toast naming them.
			if (contact.phones.size() > 0) {
				Intent shortcutIntent = new Intent();
				shortcutIntent.putExtra(
						"android.intent.extra.shortcut.ICON",
						activity.makeContactIcon(contact,
								contact.phones.get(0).type, R.drawable.ic_sms));
				Uri uri = Uri.fromParts("smsto", contact.phones.get(0).number,
						null);
				shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
						new Intent("android.intent.action.SENDTO", uri));
				shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
						contact.name);
				shortcutIntent
						.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				activity.sendBroadcast(shortcutIntent);
			} else {
				ToastUtils.showToast(String.format(
						activity.getString(R.string.notice_no_contact_msg2),
						new String[] { contact.name }));
			}
			break;
		}
	}
}
