/*
 * Callable that WebViewCollapseRunnable passes to AdViewUtils.postToWebView, so the web view that
 * runnable holds is collapsed through the same posting path.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Collapses the task's WebView over 700 ms.
 */
class WebViewCollapseCallable implements Callable<Void> {
    final WebViewCollapseRunnable task;

    WebViewCollapseCallable(WebViewCollapseRunnable task) {
        this.task = task;
    }

    @Override
    public Void call() {
        AdViewUtils.collapseView(task.webView, 700);
        return null;
    }
}
