/*
 * Polls on a Timer thread until the host view is ready for a slide-menu offerwall, then hands the
 * attach to OfferwallEmbedTask on the UI thread. The AdConfig passed in is shared: its
 * activeTimers map ties each view to its polling timer, and the posted task writes its result back
 * into the same object.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

class OfferwallEmbedTimerTask extends TimerTask {
    final AdConfig core;
    private final View view;
    private final Activity activity;
    private final String title;
    private final boolean rightSide;

    OfferwallEmbedTimerTask(AdConfig core, View view, Activity activity, String title, boolean rightSide) {
        this.core = core;
        this.view = view;
        this.activity = activity;
        this.title = title;
        this.rightSide = rightSide;
    }

    /**
     * Each tick waits until the content view is on screen and its window has focus. It then
     * removes and cancels its own timer and posts the show to the UI thread, so one schedule shows
     * at most one banner.
     */
    @Override
    public void run() {
        // A null view returns on every tick without cancelling anything, so the timer keeps
        // running.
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
        view.post(new OfferwallEmbedTask(this, activity, title, rightSide));
    }
}
