package com.jalreno.ads;

import java.util.concurrent.Callable;

class DelayedHideTask2 implements Callable<Void> {

    final BannerLoadRunnable host;

    DelayedHideTask2(BannerLoadRunnable host) {
        this.host = host;
    }

    @Override
    public Void call() {
        // Collapses the whole preference view with a duration of 700.
        AdHelper.collapseView(host.banner, 700);
        return null;
    }
}
