/*
 * Runnable that runs the page's AdJalreno_fadeOut script. After 500 ms on the manager's handler,
 * it calls the callback through DelayedCallableRunner, so the script starts before the callback
 * runs.
 */
package com.jalreno.ads;

import android.webkit.WebView;

import java.util.concurrent.Callable;

final class WebViewFadeOutTask implements Runnable {
    final WebView webView;
    final Callable callback;

    WebViewFadeOutTask(WebView webView, Callable callable)
    {
        this.webView = webView;
        this.callback = callable;
    }

    @Override
    public void run() {
        webView.loadUrl("javascript:AdJalreno_fadeOut();");
        AdJalrenoManager.instance.handler.postDelayed(new DelayedCallableRunner(this), 500);
    }
}
