/*
 * Keeps the Main it was given and passes each tap on to it; the tapped view is ignored.
 */
package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls confirmDeleteSelected on the activity.
 */
final class DeleteSelectedClickListener implements View.OnClickListener {

  DeleteSelectedClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.confirmDeleteSelected();
  }

  private Main activity;

}
