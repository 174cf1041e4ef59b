/*
 * Keeps link navigation inside the history WebView and shows its loading view when a new page
 * starts.
 */
package com.lanratro.contacts;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HistoryWebViewClient extends WebViewClient {
    private HistoryActivity activity;

    HistoryWebViewClient(HistoryActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        activity.loadingView.setVisibility(View.VISIBLE);
        webview.loadUrl(s);
        // Returning true tells the WebView that the URL was handled here.
        return true;
    }
}
