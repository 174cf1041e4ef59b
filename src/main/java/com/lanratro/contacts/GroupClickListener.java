/*
 * Handles taps on a group header in the expandable contact list. A group with contacts is toggled
 * open or closed. A group without contacts shows a notice.
 */
package com.lanratro.contacts;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;
import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.constants.RI;

final class GroupClickListener implements
		ExpandableListView.OnGroupClickListener {
	private Main activity;

	GroupClickListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		ContactGroup group = ContactGroupManager.groups.get(groupPosition);
		// An empty group can mean loading has not finished or the group really has no members;
		// ContactGroupManager.isDone() picks which notice is shown.
		if (group.contacts.size() == 0) {
			String pTitle = activity.getString(R.string.notice_load_not_yet);
			String pMsg = activity.getString(R.string.notice_load_not_yet_msg);
			if (ContactGroupManager.isDone()) {
				pTitle = activity.getString(R.string.notice_no_contact);
				pMsg = String.format(
						activity.getString(R.string.notice_no_contact_msg),
						new Object[] { group.title });
			}
			ToastUtils.showNotice(pTitle, pMsg, Toast.LENGTH_SHORT);
		} else {
			if (group.visible) {
				activity.groupList.collapseGroup(groupPosition);
			} else {
				// With the collapsed setting on, every group is closed first, so only the tapped
				// group ends up expanded.
				if (RI.isContactsCollapsed(activity)) {
					activity.collapseAll();
				}
				activity.groupList.expandGroup(groupPosition);
			}
			activity.backPressedOnce = false;
		}
		// Returning true consumes the click, so the list's built-in expand/collapse does not run
		// as well.
		return true;
	}

}
