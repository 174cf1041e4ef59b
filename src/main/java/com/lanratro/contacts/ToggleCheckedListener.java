/*
 * Confirms a group deletion dialog. If the radio button is checked, Main deletes the whole group;
 * otherwise Main deletes only the group's contacts.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.lanratro.m.gb.model.ContactGroup;

final class ToggleCheckedListener implements DialogInterface.OnClickListener {

	ToggleCheckedListener(Main activity, RadioButton rb, final ContactGroup group) {
	    this.activity = activity;
	    this.checkBox = rb;
	    this.group = group;
	  }

	  @Override
	  public final void onClick(DialogInterface dialog, int which) {
	    
	    // The radio state is read at click time, not when the listener was built.
	    boolean delGroup = checkBox.isChecked();

	    if (delGroup) {
	      activity.deleteGroup(group);
	    } else {
	      activity.deleteGroupContacts(group);
	    }
	    
	  }

	  private Main activity;
	  private final ContactGroup group;
	  private final RadioButton checkBox;
}
