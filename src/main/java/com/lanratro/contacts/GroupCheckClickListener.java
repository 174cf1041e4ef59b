/*
 * Toggles every contact of one group between selected and not selected, keeping each group's count
 * in step, then shows or hides the activity's tab bar. An empty group shows a notice instead. A
 * group whose contacts are all active is cleared, and any other group is filled.
 */
package com.lanratro.contacts;

import android.view.View;
import android.widget.Toast;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

final class GroupCheckClickListener implements View.OnClickListener {
	private final int groupIndex;
	private GroupExpandableAdapter owner;

	GroupCheckClickListener(GroupExpandableAdapter parent, int groupIndex) {
		owner = parent;
		this.groupIndex = groupIndex;
	}

	@Override
	public final void onClick(View v) {
		ContactGroup _group = GroupExpandableAdapter.groupAt(groupIndex);
		int len;

		if (_group.contacts.size() == 0) {
			String title = owner.activity.getString(R.string.notice_load_not_yet);
			String msg = owner.activity.getString(R.string.notice_load_not_yet_msg);
			
			// The group is empty only because loading has not finished, or truly empty once
			// ContactGroupManager reports done.
			if (ContactGroupManager.isDone()) {
				title = owner.activity.getString(R.string.notice_no_contact);
				msg = String.format(owner.activity.getString(R.string.notice_no_contact_msg), _group.title);
			}
			
			ToastUtils.showNotice(title, msg, Toast.LENGTH_SHORT);

		} else if (_group.activeCount == _group.contacts.size()) {
			len = _group.contacts.size();

			for (int i = 0; i < len; i++) {
				Contact contact = _group.contacts.get(i);

				if (contact.selected) {
					// Counts change only for contacts whose state flips, once per group the
					// contact belongs to; an id whose group cannot be found or updated is skipped.
					for (int j = 0; j < contact.groupIds.size(); j++) {
						try {
							ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(contact.groupIds.get(j))).release();
						} catch (Exception e) {
							continue;
						}
					}
				}

				contact.selected = false;
			}

		} else {
			len = _group.contacts.size();

			for (int i = 0; i < len; i++) {
				Contact contact = _group.contacts.get(i);

				if (!contact.selected) {
					for (int j = 0; j < contact.groupIds.size(); j++) {
						try {
							ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(contact.groupIds.get(j))).retain();
						} catch (Exception e) {
							continue;
						}
					}
				}

				contact.selected = true;
			}
		}

		// The tab bar shows while group 0 has any active contact.
		if (GroupExpandableAdapter.groupAt(0).activeCount == 0) {
			owner.activity.setTabBarVisible(View.GONE);
		} else {
			owner.activity.setTabBarVisible(View.VISIBLE);
		}

		owner.notifyDataSetChanged();
	}
}
