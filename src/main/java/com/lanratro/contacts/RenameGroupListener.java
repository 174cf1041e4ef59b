/*
 * Applies a title typed into the rename dialog's EditText to a group. Empty input reopens Main's
 * empty-name dialog with the old title, and a title already in use reopens the duplicate dialog
 * with the typed text. Otherwise the group is updated, the list reloaded and a toast shown.
 * Nothing happens when the trimmed title equals the current one or when the update changes zero
 * rows.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.ui.ToastUtils;

final class RenameGroupListener implements DialogInterface.OnClickListener {

	RenameGroupListener(Main activity, final EditText editor, final ContactGroup group) {
	    this.activity = activity;
	    this.input = editor;
	    this.group = group;
	  }

	  @Override
	  public final void onClick(DialogInterface dialog, int which) {
	    
	    final String title = input.getText().toString();

	    // Input made only of whitespace counts as empty.
	    if (title.trim().equals("")) {
	      activity.createRedoEmptyGroupDialog(group, group.title).show();
	    } else if (ContactGroupManager.containsGroupTitle(title)) {
	      // The duplicate check receives the typed text untrimmed.
	      activity.createDuplicateGroupDialog(group, title).show();
	    } else if (!title.trim().equals(group.title)
	        && ContactGroupManager.updateGroup(group.groupId, title, "") > 0) {
	      // This branch runs only when updateGroup reported at least one changed row, and the
	      // untrimmed text is what gets stored.
	      ContactGroupManager.reload(activity);
	      activity.returningFromPicker = false;
	      activity.startUpdateThread();
	      
	      ToastUtils.showToast(
	          String.format(
	          activity.getString(R.string.info_group_modified),
	          title));
	    }
	    
	  }
	  
	  private Main activity;
	  private final ContactGroup group;
	  private final EditText input;
}
