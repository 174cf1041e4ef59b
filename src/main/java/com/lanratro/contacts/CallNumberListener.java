/*
 * Dialog item handler that calls one of a contact's phone numbers by starting an ACTION_CALL
 * intent with a tel: URI from Main.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanratro.m.gb.model.Contact;

final class CallNumberListener implements DialogInterface.OnClickListener {

  CallNumberListener(Main activity, Contact contact) {
    this.activity = activity;
    this.contact = contact;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Which indexes contact.phones, and the dialed string is read from that phone's number field.
    String number = contact.phones.get(which).number;
    // ACTION_CALL places the call directly instead of opening the dialer, and the number goes into
    // the URI as stored.
    final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
    activity.startActivity(intent);
  }

  private Main activity;
  private final Contact contact;
}
