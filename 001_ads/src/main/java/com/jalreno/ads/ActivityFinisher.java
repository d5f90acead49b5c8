/*
 * Runnable that closes the AdJalrenoActivity it holds by calling finish when run.
 */
package com.jalreno.ads;

class ActivityFinisher implements Runnable {
    final AdJalrenoActivity activity;

    ActivityFinisher(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
