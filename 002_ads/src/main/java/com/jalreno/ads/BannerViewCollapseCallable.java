/*
 * Callable that collapses the banner held by a BannerLoadRunnable through AdHelper.collapseView;
 * it always returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerViewCollapseCallable implements Callable<Void> {

    final BannerLoadRunnable host;

    BannerViewCollapseCallable(BannerLoadRunnable host) {
        this.host = host;
    }

    @Override
    public Void call() {
        // Collapses the whole preference view with a duration of 700.
        AdHelper.collapseView(host.banner, 700);
        return null;
    }
}
