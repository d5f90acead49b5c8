/*
 * Callable that collapses the close task's banner over 700 ms and always returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class WebViewFadeCallable implements Callable {
    final WebViewCloseTask task;

    WebViewFadeCallable(WebViewCloseTask task) {
        this.task = task;
    }

    @Override
    public Void call() {
        SdkUtils.collapseView(task.listener.banner, 700);
        return null;
    }
}
