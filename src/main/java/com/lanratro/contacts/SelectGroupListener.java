/*
 * Dialog item handler that turns the tapped row into a group id through the radio adapter and
 * hands that id to Main.copySelectedTo.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class SelectGroupListener implements DialogInterface.OnClickListener {

  SelectGroupListener(Main activity, GroupRadioAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    long groupId = (Long) adapter.getItem(which);

    activity.copySelectedTo(groupId);
  }

  private Main activity;
  private final GroupRadioAdapter adapter;
}
