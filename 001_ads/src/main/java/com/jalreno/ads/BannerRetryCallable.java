/*
 * Callable that collapses the task's bannerView over 700 ms; BannerLoadTask posts it through
 * AdViewUtils.postToWebView when a non-persistent banner cannot load.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerRetryCallable implements Callable<Void> {
    final BannerLoadTask task;

    BannerRetryCallable(BannerLoadTask task) {
        this.task = task;
    }

    @Override
    public Void call() {
        AdViewUtils.collapseView(task.preference.bannerView, 700);
        return null;
    }
}
