/*
 * Button handler that opens the system dialer with no number filled in, using ACTION_DIAL in a new
 * task.
 */
package com.lanratro.contacts;

import android.content.Intent;
import android.view.View;

final class DialClickListener implements View.OnClickListener {

  DialClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    // setFlags replaces the intent's flags, so NEW_TASK is the only one set.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  private Main activity;

}
