/*
 * Timer task that reloads an OfferwallView only when the network is up, its list is visible, the
 * focus check passes and the screen is interactive.
 */
package com.jalreno.ads;

import java.util.TimerTask;

class AdRefreshTask extends TimerTask {
    final OfferwallView adSlot;

    AdRefreshTask(OfferwallView adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public void run() {
        if (!Utils.isNetworkAvailable(adSlot.activity)) return;

        if (!AdHelper.isVisibleOnScreen(adSlot.listView)) return;

        // The initialized config and its activity are checked first because isActivityFocused
        // receives that activity.
        if (AdConfig.initializedInstance == null) return;
        if (null == AdConfig.initializedInstance.activity) return;
        if (!AdHelper.isActivityFocused(adSlot.activity,
                AdConfig.initializedInstance.activity)) return;

        if (!AdHelper.isScreenInteractive(adSlot.powerManager)) return;

        // Only a tick that passes every check stops the timer and loads.
        AdHelper.cancelTimer(adSlot.timer);
        adSlot.timer = null;
        adSlot.load();
    }
}
