/*
 * Shows page load progress in the activity's loading text as "Loading..." followed by the
 * percentage, and hides that text once progress reaches 100.
 */
package com.lanratro.contacts;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ManualChromeClient extends WebChromeClient {
	private ManualActivity activity;

	ManualChromeClient(ManualActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		activity.loadingView.setText("Loading..." + progress + "%");
		if (progress == 100) {
			activity.loadingView.setVisibility(View.GONE);
		}
	}
}
