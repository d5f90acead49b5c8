package com.jalreno.ads;

import java.util.concurrent.Callable;

class BannerTimerCallable implements Callable {

    final BannerRefreshTimerTask task;

    BannerTimerCallable(BannerRefreshTimerTask task) {
        this.task = task;
    }

    public Void execute() {
        // postLoad(false) runs through postOnWebView, not on the timer thread.
        this.task.banner.postLoad(false);

        return null;
    }

    @Override
    public Object call() {
        return execute();
    }
}
