/*
 * Holds the Main it was given and hands each tap to it; the view is ignored.
 */
package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls sendSmsAll on the activity.
 */
final class SmsAllClickListener implements View.OnClickListener {

  SmsAllClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.sendSmsAll();
  }

  private Main activity;

}
