package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls sendSmsAll on the activity.
 */
final class RefreshClickListener implements View.OnClickListener {

  RefreshClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.sendSmsAll();
  }

  private Main activity;

}
