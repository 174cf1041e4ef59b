/*
 * Loads the bundled page into the layout's WebView. loadingView is found before loading starts and
 * is left package-visible, and both web clients receive this activity.
 */
package com.lanratro.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the FAQ page that ships in the assets.
 */
public class FAQActivity extends Activity {

	TextView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webpage);
		loadingView = (TextView) findViewById(R.id.loading);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		webView.setWebViewClient(new FaqWebViewClient(this));
		webView.loadUrl("file:///android_asset/faq.html");
	}
}
