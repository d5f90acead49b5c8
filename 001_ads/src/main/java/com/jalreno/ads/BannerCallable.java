/*
 * Callable wrapper that calls loadBanner on its banner and always returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerCallable implements Callable {
    private final AdJalrenoBanner banner;

    BannerCallable(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    @Override
    public Void call() {
        banner.loadBanner();
        return null;
    }
}
