/*
 * Keeps the Main it was given and forwards each tap to it; the tapped view is not read.
 */
package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls sendMailAll on the activity.
 */
final class MailAllClickListener implements View.OnClickListener {

  MailAllClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.sendMailAll();
  }

  private Main activity;

}
