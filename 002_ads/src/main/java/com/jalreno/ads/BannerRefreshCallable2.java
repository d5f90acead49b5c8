package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerRefreshCallable2 implements Callable<Void> {

    final BannerRefreshTimerTask2 owner;

    BannerRefreshCallable2(BannerRefreshTimerTask2 task) {
        owner = task;
    }

    /**
     * Runs on the web view through postOnWebView. The result is always null.
     */
    @Override
    public Void call() {
        owner.preference.postVisibility(false);
        return null;
    }
}
