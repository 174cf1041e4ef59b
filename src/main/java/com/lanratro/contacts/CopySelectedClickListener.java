/*
 * Keeps the Main it was given and forwards every tap to it, whichever view was tapped.
 */
package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls chooseCopyGroup on the activity.
 */
final class CopySelectedClickListener implements View.OnClickListener {

  CopySelectedClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.chooseCopyGroup();
  }

  private Main activity;

}
