package com.jalreno.ads;

import java.util.TimerTask;

/**
 * Reloads the offerwall only when the network, on-screen visibility, activity focus and screen
 * state all allow it. Otherwise the tick does nothing.
 */
class AdRefreshTask extends TimerTask {
    final OfferwallView adSlot;

    AdRefreshTask(OfferwallView adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public void run() {
        if (!Utils.isNetworkAvailable(adSlot.activity)) return;

        final boolean visible = AdUtils.isVisibleOnScreen(adSlot.listView);
        if (!visible) return;

        if (SdkInitializer.previousInstance == null) return;
        if (null == SdkInitializer.previousInstance.activity) return;
        if (!AdUtils.isActivityFocused(adSlot.activity,
                SdkInitializer.previousInstance.activity)) return;

        final boolean screenInteractive = AdUtils.isScreenInteractive(adSlot.powerManager);
        if (!screenInteractive) return;

        // The timer is cancelled before load() so the reload does not leave this schedule running
        // as well.
        AdUtils.cancelTimer(adSlot.timer);
        adSlot.timer = null;
        adSlot.load();
    }
}
