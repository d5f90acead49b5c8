/*
 * Timer task that requests the offerwall only while the adapter's list is visible, its window has
 * focus and the screen is interactive. A tick that passes these checks stops and drops the timer
 * before requesting.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

class WindowFocusTimerTask extends TimerTask {
    final OfferwallAdapter adapter;
    private final PowerManager powerManager;

    WindowFocusTimerTask(OfferwallAdapter adapter, PowerManager powerManager) {
        this.adapter = adapter;
        this.powerManager = powerManager;
    }

    @Override
    public void run() {
        if (!AdHelper.isVisibleOnScreen(adapter.listView)) return;
        if (!adapter.listView.hasWindowFocus()) return;
        if (!AdHelper.isScreenInteractive(powerManager)) return;
        AdHelper.cancelTimer(adapter.timer);
        adapter.timer = null;
        adapter.requestOfferwall();
    }
}
