/*
 * Handler that turns messages posted to it into calls on a CallLogAdapter, on the handler's
 * thread. Message code 1 refreshes the adapter's views, and code 2 starts its worker.
 */
package com.lanratro.contacts;

import android.os.Handler;
import android.os.Message;

final class ContactListHandler extends Handler {

  ContactListHandler(CallLogAdapter adapter) {
    adapterReference = adapter;
  }

  @Override
  public final void handleMessage(final Message message) {

    int id = message.what;

    // Any other what value is ignored.
    switch (id) {

      case 1: {
        adapterReference.notifyDataSetChanged();
        break;
      }

      case 2: {
        adapterReference.startWorker();
        break;
      }

    }
  }

  private CallLogAdapter adapterReference;

}
