/*
 * Places a call to the contact currently shown in DriveActivity.
 */
package com.lanratro.contacts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanratro.m.gb.ui.ToastUtils;

final class CallClickListener implements View.OnClickListener {
	
	CallClickListener(DriveActivity a){
		this.activity = a;
	}

	@Override
	public final void onClick(View view) {
		// With no contact name nothing happens. With a name but no number, a toast built from
		// notice_no_contact_msg3 names the contact instead.
		if (this.activity.contactName == null) {
			return;
		}
		if (this.activity.phoneNumber != null) {
			// Dashes are removed before the tel: URI is built, so 555-1234 becomes tel:5551234.
			Intent callIntent = new Intent (Intent.ACTION_CALL, Uri.parse("tel:" + this.activity.phoneNumber.replaceAll("-", "")));
			this.activity.startActivity(callIntent);
		} else {
			ToastUtils.showDriveToast(String.format(activity.getString(R.string.notice_no_contact_msg3), this.activity.contactName));
		}
	}
	
	private DriveActivity activity;

}
