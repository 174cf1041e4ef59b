/*
 * Button handler that opens the phone's recent-calls screen by starting an intent with the
 * com.android.phone RECENT_CALLS action.
 */
package com.lanratro.contacts;

import android.content.Intent;
import android.view.View;

final class RecentCallsClickListener implements View.OnClickListener {

  RecentCallsClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent("com.android.phone.action.RECENT_CALLS");
    activity.startActivity(intent);
  }

  private Main activity;

}
