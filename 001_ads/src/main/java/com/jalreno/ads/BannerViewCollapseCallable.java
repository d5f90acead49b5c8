/*
 * Callable that BannerViewLoadTask hands to SdkUtils.postToWebView when a non-persistent banner
 * cannot load, so the banner that task holds is collapsed.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerViewCollapseCallable implements Callable {
    final BannerViewLoadTask task;

    BannerViewCollapseCallable(BannerViewLoadTask task) {
        this.task = task;
    }

    /**
     * Collapses the banner over 700 ms; always returns null.
     */
    @Override
    public Void call() {
        SdkUtils.collapseView(task.banner, 700);
        return null;
    }
}
