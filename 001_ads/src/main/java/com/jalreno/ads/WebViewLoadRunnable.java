package com.jalreno.ads;

import android.webkit.WebView;

/**
 * Posts a collapse of the WebView; the client is kept but not used here.
 */
class WebViewLoadRunnable implements Runnable {
    final WebView webView;
    final BannerWebViewClient client;

    WebViewLoadRunnable(BannerWebViewClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public void run() {
        AdViewUtils.postToWebView(webView, new WebViewPostCallable(this));
    }
}
