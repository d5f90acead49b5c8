/*
 * Replaces the controller's page web view on the main thread: the old view is destroyed, the field
 * cleared, and a new view that loads the page URL is assigned.
 */
package com.jalreno.ads;

import android.content.Context;

class WebViewCreator implements Runnable {

    private final Context context;
    private final String url;
    final VideoRequestCallback callback;

    WebViewCreator(VideoRequestCallback callback, Context context, String url) {
        this.callback = callback;
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        AdHelper.destroyWebView(callback.controller.webView, false);
        // Cleared first, so if createWebView throws, the field is null rather than the destroyed
        // view.
        callback.controller.webView = null;
        callback.controller.webView = callback.controller.createWebView(context, url);
    }
}
