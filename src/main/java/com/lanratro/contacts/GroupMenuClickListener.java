/*
 * Dispatches a group's menu by index 0 to 10. The options are: add contact, ringtone, SMS
 * ringtone, SMS, mail, share, move all, copy all, edit, delete, and SetGroupItemBGColorActivity.
 * Ids -1, -99997 and -99998 are refused for adding and for both ringtones. Both ringtone options
 * first scan members for one belonging to too many groups and warn before or instead of picking.
 * Move and copy list destinations from groups on the same account as this group. When this group
 * lacks an account name or type, they list groups that also lack one.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.ui.ToastUtils;
import com.lanratro.contacts2.ContactGroupManager;

import java.util.ArrayList;
import java.util.Iterator;

final class GroupMenuClickListener implements
		DialogInterface.OnClickListener {
	final Main activity;
	private final ContactGroup group;
	/**
	 * Position of this group in the expandable list, used only to collapse its row before move or
	 * copy.
	 */
	private final int groupIndex;

	GroupMenuClickListener(Main activity, ContactGroup group, int groupIndex) {
		this.activity = activity;
		this.group = group;
		this.groupIndex = groupIndex;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// For the three refused ids a notice naming the group is shown instead of the
			// add-contact dialog.
			if (group.groupId != -1L && group.groupId != -99997L
					&& group.groupId != -99998L) {
				activity.createAddContactDialog(group).show();
			} else {
				ToastUtils.showNotice(
						activity.getString(R.string.notice_addcontact_protected),
						String.format(
								activity.getString(R.string.alert_msg_addcontact_protected),
								group.title), Toast.LENGTH_SHORT);
			}
			break;
		case 1:
			if (group.groupId != -1L && group.groupId != -99997L
					&& group.groupId != -99998L) {
				// A member blocks the group ringtone if groupIds has exactly three entries and none
				// is -99997, or if it has more than three entries. A three-entry list with a
				// -99997 never reaches the size > 2 branch.
				String errorTitle = null;
				String contactGroups = "";
				Iterator<Contact> iter = group.contacts.iterator();
				while (iter.hasNext()) {
					Contact contact = iter.next();
					if (contact.groupIds.size() == 3) {
						if (contact.groupIds.get(0) != -99997L
								&& contact.groupIds.get(1) != -99997L
								&& contact.groupIds.get(2) != -99997L) {
							errorTitle = contact.name;
							Iterator<Long> iter2 = contact.groupIds
									.iterator();
							while (iter2.hasNext()) {
								long rawId = iter2.next();
								// Ids -1 and -99997 are left out of the title list. Each other id
								// is mapped through groupIndexById to its list index to read the
								// group title.
								if (rawId != -1 && rawId != -99997L) {
									contactGroups += ", "
											+ ContactGroupManager.groups
													.get(ContactGroupManager.groupIndexById
															.get(rawId)).title;
								}
							}
							// substring(2) drops the leading separator; for example, titles Work
							// and Gym build ", Work, Gym" and become "Work, Gym".
							contactGroups = contactGroups.substring(2);
							// The scan stops at the first blocking member, so at most one member
							// is reported.
							break;
						}
					} else if (contact.groupIds.size() > 2) {
						errorTitle = contact.name;
						Iterator<Long> iter2 = contact.groupIds.iterator();
						while (iter2.hasNext()) {
							long rawId = iter2.next();
							if (rawId != -1 && rawId != -99997L) {
								contactGroups += ", "
										+ ContactGroupManager.groups
												.get(ContactGroupManager.groupIndexById
														.get(rawId)).title;
							}
						}
						contactGroups = contactGroups.substring(2);
						break;
					}
				}
				// Any blocking member is warned of first. OK then opens the ringtone picker through
				// GroupRingtoneConfirmListener.
				if (errorTitle != null) {
					new AlertDialog.Builder(activity).setIcon(
							R.drawable.ic_dialog_alert).setTitle(
							R.string.alert_title_dup_group).setMessage(
							R.string.alert_msg_dup_group2).setPositiveButton(
							R.string.button_ok,
							new GroupRingtoneConfirmListener(this, group)).create()
							.show();
				} else {
					// With no blocking member the ringtone picker opens straight away.
					activity.pickRingtone(group);
				}
			} else {
				ToastUtils.showNotice(
						activity.getString(R.string.notice_ringtone_protected),
						String.format(
								activity.getString(R.string.alert_msg_ringtone_protected),
								group.title), Toast.LENGTH_SHORT);
			}
			break;
		case 2:
			if (group.groupId != -1L && group.groupId != -99997L
					&& group.groupId != -99998L) {
				// Uses the same member scan as the ringtone option, but here the warning names the
				// member and their groups. pickSmsRingtone runs only when no member blocks.
				String errorTitle = null;
				String errorMsg = "";
				String contactGroups = "";
				Iterator<Contact> iter = group.contacts.iterator();
				while (iter.hasNext()) {
					Contact contact = iter.next();
					if (contact.groupIds.size() == 3) {
						if (contact.groupIds.get(0) != -99997L
								&& contact.groupIds.get(1) != -99997L
								&& contact.groupIds.get(2) != -99997L) {
							errorTitle = contact.name;
							Iterator<Long> iter2 = contact.groupIds
									.iterator();
							while (iter2.hasNext()) {
								long rawId = iter2.next();
								if (rawId != -1 && rawId != -99997L) {
									contactGroups += ", "
											+ ContactGroupManager.groups
													.get(ContactGroupManager.groupIndexById
															.get(rawId)).title;
								}
							}
							// For example, member Ann with group ids for Work, Family and Gym
							// (none -99997) gives the message arguments "Ann" and "Work, Family,
							// Gym".
							errorMsg = contactGroups.substring(2);
							break;
						}
					} else if (contact.groupIds.size() > 2) {
						errorTitle = contact.name;
						Iterator<Long> iter2 = contact.groupIds.iterator();
						while (iter2.hasNext()) {
							long rawId = iter2.next();
							if (rawId != -1 && rawId != -99997L) {
								contactGroups += ", "
										+ ContactGroupManager.groups
												.get(ContactGroupManager.groupIndexById
														.get(rawId)).title;
							}
						}
						errorMsg = contactGroups.substring(2);
						break;
					}
				}
				// The warning's only button uses DismissDialogListener, so a blocked group never
				// reaches the SMS ringtone picker from here.
				if (errorTitle != null) {
					new AlertDialog.Builder(activity).setIcon(
							R.drawable.ic_dialog_alert).setTitle(
							R.string.alert_title_dup_group).setMessage(
							String.format(
									activity.getString(R.string.alert_msg_dup_group),
									errorTitle, errorMsg)).setPositiveButton(
							R.string.button_ok, new DismissDialogListener(this))
							.create().show();
				} else {
					activity.pickSmsRingtone(group);
				}
			} else {
				ToastUtils
						.showNotice(
								activity
										.getString(R.string.notice_smsringtone_protected),
								String
										.format(
												activity
														.getString(R.string.alert_msg_smsringtone_protected),
												group.title), Toast.LENGTH_SHORT);
			}
			break;
		case 3:
			activity.sendSms(group, true);
			break;
		case 4:
			activity.sendMail(group, true);
			break;
		case 5:
			activity.shareContacts(group, true);
			break;
		case 6:
			/* begin moving to group */
			activity.groupList.collapseGroup(groupIndex);
			// Checks run in order: no accounts, then an empty group, then the protected ids. Only
			// the first failing check is reported.
			if (ContactGroupManager.accounts.size() == 0) {
				activity.createNoSyncDialog(
						activity.getString(R.string.dialog_msg_nosync2))
						.show();
			} else if (group.contacts.size() == 0) {
				ToastUtils.showNotice(
						activity.getString(R.string.notice_no_contact), String
								.format(activity
										.getString(R.string.notice_no_contact_msg),
										group.title), Toast.LENGTH_SHORT);
			} else {
				// Ids -1 and -99997 get the general protected toast, while -99998 gets its own
				// long toast. Only other ids reach the destination list.
				if (group.groupId != -1L && group.groupId != -99997L) {
					if (group.groupId == -99998L) {
						ToastUtils.showLongToast(String.format(activity
								.getString(R.string.alert_msg_move_protected2),
								new String[] { group.title }));
					} else {
						ArrayList<Long> targetGroups = new ArrayList<Long>();
						// This group itself also matches either filter, so it appears among the
						// candidates; its id is passed to the adapter alongside them.
						if (group.accountName == null
								|| group.accountType == null) {
							Iterator<ContactGroup> iter = ContactGroupManager.groups
									.iterator();
							while (iter.hasNext()) {
								ContactGroup group2 = iter.next();
								if (group2.accountName == null
										|| group2.accountType == null) {
									targetGroups.add(group2.groupId);
								}
							}
						} else {
							Iterator<ContactGroup> iter = ContactGroupManager.groups
									.iterator();
							while (iter.hasNext()) {
								ContactGroup group2 = iter.next();
								if (group2.accountName != null
										&& group2.accountName
												.equals(group.accountName)
										&& group2.accountType != null
										&& group2.accountType
												.equals(group.accountType)) {
									targetGroups.add(group2.groupId);
								}
							}
						}
						// An empty candidate list shows the nosync4 dialog filled with the group
						// title.
						if (targetGroups.size() == 0) {
							activity
									.createNoSyncDialog(
											String
													.format(
															activity
																	.getString(R.string.dialog_msg_nosync4),
															new String[] { group.title }))
									.show();
						} else {
							GroupRadioAdapter gAdapter = new GroupRadioAdapter(
									activity, targetGroups, group.groupId);
							// The move dialog gets only the adapter and the source group id, so
							// the choice applies to the group's contacts as a whole.
							activity.createMoveDestDialog(gAdapter,
									group.groupId).show();
						}
					}
				} else {
					ToastUtils.showLongToast(String.format(activity
							.getString(R.string.alert_msg_move_protected),
							new String[] { group.title }));
				}
			}
			break;
		case 7:
			/* begin copying to group */
			activity.groupList.collapseGroup(groupIndex);
			if (ContactGroupManager.accounts.size() == 0) {
				activity.createNoSyncDialog(
						activity.getString(R.string.dialog_msg_nosync2))
						.show();
			} else if (group.contacts.size() == 0) {
				ToastUtils.showNotice(
						activity.getString(R.string.notice_no_contact), String
								.format(activity
										.getString(R.string.notice_no_contact_msg),
										group.title), Toast.LENGTH_SHORT);
			} else {
				ArrayList<Long> targetGroups = new ArrayList<Long>();
				if (group.accountName == null || group.accountType == null) {
					Iterator<ContactGroup> iter = ContactGroupManager.groups
							.iterator();
					while (iter.hasNext()) {
						ContactGroup group2 = iter.next();
						if (group2.accountName == null
								|| group2.accountType == null) {
							targetGroups.add(group2.groupId);
						}
					}
				} else {
					Iterator<ContactGroup> iter = ContactGroupManager.groups
							.iterator();
					while (iter.hasNext()) {
						ContactGroup group2 = iter.next();
						if (group2.accountName != null
								&& group2.accountName.equals(group.accountName)
								&& group2.accountType != null
								&& group2.accountType.equals(group.accountType)) {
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
					activity.createCopyToDialog(gAdapter, group.groupId).show();
				}
			}
			break;
		case 8:
			// Read-only groups are refused first and system groups second, each with a long
			// notice. Only other groups reach the edit dialog.
			if (group.readOnly) {
				String anError = String.format(activity
						.getString(R.string.alert_google_group),
						new String[] { group.title });
				ToastUtils.showNotice(activity
						.getString(R.string.alert_title_protected), anError, Toast.LENGTH_LONG);
			} else if (group.isSystemGroup) {
				String anError = String.format(activity
						.getString(R.string.alert_system_group),
						new String[] { group.title });
				ToastUtils.showNotice(activity
						.getString(R.string.alert_title_protected), anError, Toast.LENGTH_LONG);
			} else {
				activity.createModGroupDialog(group, group.title).show();
			}
			break;
		case 9:
			if (group.readOnly) {
				String anError = String.format(activity
						.getString(R.string.alert_google_group),
						new String[] { group.title });
				ToastUtils.showNotice(activity
						.getString(R.string.alert_title_protected), anError, Toast.LENGTH_LONG);
			} else if (group.isSystemGroup) {
				String anError = String.format(activity
						.getString(R.string.alert_system_group),
						new String[] { group.title });
				ToastUtils.showNotice(activity
						.getString(R.string.alert_title_protected), anError, Toast.LENGTH_LONG);
			} else if (group.contacts.size() == 0) {
				activity.createDeleteGroupDialog(group.groupId, group.title)
						.show();
			} else {
				activity.createDeleteGroupAndContactsDialog(group).show();
			}
			break;
		case 10:
			Intent settingsIntent = new Intent(activity,
					SetGroupItemBGColorActivity.class);
			// The group id travels as a long extra under the key "gid".
			settingsIntent.putExtra("gid", group.groupId);
			activity.startActivity(settingsIntent);
			break;
		}
	}
}
