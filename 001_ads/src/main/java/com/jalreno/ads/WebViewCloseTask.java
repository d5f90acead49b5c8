/*
 * Runnable that posts a WebViewFadeCallable to the web view through SdkUtils, which collapses the
 * listener's banner over 700 ms.
 */
package com.jalreno.ads;

import android.webkit.WebView;

class WebViewCloseTask implements Runnable {
    final BannerWebEventHandler listener;
    final WebView webView;

    WebViewCloseTask(BannerWebEventHandler listener, WebView webView) {
        this.listener = listener;
        this.webView = webView;
    }

    @Override
    public void run() {
        SdkUtils.postToWebView(webView, new WebViewFadeCallable(this));
    }
}
