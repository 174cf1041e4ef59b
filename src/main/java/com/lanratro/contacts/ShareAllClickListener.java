/*
 * Keeps the Main it was given and hands every tap to it, ignoring the view.
 */
package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls shareAll on the activity.
 */
final class ShareAllClickListener implements View.OnClickListener {

  ShareAllClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.shareAll();
  }

  private Main activity;

}
