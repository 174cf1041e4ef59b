/*
 * Keeps FAQ links inside the same WebView: each navigation shows the activity's loading view and
 * then loads the URL in place.
 */
package com.lanratro.contacts;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FaqWebViewClient extends WebViewClient {
	private FAQActivity activity;

	FaqWebViewClient(FAQActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		activity.loadingView.setVisibility(android.view.View.VISIBLE);
		webview.loadUrl(url);
		// Returning true reports the URL as handled, since loadUrl above already started it.
		return true;
	}

}
