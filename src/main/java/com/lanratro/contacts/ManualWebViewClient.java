/*
 * Loads every clicked link in the same web view and returns true so nothing else handles it. The
 * loading text is shown again for ManualChromeClient to update.
 */
package com.lanratro.contacts;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ManualWebViewClient extends WebViewClient {
	private ManualActivity activity;

	ManualWebViewClient(ManualActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		activity.loadingView.setVisibility(View.VISIBLE);
		webview.loadUrl(url);
		return true;
	}
}
