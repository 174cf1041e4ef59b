/*
 * Shows WebView load progress in HistoryActivity's loading text as "Loading...N%". At 100 the text
 * is updated once more and then the view is hidden.
 */
package com.lanratro.contacts;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class HistoryWebChromeClient extends WebChromeClient {
	
	private HistoryActivity activity;
	
	HistoryWebChromeClient(HistoryActivity a) {
		this.activity = a;
	}

    @Override
    public final void onProgressChanged(WebView view, int progress) {
		this.activity.loadingView.setText("Loading..." + progress + "%");
		if(progress == 100){
			activity.loadingView.setVisibility(View.GONE);
		}
    }

}
