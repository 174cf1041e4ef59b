/*
 * Loads the bundled manual page into the layout's WebView. loadingView is found before loading
 * starts, and both web clients receive this activity.
 */
package com.lanratro.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the manual page that ships in the assets.
 */
public class ManualActivity extends Activity {

	TextView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webpage);
		loadingView = (TextView) findViewById(R.id.loading);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebChromeClient(new ManualChromeClient(this));
		webView.setWebViewClient(new ManualWebViewClient(this));
		webView.loadUrl("file:///android_asset/manual.html");
	}
}
