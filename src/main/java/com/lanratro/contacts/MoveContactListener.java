/*
 * Dialog item handler that reads the chosen group id from the radio adapter and asks Main to move
 * contacts from the current group into it.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class MoveContactListener implements DialogInterface.OnClickListener {

  MoveContactListener(Main activity, GroupRadioAdapter adapter, long selectedGroupId) {
    this.activity = activity;
    this.adapter = adapter;
    this.currentGroupId = selectedGroupId;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    long groupId = (Long) adapter.getItem(which);

    // Choosing the current group again does nothing.
    if (currentGroupId != groupId) {
      activity.moveContactsBetween(currentGroupId, groupId);
    }
  }

  private Main activity;
  private final GroupRadioAdapter adapter;
  private final long currentGroupId;
}
