/*
 * Keeps the Main it was built with and forwards every tap to it, ignoring the view.
 */
package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls chooseMoveGroup on the activity.
 */
final class MoveSelectedClickListener implements View.OnClickListener {

  MoveSelectedClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.chooseMoveGroup();
  }

  private Main activity;

}
