/*
 * Calls banner.loadBanner when invoked and returns null, so the reload can be passed wherever a
 * Callable is taken.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerRefreshCallable implements Callable {

    final AdJalrenoBanner banner;

    BannerRefreshCallable(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    public Void execute() {
        banner.loadBanner();

        return null;
    }

    @Override
    public Object call() {
        return execute();
    }
}
