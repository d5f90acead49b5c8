/*
 * When called, collapses the banner reached through the runnable's event listener, passing 700 as
 * the expand calls do, and returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerReloadCallable implements Callable {

    final BannerReloadRunnable runnable;

    BannerReloadCallable(BannerReloadRunnable runnable) {
        this.runnable = runnable;
    }

    public Void execute() {
        AdHelper.collapseView(runnable.client.banner, 700);

        return null;
    }

    @Override
    public Object call() {
        return execute();
    }
}
