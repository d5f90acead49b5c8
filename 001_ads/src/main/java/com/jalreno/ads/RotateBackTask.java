/*
 * Gives screen orientation back to the user on the ad activity's parent, then drops that
 * reference; parentActivity must be set when this runs.
 */
package com.jalreno.ads;

import android.content.pm.ActivityInfo;

class RotateBackTask implements Runnable {
    final AdJalrenoActivity activity;
    RotateBackTask(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.parentActivity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_USER);
        activity.parentActivity = null;
    }
}
