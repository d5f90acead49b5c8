/*
 * Animation-end callback for AdJalrenoActivity: when the animation ends it releases the activity's
 * video, then passes the current manager's VideoInterstitial to access$700.
 */
package com.jalreno.ads;

class AdActivityListener implements AnimationEndCallback {
    final AdJalrenoActivity activity;

    AdActivityListener(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd() {
        activity.releaseVideo();
        AdJalrenoActivity.access$700(activity, AdJalrenoManager.currentInstance.videoManager);
    }
}
