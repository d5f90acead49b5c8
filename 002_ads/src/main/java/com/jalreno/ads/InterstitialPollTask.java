/*
 * Timer task that checks for network access on each tick, then stops its timer and hands the load
 * to the UI thread. The context must be an Activity, because the cast to Activity is what reaches
 * runOnUiThread.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.TimerTask;

class InterstitialPollTask extends TimerTask {
    final InterstitialManager interstitial;
    private final Context context;

    InterstitialPollTask(InterstitialManager interstitial, Context context) {
        this.interstitial = interstitial;
        this.context = context;
    }

    @Override
    public void run() {
        if(context == null) {
            AdHelper.cancelTimer(interstitial.pollTimer);
            return;
        }
        if (!Utils.isNetworkAvailable(context)) {
            return;
        }
        // The timer is cancelled before the load is posted, so one startPolling leads to a single
        // load.
        AdHelper.cancelTimer(interstitial.pollTimer);
        interstitial.pollTimer = null;
        Log.i("Promo SDK", "Request interstitial data...");
        ((Activity)context).runOnUiThread(new InterstitialLoadTask(this, context));
    }
}
