package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls chooseCopyGroup on the activity.
 */
final class SyncClickListener implements View.OnClickListener {

  SyncClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.chooseCopyGroup();
  }

  private Main activity;

}
