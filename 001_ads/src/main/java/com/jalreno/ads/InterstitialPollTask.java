/*
 * Timer task driven by InterstitialController.startPolling. It does nothing while the network is
 * down. On the first tick with network it cancels the controller's timer and posts an
 * InterstitialRequestTask to the UI thread.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.TimerTask;

class InterstitialPollTask extends TimerTask {
    final Context context;
    final InterstitialController interstitialManager;

    InterstitialPollTask(InterstitialController interstitialManager, Context context) {
        this.interstitialManager = interstitialManager;
        this.context = context;
    }

    @Override
    public void run() {
        // No context - cancel polling
        if (context == null) {
            AdViewUtils.cancelTimerInstance(interstitialManager.timer);
            return;
        }

        // Wait until network is available before fetching interstitial data
        if (!Utils.isNetworkAvailable(context))
            return;

        // Network available - stop polling and fetch interstitial content
        AdViewUtils.cancelTimerInstance(interstitialManager.timer);
        interstitialManager.timer = null;

        // context must be an Activity for runOnUiThread; any other Context makes the cast below
        // throw ClassCastException on the timer thread.
        Log.i("Ads SDK", "Request interstitial data...");
        ((Activity) context).runOnUiThread(new InterstitialRequestTask(this));
    }

}
