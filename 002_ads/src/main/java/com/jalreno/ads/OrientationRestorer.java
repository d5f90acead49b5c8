package com.jalreno.ads;

class OrientationRestorer implements Runnable {
    final AdJalrenoActivity activity;
    
    OrientationRestorer(AdJalrenoActivity adJalrenoActivity) {
        this.activity = adJalrenoActivity;
    }

    /**
     * Clears hostActivity after use, so a second run would throw NullPointerException.
     */
    public void run() {
        activity.hostActivity.setRequestedOrientation(2);
        activity.hostActivity = null;
    }
}
