package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls confirmDeleteSelected on the activity.
 */
final class SaveClickListener implements View.OnClickListener {

  SaveClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.confirmDeleteSelected();
  }

  private Main activity;

}
