/*
 * Gives the host activity's orientation back to the user's setting, then clears the reference.
 * hostActivity must be set when run is called.
 */
package com.jalreno.ads;

import android.content.pm.ActivityInfo;

class OrientationRestorer implements Runnable {
    final AdJalrenoActivity activity;
    
    OrientationRestorer(AdJalrenoActivity adJalrenoActivity) {
        this.activity = adJalrenoActivity;
    }

    public void run() {
        activity.hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        activity.hostActivity = null;
    }
}
