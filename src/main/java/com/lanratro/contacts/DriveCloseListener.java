/*
 * Click handler that closes the DriveActivity it was created for by calling finish.
 */
package com.lanratro.contacts;

import android.view.View;

final class DriveCloseListener implements View.OnClickListener {
	private DriveActivity activity;

	DriveCloseListener(DriveActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
