/*
 * Dialog button handler that builds a fresh group-modify dialog from Main for the stored group and
 * title string, and shows it, each time it is clicked.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.model.ContactGroup;

final class GroupDialogListener implements DialogInterface.OnClickListener {

  GroupDialogListener(Main activity, ContactGroup group, final String originalTitle) {
    this.activity = activity;
    this.group = group;
    this.name = originalTitle;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The title passed here is the one given at construction, not the group's current title.
    activity.createModGroupDialog(group, name)
        .show();
  }

  private Main activity;
  private final ContactGroup group;
  private final String name;
}
