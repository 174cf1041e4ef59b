/*
 * Dialog button handler that opens a fixed store-page URL from DriveActivity through an
 * ACTION_VIEW intent; the button index is ignored.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class VoiceSearchMarketListener implements DialogInterface.OnClickListener {
	
	private DriveActivity activity;
	
	VoiceSearchMarketListener(DriveActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        String url = "http://market.android.com/details?id=com.google.android.voicesearch.x";
        // ACTION_VIEW leaves the system to choose an app for the URL; startActivity throws
        // ActivityNotFoundException if none can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);	
	}

}
