package com.jalreno.ads;

import android.app.Activity;

class BannerShowTask implements Runnable {
    final BannerTimerTask task;
    private final Activity activity;
    private final String placement;
    private final boolean forced;

    BannerShowTask(BannerTimerTask task, Activity activity, String placement, boolean forced) {
        this.task = task;
        this.activity = activity;
        this.placement = placement;
        this.forced = forced;
    }

    /**
     * Runs on the UI thread. If the activity started finishing after the timer fired, no banner is
     * attached or recorded.
     */
    @Override
    public void run() {
        if(activity == null || activity.isFinishing()) {
            return ;
        }
        task.core.currentBanner = SlideMenuLayout.attach(activity, placement, forced);
        task.core.banners.add(task.core.currentBanner);
    }
}
