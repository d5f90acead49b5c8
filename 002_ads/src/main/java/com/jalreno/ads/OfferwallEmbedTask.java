/*
 * Attaches the slide-menu offerwall on the UI thread once OfferwallEmbedTimerTask has found the
 * content view ready. It records the result in the shared AdConfig, so both the current offerwall
 * and the full list of embedded ones can be reached later.
 */
package com.jalreno.ads;

import android.app.Activity;

class OfferwallEmbedTask implements Runnable {
    final OfferwallEmbedTimerTask task;
    private final Activity activity;
    private final String title;
    private final boolean rightSide;

    OfferwallEmbedTask(OfferwallEmbedTimerTask task, Activity activity, String title, boolean rightSide) {
        this.task = task;
        this.activity = activity;
        this.title = title;
        this.rightSide = rightSide;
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
        // currentOfferwall is set before the add, so both fields refer to the same layout.
        task.core.currentOfferwall = SlideMenuLayout.attach(activity, title, rightSide);
        task.core.embeddedOfferwalls.add(task.core.currentOfferwall);
    }
}
