/*
 * Finishes the held activity each time it runs, so closing can be posted or scheduled as a
 * Runnable.
 */
package com.jalreno.ads;

class ActivityFinishRunnable implements Runnable {

    final AdJalrenoActivity activity;

    ActivityFinishRunnable(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
