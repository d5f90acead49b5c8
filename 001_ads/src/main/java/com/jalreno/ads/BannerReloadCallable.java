package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerReloadCallable implements Callable {
    final BannerRefreshTimerTask task;

    BannerReloadCallable(BannerRefreshTimerTask task) {
        this.task = task;
    }

    /**
     * Calls postLoad(false) on the banner; the return value is always null.
     */
    @Override
    public Void call() {
        task.banner.postLoad(false);
        return null;
    }
}
