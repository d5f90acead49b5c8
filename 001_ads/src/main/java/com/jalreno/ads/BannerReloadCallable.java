package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerReloadCallable implements Callable {
    final BannerRefreshTask3 task;

    BannerReloadCallable(BannerRefreshTask3 task) {
        this.task = task;
    }

    /**
     * Calls notifyVisibility(false) on the banner; the return value is always null.
     */
    @Override
    public Void call() {
        task.banner.notifyVisibility(false);
        return null;
    }
}
