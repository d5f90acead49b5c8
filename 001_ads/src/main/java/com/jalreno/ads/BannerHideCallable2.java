package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerHideCallable2 implements Callable {
    final BannerLoadTask2 task;

    BannerHideCallable2(BannerLoadTask2 task) {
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
