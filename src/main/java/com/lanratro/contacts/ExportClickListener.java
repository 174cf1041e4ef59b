package com.lanratro.contacts;

import android.view.View;

/**
 * A tap calls sendMailAll on the activity.
 */
final class ExportClickListener implements View.OnClickListener {

  ExportClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.sendMailAll();
  }

  private Main activity;

}
