/*
 * Edits the saved group order. onCreate builds a working copy of the non-system groups in that
 * order, and DndListView reports each drag to this activity. onDragEnd moves pendingGroup to the
 * last hovered row, saves the ids and flags Main to reload; pendingGroup must be set before the
 * drag ends, or nothing moves.
 */
package com.lanratro.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.DndListView;
import com.lanratro.m.gb.ui.DragEndListener;
import com.lanratro.m.gb.ui.DragListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the loaded groups in their saved order. A long press starts dragging the pressed group,
 * and dropping it saves the new order; a tap opens the group's colour screen.
 */
public class DndGroupListActivity extends Activity implements DragListener, DragEndListener {

	/**
	 * The working copy: its order is the one shown and saved, and ContactGroupManager.groups is
	 * never reordered here.
	 */
	List<ContactGroup> groups = new ArrayList<ContactGroup>();
	GroupAdapter adapter;
	DndListView groupListView;
	/** The row the dragged group hovers over, -1 while nothing is dragged. */
	int selectedPosition = -1;
	ContactGroup selectedGroup;
	ContactGroup pendingGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dnd_group_list);

		// All, Starred and Ungrouped always keep their places, so only the user's groups are listed.
		for (ContactGroup group : ContactGroupManager.groups) {
			if (!group.isSystemGroup) {
				groups.add(group);
			}
		}
		// Main's groups take a saved order only when Main reloads, so the last saved order is
		// applied here as ContactGroupManager applies it; unlisted groups follow.
		int placed = 0;
		String groupSort = RI.getGroupSort(this);
		if (groupSort != null) {
			for (String id : groupSort.split(" ")) {
				// Searching from placed skips groups already moved, so a repeated id cannot move a
				// group twice, and ids with no group are skipped. With groups 3, 5, 7 and the
				// saved order "7 3", 7 moves to the front, then 3 is found in place, giving 7, 3,
				// 5.
				for (int i = placed; i < groups.size(); i++) {
					if (String.valueOf(groups.get(i).groupId).equals(id)) {
						groups.add(placed++, groups.remove(i));
						break;
					}
				}
			}
		}
		adapter = new GroupAdapter(this, this, groups);
		groupListView = (DndListView) findViewById(R.id.group_list);
		groupListView.setAdapter(adapter);
		groupListView.setDragListener(this);
		groupListView.setOnDragEndListener(this);
		groupListView.setOnItemClickListener(new GroupItemClickListener(this));
		groupListView.setOnItemLongClickListener(new GroupItemLongClickListener(this));
	}

	@Override
	public void onDragStart() {
		selectedPosition = -1;
	}

	@Override
	public void onDrag(int y) {
		// pointToPosition gives -1 off any row; that value, or the same row again, changes
		// nothing.
		int position = groupListView.pointToPosition(0, y);
		if (position >= 0 && position != selectedPosition) {
			selectedPosition = position;
			selectedGroup = pendingGroup;
			adapter.refresh();
		}
	}

	@Override
	public void onDragEnd() {
		if (pendingGroup != null && selectedPosition >= 0) {
			groups.remove(pendingGroup);
			// selectedPosition indexes the full list, and after the removal it is at most the
			// list's size, so add stays in range; dragging A of A, B, C onto row 2 gives B, C, A.
			groups.add(selectedPosition, pendingGroup);

			// The order is saved as the group ids separated by spaces, as ContactGroupManager
			// reads it.
			StringBuilder groupSort = new StringBuilder();
			for (ContactGroup group : groups) {
				groupSort.append(group.groupId).append(" ");
			}
			// Ids are joined by spaces with the trailing space trimmed, the format onCreate
			// splits.
			RI.setGroupSort(this, groupSort.toString().trim());
			Main.reloadPending = true;
		}
		selectedPosition = -1;
		pendingGroup = null;
		adapter.setCheckMode(false);
		adapter.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the colour screen opened by GroupItemClickListener.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// A missing "gid" gives -1, and a missing "bg" keeps the current background.
			long gid = data.getLongExtra("gid", -1L);
			for (ContactGroup group : groups) {
				if (group.groupId == gid) {
					group.backgroundResId = data.getIntExtra("bg", group.backgroundResId);
				}
			}
			adapter.refresh();
		}
	}
}
