package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Hides the banner when run through AdViewUtils.postToWebView.
 */
class BannerHideCallable implements Callable<Void> {
    final BannerRefreshTask2 task;

    BannerHideCallable(BannerRefreshTask2 task) {
        this.task = task;
    }

    @Override
    public Void call() {
        task.preference.notifyVisibility(false);
        return null;
    }
}
