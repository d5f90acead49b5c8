/*
 * Delayed step of the message "1" handling in PreferenceWebEventHandler: when the 7000 ms delay
 * ends, it hands a WebViewCollapseCallable for the stored web view to AdViewUtils.postToWebView.
 */
package com.jalreno.ads;

import android.webkit.WebView;

/**
 * Posts a collapse of the WebView; the client is kept but not used here.
 */
class WebViewCollapseRunnable implements Runnable {
    final WebView webView;
    final PreferenceWebEventHandler client;

    WebViewCollapseRunnable(PreferenceWebEventHandler client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public void run() {
        AdViewUtils.postToWebView(webView, new WebViewCollapseCallable(this));
    }
}
