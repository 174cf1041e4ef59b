/*
 * Shows WebView load progress in FAQActivity's loading text as "Loading...N%". At 100 the text is
 * updated once more and then the view is hidden.
 */
package com.lanratro.contacts;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient {
	
	private FAQActivity activity;
	
	ProgressWebChromeClient(FAQActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onProgressChanged(WebView view, int progress) {
		activity.loadingView.setText("Loading..." + progress + "%");
		if(progress == 100){
			activity.loadingView.setVisibility(View.GONE);
		}
    }

}
