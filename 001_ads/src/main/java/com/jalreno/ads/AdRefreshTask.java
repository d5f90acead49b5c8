/*
 * Timer task that reloads the offerwall only when every guard passes. The network must be
 * available and the list visible on screen. A current manager with an activity must exist, that
 * activity must be focused with the controller's, and the screen must be interactive.
 */
package com.jalreno.ads;

import java.util.TimerTask;

class AdRefreshTask extends TimerTask {
    final OfferwallView controller;

    AdRefreshTask(OfferwallView controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!Utils.isNetworkAvailable(controller.activity)) return;
        if (!SdkUtils.isVisibleOnScreen(controller.listView)) return;
        AdJalrenoManager instance = AdJalrenoManager.currentInstance;
        if (instance == null) return;
        if (instance.activity == null) return;
        if (!SdkUtils.isSameFocusedActivity(controller.activity, AdJalrenoManager.currentInstance.activity)) return;
        if (!SdkUtils.isScreenInteractive(controller.powerManager)) return;

        // The controller's timer is cancelled and nulled before loading, so the old timer does not
        // fire this task again.
        SdkUtils.cancelTimerInstance(controller.timer);
        controller.timer = null;
        controller.loadOfferwall();
    }
}
