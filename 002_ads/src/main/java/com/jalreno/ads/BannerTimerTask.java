package com.jalreno.ads;

import android.app.Activity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

class BannerTimerTask extends TimerTask {
    final AdConfig core;
    private final View view;
    private final Activity activity;
    private final String placement;
    private final boolean prefetch;

    BannerTimerTask(AdConfig core, View view, Activity activity, String placement, boolean prefetch) {
        this.core = core;
        this.view = view;
        this.activity = activity;
        this.placement = placement;
        this.prefetch = prefetch;
    }

    /**
     * Each tick waits until the content view is on screen and its window has focus. It then
     * removes and cancels its own timer and posts the show to the UI thread, so one schedule shows
     * at most one banner.
     */
    @Override
    public void run() {
        if(view == null) {
            return ;
        }
        if(!AdHelper.isVisibleOnScreen(view)) {
            return ;
        }
        if(!view.hasWindowFocus()) {
            return ;
        }
        AdHelper.cancelTimer((Timer) core.activeTimers.remove(view));
        view.post(new BannerShowTask(this, activity, placement, prefetch));
    }
}
