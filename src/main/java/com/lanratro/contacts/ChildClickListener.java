/*
 * Toggles selection of one contact when its row is clicked. Deselecting calls release, and
 * selecting calls retain, on every group listed in the contact's groupIds, located through
 * groupIndexById. Group 0's activeCount then decides whether the activity's tab bar shows, and the
 * adapter redraws.
 */
package com.lanratro.contacts;

import android.view.View;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;

final class ChildClickListener implements View.OnClickListener {
	private final int groupIndex;
	private final int childIndex;
	private GroupExpandableAdapter owner;

	ChildClickListener(GroupExpandableAdapter parent, int groupIndex, int childIndex) {
		owner = parent;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}

	@Override
	public final void onClick(View v) {
		ContactGroup _group = GroupExpandableAdapter.groupAt(groupIndex);
		Contact _child = GroupExpandableAdapter.childAt(groupIndex, childIndex);

		// The flag is changed through the group's list at childIndex, so that index must still
		// match the row clicked.
		if (_child.selected) {
			_group.contacts.get(childIndex).selected = false;

			for (int i = 0; i < _child.groupIds.size(); i++) {
				ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(_child.groupIds.get(i))).release();
			}
		} else {
			_group.contacts.get(childIndex).selected = true;

			for (int i = 0; i < _child.groupIds.size(); i++) {
				ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(_child.groupIds.get(i))).retain();
			}
		}

		if (GroupExpandableAdapter.groupAt(0).activeCount == 0) {
			owner.activity.setTabBarVisible(View.GONE);
		} else {
			owner.activity.setTabBarVisible(View.VISIBLE);
		}

		owner.notifyDataSetChanged();
	}
}
