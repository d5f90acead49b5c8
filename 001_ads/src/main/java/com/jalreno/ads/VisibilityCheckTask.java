/*
 * A timer task that waits for an anchor view to be on screen in a window with focus. The first run
 * that finds this removes the anchor's timer from viewTimers and cancels it, then posts
 * OverlayAddRunnable so the drawer is added on the view's thread.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.view.View;

import java.util.TimerTask;

class VisibilityCheckTask extends TimerTask {
    final SdkState sdk;
    final View anchor;
    final Activity activity;
    final String title;
    final boolean rightSide;

    VisibilityCheckTask(SdkState sdk, View anchor, Activity activity, String title, boolean rightSide) {
        this.sdk = sdk;
        this.anchor = anchor;
        this.activity = activity;
        this.title = title;
        this.rightSide = rightSide;
    }

    @Override
    public void run() {
        if(anchor == null) return;
        if(!AdViewUtils.isVisibleOnScreen(anchor)) return;
        // Without window focus the check simply tries again on the next run.
        if(!anchor.hasWindowFocus())
            return;
        AdViewUtils.cancelTimerInstance(sdk.viewTimers.remove(anchor));
        anchor.post(new OverlayAddRunnable(this));
    }
}
